/*
 * Wraps one SaleOrderDetail reference, stored exactly as passed to the constructor; the setter can
 * swap it later, and the getter returns whatever was stored last.
 */
package com.team.android.cwdc.event;

import com.team.android.cwdc.model.SaleOrderDetail;

public class ConfirmSaleDetail {

    private SaleOrderDetail saleOrderDetail;

    public ConfirmSaleDetail(SaleOrderDetail saleOrderDetail) {
        this.saleOrderDetail = saleOrderDetail;
    }

    public SaleOrderDetail getSaleOrderDetail() {
        return saleOrderDetail;
    }

    public void setSaleOrderDetail(SaleOrderDetail saleOrderDetail) {
        this.saleOrderDetail = saleOrderDetail;
    }
}

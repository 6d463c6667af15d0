/*
 * Carries one MoveApplyOrderDetail reference, set in the constructor and replaceable through the
 * setter, with no copy made.
 */
package com.team.android.cwdc.event;

import com.team.android.cwdc.model.MoveApplyOrderDetail;

public class SelectProductEvent {

    private MoveApplyOrderDetail product;

    public SelectProductEvent(MoveApplyOrderDetail product) {
        this.product = product;
    }

    public MoveApplyOrderDetail getProduct() {
        return product;
    }

    public void setProduct(MoveApplyOrderDetail product) {
        this.product = product;
    }
}

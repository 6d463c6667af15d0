/*
 * Wraps one RentOrderDetail reference, stored exactly as passed to the constructor; the setter can
 * swap it later, and the getter returns whatever was stored last.
 */
package com.team.android.cwdc.event;

import com.team.android.cwdc.model.RentOrderDetail;

public class ConfirmRentDetail {

    private RentOrderDetail rentOrderDetail;

    public ConfirmRentDetail(RentOrderDetail rentOrderDetail) {
        this.rentOrderDetail = rentOrderDetail;
    }

    public RentOrderDetail getRentOrderDetail() {
        return rentOrderDetail;
    }

    public void setRentOrderDetail(RentOrderDetail rentOrderDetail) {
        this.rentOrderDetail = rentOrderDetail;
    }
}

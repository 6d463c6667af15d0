/*
 * The list passed in is stored and returned as it is, so the sender and the subscribers share the
 * same list and see each other's changes to it.
 */
package com.team.android.cwdc.event;

import java.util.List;

/**
 * Event that carries the items typed for an order: Inventory, RentOrderDetail or SaleOrderDetail,
 * so subscribers cast the list to the type they expect.
 */
public class FinishInputCode {

    private List<?> productList;

    public FinishInputCode(List<?> productList) {
        this.productList = productList;
    }

    public List<?> getProductList() {
        return productList;
    }
}

/*
 * Carries a list of MoveApplyOrderDetail items by reference rather than by copy, so later changes
 * made by the list's owner show through the getter.
 */
package com.team.android.cwdc.event;

import com.team.android.cwdc.model.MoveApplyOrderDetail;

import java.util.List;

public class RefreshSelectList {
    private List<MoveApplyOrderDetail> products;

    public RefreshSelectList(List<MoveApplyOrderDetail> products) {
        this.products = products;
    }

    public List<MoveApplyOrderDetail> getProducts() {
        return products;
    }

    public void setProducts(List<MoveApplyOrderDetail> products) {
        this.products = products;
    }
}

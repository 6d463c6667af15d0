/*
 * Event holding one Inventory, set in the constructor and read back with getInventory; nothing
 * checks it for null.
 */
package com.team.android.cwdc.event;

import com.team.android.cwdc.model.Inventory;

/**
 * Event that carries one confirmed Inventory item to its subscribers.
 */
public class ConfirmInventory {

    private Inventory inventory;

    public ConfirmInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}

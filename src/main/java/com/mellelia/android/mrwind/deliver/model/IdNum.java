/*
 * Immutable wrapper for one ID card number, set once by the constructor with no format check.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * Request body carrying the rider's ID card number.
 */
public class IdNum {
    private String id_card_num;

    public IdNum(String id_card_num) {
        this.id_card_num = id_card_num;
    }

    public String getId_card_num() {
        return id_card_num;
    }
}

/*
 * Write-only body with setters and no getters; ApiClient posts it to bind a bank card and patches
 * it to save the ship address.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body for the rider's account data: the salary bank card number or the card's
 * shipping address. Unset fields are null and left out of the JSON.
 */
public class PAccount {
    private String bank_card_num;
    private String ship_address;

    public void setBank_card_num(String bank_card_num) {
        this.bank_card_num = bank_card_num;
    }

    public void setShip_address(String ship_address) {
        this.ship_address = ship_address;
    }
}

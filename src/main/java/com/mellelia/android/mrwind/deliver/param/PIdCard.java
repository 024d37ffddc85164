/*
 * Posted by ApiClient.sendResetCode, which answers the found account's tel and id_card_num as
 * AccountInfo.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body naming the rider by ID card number. Left empty, it sends {} and the token names
 * the rider.
 */
public class PIdCard {
    private String id_card_num;

    public void setId_card_num(String id_card_num) {
        this.id_card_num = id_card_num;
    }
}

/*
 * Holds read-only account strings: phone, shipping address, bank card number, ID card number and
 * deliverer ID. Nothing in the class assigns them, so they stay null unless set by reflection.
 */
package com.mellelia.android.mrwind.deliver.model;

public class AccountInfo {
    private String tel,ship_address,bank_card_num,id_card_num,deliver_id;

    public String getBank_card_num() {
        return bank_card_num;
    }

    public String getDeliver_id() {
        return deliver_id;
    }

    public String getId_card_num() {
        return id_card_num;
    }

    public String getShip_address() {
        return ship_address;
    }

    public String getTel() {
        return tel;
    }
}

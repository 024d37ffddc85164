/*
 * Reports whether a bank card application exists, along with the holder's ID number, name, phone,
 * user ID and shipping address.
 */
package com.mellelia.android.mrwind.deliver.model;

public class BankCardStatus {
    private boolean bank_card_application;
    /**
     * The only field with a setter, so the address can be changed after loading while the rest
     * stay as read.
     */
    private String bank_card_ship_address;
    private String id_num, real_name, tel, user_id;

    public String getBank_card_ship_address() {
        return bank_card_ship_address;
    }

    public String getId_num() {
        return id_num;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getTel() {
        return tel;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isBank_card_application() {
        return bank_card_application;
    }

    public void setBank_card_ship_address(String bank_card_ship_address) {
        this.bank_card_ship_address = bank_card_ship_address;
    }
}

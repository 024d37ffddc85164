/*
 * Holds balance amounts as floats, plus a nested History. Three getters, total, profit and normal,
 * return a double cut to two decimals; the other getters return the raw float.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Balances {

    private float amount;

    private float balance;

    private float allowance_balance;

    private float total_balance;
    private float profit_balance;
    private float normal_balance;
    private float virtual_balance;

    private History history;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getAllowance_balance() {
        return allowance_balance;
    }

    public void setAllowance_balance(float allowance_balance) {
        this.allowance_balance = allowance_balance;
    }

    public History getHistory() {
        return history;
    }

    public void setHistory(History history) {
        this.history = history;
    }

    public void setTotal_balance(float total_balance) {
        this.total_balance = total_balance;
    }

    public void setProfit_balance(float profit_balance) {
        this.profit_balance = profit_balance;
    }

    public void setNormal_balance(float normal_balance) {
        this.normal_balance = normal_balance;
    }

    public double getTotal_balance() {
        // Scales by 100, drops the fraction with the int cast, then divides by 100. For example,
        // 12.345 becomes 1234.5, then 1234, then 12.34. Negative values move toward zero, so
        // -1.239 gives -1.23.
        return ((int)(total_balance*100))*1d/100;
    }

    public double getProfit_balance() {
        return ((int)(profit_balance*100))*1d/100;
    }

    public double getNormal_balance() {
        return ((int)(normal_balance*100))*1d/100;
    }

    public float getVirtual_balance() {
        return virtual_balance;
    }

    public void setVirtual_balance(float virtual_balance) {
        this.virtual_balance = virtual_balance;
    }
}

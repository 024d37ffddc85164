/*
 * Plain float holder for earnings: all-time total, profits, ka_profits and allowance, plus monthly
 * total, ka_profits, allowance and punish. It has no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

public class History {

    private float total;
    private float profits;
    private float ka_profits;
    private float allowance;

    /**
     * The monthly set differs from the all-time set: it has no monthly profits and adds
     * monthly_punish.
     */
    private float monthly_total;
    private float monthly_ka_profits;
    private float monthly_allowance;
    private float monthly_punish;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getProfits() {
        return profits;
    }

    public void setProfits(float profits) {
        this.profits = profits;
    }

    public float getKa_profits() {
        return ka_profits;
    }

    public void setKa_profits(float ka_profits) {
        this.ka_profits = ka_profits;
    }

    public float getAllowance() {
        return allowance;
    }

    public void setAllowance(float allowance) {
        this.allowance = allowance;
    }

    public float getMonthly_total() {
        return monthly_total;
    }

    public void setMonthly_total(float monthly_total) {
        this.monthly_total = monthly_total;
    }

    public float getMonthly_ka_profits() {
        return monthly_ka_profits;
    }

    public void setMonthly_ka_profits(float monthly_ka_profits) {
        this.monthly_ka_profits = monthly_ka_profits;
    }

    public float getMonthly_allowance() {
        return monthly_allowance;
    }

    public void setMonthly_allowance(float monthly_allowance) {
        this.monthly_allowance = monthly_allowance;
    }

    public float getMonthly_punish() {
        return monthly_punish;
    }

    public void setMonthly_punish(float monthly_punish) {
        this.monthly_punish = monthly_punish;
    }
}

/*
 * Holds a courier's profile and work figures: type and status codes, team name, personal and team
 * order counts for today and for the month, monthly distance, registration time and bank card
 * details. It is a plain bean with one getter and one setter per field and no checks. Any value,
 * including null strings and negative counts, is kept as given. Counts default to 0 and strings to
 * null until they are set.
 */
package com.mellelia.android.mrwind.deliver.model;

public class PersonInfo {
    /**
     * type, work_type and check_status are free strings. No fixed set of values is enforced here,
     * so comparisons elsewhere must match the exact text.
     */
    private String type;
    private String work_type;
    private String team_name;    //团队名称
    private int today_team_orders; //团队总运营量
    private int month_team_orders; //本月团队总运营量
    /**
     * Kept as a String with no parsing or format check, so whatever text is set is returned
     * unchanged.
     */
    private String create_time;     //注册时间
    private int today_orders;      //今天的订单量
    private int month_orders;      //本月订单量
    private int month_distance;     //本月运行距离
    /**
     * A String keeps every digit, including leading zeros. A 16-digit card number would also
     * overflow an int, whose limit is 10 digits.
     */
    private String bank_account;    //储蓄卡号
    private String bank_user_name;  //储蓄卡姓名
    private String check_status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int getToday_team_orders() {
        return today_team_orders;
    }

    public void setToday_team_orders(int today_team_orders) {
        this.today_team_orders = today_team_orders;
    }

    public int getMonth_team_orders() {
        return month_team_orders;
    }

    public void setMonth_team_orders(int month_team_orders) {
        this.month_team_orders = month_team_orders;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getToday_orders() {
        return today_orders;
    }

    public void setToday_orders(int today_orders) {
        this.today_orders = today_orders;
    }

    public int getMonth_orders() {
        return month_orders;
    }

    public void setMonth_orders(int month_orders) {
        this.month_orders = month_orders;
    }

    public int getMonth_distance() {
        return month_distance;
    }

    public void setMonth_distance(int month_distance) {
        this.month_distance = month_distance;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_user_name() {
        return bank_user_name;
    }

    public void setBank_user_name(String bank_user_name) {
        this.bank_user_name = bank_user_name;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
}

/*
 * Builds the backend endpoint URLs the app requests, each a static method that fills a path
 * pattern with String.format. Nearly all patterns start from ServerSettings.SERVER_URL, so
 * changing that property moves every endpoint at once; the rest of the path names the resource,
 * usually scoped by an app id, a wallet id or a courier, order, group or activity identifier. The
 * methods keep no state and can be called in any order.
 */
package com.mellelia.android.mrwind.deliver.util;

public class ResourceUrl {
    /**
     * No range check is made: RESIGN(7) yields SERVER_URL followed by
     * /apps/7/user/deliver/apply/quit, and a negative id such as -1 is formatted as /apps/-1/.
     */
    public static String RESIGN(int app_id){
        return String.format("%s/apps/%d/user/deliver/apply/quit", ServerSettings.SERVER_URL, app_id);
    }



    /**
     * order_id is inserted without URL encoding, so it must already be a valid path segment; a
     * null id is formatted by %s as the text null, giving a path ending in delete_order/null.
     */
    public static String DELETE_ORDER(int app_id, String order_id){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/delete_order/%s", ServerSettings.SERVER_URL, app_id, order_id);
    }

    public static String REPORT(int app_id){
        return String.format("%s/apps/%d/user/report", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * Takes no app id: the app number in this path is fixed in the pattern, so the result is the
     * same for every caller.
     */
    public static String SERVER_TIME(){
        return String.format("%s/cloud/apps/883/utils/server_utc_time", ServerSettings.SERVER_URL);
    }
    /**
     * 好友推荐记录
     */
    public static String RECOMMEND_RECORD(int app_id){
        // Produces the same URL as INVITE_DELIVER, so both methods reach one endpoint.
        return String.format("%s/apps/%d/user/deliver/recommend", ServerSettings.SERVER_URL, app_id);
    }

    public static String INVITATION_CODE(int app_id){
        return String.format("%s/apps/%d/user/deliver/recommend/code", ServerSettings.SERVER_URL, app_id);
    }

    public static String BLOGS(int app_id){
        return String.format("%s/apps/%d/user/deliver/posts", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * Order history for the current courier sits under the one_key_v6 order path, while
     * TEAM_ORDER_HISTORY uses one_key_call_v5 and takes an explicit courier id.
     */
    public static String DELIVERY_HISTORY(int app_id){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/order_history", ServerSettings.SERVER_URL, app_id);
    }

    public static String BIND_ALIPAY(int app_id){
        return String.format("%s/apps/%d/user/real_info/bind/alipay", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * The finance endpoints STANDARDS, BILL and BILLS carry no app id; only paymentId in BILL
     * varies the path.
     */
    public static String STANDARDS(){
        return String.format("%s/apps/finance/deliver/standards", ServerSettings.SERVER_URL);
    }

    /**
     * paymentId is appended unencoded as the last segment; for example BILL("p1") ends in
     * /apps/finance/deliver/bills/p1.
     */
    public static String BILL(String paymentId){
        return String.format("%s/apps/finance/deliver/bills/%s", ServerSettings.SERVER_URL, paymentId);
    }

    public static String BILLS(){
        return String.format("%s/apps/finance/deliver/bills", ServerSettings.SERVER_URL);
    }

    public static String TIME_OFF_APPLY(int app_id){
        return String.format("%s/apps/%d/user/time_off/apply", ServerSettings.SERVER_URL, app_id);
    }

    public static String TIME_OFF_ANSWER(int app_id){
        return String.format("%s/apps/%d/user/time_off/answer", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * announce_id fills the final segment after read; UNREAD_ANNOUNCE_NUM below takes a courier id
     * in the same position but without the read segment.
     */
    public static String READ_ANNOUNCE(int app_id, String announce_id){
        return String.format("%s/apps/%d/user/notices/read/%s", ServerSettings.SERVER_URL, app_id, announce_id);
    }

    public static String UNREAD_ANNOUNCE_NUM(int app_id, String deliver_id){
        return String.format("%s/apps/%d/user/notices/%s", ServerSettings.SERVER_URL, app_id, deliver_id);
    }

    /**
     * The only absolute URL here: it ignores SERVER_URL entirely and points at an external
     * shortening service, and String.format has no arguments to fill.
     */
    public static String SHORT_URL(){
        return String.format("http://api.t.sina.com.cn/short_url/shorten.json");
    }

    public static String PERSON_INFO(int app_id, String deliver_id){
        return String.format("%s/apps/%d/user/deliver/%s/person_info", ServerSettings.SERVER_URL, app_id, deliver_id);
    }

    /**
     * Arguments fill the pattern in order, so deliver_id lands before finish_group and submit_time
     * after it; swapping them gives a different path, not an error.
     */
    public static String FINISH_GROUP(int app_id, String deliver_id, String submit_time){
        return String.format("%s/apps/%d/orders/one_key_call_v4/%s/finish_group/%s",ServerSettings.SERVER_URL, app_id, deliver_id, submit_time);
    }

    public static String INVITE_SHOP(int app_id){
        return String.format("%s/apps/%d/mall/recommend", ServerSettings.SERVER_URL, app_id);
    }
    public static String INVITE_DELIVER(int app_id){
        return String.format("%s/apps/%d/user/deliver/recommend", ServerSettings.SERVER_URL, app_id);
    }
    /**
     * ORDER_DETAILS and ORDER_STATISTIC share the one_key_call_v4 prefix with FINISH_GROUP, keyed
     * by courier id rather than by order.
     */
    public static String ORDER_DETAILS(int app_id, String deliver_id){
        return String.format("%s/apps/%d/orders/one_key_call_v4/%s/order_details", ServerSettings.SERVER_URL, app_id, deliver_id);
    }

    public static String ORDER_STATISTIC(int app_id, String deliver_id){
        return String.format("%s/apps/%d/orders/one_key_call_v4/%s/order_statistic", ServerSettings.SERVER_URL, app_id, deliver_id);
    }

    public static String NOTICES(int app_id){
        return String.format("%s/apps/%d/user/notices", ServerSettings.SERVER_URL, app_id);
    }

    public static String SHOPS(int app_id){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/shop_list", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * SERVER_URL is concatenated into the pattern before formatting instead of being passed as an
     * argument, so the only placeholder filled is %d with app_id.
     */
    public static String version(int app_id){
        return String.format(ServerSettings.SERVER_URL + "/apps/%d/android/version", app_id);
    }

    public static String stat(int app_id){
        return String.format("%s/apps/%d/stenographers", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * %s is used for the int here, which formats through the boxed Integer and gives the same
     * digits as %d: DELIVER(12) contains /apps/12/. TEAM, TEAM_ORDER_HISTORY and TEAM_TYPE do the
     * same.
     */
    public static String DELIVER(int app_id){
        return String.format("%s/apps/%s/user/deliver/teammates", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * TEAM and TEAM_TYPE insert a cloud segment between SERVER_URL and apps, matching SERVER_TIME
     * rather than the other app-scoped paths.
     */
    public static String TEAM(int app_id, String team_id){
        return String.format("%s/cloud/apps/%s/user/deliver/teams/%s", ServerSettings.SERVER_URL, app_id, team_id);
    }

    public static String TEAM_ORDER_HISTORY(int app_id, String deliver_id){
        return String.format("%s/apps/%s/orders/one_key_call_v5/%s/order_history", ServerSettings.SERVER_URL, app_id, deliver_id);
    }

    public static String TEAM_TYPE(int app_id, String deliver_id){
        return String.format("%s/cloud/apps/%s/user/deliver/%s/team_type" , ServerSettings.SERVER_URL, app_id, deliver_id);
    }

    /**
     * Uses the one_key_call_v6 prefix, unlike the neighbouring group methods, which use
     * one_key_v6; order_no becomes the segment before answer_error.
     */
    public static String ANSWER_EXCEPTION(int app_id, String order_no){
        return String.format("%s/apps/%d/orders/one_key_call_v6/deliver/%s/answer_error", ServerSettings.SERVER_URL, app_id, order_no);
    }
    /**
     * ADOPT_GROUP, REFUSE_GROUP and GROUP_DETAIL all take submit_at as the last segment, so calls
     * with the same submit_at differ only in the action segment before it.
     */
    public static String ADOPT_GROUP(int app_id, String submit_at){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/adopt_group/%s", ServerSettings.SERVER_URL, app_id, submit_at);
    }
    public static String REFUSE_GROUP(int app_id, String submit_at){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/refuse_group/%s", ServerSettings.SERVER_URL, app_id, submit_at);
    }
    public static String GROUP_DETAIL(int app_id, String submit_at){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/shop_details/%s", ServerSettings.SERVER_URL, app_id, submit_at);
    }
    public static String FINISH_ORDER(int app_id){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/finish_order", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * WORK_STATUS, START_WORK and END_WORK differ only in the last segment under
     * user/deliver/work.
     */
    public static String WORK_STATUS(int app_id){
        return String.format("%s/apps/%d/user/deliver/work/status", ServerSettings.SERVER_URL, app_id);
    }

    public static String START_WORK(int app_id){
        return String.format("%s/apps/%d/user/deliver/work/on", ServerSettings.SERVER_URL, app_id);
    }

    public static String END_WORK(int app_id){
        return String.format("%s/apps/%d/user/deliver/work/off", ServerSettings.SERVER_URL, app_id);
    }

    public static String GET_USER_AUTHENTICATION_STATUS(int app_id){
        return String.format("%s/apps/%d/user/authentication/status", ServerSettings.SERVER_URL, app_id);
    }


    /**
     * 发送验证码
     */
    public static String SEND_REGCODE(int app_id){
        // The code is requested at logincode, and CHECK_CODE appends check to that same path.
        return String.format("%s/apps/%d/user/deliver/logincode", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * Scoped by app id under an android segment, as version is.
     */
    public static String SEND_PUSH_TOKEN(int app_id){
        return String.format("%s/apps/%d/android/couriers", ServerSettings.SERVER_URL, app_id);
    }

    public static String LOGIN(int app_id){
        return String.format("%s/apps/%d/user/deliver/login", ServerSettings.SERVER_URL, app_id);
    }

    public static String DELIVER_INFO(int app_id){
        return String.format("%s/apps/%d/user/apply/deliver", ServerSettings.SERVER_URL, app_id);
    }
    
    public static String AREA(int app_id, String area_code){
        return String.format("%s/apps/%d/app/areas/%s", ServerSettings.SERVER_URL, app_id, area_code);
    }

    public static String UPLOAD_POSITION(int app_id){
        return String.format("%s/apps/%d/user/location", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * The wallet endpoints are keyed by wallet_id rather than app id and sit under pay/wallets
     * instead of apps.
     */
    public static String WITHDRAWS_TOTAL(int wallet_id){
        return String.format("%s/pay/wallets/%d/total/withdraw", ServerSettings.SERVER_URL, wallet_id);
    }
    
    public static String WITHDRAW_HISTORY(int wallet_id){
        return String.format("%s/pay/wallets/%d/withdraws", ServerSettings.SERVER_URL, wallet_id);
    }

    public static String RECHARGE_HISTORY(int wallet_id){
        return String.format("%s/pay/wallets/%d/virtual_balance/charge/history", ServerSettings.SERVER_URL, wallet_id);
    }

    public static String AUDITIMAGES(int app_id){
        return String.format("%s/apps/%d/user/deliver/images", ServerSettings.SERVER_URL, app_id);
    }

    public static String GET_REWARD_HISTORY(int app_id){
        return String.format("%s/apps/%d/user/punish", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * user_id is a free string segment under users; USER_LOOKUP uses the same users prefix with a
     * lookup segment before its key.
     */
    public static String getUserProfile(int app_id, String user_id){
        return String.format("%s/apps/%d/users/%s", ServerSettings.SERVER_URL, app_id, user_id);
    }

    /**
     * No id at all: the upload path depends only on SERVER_URL.
     */
    public static String uploadImage(){
        return String.format("%s/images/upload", ServerSettings.SERVER_URL);
    }

    /**
     * ID card number (or job number) and password login
     */
    public static String PASSWORD_LOGIN(int app_id){
        // Unlike PASSWORD, CHECK_PASSWORD and RESET_CODE, which sit under user/deliver/password,
        // this path extends the LOGIN path with a password segment.
        return String.format("%s/apps/%d/user/deliver/login/password", ServerSettings.SERVER_URL, app_id);
    }

    public static String PASSWORD(int app_id){
        return String.format("%s/apps/%d/user/deliver/password", ServerSettings.SERVER_URL, app_id);
    }

    public static String CHECK_PASSWORD(int app_id){
        return String.format("%s/apps/%d/user/deliver/password/check", ServerSettings.SERVER_URL, app_id);
    }

    public static String RESET_CODE(int app_id){
        return String.format("%s/apps/%d/user/deliver/password/reset_code", ServerSettings.SERVER_URL, app_id);
    }

    public static String CHECK_CODE(int app_id){
        return String.format("%s/apps/%d/user/deliver/logincode/check", ServerSettings.SERVER_URL, app_id);
    }

    public static String MODIFY_TEL_CODE(int app_id){
        return String.format("%s/apps/%d/user/deliver/tel/code", ServerSettings.SERVER_URL, app_id);
    }

    public static String MODIFY_TEL(int app_id){
        return String.format("%s/apps/%d/user/deliver/tel", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * ACCOUNT_ID_CARD and BANK_CARD extend this account path, while BANK_CARD_APPLICATION sits
     * directly under user.
     */
    public static String ACCOUNT(int app_id){
        return String.format("%s/apps/%d/user/account", ServerSettings.SERVER_URL, app_id);
    }

    public static String ACCOUNT_ID_CARD(int app_id){
        return String.format("%s/apps/%d/user/account/id_card", ServerSettings.SERVER_URL, app_id);
    }

    public static String BANK_CARD(int app_id){
        return String.format("%s/apps/%d/user/account/bank_card", ServerSettings.SERVER_URL, app_id);
    }

    public static String BANK_CARD_APPLICATION(int app_id){
        return String.format("%s/apps/%d/user/bank_card/application", ServerSettings.SERVER_URL, app_id);
    }

    public static String CREATE_DELIVER(int app_id){
        return String.format("%s/apps/%d/user/deliver/accounts", ServerSettings.SERVER_URL, app_id);
    }

    public static String COMPLETE_INFO(int app_id){
        return String.format("%s/apps/%d/user/deliver/complete_info", ServerSettings.SERVER_URL, app_id);
    }

    public static String USER_LOOKUP(int app_id, String key){
        return String.format("%s/apps/%d/users/lookup/%s", ServerSettings.SERVER_URL, app_id, key);
    }

    public static String REAL_SALARY(int app_id){
        return String.format("%s/apps/%d/user/deliver/salary/real", ServerSettings.SERVER_URL, app_id);
    }

    public static String EXTRA_REWARD(int app_id){
        return String.format("%s/apps/%d/user/deliver/extra_reward", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * group_num is appended unencoded after group_status, like submit_at in the group methods
     * above.
     */
    public static String GROUP_STATUS(int app_id, String group_num){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/group_status/%s", ServerSettings.SERVER_URL, app_id, group_num);
    }

    public static String ACTIVITIES(int app_id){
        return String.format("%s/apps/%d/user/activities", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * ACTIVITY, ACTIVITY_INTEREST and ACTIVITY_JOIN share activities followed by activity_id, the
     * last two adding an action segment.
     */
    public static String ACTIVITY(int app_id, String activity_id){
        return String.format("%s/apps/%d/user/activities/%s", ServerSettings.SERVER_URL, app_id, activity_id);
    }

    public static String ACTIVITY_INTEREST(int app_id, String activity_id){
        return String.format("%s/apps/%d/user/activities/%s/interest", ServerSettings.SERVER_URL, app_id, activity_id);
    }

    public static String ACTIVITY_JOIN(int app_id, String activity_id){
        return String.format("%s/apps/%d/user/activities/%s/join", ServerSettings.SERVER_URL, app_id, activity_id);
    }

    public static String COMPLAINTS(int app_id){
        return String.format("%s/apps/%d/user/complaints", ServerSettings.SERVER_URL, app_id);
    }

    public static String COMPLAINT_OBJECTS(int app_id){
        return String.format("%s/apps/%d/user/complaints/objects", ServerSettings.SERVER_URL, app_id);
    }

    public static String WIND_TEST(int app_id){
        return String.format("%s/apps/%d/user/deliver/test", ServerSettings.SERVER_URL, app_id);
    }

    public static String WIND_TEST_RESULT(int app_id){
        return String.format("%s/apps/%d/user/deliver/test/result", ServerSettings.SERVER_URL, app_id);
    }

    public static String JOURNAL(int app_id){
        return String.format("%s/apps/%d/user/journals", ServerSettings.SERVER_URL, app_id);
    }

    /**
     * order_num is placed before ticket_img, so it must not contain a slash or the path gains
     * extra segments.
     */
    public static String TICKET_IMG(int app_id, String order_num){
        return String.format("%s/apps/%d/orders/one_key_v6/deliver/%s/ticket_img", ServerSettings.SERVER_URL, app_id, order_num);
    }
}

/*
 * Gathers the app's fixed strings and numbers in one place, and adds small static lookups that
 * turn server or stored codes into Chinese display text. Nested classes group related values:
 * intent action and extra names built by adding a suffix to a shared base, SharedPreferences file
 * and key names, and sets of status or type strings that callers match with equals. Each lookup
 * method walks an if/else chain of exact, case-sensitive comparisons. All but isIncome fall back
 * to an empty string when nothing matches; isIncome falls back to true. Every field is final and
 * nothing keeps mutable state, so no call order is needed.
 */
package com.mellelia.android.mrwind.deliver.util;

public class Constant {
    //application tag
    public static final String TAG = "loge";
    /**
     * Kept as a String rather than a number, so the digits pass unchanged wherever text is
     * expected, with no numeric range or lost leading digit to worry about.
     */
    public static final String SERVICE_TEL = "4000000000";

    /**
     * The image and log space names come in pairs, one plain and one with a "dev-" prefix. Nothing
     * in this class chooses between them; whichever code reads them decides which member of the
     * pair applies.
     */
    public static final String QN_IMAGE_SPACE = "mrwind";
    public static final String QN_IMAGE_SPACE_DEV = "dev-mrwind";

    public static final String QN_LOG_SPACE = "deliver-app-log";
    public static final String QN_LOG_SPACE_DEV = "dev-deliver-app-log";

    public static final String SINA_SHORT_URL_APPKEY = "YOUR_SINA_APPKEY";

    /**
     * Two page sizes, 10 and 20. As static final ints they are compile-time constants, so other
     * classes get the number copied in when they are compiled and see a change only after they are
     * recompiled.
     */
    public static final int PAGE_COUNT = 10;
    public static final int PAGE_COUNT_LARGE = 20;
    /**
     * Both are plain ints set to 2. Nothing in this class reads them, so raising one changes only
     * the value callers compare against.
     */
    public static final int GUIDE_VERSION = 2;
    public static final int DECLARATION_VERSION = 2;

    /**
     * Millisecond durations, each built from the one before: MINUTE is 60 × 1000 = 60,000, HOUR is
     * 3,600,000 and DAY is 86,400,000. All four are long, so a caller's product such as 30 * DAY =
     * 2,592,000,000 stays in range instead of overflowing an int, whose limit is 2,147,483,647.
     */
    public static class Time {
        public static final long SECOND = 1000L;
        public static final long MINUTE = 60 * SECOND;
        public static final long HOUR = 60 * MINUTE;
        public static final long DAY = 24 * HOUR;
    }

    /**
     * Each action is BASE plus a suffix. For example, NEW_ORDER is
     * "com.mellelia.mrwind.ACTION_NEW_ORDER". A receiver matches the full string, so changing BASE
     * changes every action at once.
     */
    public static class Action {
        /**
         * BASE and each suffix are string literals, so every action value is a compile-time
         * constant. Other classes embed the finished string when they are compiled, so a change to
         * BASE reaches them only after recompiling. The same property lets these values serve as
         * case labels in a switch on a String.
         */
        public static final String BASE = "com.mellelia.mrwind" + ".ACTION_";
        public static final String NEW_ORDER = BASE + "NEW_ORDER";
        public static final String RESIGN = BASE + "RESIGN";
        public static final String TEAM_TYPE_CHANGED = BASE + "TEAM_TYPE_CHANGED";
        public static final String WORK_STATUS_CHANGED = BASE
                + "WORK_STATUS_CHANGED";
        public static final String SENT_SMS_DELIVER = BASE
                + "SENT_SMS_DELIVER";
        public static final String SENT_SMS_SHOP = BASE
                + "SENT_SMS_SHOP";
    }

    /**
     * Intent extra keys built the same way as Action. For example, ID is
     * "com.mellelia.mrwind.EXTRA_ID". A sender and a receiver agree only if both use the same
     * constant.
     */
    public static class EXTRA {
        /**
         * Only the infix differs from Action.BASE, "EXTRA_" here against "ACTION_" there, so an
         * extra key can never equal an action string even when the suffix is the same word. Both
         * nested classes call their prefix BASE, so code that uses both must qualify it.
         */
        public static final String BASE = "com.mellelia.mrwind" + ".EXTRA_";
        public static final String INTENT = BASE + "INTENT";
        public static final String MONTH_SALARY = BASE + "MONTH_SALARY";
        public static final String TIME = BASE + "TIME";
        public static final String POSITION = BASE + "POSITION";
        public static final String RES_ID = BASE + "RES_ID";
        public static final String ID = BASE + "ID";
        public static final String MODE = BASE + "MODE";
        public static final String STATE = BASE + "STATE";
        /**
         * CITY, DISTRICT, STREET and STATE share field names with SharedPrefrence keys but hold
         * different strings: "com.mellelia.mrwind.EXTRA_CITY" here, "city" there. Taking a value
         * from the wrong class reads or writes the wrong entry.
         */
        public static final String CITY = BASE + "CITY";
        public static final String DISTRICT = BASE + "DISTRICT";
        public static final String STREET = BASE + "STREET";
        public static final String URI = BASE + "URI";
        public static final String TITLE = BASE + "TITLE";
        public static final String URL = BASE + "URL";
        public static final String ORDER_TYPES = BASE + "ORDER_TYPES";
        public static final String ORDER_COUNT = BASE + "ORDER_COUNT";
        public static final String ORDER_INFO = BASE + "ORDER_INFO";
        public static final String LIVE_TIME = BASE + "LIVE_TIME";
        public static final String SALARY_TYPE = BASE + "SALARY_TYPE";
        public static final String ITEM_CODE = BASE + "ITEM_CODE";
        public static final String ITEM_NAME = BASE + "ITEM_NAME";
        public static final String BANK_ACCOUNT = BASE + "BANK_ACCOUNT";
        public static final String BANK_USER_NAME = BASE + "BANK_USER_NAME";
        public static final String BILL_ID = BASE + "BILL_ID";
        public static final String MSG = BASE + "MSG";
        public static final String SHOP_ID = BASE + "SHOP_ID";
        public static final String SHOP_NAME = BASE + "SHOP_NAME";
        public static final String SHOP_TEL = BASE + "SHOP_TEL";
        public static final String ANNOUNCE_ID = BASE + "ANNOUNCE_ID";
        public static final String ANNOUNCE = BASE + "ANNOUNCE";
        public static final String ANNOUNCE_TYPE = BASE + "ANNOUNCE_TYPE";
        /**
         * Every key here must keep a suffix no other field uses, or two extras put into the same
         * Intent would overwrite each other.
         */
        public static final String SAVE = BASE + "SAVE";

    }

    /**
     * Groups the name of one SharedPreferences file, SHARED_NAME, with the key strings stored in
     * it. The string value, not the field name, is what lands on disk. Renaming a field is
     * harmless, but editing a value leaves data saved under the old key out of reach through this
     * constant. Every value must stay distinct, since two fields with the same string would read
     * and write a single entry.
     */
    public static class SharedPrefrence {
        public static final String SHARED_NAME = "win_shared";
        public static final String TEL = "userTel";
        public static final String LOGGED = "logged";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        /**
         * Field name and stored key differ here: STAT_ID is saved under "deviceid".
         */
        public static final String STAT_ID = "deviceid";
        public static final String ISPERSONAL = "ispersonal";
        public static final String WALLET_ID = "wallet_id";
        public static final String CENTER_LAT = "center_lat";// coordinate
        public static final String CENTER_LNG = "center_lng";
        /**
         * The key is spelled "radious" on disk. Readers and writers must both go through this
         * constant, since any other spelling addresses a different, empty entry.
         */
        public static final String RADIOUS = "radious";
        public static final String CITY = "city";
        public static final String DISTRICT = "district";
        public static final String STREET = "street";
        public static final String STATE = "state";
        public static final String SET_CENTER = "setcenter";// 中心点已设定的标志
        public static final String USER_TYPE = "usertype";// 用户类型
        public static final String LAST_FENG = "lastfeng";// 上一个凤的id
        public static final String ISREAD = "isread";
        public static final String ISVOICEALARM = "isvoicealarm";
        public static final String BLOG_COUNT = "blog_count";
        /**
         * Another name–value mismatch: FEEDBACK_COUNT is stored under "feedback_new_response".
         */
        public static final String FEEDBACK_COUNT = "feedback_new_response";
        public static final String APP_VERSION = "app_version";
        public static final String ISPREFECT = "isprefect";
        /**
         * Some keys run words together, as in "lastcaptchatime", while others use underscores. A
         * key cannot be derived from its field name, so always use the constant.
         */
        public static final String LAST_SEND_CAPTCHA_TIME = "lastcaptchatime";
        public static final String USERID = "userId";
        public static final String CHECK_STATUS = "check_status";
        public static final String TEST_STATUS = "test_status";
        public static final String INVITATION_CODE = "invitation_code";
        public static final String BANK_ACCOUNT = "bank_account";
        public static final String BANK_USER_NAME = "bank_user_name";
        public static final String ALLOWANCE = "allowance";
        public static final String TEAM_TYPE = "team_type";
        public static final String TEAM_ID = "team_id";
        public static final String TEAM_NAME = "team_name";
        public static final String IS_OPEN_SERVICE = "openservice";
        public static final String CENTER_NAME = "center_name";
        public static final String CENTER_STREET = "center_street";
        public static final String WORK_STATUS = "work_status";
        public static final String WIND_STATUS = "wind_status";

        public static final String AVATAR_STATUS = "avatar_status";
        public static final String ID_IMAGE_STATUS = "id_image_status";
        public static final String AVATAR_IMG = "avatar_img";
        public static final String FORWARD_DISTICT = "forward_distict";
        public static final String ISWIND = "iswind";
        public static final String IS_PLEASE_OPEN_CLICKED = "pleaseopen";
        public static final String HAS_REGISTER = "has_register";
        public static final String REGISTER_BASE_INFO = "register_base_info";
        public static final String REGISTER_TEL = "register_tel";
        public static final String REGISTER_AVATAR = "register_avatar";
        public static final String HAS_REGISTERED_BAIDU_FEEDBACK = "has_register_baidu_feedback";
        public static final String LAST_POST_LOCATION = "last_post_location";

        public static final String LAST_CLEAR_DATA_VERSION = "last_clear_data_version";
        public static final String LAST_CLEAR_ORDER_DATE = "last_clear_order_date";

        public static final String LAST_STORE_LOCATION = "last_store_location";
        public static final String LAST_NETWORK_ACTIVE = "last_network_active";

        public static final String HAS_UPLOAD_ID_CARD = "has_upload_id_card";
        public static final String LAST_HINT_RECHARGE = "last_hint_recharge";
        public static final String USER_NAME = "user_name";
        public static final String LAST_SEND_RECODE_TIME = "last_send_recode_time";
        public static final String USER_ID_CARD = "user_id_card";

        public static final String ACTIVE_RULE = "active_rule";
        public static final String BUYER_SETTING_LOCATION_PREF = "buyer_set_location";
        public static final String WIND_SETTING_LOCATION_PREF = "wind_set_location";
        public static final String ANNOUNCE_DIVIDER_TIME = "announce_divider_time";
        public static final String TIP_PERCENT = "tip_percent";
        public static final String FIXED_DEDUCT_FEE = "fixed_deduct_fee";
        public static final String FIXED_FEE = "fixed_fee";
        public static final String REGISTER_EXPERIENCE = "register_experience";
        public static final String REGISTER_FAMILY = "register_family";
        public static final String LAST_GET_AUTH = "last_get_auth";
        public static final String LAST_GET_WORK_STATUS = "last_get_work_status";

        public static final String REGISTER_ID_CARD = "register_id_card";
        public static final String WEB_APP_PATH = "webapppath";
        /**
         * This key uses a hyphen, "last-modified", unlike the underscored keys around it. As with
         * the others, the exact string must match.
         */
        public static final String WEB_APP_LAST_MODIFIED = "last-modified";

        public static final String HAS_READ_DECLARATION = "has_read_declaration";
        public static final String LAST_SHOW_MOVEMENT = "last_show_movement";

        public static final String USER_ID_CARD_FRONT_ID = "user_id_card_front_id";
        public static final String USER_ID_CARD_BACK_ID = "user_id_card_back_id";
        public static final String HAS_HINT_CREATE_SHORT_CUT = "has_hint_create_short_cut";
        public static final String HAS_SHOW_GUIDE = "has_show_guide";
        public static final String USER_AVATAR_ID = "user_avatar_id";

        /**
         * HAS_SHOWN_GUIDE_VERSION ("has_shown_guide_version") and HAS_SHOW_GUIDE
         * ("has_show_guide") are two separate entries; writing one leaves the other untouched.
         */
        public static final String HAS_SHOWN_GUIDE_VERSION = "has_shown_guide_version";
        public static final String NEED_UPDATE_ORDER_ADDRESS = "need_update_order_address";

        public static final String HAS_PRE_STATUS = "has_pre_status";
        public static final String NEED_REFRESH_ANNOUNCE_LIST = "need_refresh_announce_list";

        /**
         * The field says NUM, but the stored key is "old_system_announce_time"; the key string
         * decides which saved entry is read.
         */
        public static final String OLD_SYSTEM_ANNOUNCE_NUM = "old_system_announce_time";

        public static final String APPLIED_RESIGN = "applied_resign";
        /**
         * From here most profile keys come in pairs: a plain key and one ending in "_code", for
         * example "user_expect_city" and "user_expect_city_code". They are separate entries, so
         * updating one does not update the other.
         */
        public static final String USER_EXPECT_STATE = "user_expect_state";
        public static final String USER_EXPECT_STATE_CODE = "user_expect_state_code";

        public static final String USER_EXPECT_CITY = "user_expect_city";
        public static final String USER_EXPECT_CITY_CODE = "user_expect_city_code";

        public static final String USER_EXPECT_DISTRICT = "user_expect_district";
        public static final String USER_EXPECT_DISTRICT_CODE = "user_expect_district_code";

        public static final String USER_EXPECT_STREET = "user_expect_street";
        public static final String USER_EXPECT_STREET_CODE = "user_expect_street_code";

        public static final String USER_NATIVE_STATE = "user_native_state";
        public static final String USER_NATIVE_STATE_CODE = "user_native_state_code";

        public static final String USER_NATIVE_CITY = "user_native_city";
        public static final String USER_NATIVE_CITY_CODE = "user_native_city_code";


        /**
         * When a value stored under these keys is one of the small numeric codes, the nested class
         * of the matching name further down (SEX, HEIGHT_MALE or HEIGHT_FEMALE, MARRIAGE and so
         * on) turns it into its label.
         */
        public static final String USER_SEX = "user_sex";
        public static final String USER_HEIGHT = "user_height";
        public static final String USER_HEIGHT_CODE = "user_height_code";

        public static final String USER_MARRIAGE = "user_marriage";
        public static final String USER_PARENT_ENV = "user_parent_env";
        public static final String USER_FAMILY_RANK = "user_family_rank";
        public static final String USER_GROWTH_ENV = "user_growth_env";
        public static final String USER_TRAFFIC_TOOL = "user_traffic_tool";
        public static final String USER_EXPERIENCE ="user_experience";
        public static final String USER_JOB = "user_job";
        public static final String USER_CERT = "user_cert";
        public static final String USER_KNOWN_FROM ="user_known_from";
        public static final String USER_LIVE_TIME = "user_live_time";
        public static final String USER_ALI_ACCOUNT = "user_ali_account";
        public static final String USER_URGENT_NAME = "user_urgent_name";
        public static final String USER_URGENT_TEL = "user_urgent_tel";

        public static final String LAST_GET_TEAM_TYPE = "last_get_team_type";
        public static final String LAST_GET_PERSON_INFO = "last_get_person_info";
        public static final String LAST_FIVE_ADD_ORDER_TIME = "last_five_add_order_time";
        public static final String SERVER_TIME_DIFF = "server_time_diff";
        public static final String HAS_CAL_SERVER_TIME_DIFF = "has_cal_server_time_diff";

    }

    /**
     * Only a file name, "rule_shared". It is a different file from "win_shared", so a key string
     * written here never clashes with the same string in SharedPrefrence.
     */
    public static class RuleSharedPrefrence {
        public static final String SHARED_NAME = "rule_shared";
    }

    /**
     * Same as above for "annouce_shared", spelled exactly as shown; opening a file under any other
     * spelling gives a different, empty file.
     */
    public static class AnnouceSharedPrefrence {
        public static final String SHARED_NAME = "annouce_shared";
    }

    /**
     * The values "checking", "allow" and "deny" also appear in AuditStatus and TeamStatus. A bare
     * string cannot show which of these groups it came from; only the field being compared can.
     */
    public static class AvatarStatus {
        public static final String CHECKING = "checking";
        public static final String ALLOW = "allow";
        public static final String DENY = "deny";
    }

    /**
     * LEADER here, PersonType.LEADER and TeamType.TEAM_LEADER all hold "leader", so all three
     * compare equal to the same value. FULL_TIME and PART_TIME use hyphens, not underscores.
     */
    public static class SalaryType {
        public static final String LEADER = "leader";
        public static final String FULL_TIME = "full-time";
        public static final String PART_TIME = "part-time";
    }

    public static class PersonType {
        public static final String DELIVER = "deliver";
        public static final String LEADER = "leader";
    }

    /**
     * TEAMMATE exists only here; its partner TEAM_LEADER shares the string "leader" with the two
     * other groups above.
     */
    public static class TeamType {
        public static final String TEAM_LEADER = "leader";
        public static final String TEAMMATE = "teammate";
    }

    /**
     * READY is the one value here that AvatarStatus and AuditStatus lack. The other three are the
     * same lower-case strings.
     */
    public static class TeamStatus {
        public static final String TEAM_CHECKING = "checking";
        public static final String TEAM_ALLOW = "allow";
        public static final String TEAM_DENY = "deny";
        public static final String TEAM_READY = "ready";
    }

    /**
     * Upper-case values, unlike the lower-case statuses above. Equals is case-sensitive, so
     * "finished" matches neither this FINISHED nor OrderStatus.FINISHED, which holds the same
     * string.
     */
    public static class GroupStatus {
        public static final String WAIT_ADOPT = "WAIT_ADOPT";
        public static final String ADOPTED = "ADOPTED";
        public static final String SENDING = "SENDING";
        public static final String FINISHED = "FINISHED";
    }

    /**
     * Most values equal their field names, but ERROR_ACCEPT holds "ERROR_DELIVER_ACCEPT" and
     * ERROR_CS holds "ERROR_CUSTOMER_SERVICE". Compare with the constants, not with the field
     * names typed out.
     */
    public static class OrderStatus {
        public static final String VALIDATE = "VALIDATE";
        public static final String WAIT_PAY = "WAIT_PAY";
        public static final String FINISHED = "FINISHED";
        public static final String ERROR = "ERROR";
        public static final String ERROR_ACCEPT = "ERROR_DELIVER_ACCEPT";
        public static final String ERROR_CANCEL = "ERROR_CANCEL";
        public static final String BREACH_DELIVER = "BREACH_DELIVER";
        public static final String BREACH_USER = "BREACH_USER";
        public static final String ERROR_CS = "ERROR_CUSTOMER_SERVICE";
        public static final String ERROR_UNPAY = "ERROR_UNPAY";
        public static final String DELIVER_DELETE = "DELIVER_DELETE";
    }

    /**
     * Lower-case pair; "ACTIVE" or any other spelling matches neither.
     */
    public static class OrderTypeStatus {
        public static final String ACTIVE = "active";
        public static final String INACTIVE = "inactive";
    }

    /**
     * Each value equals its field name, so a type string received as text can be matched directly
     * against these constants with equals.
     */
    public static class OrderType {
        public static final String QUICK_CALL = "QUICK_CALL";
        public static final String SHOP_ORDER = "SHOP_ORDER";
        public static final String QUICK_NORMAL = "QUICK_NORMAL";
        public static final String QUICK_MERCHANT_ORDER = "QUICK_MERCHANT_ORDER";
        public static final String WEB_MERCHANT_ORDER = "WEB_MERCHANT_ORDER";
        public static final String TEXT_ORDER = "TEXT_ORDER";
        public static final String DELIVERY_ORDER = "DELIVERY_ORDER";
        public static final String COMMODITY_ORDER = "COMMODITY_ORDER";
        public static final String CHARGE_ORDER = "CHARGE_ORDER";
    }

    public static class ShopType {
        public static final String MONTH_SETTLE = "MONTH_SETTLE";
        public static final String NORMAL = "NORMAL";
    }

    /**
     * Int flags 1 to 6, one per field with no gaps or repeats, so they can serve as switch cases.
     * 0 or any number above 6 matches none of them.
     */
    public static class OrderDetailFlag {
        public static final int FLAG_ACCESS = 1;
        public static final int FLAG_SENDING = 2;
        public static final int FLAG_SIGNIN = 3;
        public static final int FLAG_FINISH = 4;
        public static final int FLAG_CANCEL = 5;
        public static final int FLAG_REFUND = 6;
    }

    /**
     * Two upper-case values; any other string, including lower-case spellings, matches neither.
     */
    public static class PayType {
        public static final String ONLINE_PAYMENT = "ONLINE_PAYMENT";
        public static final String OFFLINE_PAYMENT = "OFFLINE_PAYMENT";
    }

    /**
     * parseWithdrawType below gives labels for BANK, ALIPAY and TOTAL_ALIPAY; the two PROFIT_
     * values fall to its empty-string case.
     */
    public static class WithDrawType {
        public static final String BANK = "bank";
        public static final String ALIPAY = "alipay";
        public static final String PROFIT_BANK = "profit_bank";
        public static final String PROFIT_ALIPAY = "profit_alipay";
        public static final String TOTAL_ALIPAY = "total_alipay";
    }

    /**
     * Besides the three values shared with AvatarStatus and TeamStatus, this group has CANCEL, so
     * a check built only from AvatarStatus values does not recognise "cancel".
     */
    public static class AuditStatus {
        public static final String CANCEL = "cancel";// 撤销
        public static final String CHECKING = "checking";// 审核中
        public static final String ALLOW = "allow";// 允许
        public static final String DENY = "deny";// 拒绝
    }

    /**
     * Each of the thirteen values is exactly its own upper-case field name, and no two are equal,
     * so server codes can be compared directly with these constants.
     */
    public static class CheckStatus {
        public static final String CHECK_REGISTERED_DENY = "CHECK_REGISTERED_DENY";// 注册审核被拒绝
        public static final String CHECK_PENDING_DENY = "CHECK_PENDING_DENY";// 待命材料审核被拒绝
        public static final String CHECK_CHECKING = "CHECK_CHECKING";// 审核中
        public static final String CHECK_PENDING = "CHECK_PENDING";// 待命
        public static final String CHECK_RESIGN = "CHECK_RESIGN";// 离职中
        public static final String CHECK_REGISTERED = "CHECK_REGISTERED";// 注册
        public static final String CHECK_WORKING = "CHECK_WORKING";// 在职
        public static final String CHECK_CHECKING_DENY = "CHECK_CHECKING_DENY";// 在职审核被拒绝
        public static final String CHECK_UNALLOCATED = "CHECK_UNALLOCATED";// 未划分钟点
        public static final String CHECK_UNALLOCATED_DENY = "CHECK_UNALLOCATED_DENY";// 补充资料被拒绝
        public static final String CHECK_QUITTED = "CHECK_QUITTED";// 离职
        public static final String CHECK_STATUS_BANNED = "CHECK_STATUS_BANNED";// 被封禁
        public static final String CHECK_INCOMPLETE = "CHECK_INCOMPLETE";
    }

    /**
     * Matched by parseWithdrawStatus below, which labels all three values and returns "" for
     * anything else.
     */
    public static class WithDrawStatus {
        public static final String CREATED = "created";
        public static final String PROCESSING = "processing";
        public static final String PROCESSED = "processed";
    }

    /**
     * Lower-case values with underscores. They differ from the singular IncomeDetailType strings,
     * for example "profits" here against "profit" there, so a value from one group never matches
     * the other.
     */
    public static class IncomeType {
        public static final String TOTAL = "total";
        public static final String ALLOWANCE = "allowance";
        public static final String PROFITS = "profits";
        public static final String KA_PROFITS = "ka_profits";
        public static final String DEALS_ALL = "deals_all";
        public static final String INCOME_TYPE = "income_type";
    }

    /**
     * Each of the eleven values here has a branch in parseIncomeDetailType. A new constant needs a
     * matching branch there, or it shows as an empty label.
     */
    public static class IncomeDetailType {
        public static final String SYSTEM_ALLOWANCE = "system_allowance";
        public static final String ORDER_ALLOWANCE = "order_allowance";
        public static final String SCHEDULE_ALLOWANCE = "schedule_allowance";
        public static final String MONTHLY_ALLOWANCE = "monthly_allowance";
        public static final String PUNISH = "punish";
        public static final String PROFIT = "profit";
        public static final String KA_PROFIT = "ka_profit";
        public static final String WITHDRAW_PROCESSING = "withdraw_processing";
        public static final String WITHDRAW = "withdraw";
        public static final String AWARD = "award";
        public static final String TEAM_LEADER_AWARD = "team_leader_award";
    }


    /**
     * Announcement codes are strings and must be compared with equals, so "201" matches but "0201"
     * does not. Most codes nest by prefix: a group such as "200", a sub-type such as "201", then a
     * five-digit event such as "20101" that begins with its sub-type's digits. The two system
     * notice types, "20001" and "20002", begin with "200", which is SCHEDULE's value, so a prefix
     * test cannot separate them from schedule codes.
     */
    public static class Announce {
        // 系统
        public static final String SYSTEM = "100";
        // 系统公告
        public static final String RESIGN_QUITED_NOTICE_TYPE = "20001";
        public static final String RESIGN_BANNED_NOTICE_TYPE = "20002";

        // 调度
        public static final String SCHEDULE = "200";
        // 绑定团队
        public static final String SCHEDULE_BIND_TEAM = "201";
        // 绑定团队-绑定成功
        public static final String SCHEDULE_BIND_TEAM_BIND = "20101";
        // 绑定团队-删除成功
        public static final String SCHEDULE_BIND_TEAM_DEL = "20102";

        // 绑定商圈
        public static final String SCHEDULE_BIND_AREA = "202";
        // 绑定商圈-绑定成功
        public static final String SCHEDULE_BIND_AREA_BIND = "20201";
        // 绑定商圈-删除成功
        public static final String SCHEDULE_BIND_AREA_DEL = "20202";

        /**
         * A sub-type under "200" with no five-digit events of its own in this class.
         */
        public static final String SCHEDULE_RENT_DELIVER = "203";

        // 考勤
        public static final String ATTENDANCE = "300";
        // 休假
        public static final String ATTENDANCE_VACATION = "301";
        // 申请休假
        public static final String ATTENDANCE_VACATION_APPLY = "30101";
        // 休假申请处理
        public static final String ATTENDANCE_VACATION_HANDLE = "30102";
        // 缺勤
        public static final String ATTENDANCE_ABSENCE = "302";

        // 奖惩
        public static final String REWARD = "500";
        // 系统
        public static final String REWARD_SYSTEM = "501";
        // 系统-处罚
        public static final String REWARD_PUNISH_SYSTEM = "502";
        // 投诉商家
        public static final String REWARD_SHOP_COMPLAIN = "503";
        // 投诉商家-商家拒绝
        public static final String REWARD_SHOP_COMPLAIN_CANCEL = "50302";
        // 投诉商家-未到达商家 投诉成功
        public static final String REWARD_SHOP_COMPLAIN_NOT_ARRIVE = "50301";

        // 薪水
        public static final String SALARY = "600";
        // 工资结算
        public static final String SALARY_SETTLE = "601";
        // 工资分发
        public static final String SALARY_DISTRIBUTE = "602";
        // 工资-未绑定银行卡
        public static final String SALARY_UNBOUND_BANK = "603";

        // 员工性质变更
        public static final String TYPE = "400";
        // 供勤
        public static final String TYPE_MOUNT_GUARD = "401";
        // 供勤兼职
        public static final String TYPE_MOUNT_GUARD_PART = "40101";
        // 供勤尝试
        public static final String TYPE_MOUNT_GUARD_TRY = "40102";
        // 供勤全职
        public static final String TYPE_MOUNT_GUARD_FULL = "40103";
        // 转正
        public static final String TYPE_CHANGE = "402";
        // 转正全职
        public static final String TYPE_CHANGE_FULL = "40203";
        // 转正尝试
        public static final String TYPE_CHANGE_TRY = "40202";
        // 转正兼职
        public static final String TYPE_CHANGE_PART = "40201";
        // 离职
        public static final String TYPE_LEAVE = "403";
    }

    /**
     * Codes "1" and "2" become "男" and "女". The codes are strings, so a caller holding an int must
     * convert it before the lookup.
     */
    public static class SEX {
        public static final String ONE = "1";
        public static final String TWO = "2";

        /**
         * Reassigns its parameter to the label and returns it. "2" gives "女", while "", "3" or "
         * 1" with a leading space give "". Passing null throws NullPointerException, because
         * equals is called on the argument.
         */
        public static String getString(String sex) {
            if (sex.equals(ONE)) {
                sex = "男";
            } else if (sex.equals(TWO)) {
                sex = "女";
            } else {
                sex = "";
            }
            return sex;
        }

    }

    /**
     * Height codes for men. The same four codes mean different ranges in HEIGHT_FEMALE, so the
     * caller must pick the class from the person's sex before the lookup.
     */
    public static class HEIGHT_MALE {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";
        public static final String FOUR = "4";

        /**
         * Code "3" returns "165 ~ 169" here but "155 ~ 159" from HEIGHT_FEMALE. Unmatched codes
         * return "", and null throws NullPointerException as in SEX.getString.
         */
        public static String getString(String height) {
            if (height.equals(ONE)) {
                height = "180 以上";
            } else if (height.equals(TWO)) {
                height = "170 ~ 180";
            } else if (height.equals(THREE)) {
                height = "165 ~ 169";
            } else if (height.equals(FOUR)) {
                height = "165 以下";
            } else {
                height = "";
            }
            return height;
        }
    }

    /**
     * Counterpart of HEIGHT_MALE in which every band sits 10 lower: "170 以上" against "180 以上",
     * down to "155 以下" against "165 以下".
     */
    public static class HEIGHT_FEMALE {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";
        public static final String FOUR = "4";

        /**
         * "1" returns "170 以上" and "4" returns "155 以下"; any other string falls to "".
         */
        public static String getString(String height) {
            if (height.equals(ONE)) {
                height = "170 以上";
            } else if (height.equals(TWO)) {
                height = "160 ~ 170";
            } else if (height.equals(THREE)) {
                height = "155 ~ 159";
            } else if (height.equals(FOUR)) {
                height = "155 以下";
            } else {
                height = "";
            }
            return height;
        }
    }

    /**
     * Two codes only: "1" for married ("已婚") and "2" for unmarried ("未婚").
     */
    public static class MARRIAGE {
        public static final String ONE = "1";
        public static final String TWO = "2";


        /**
         * For example, "2" returns "未婚" and "0" returns "". Null throws NullPointerException,
         * since equals is called on the argument.
         */
        public static String getString(String marriage) {
            if (marriage.equals(ONE)) {
                marriage = "已婚";
            } else if (marriage.equals(TWO)) {
                marriage = "未婚";
            } else {
                marriage = "";
            }
            return marriage;
        }
    }

    /**
     * Four codes for the parents' occupation, in order: "1" farmer (农民), "2" worker (工人), "3"
     * intellectual (知识分子), "4" merchant (商人).
     */
    public static class PARENT_ENV {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";
        public static final String FOUR = "4";

        /**
         * "3" returns "知识分子"; "5" has no branch and returns "".
         */
        public static String getString(String env) {

            if (env.equals(ONE)) {
                env = "农民";
            } else if (env.equals(TWO)) {
                env = "工人";
            } else if (env.equals(THREE)) {
                env = "知识分子";
            } else if (env.equals(FOUR)) {
                env = "商人";
            } else {
                env = "";
            }
            return env;
        }
    }

    /**
     * Three codes: "1" eldest child, "2" any other birth position, "3" only child.
     */
    public static class FAMILY_RANK {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";


        /**
         * "3" returns "独生子女". Any string other than "1" to "3" returns "", and null throws
         * NullPointerException.
         */
        public static String getString(String rank) {
            if (rank.equals(ONE)) {
                rank = "排行老大";
            } else if (rank.equals(TWO)) {
                rank = "排行其他";
            } else if (rank.equals(THREE)) {
                rank = "独生子女";
            } else {
                rank = "";
            }
            return rank;
        }
    }

    /**
     * Three codes: "1" rural village, "2" township, "3" city.
     */
    public static class GROWTH_ENV {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";


        /**
         * GROWTH_ENV and PARENT_ENV both call their parameter env but give the same codes
         * different labels: "1" is "农村" here and "农民" there.
         */
        public static String getString(String env) {
            if (env.equals(ONE)) {
                env = "农村";
            } else if (env.equals(TWO)) {
                env = "乡镇";
            } else if (env.equals(THREE)) {
                env = "城市";
            } else {
                env = "";
            }
            return env;
        }
    }

    /**
     * Six codes: "1" to "5" each name a kind of vehicle the person has, and "6" means having none.
     */
    public static class TRAFFIC_TOOL {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";
        public static final String FOUR = "4";
        public static final String FIVE = "5";
        public static final String SIX = "6";


        /**
         * Checks ONE through SIX in order. "6" returns "没有交通工具" and "7" returns "".
         */
        public static String getString(String tool) {
            if (tool.equals(ONE)) {
                tool = "有电动车";
            } else if (tool.equals(TWO)) {
                tool = "有自行车";
            } else if (tool.equals(THREE)) {
                tool = "有摩托车";
            } else if (tool.equals(FOUR)) {
                tool = "有三轮车";
            } else if (tool.equals(FIVE)) {
                tool = "有四轮车";
            } else if (tool.equals(SIX)) {
                tool = "没有交通工具";
            } else {
                tool = "";
            }
            return tool;
        }
    }

    /**
     * Three codes: "1" has delivered meals or food, "2" has delivered parcels, "3" has no related
     * experience.
     */
    public static class EXPERIENCE {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";


        /**
         * "2" returns "送过快递". Unmatched strings return "", and null throws NullPointerException.
         */
        public static String getString(String experience) {
            if (experience.equals(ONE)) {
                experience = "送过餐点、食品";
            } else if (experience.equals(TWO)) {
                experience = "送过快递";
            } else if (experience.equals(THREE)) {
                experience = "无相关经验";
            } else {
                experience = "";
            }
            return experience;
        }
    }

    /**
     * The field names run ONE to ELEVEN, but the values are codes between 13 and 49 in no order.
     * Lookups go by value, so a field name's number says nothing about its code.
     */
    public static class KNOWN_FROM {
        public static final String ONE = "15";
        public static final String TWO = "44";
        public static final String THREE = "13";
        public static final String FOUR = "14";
        public static final String FIVE = "31";
        public static final String SIX = "49";
        public static final String SEVEN = "45";
        public static final String EIGHT = "46";
        public static final String NINE = "34";
        public static final String TEN = "47";
        public static final String ELEVEN = "48";


        /**
         * Compares against the codes, not positions: getString("15") returns the first label,
         * while getString("1") matches nothing and returns "". "34" gives "朋友介绍" (friend referral)
         * and "47" gives "报纸" (newspaper).
         */
        public static String getString(String from) {
            if (from.equals(ONE)) {
                from = "智联招聘";
            } else if (from.equals(TWO)) {
                from = "前程无忧";
            } else if (from.equals(THREE)) {
                from = "58同程";
            } else if (from.equals(FOUR)) {
                from = "赶集网";
            } else if (from.equals(FIVE)) {
                from = "百姓网";
            } else if (from.equals(SIX)) {
                from = "其他网站";
            } else if (from.equals(SEVEN)) {
                from = "中 介";
            } else if (from.equals(EIGHT)) {
                from = "劳动力市场";
            } else if (from.equals(NINE)) {
                from = "朋友介绍";
            } else if (from.equals(TEN)) {
                from = "报纸";
            } else if (from.equals(ELEVEN)) {
                from = "宣传海报";
            } else {
                from = "";
            }
            return from;
        }
    }

    /**
     * Two codes: "1" for having held a class-committee or student post, "2" for never having held
     * one.
     */
    public static class JOB {
        public static final String ONE = "1";
        public static final String TWO = "2";


        /**
         * "1" returns the long student-post label. Anything other than "1" or "2" returns "", and
         * null throws NullPointerException.
         */
        public static String getString(String job) {
            if (job.equals(ONE)) {
                job = "曾经担任过班委或者学生职务";
            } else if (job.equals(TWO)) {
                job = "未担任过任何职务";
            } else {
                job = "";
            }
            return job;
        }
    }

    /**
     * Education codes run from highest to lowest: "1" bachelor's degree or above, down to "4"
     * junior middle school or below.
     */
    public static class CERT {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";
        public static final String FOUR = "4";

        /**
         * A smaller code means a higher level: "2" returns "专科" and "3" returns "高中或中专".
         */
        public static String getString(String cert) {
            if (cert.equals(ONE)) {
                cert = "本科及以上";
            } else if (cert.equals(TWO)) {
                cert = "专科";
            } else if (cert.equals(THREE)) {
                cert = "高中或中专";
            } else if (cert.equals(FOUR)) {
                cert = "初中及以下";
            } else {
                cert = "";
            }
            return cert;
        }
    }

    /**
     * Same four-code shape as CERT, running from "1" (under half a year) to "4" (over two years).
     * The class shares its name with EXTRA.LIVE_TIME, which is an unrelated intent key string.
     */
    public static class LIVE_TIME {
        public static final String ONE = "1";
        public static final String TWO = "2";
        public static final String THREE = "3";
        public static final String FOUR = "4";

        /**
         * "2" returns "半年~1年" and "" returns "". Null throws NullPointerException.
         */
        public static String getString(String time) {
            if (time.equals(ONE)) {
                time = "半年以内";
            } else if (time.equals(TWO)) {
                time = "半年~1年";
            } else if (time.equals(THREE)) {
                time = "1~2年";
            } else if (time.equals(FOUR)) {
                time = "2年以上";
            } else {
                time = "";
            }
            return time;
        }
    }

    /**
     * Unlike the getString methods, this calls equals on the constant, so null simply returns "".
     * ALIPAY and TOTAL_ALIPAY return the same label, so the label alone cannot tell them apart.
     */
    public static String parseWithdrawType(String type) {
        if (WithDrawType.BANK.equals(type)) {
            return "银行卡";
        } else if (WithDrawType.ALIPAY.equals(type)) {
            return "支付宝";
        } else if (WithDrawType.TOTAL_ALIPAY.equals(type)) {
            return "支付宝";
        } else {
            return "";
        }
    }

    /**
     * Maps each of 27 deal type strings to a label, checked in order, and returns "" for unknown
     * strings. It calls equals on the argument, so null throws NullPointerException instead of
     * returning "". The same 27 strings appear in the same order in isIncome, so a new deal type
     * needs a branch in both. Online and face-to-face variants are separate strings: "sell" gives
     * "货款(在线)" and "offline_sell" gives "货款(当面)".
     */
    public static String parseDealType(String type) {
        if (type.equals("charge")) {
            return "充值";
        } else if (type.equals("sell")) {
            return "货款(在线)";
        } else if (type.equals("tip")) {
            return "配送费(在线)";
        } else if (type.equals("refund")) {
            return "退款";
        } else if (type.equals("buy")) {
            return "消费(在线)";
        } else if (type.equals("withdraw")) {
            return "提现";
        } else if (type.equals("guarant_freeze")) {
            return "保证金冻结";
        } else if (type.equals("guarant_defreeze")) {
            return "保证金解冻";
        } else if (type.equals("withdraw_freeze")) {
            return "提现中";
        } else if (type.equals("withdraw_defreeze")) {
            return "取消提现";
        } else if (type.equals("register_pop")) {
            return "推荐用户注册推广费";
        } else if (type.equals("purchase_pop")) {
            return "第一次购物奖励";
        } else if (type.equals("shop_pop")) {
            return "推荐商家奖励";
        } else if (type.equals("menu_pop")) {
            return "录入菜单奖励";
        } else if (type.equals("discount")) {
            return "提货差价(在线)";
        } else if (type.equals("offline_discount")) {
            return "提货差价(当面)";
        } else if (type.equals("offline_sell")) {
            return "货款(当面)";
        } else if (type.equals("offline_tip")) {
            return "配送费(当面)";
        } else if (type.equals("offline_buy")) {
            return "消费(当面)";
        } else if (type.equals("profit_withdraw_freeze")) {
            return "收益提现中";
        } else if (type.equals("profit_withdraw_defreeze")) {
            return "取消收益提现";
        } else if (type.equals("profit_withdraw")) {
            return "收益提现";
        } else if (type.equals("imprest_out")) {
            return "预付款支出";
        } else if (type.equals("imprest_in")) {
            return "预付款收入";
        } else if (type.equals("imprest_return")) {
            return "收回预付款(当面)";
        } else if (type.equals("system_charge")) {
            return "系统充值";
        } else if (type.equals("adopt_cost")) {
            return "接单花费";
        }
        return "";
    }

    /**
     * Sorts the same 27 deal types into money in (true) or out (false): 18 are true and 9 false.
     * Freezes and withdrawals count as out, and their defreeze partners as in; for example,
     * "withdraw_freeze" gives false and "withdraw_defreeze" gives true. A type added only to
     * parseDealType reaches the fallback here, and null throws NullPointerException.
     */
    public static boolean isIncome(String type) {
        if (type.equals("charge")) {
            return true;
        } else if (type.equals("sell")) {
            return true;
        } else if (type.equals("tip")) {
            return true;
        } else if (type.equals("refund")) {
            return true;
        } else if (type.equals("buy")) {
            return false;
        } else if (type.equals("withdraw")) {
            return false;
        } else if (type.equals("guarant_freeze")) {
            return false;
        } else if (type.equals("guarant_defreeze")) {
            return true;
        } else if (type.equals("withdraw_freeze")) {
            return false;
        } else if (type.equals("withdraw_defreeze")) {
            return true;
        } else if (type.equals("register_pop")) {
            return true;
        } else if (type.equals("purchase_pop")) {
            return true;
        } else if (type.equals("shop_pop")) {
            return true;
        } else if (type.equals("menu_pop")) {
            return true;
        } else if (type.equals("discount")) {
            return true;
        } else if (type.equals("offline_discount")) {
            return true;
        } else if (type.equals("offline_sell")) {
            return true;
        } else if (type.equals("offline_tip")) {
            return true;
        } else if (type.equals("offline_buy")) {
            return false;
        } else if (type.equals("profit_withdraw_freeze")) {
            return false;
        } else if (type.equals("profit_withdraw_defreeze")) {
            return true;
        } else if (type.equals("profit_withdraw")) {
            return false;
        } else if (type.equals("imprest_out")) {
            return false;
        } else if (type.equals("imprest_in")) {
            return true;
        } else if (type.equals("imprest_return")) {
            return true;
        } else if (type.equals("system_charge")) {
            return true;
        } else if (type.equals("adopt_cost")) {
            return false;
        }
        // unknown types count as income
        return true;
    }

    /**
     * Calls equals on the constant, so null, or any value other than the three WithDrawStatus
     * strings, returns "".
     */
    public static String parseWithdrawStatus(String status) {
        if (WithDrawStatus.CREATED.equals(status)) {
            return "新建";
        } else if (WithDrawStatus.PROCESSING.equals(status)) {
            return "处理中";
        } else if (WithDrawStatus.PROCESSED.equals(status)) {
            return "已处理";
        } else {
            return "";
        }
    }

    /**
     * Covers all eleven IncomeDetailType values, calling equals on the constant so that null
     * returns "". WITHDRAW and WITHDRAW_PROCESSING both return "提现", so the two cannot be told
     * apart by label. Branch order differs from declaration order but does not matter, because
     * each test is an exact match.
     */
    public static String parseIncomeDetailType(String type) {
        if (IncomeDetailType.SYSTEM_ALLOWANCE.equals(type)) {
            return "系统补贴";
        } else if (IncomeDetailType.ORDER_ALLOWANCE.equals(type)) {
            return "订单补贴";
        } else if (IncomeDetailType.SCHEDULE_ALLOWANCE.equals(type)) {
            return "调度补贴";
        } else if (IncomeDetailType.PROFIT.equals(type)) {
            return "配送收益";
        } else if (IncomeDetailType.KA_PROFIT.equals(type)) {
            return "合作商户";
        } else if (IncomeDetailType.WITHDRAW.equals(type)) {
            return "提现";
        } else if (IncomeDetailType.MONTHLY_ALLOWANCE.equals(type)) {
            return "月结收入";
        } else if (IncomeDetailType.WITHDRAW_PROCESSING.equals(type)) {
            return "提现";
        } else if (IncomeDetailType.PUNISH.equals(type)) {
            return "惩罚";
        } else if (IncomeDetailType.AWARD.equals(type)) {
            return "奖励";
        } else if (IncomeDetailType.TEAM_LEADER_AWARD.equals(type)) {
            return "队长奖励队员";
        } else {
            return "";
        }
    }
}

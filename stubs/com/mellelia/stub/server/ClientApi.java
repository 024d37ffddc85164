package com.mellelia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelia.stub.server.Router.Reply;
import com.mellelia.stub.server.Router.Request;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.mellelia.stub.server.State.contains;
import static com.mellelia.stub.server.State.idCardOf;
import static com.mellelia.stub.server.State.list;
import static com.mellelia.stub.server.State.num;
import static com.mellelia.stub.server.State.str;

/**
 * The calls of the app's server.ApiClient (the ID-number-and-password screens): login by ID card
 * number and password, password reset and change by SMS code, phone rebind, account, bank card,
 * salary, order groups, promotional activities, complaints, the exam, journals and receipt images.
 * Passwords arrive as the lowercase hex MD5 of the text and are compared so. Refused input answers
 * 422 with an "error" text for the rider; routes marked authenticated answer 401 without a known
 * token (Router).
 */
class ClientApi {
    private static final String MD5_HEX = "[0-9a-fA-F]{32}";
    private static final String TEL = "1\\d{10}";
    private static final int COMPLAINT_MAX_LENGTH = 200;
    private static final String[] ACCOUNT_FIELDS_SKIP = {"login_code", "password", "tel"};
    private final State state;

    ClientApi(State state) {
        this.state = state;
    }

    void register(Router r) {
        // login, password, phone
        r.add("POST", "/apps/{app}/user/deliver/login/password", false, this::passwordLogin);
        r.add("PATCH", "/apps/{app}/user/deliver/password", false, this::setPassword);
        r.add("POST", "/apps/{app}/user/deliver/password/check", true, this::checkPassword);
        r.add("POST", "/apps/{app}/user/deliver/password/reset_code", false, this::resetCode);
        r.add("POST", "/apps/{app}/user/deliver/logincode/check", false, this::checkCode);
        r.add("POST", "/apps/{app}/user/deliver/tel/code", true, this::modifyTelCode);
        r.add("PATCH", "/apps/{app}/user/deliver/tel", true, this::modifyTel);
        // account
        r.add("GET", "/apps/{app}/user/account", true, req -> Reply.json(200, accountJson(req.rider, true)));
        r.add("PATCH", "/apps/{app}/user/account", true, this::shipAddress);
        r.add("PATCH", "/apps/{app}/user/account/id_card", true, this::fillIdCard);
        r.add("POST", "/apps/{app}/user/account/bank_card", true, this::bindBankCard);
        r.add("POST", "/apps/{app}/user/deliver/accounts", false, this::createAccount);
        r.add("POST", "/apps/{app}/user/deliver/complete_info", true, this::completeInfo);
        r.add("GET", "/apps/{app}/users/lookup/{key}", false, this::lookup);
        r.add("GET", "/apps/{app}/user/bank_card/application", true, req -> Reply.json(200, bankCardJson(req.rider)));
        r.add("POST", "/apps/{app}/user/bank_card/application", true, this::applyBankCard);
        // salary, rewards, order groups
        r.add("GET", "/apps/{app}/user/deliver/salary/real", true, this::realSalary);
        r.add("GET", "/apps/{app}/user/deliver/extra_reward", true, this::extraReward);
        r.add("GET", "/apps/{app}/orders/one_key_v6/deliver/group_status/{group}", true, this::groupStatus);
        r.add("PATCH", "/apps/{app}/orders/one_key_v6/deliver/{order}/ticket_img", true, this::ticketImage);
        // promotional activities
        r.add("GET", "/apps/{app}/user/activities", true, this::activities);
        r.add("GET", "/apps/{app}/user/activities/{id}", true, this::activity);
        r.add("POST", "/apps/{app}/user/activities/{id}/interest", true, req -> interest(req, true));
        r.add("DELETE", "/apps/{app}/user/activities/{id}/interest", true, req -> interest(req, false));
        r.add("POST", "/apps/{app}/user/activities/{id}/join", true, this::join);
        // complaints, exam, journals
        r.add("GET", "/apps/{app}/user/complaints/objects", true, this::complaintObjects);
        r.add("POST", "/apps/{app}/user/complaints", true, this::complaint);
        r.add("GET", "/apps/{app}/user/deliver/test", true, this::exam);
        r.add("POST", "/apps/{app}/user/deliver/test", true, this::submitExam);
        r.add("GET", "/apps/{app}/user/deliver/test/result", true, this::examResult);
        r.add("GET", "/apps/{app}/user/journals", true, this::journal);
    }

    // ---- login, password, phone ----

    /** The rider of the request's token when it carries a known one (routes that take it optionally). */
    private JsonObject tokenRider(Request req) {
        String auth = req.header("Authorization");
        return auth == null || !auth.startsWith("token ") ? null
                : state.riderByToken(auth.substring("token ".length()).trim());
    }

    private static boolean passwordMatches(JsonObject rider, String password) {
        return !str(rider, "password").isEmpty() && str(rider, "password").equalsIgnoreCase(password);
    }

    /** {"id_card_num" (or a job number, the rider id), "password"} -> the Token. */
    private Reply passwordLogin(Request req) {
        JsonObject body = req.json();
        String key = str(body, "id_card_num").trim();
        if (key.isEmpty() || str(body, "password").isEmpty()) return Reply.error(422, "请输入工号/身份证号和密码");
        JsonObject rider = state.riderByIdCard(key);
        if (rider == null && key.matches("\\d{1,9}")) rider = state.riders.get(DeliverApi.parseId(key));
        if (rider == null || !passwordMatches(rider, str(body, "password"))) {
            return Reply.error(422, "工号/身份证号或密码错误");
        }
        return Reply.json(200, state.issueToken(rider));
    }

    /**
     * {"id_card_num", "verify_code", "new_password"}: the account is the ID card number's, else the
     * token's; the code is the last one sent to its phone (and is used up).
     */
    private Reply setPassword(Request req) {
        JsonObject body = req.json();
        String idCard = str(body, "id_card_num");
        JsonObject rider;
        if (!idCard.isEmpty()) {
            rider = state.riderByIdCard(idCard);
            if (rider == null) return Reply.error(422, "该身份证号未注册");
        } else {
            rider = tokenRider(req);
            if (rider == null) return Reply.error(401, "missing or unknown token");
        }
        String password = str(body, "new_password");
        if (!password.matches(MD5_HEX)) return Reply.error(422, "请输入新密码");
        if (!state.checkCode(str(rider, "tel"), str(body, "verify_code"))) return Reply.error(422, "验证码错误或已过期");
        rider.addProperty("password", password.toLowerCase());
        return Reply.noContent();
    }

    private static JsonObject matched() {
        JsonObject out = new JsonObject();
        out.addProperty("if_matched", true);
        return out;
    }

    private Reply checkPassword(Request req) {
        if (!passwordMatches(req.rider, str(req.json(), "password"))) return Reply.error(422, "密码错误");
        return Reply.json(200, matched());
    }

    /** {"tel", "login_code"}: whether the code is the fresh one sent to the phone; it stays usable. */
    private Reply checkCode(Request req) {
        JsonObject body = req.json();
        if (!state.codeMatches(str(body, "tel"), str(body, "login_code"))) return Reply.error(422, "验证码错误或已过期");
        return Reply.json(200, matched());
    }

    /**
     * {"id_card_num"} (empty: the token's rider) -> a code to the account's phone; answers the
     * account's tel and id_card_num.
     */
    private Reply resetCode(Request req) {
        String idCard = str(req.json(), "id_card_num");
        JsonObject rider;
        if (!idCard.isEmpty()) {
            rider = state.riderByIdCard(idCard);
            if (rider == null) return Reply.error(422, "该身份证号未注册");
        } else {
            rider = tokenRider(req);
            if (rider == null) return Reply.error(401, "missing or unknown token");
        }
        state.sendCode(str(rider, "tel"));
        JsonObject out = new JsonObject();
        out.addProperty("tel", str(rider, "tel"));
        out.addProperty("id_card_num", idCardOf(rider));
        return Reply.json(200, out);
    }

    /** Why the phone can't become the rider's new one, or null. */
    private String refuseNewTel(JsonObject rider, String tel) {
        if (!tel.matches(TEL)) return "请输入正确的手机号";
        if (tel.equals(str(rider, "tel"))) return "新手机号与原手机号相同";
        if (state.riderByTel(tel) != null) return "该手机号已被使用";
        return null;
    }

    private Reply modifyTelCode(Request req) {
        String tel = str(req.json(), "tel");
        String refused = refuseNewTel(req.rider, tel);
        if (refused != null) return Reply.error(422, refused);
        state.sendCode(tel);
        return Reply.noContent();
    }

    /** {"new_tel", "login_code" (sent to the new phone), "password"}. */
    private Reply modifyTel(Request req) {
        JsonObject body = req.json();
        if (!passwordMatches(req.rider, str(body, "password"))) return Reply.error(422, "密码错误");
        String tel = str(body, "new_tel");
        String refused = refuseNewTel(req.rider, tel);
        if (refused != null) return Reply.error(422, refused);
        if (!state.checkCode(tel, str(body, "login_code"))) return Reply.error(422, "验证码错误或已过期");
        req.rider.addProperty("tel", tel);
        return Reply.json(200, accountJson(req.rider, true));
    }

    // ---- account ----

    /** Keeps the first head and last tail characters and stars the rest. */
    private static String mask(String value, int head, int tail) {
        if (value.length() <= head + tail) return value;
        StringBuilder out = new StringBuilder(value.substring(0, head));
        for (int i = head; i < value.length() - tail; i++) out.append('*');
        return out.append(value.substring(value.length() - tail)).toString();
    }

    /** AccountInfo; masked hides the middle of the ID card and bank card numbers. */
    private static JsonObject accountJson(JsonObject rider, boolean masked) {
        JsonObject out = new JsonObject();
        out.addProperty("deliver_id", String.valueOf(num(rider, "id")));
        out.addProperty("tel", str(rider, "tel"));
        out.addProperty("ship_address", str(rider, "ship_address"));
        String idCard = idCardOf(rider);
        String card = str(rider, "bank_card_num");
        out.addProperty("id_card_num", masked ? mask(idCard, 5, 4) : idCard);
        out.addProperty("bank_card_num", masked ? mask(card, 4, 4) : card);
        return out;
    }

    private Reply shipAddress(Request req) {
        String address = str(req.json(), "ship_address").trim();
        if (address.isEmpty()) return Reply.error(422, "请输入邮寄地址");
        req.rider.addProperty("ship_address", address);
        return Reply.json(200, accountJson(req.rider, true));
    }

    /** An 18-character number with a valid check character, or an old 15-digit one. */
    static boolean validIdCard(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Why the number can't become this rider's ID card number, or null. */
    private String refuseIdCard(JsonObject rider, String id) {
        if (!validIdCard(id)) return "身份证号填写有误，请检查";
        JsonObject other = state.riderByIdCard(id);
        if (other != null && other != rider) return "该身份证号已被使用";
        return null;
    }

    private Reply fillIdCard(Request req) {
        String id = str(req.json(), "id_card_num").trim();
        if (!idCardOf(req.rider).isEmpty()) return Reply.error(422, "身份证号已填写，不能修改");
        String refused = refuseIdCard(req.rider, id);
        if (refused != null) return Reply.error(422, refused);
        State.setIdCard(req.rider, id.toUpperCase());
        return Reply.json(200, accountJson(req.rider, false));
    }

    /** {"bank_card_num"}: 13 to 19 digits; replaces the card bound before. */
    private Reply bindBankCard(Request req) {
        String card = str(req.json(), "bank_card_num").trim();
        if (!card.matches("\\d{13,19}")) return Reply.error(422, "请输入正确有效的银行卡号");
        req.rider.addProperty("bank_card_num", card);
        return Reply.json(200, accountJson(req.rider, true));
    }

    /**
     * The full profile with "password", "tel" and the "login_code" sent to that phone: creates the
     * rider of the phone, or completes the one a phone login created (one without a password yet).
     * Answers the Token.
     */
    private Reply createAccount(Request req) {
        JsonObject body = req.json();
        if (body == null) return Reply.error(400, "a JSON object is required");
        String tel = str(body, "tel");
        String id = str(body, "id_card_num").trim();
        if (!tel.matches(TEL)) return Reply.error(422, "请输入正确的手机号");
        if (!str(body, "password").matches(MD5_HEX)) return Reply.error(422, "请设置密码");
        if (str(body, "name").trim().isEmpty()) return Reply.error(422, "请先填写个人资料");
        JsonObject existing = state.riderByTel(tel);
        if (existing != null && !str(existing, "password").isEmpty()) return Reply.error(422, "该手机号已注册");
        for (JsonObject shop : state.shops.values()) {
            if (str(shop, "shop_tel").equals(tel)) return Reply.error(422, "该手机号已注册为商家");
        }
        String refused = refuseIdCard(existing, id);
        if (refused != null) return Reply.error(422, refused);
        if (!state.checkCode(tel, str(body, "login_code"))) return Reply.error(422, "验证码错误或已过期");
        JsonObject token = state.login(tel);
        JsonObject rider = state.riderByTel(tel);
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            boolean skip = false;
            for (String k : ACCOUNT_FIELDS_SKIP) skip |= k.equals(e.getKey());
            if (!skip) info.add(e.getKey(), e.getValue().deepCopy());
        }
        rider.add("deliver_info", info);
        rider.addProperty("name", str(body, "name").trim());
        State.setIdCard(rider, id.toUpperCase());
        rider.addProperty("password", str(body, "password").toLowerCase());
        if (str(rider, "check_status").equals("CHECK_INCOMPLETE")) rider.addProperty("check_status", "CHECK_CHECKING");
        return Reply.json(201, token);
    }

    /**
     * {"password", "id_card_num"}: sets the password, and the ID card number when given (it must
     * be the account's own when the account has one).
     */
    private Reply completeInfo(Request req) {
        JsonObject body = req.json();
        String id = str(body, "id_card_num").trim();
        if (!str(body, "password").matches(MD5_HEX)) return Reply.error(422, "请设置密码");
        String current = idCardOf(req.rider);
        if (!id.isEmpty()) {
            if (!current.isEmpty() && !current.equalsIgnoreCase(id)) return Reply.error(422, "身份证号与帐号不符");
            String refused = refuseIdCard(req.rider, id);
            if (refused != null) return Reply.error(422, refused);
            State.setIdCard(req.rider, id.toUpperCase());
        }
        req.rider.addProperty("password", str(body, "password").toLowerCase());
        return Reply.json(200, accountJson(req.rider, false));
    }

    /** A rider by id or phone, without a token: id, name and the phone masked. */
    private Reply lookup(Request req) {
        String key = req.var("key");
        JsonObject rider = state.riderByTel(key);
        if (rider == null && key.matches("\\d{1,9}")) rider = state.riders.get(DeliverApi.parseId(key));
        if (rider == null) return Reply.error(404, "没有这个用户");
        JsonObject out = new JsonObject();
        out.addProperty("id", num(rider, "id"));
        out.addProperty("name", str(rider, "name"));
        out.addProperty("tel", mask(str(rider, "tel"), 3, 4));
        return Reply.json(200, out);
    }

    private static JsonObject bankCardJson(JsonObject rider) {
        JsonObject application = rider.getAsJsonObject("bank_card_application");
        JsonObject out = new JsonObject();
        out.addProperty("bank_card_application", application != null);
        out.addProperty("bank_card_ship_address", str(application, "ship_address"));
        out.addProperty("id_num", idCardOf(rider));
        out.addProperty("real_name", str(rider, "name"));
        out.addProperty("tel", str(rider, "tel"));
        out.addProperty("user_id", String.valueOf(num(rider, "id")));
        return out;
    }

    /** {"bank_card_ship_address"}: one application per rider, who needs a name and an ID card number. */
    private Reply applyBankCard(Request req) {
        String address = str(req.json(), "bank_card_ship_address").trim();
        if (req.rider.has("bank_card_application")) return Reply.error(422, "你已提交过工资卡申请");
        if (str(req.rider, "name").isEmpty() || idCardOf(req.rider).isEmpty()) {
            return Reply.error(422, "请先完善姓名和身份证号");
        }
        if (address.isEmpty()) return Reply.error(422, "请填写邮寄地址");
        JsonObject application = new JsonObject();
        application.addProperty("ship_address", address);
        application.addProperty("create_time", State.now());
        req.rider.add("bank_card_application", application);
        return Reply.json(201, bankCardJson(req.rider));
    }

    // ---- salary, rewards, order groups ----

    private JsonObject salarySeed(long riderId) {
        for (JsonObject o : state.salaryReal) if (num(o, "rider_id") == riderId) return o;
        return new JsonObject();
    }

    private static boolean inPeriod(LocalDate d, LocalDate day, boolean month) {
        return d != null && (month ? d.getYear() == day.getYear() && d.getMonth() == day.getMonth() : d.equals(day));
    }

    private static double rate(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** Rounded to two decimals. */
    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * SalaryRealDetail of the day (or its month): the city ranking figures as seeded, the rest
     * counted from the rider's orders and the complaints about the rider.
     */
    private JsonObject salaryDetail(long riderId, JsonObject seeded, LocalDate day, boolean month, double base) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"city_win_rate", "city_order_count_win_rate", "city_distance_win_rate", "satisfaction"}) {
            out.addProperty(key, rate(seeded, key));
        }
        for (String key : new String[]{"trend_of_rank_order_count", "trend_of_rank_distance", "trend_of_average_order_count"}) {
            out.addProperty(key, num(seeded, key));
        }
        long[] totals = state.totals(riderId, day, month);
        int ineffective = 0;
        int abnormal = 0;
        Set<LocalDate> workDays = new HashSet<>();
        for (JsonObject o : state.ordersOf(riderId)) {
            LocalDate d = State.orderDay(o);
            if (!inPeriod(d, day, month)) continue;
            String status = str(o, "status");
            if (status.equals("DELIVER_DELETE")) ineffective++;
            if (status.equals("ERROR") || status.equals("ERROR_CUSTOMER_SERVICE")) abnormal++;
            if (State.counted(o)) workDays.add(d);
        }
        int complaints = 0;
        for (JsonObject c : state.complaints) {
            if (str(c, "to_type").equals("mrwind") && str(c, "to").equals(String.valueOf(riderId))
                    && inPeriod(State.day(str(c, "create_time")), day, month)) {
                complaints++;
            }
        }
        int days = month ? day.getDayOfMonth() : 1;
        out.addProperty("total_order_count", totals[0]);
        out.addProperty("total_distance", totals[1]);
        out.addProperty("ineffective_order_count", ineffective);
        out.addProperty("cheat_order_count", abnormal);
        out.addProperty("total_complaint_count", complaints);
        out.addProperty("attendance_rate", round2((double) workDays.size() / days));
        out.addProperty("average_order_count", round2((double) totals[0] / days));
        double coefficient = 0.5 + rate(seeded, "city_win_rate");
        out.addProperty("earn", round2(month ? coefficient * base : coefficient * base / day.lengthOfMonth()));
        return out;
    }

    private Reply realSalary(Request req) {
        JsonObject seed = salarySeed(req.riderId());
        LocalDate today = LocalDate.now(State.ZONE);
        double base = rate(seed, "base_performance");
        JsonObject month = salaryDetail(req.riderId(), seed.getAsJsonObject("month"), today, true, base);
        String city = str(seed, "city").isEmpty() ? str(req.rider.getAsJsonObject("deliver_info"), "city") : str(seed, "city");
        JsonObject out = new JsonObject();
        out.addProperty("city", city);
        out.addProperty("base_performance", base);
        out.addProperty("performance_x_and_bd_x", round2(0.5 + rate(month, "city_win_rate")));
        out.addProperty("warning_count", num(seed, "warning_count"));
        out.add("today", salaryDetail(req.riderId(), seed.getAsJsonObject("today"), today, false, base));
        out.add("month", month);
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject p : list(seed, "win_rates")) if (inPeriod(State.day(str(p, "date")), today, true)) points.add(p);
        // Newest first: the app sizes the chart's month and window from the first point, its latest day.
        DeliverApi.sortByTimeDesc(points, "date");
        JsonArray chart = new JsonArray();
        for (JsonObject p : points) chart.add(p.deepCopy());
        out.add("city_win_rate_of_this_month", chart);
        return Reply.json(200, out);
    }

    /**
     * The rider's rewards (+) and penalties (-), newest first; month_amount is the sum of the
     * month each falls in.
     */
    private Reply extraReward(Request req) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject p : state.punishes) if (num(p, "rider_id") == req.riderId()) mine.add(p);
        DeliverApi.sortByTimeDesc(mine, "create_time");
        JsonArray out = new JsonArray();
        for (JsonObject p : mine) {
            LocalDate day = State.day(str(p, "create_time"));
            long monthAmount = 0;
            for (JsonObject q : mine) if (inPeriod(State.day(str(q, "create_time")), day, true)) monthAmount += signed(q);
            JsonObject reward = new JsonObject();
            reward.addProperty("create_time", str(p, "create_time"));
            reward.addProperty("name", str(p, "reason"));
            reward.addProperty("money", signed(p));
            reward.addProperty("month_amount", monthAmount);
            out.add(reward);
        }
        return Reply.json(200, out);
    }

    /** A record's amount, negative for a penalty (type 0). */
    private static long signed(JsonObject punish) {
        return num(punish, "type") == 1 ? num(punish, "amount") : -num(punish, "amount");
    }

    /**
     * The order group of a shop (its group number is its shop id) as this rider sees it:
     * WAIT_ADOPT, ADOPTED (by the rider), ADOPTED_BY_OTHERS, REFUSED or FINISHED (nothing waiting).
     */
    private Reply groupStatus(Request req) {
        JsonObject shop = state.shops.get(req.var("group"));
        if (shop == null) return Reply.error(404, "没有这个预约");
        long adoptedBy = num(shop, "adopted_by");
        String status;
        if (adoptedBy == req.riderId()) status = "ADOPTED";
        else if (adoptedBy != 0) status = "ADOPTED_BY_OTHERS";
        else if (num(shop, "waiting_orders") <= 0) status = "FINISHED";
        else if (contains(State.refused(shop), String.valueOf(req.riderId()))) status = "REFUSED";
        else status = "WAIT_ADOPT";
        JsonObject out = new JsonObject();
        out.addProperty("deliver_id", adoptedBy == 0 ? "" : String.valueOf(adoptedBy));
        out.addProperty("group_num", str(shop, "shop_id"));
        out.addProperty("status", status);
        return Reply.json(200, out);
    }

    /** The key of an uploaded image given as its key or its URL. */
    private static String imageKey(String keyOrUrl) {
        return keyOrUrl.substring(keyOrUrl.lastIndexOf('/') + 1);
    }

    /** {"ticket_img_id"}: links an uploaded receipt image to the rider's order. */
    private Reply ticketImage(Request req) {
        JsonObject order = null;
        for (JsonObject o : state.ordersOf(req.riderId())) if (str(o, "order_num").equals(req.var("order"))) order = o;
        if (order == null) return Reply.error(404, "没有这个订单");
        String key = imageKey(str(req.json(), "ticket_img_id").trim());
        if (key.isEmpty()) return Reply.error(422, "请上传小票图片");
        if (!state.blobExists(key)) return Reply.error(422, "图片未上传成功");
        order.addProperty("ticket_img_id", key);
        order.addProperty("update_time", State.now());
        JsonObject out = new JsonObject();
        out.addProperty("ticket_img_id", key);
        out.addProperty("order_ticket_img", state.imageUrl(key));
        return Reply.json(200, out);
    }

    // ---- promotional activities ----

    private JsonObject activityOf(Request req) {
        for (JsonObject a : state.activities) if (str(a, "id").equals(req.var("id"))) return a;
        return null;
    }

    /** Closed by hand, or its end time has passed. */
    private static boolean closed(JsonObject activity) {
        ZonedDateTime end = State.parse(str(activity, "end_time"));
        return activity.has("is_close") && activity.get("is_close").getAsBoolean()
                || end != null && end.isBefore(ZonedDateTime.now(State.ZONE));
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private boolean joined(JsonObject activity, long riderId) {
        for (JsonObject j : list(activity, "joined")) if (num(j, "rider_id") == riderId) return true;
        return false;
    }

    /** ActivityModel as the rider sees it. */
    private JsonObject activityJson(JsonObject a, long riderId) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "subject", "start_time", "end_time", "description", "type", "address"}) {
            out.addProperty(key, str(a, key));
        }
        out.addProperty("img", state.imageUrl(str(a, "img_key")));
        out.addProperty("cover_img", state.imageUrl(str(a, "cover_img_key")));
        out.addProperty("interest_count", array(a, "interested_by").size());
        out.addProperty("interested", contains(array(a, "interested_by"), String.valueOf(riderId)));
        out.addProperty("part_in", joined(a, riderId));
        out.addProperty("is_close", closed(a));
        return out;
    }

    /** ?closed=true also lists the closed ones; ?page, ?count; newest start first. */
    private Reply activities(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : state.activities) if (req.query("closed").equals("true") || !closed(a)) found.add(a);
        DeliverApi.sortByTimeDesc(found, "start_time");
        JsonArray out = new JsonArray();
        for (JsonObject a : DeliverApi.page(found, req, 10)) out.add(activityJson(a, req.riderId()));
        return Reply.json(200, out);
    }

    private Reply activity(Request req) {
        JsonObject a = activityOf(req);
        if (a == null) return Reply.error(404, "没有这个活动");
        return Reply.json(200, activityJson(a, req.riderId()));
    }

    private Reply interest(Request req, boolean interested) {
        JsonObject a = activityOf(req);
        if (a == null) return Reply.error(404, "没有这个活动");
        if (closed(a)) return Reply.error(422, "活动已结束");
        JsonArray by = array(a, "interested_by");
        String me = String.valueOf(req.riderId());
        if (interested && !contains(by, me)) by.add(me);
        if (!interested) State.remove(by, me);
        return Reply.json(200, activityJson(a, req.riderId()));
    }

    /** {"content", "img" (an uploaded image's key)}: an online activity needs one of the two. */
    private Reply join(Request req) {
        JsonObject a = activityOf(req);
        if (a == null) return Reply.error(404, "没有这个活动");
        if (closed(a)) return Reply.error(422, "活动已结束");
        if (joined(a, req.riderId())) return Reply.error(422, "你已参加过该活动");
        JsonObject body = req.json();
        String content = str(body, "content").trim();
        String img = imageKey(str(body, "img").trim());
        if (!str(a, "type").equals("OFFLINE") && content.isEmpty() && img.isEmpty()) {
            return Reply.error(422, "请输入内容或上传图片");
        }
        if (!img.isEmpty() && !state.blobExists(img)) return Reply.error(422, "图片未上传成功");
        JsonObject entry = new JsonObject();
        entry.addProperty("rider_id", req.riderId());
        entry.addProperty("content", content);
        entry.addProperty("img", img);
        entry.addProperty("create_time", State.now());
        array(a, "joined").add(entry);
        return Reply.json(201, activityJson(a, req.riderId()));
    }

    // ---- complaints ----

    /** Whom a complaint of the type can name (id, name), in id order; null for an unknown type. */
    private List<JsonObject> complaintTargets(String type, long riderId) {
        List<JsonObject> out = new ArrayList<>();
        if (type.equals("mrwind")) {
            for (JsonObject r : state.riders.values()) {
                if (num(r, "id") != riderId) out.add(target(String.valueOf(num(r, "id")), str(r, "name")));
            }
        } else if (type.equals("windthunder")) {
            for (JsonObject shop : state.shops.values()) out.add(target(str(shop, "shop_id"), str(shop, "shop_name")));
        } else if (type.equals("manager")) {
            for (JsonObject m : state.managers) out.add(target(str(m, "id"), str(m, "name")));
        } else {
            return null;
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "id").compareTo(str(b, "id"));
            }
        });
        return out;
    }

    private static JsonObject target(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** ?type (mrwind, windthunder, manager), ?page, ?count. */
    private Reply complaintObjects(Request req) {
        List<JsonObject> targets = complaintTargets(req.query("type"), req.riderId());
        if (targets == null) return Reply.error(422, "未知的投诉对象类型");
        JsonArray out = new JsonArray();
        for (JsonObject t : DeliverApi.page(targets, req, 10)) out.add(t);
        return Reply.json(200, out);
    }

    /** {"from", "from_type", "to", "to_type", "content"}; the complainer is the token's rider. */
    private Reply complaint(Request req) {
        JsonObject body = req.json();
        String content = str(body, "content").trim();
        if (content.isEmpty()) return Reply.error(422, "请选择或输入投诉原因");
        if (content.codePointCount(0, content.length()) > COMPLAINT_MAX_LENGTH) return Reply.error(422, "投诉内容过长");
        List<JsonObject> targets = complaintTargets(str(body, "to_type"), req.riderId());
        boolean known = false;
        if (targets != null) for (JsonObject t : targets) known |= str(t, "id").equals(str(body, "to"));
        if (!known) return Reply.error(422, "投诉对象不存在");
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + state.newId());
        c.addProperty("from", String.valueOf(req.riderId()));
        c.addProperty("from_type", "mrwind");
        c.addProperty("to", str(body, "to"));
        c.addProperty("to_type", str(body, "to_type"));
        c.addProperty("content", content);
        c.addProperty("create_time", State.now());
        state.complaints.add(c);
        return Reply.json(201, c);
    }

    // ---- exam, journals ----

    /** The questions without their answers, the rider's status and last result. */
    private Reply exam(Request req) {
        JsonArray questions = new JsonArray();
        for (JsonObject q : list(state.exam, "questions")) {
            JsonObject copy = q.deepCopy();
            copy.remove("answer");
            if (!copy.has("imgs")) copy.add("imgs", new JsonArray());
            questions.add(copy);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", str(req.rider, "test_status").isEmpty() ? "untested" : str(req.rider, "test_status"));
        if (req.rider.has("exam_result")) out.add("result", req.rider.get("exam_result"));
        out.add("questions", questions);
        return Reply.json(200, out);
    }

    /** The letters of an answer as a set; empty when there is none. */
    private static Set<String> letters(JsonElement answer) {
        Set<String> out = new HashSet<>();
        JsonElement letters = answer != null && answer.isJsonObject() ? answer.getAsJsonObject().get("letters") : answer;
        if (letters != null && letters.isJsonArray()) {
            for (JsonElement l : letters.getAsJsonArray()) out.add(l.getAsString().trim().toUpperCase());
        }
        return out;
    }

    /**
     * The test with each question's "answer": {"letters": [...]}. A question counts when its
     * letters are exactly the right ones; the score is the percentage of questions right, and
     * pass_score or more passes. Answers the result, which the rider keeps until the next try.
     */
    private Reply submitExam(Request req) {
        JsonObject body = req.json();
        List<JsonObject> given = list(body, "questions");
        if (given.isEmpty()) return Reply.error(422, "没有答题");
        List<JsonObject> questions = list(state.exam, "questions");
        int right = 0;
        for (JsonObject q : questions) {
            for (JsonObject g : given) {
                if (str(g, "id").equals(str(q, "id")) && letters(g.get("answer")).equals(letters(q.get("answer")))) right++;
            }
        }
        long score = questions.isEmpty() ? 0 : Math.round(100.0 * right / questions.size());
        String passed = score >= num(state.exam, "pass_score") ? "passed" : "failed";
        JsonObject result = new JsonObject();
        result.addProperty("user_id", String.valueOf(req.riderId()));
        result.addProperty("user_name", str(req.rider, "name"));
        result.addProperty("exam_score", score);
        result.addProperty("exam_result", passed);
        result.addProperty("create_time", State.now());
        req.rider.add("exam_result", result);
        req.rider.addProperty("test_status", passed);
        return Reply.json(201, result);
    }

    private Reply examResult(Request req) {
        if (!req.rider.has("exam_result")) return Reply.error(404, "还没有测试成绩");
        return Reply.json(200, req.rider.get("exam_result"));
    }

    /**
     * ?time (a server time, or a yyyy-MM-dd day): the rider's journal of that day; reading it marks
     * its reply read.
     */
    private Reply journal(Request req) {
        LocalDate day = State.day(req.query("time"));
        if (day == null) {
            try {
                day = LocalDate.parse(req.query("time"));
            } catch (RuntimeException e) {
                return Reply.error(422, "时间格式有误");
            }
        }
        for (JsonObject j : state.journals) {
            if (num(j, "rider_id") == req.riderId() && day.equals(State.day(str(j, "time")))) {
                if (!str(j, "reply").isEmpty()) j.addProperty("is_read_reply", true);
                JsonObject out = new JsonObject();
                for (String key : new String[]{"content", "create_time", "reply", "reply_time"}) {
                    out.addProperty(key, str(j, key));
                }
                return Reply.json(200, out);
            }
        }
        return Reply.error(404, "当天没有日报");
    }
}

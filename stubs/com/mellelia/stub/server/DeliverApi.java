package com.mellelia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelia.stub.server.Router.Reply;
import com.mellelia.stub.server.Router.Request;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.mellelia.stub.server.State.contains;
import static com.mellelia.stub.server.State.list;
import static com.mellelia.stub.server.State.num;
import static com.mellelia.stub.server.State.str;

/**
 * The rider app's backend calls (util/ResourceUrl and processor/*): each route answers with the
 * status and JSON kind its processor waits for, and reads and writes the State.
 */
class DeliverApi {
    private static final int REPORT_MAX_LENGTH = 200;
    private static final String[] DELIVER_INFO_SKIP = {"login_code", "password", "tel"};
    private final State state;

    DeliverApi(State state) {
        this.state = state;
    }

    void register(Router r) {
        // account, registration, device
        r.add("POST", "/apps/{app}/user/deliver/logincode", false, this::sendCode);
        r.add("POST", "/apps/{app}/user/deliver/login", false, this::login);
        r.add("GET", "/apps/{app}/users/{uid}", true, this::userProfile);
        r.add("GET", "/apps/{app}/user/apply/deliver", true, this::getDeliverInfo);
        r.add("POST", "/apps/{app}/user/apply/deliver", true, this::postDeliverInfo);
        r.add("PATCH", "/apps/{app}/user/apply/deliver", true, this::patchDeliverInfo);
        r.add("GET", "/apps/{app}/user/deliver/images", true, req -> Reply.json(200, auditJson(req.rider)));
        r.add("POST", "/apps/{app}/user/deliver/images", true, this::postAuditImages);
        r.add("GET", "/apps/{app}/user/authentication/status", true, this::authenticationStatus);
        r.add("GET", "/cloud/apps/{app}/user/deliver/{uid}/team_type", true, this::teamType);
        r.add("POST", "/apps/{app}/android/couriers", false, this::pushToken);
        r.add("POST", "/apps/{app}/stenographers", false, this::deviceStat);
        r.add("POST", "/apps/{app}/user/location", true, this::position);
        // app, notices, misc
        r.add("GET", "/apps/{app}/android/version", false, this::version);
        r.add("GET", "/cloud/apps/{app}/utils/server_utc_time", false, this::serverTime);
        r.add("GET", "/apps/{app}/app/areas/{code}", false, this::areas);
        r.add("GET", "/apps/{app}/user/deliver/posts", true, this::blogs);
        r.add("GET", "/apps/{app}/user/notices", true, this::notices);
        r.add("PATCH", "/apps/{app}/user/notices/read/{id}", true, this::readNotice);
        r.add("GET", "/apps/{app}/user/notices/{uid}", true, this::unreadNotices);
        r.add("POST", "/apps/{app}/user/report", true, this::report);
        r.add("POST", "/apps/{app}/user/deliver/apply/quit", true, this::resign);
        r.add("POST", "/apps/{app}/user/time_off/apply", true, this::timeOffApply);
        r.add("PATCH", "/apps/{app}/user/time_off/answer", true, this::timeOffAnswer);
        r.add("POST", "/apps/{app}/user/real_info/bind/alipay", true, this::bindAlipay);
        r.add("GET", "/apps/{app}/user/deliver/{uid}/person_info", true, this::personInfo);
        r.add("GET", "/apps/{app}/user/punish", true, this::punishes);
        r.add("GET", "/apps/{app}/user/deliver/work/status", true, this::workStatus);
        r.add("POST", "/apps/{app}/user/deliver/work/on", true, req -> setWork(req, "on"));
        r.add("POST", "/apps/{app}/user/deliver/work/off", true, req -> setWork(req, "off"));
        // shops and orders
        r.add("GET", "/apps/{app}/orders/one_key_v6/deliver/shop_list", true, this::shopList);
        r.add("GET", "/apps/{app}/orders/one_key_call_v4/{uid}/order_statistic", true, this::orderStatistic);
        r.add("POST", "/apps/{app}/orders/one_key_v6/deliver/adopt_group/{shop}", true, this::adopt);
        r.add("POST", "/apps/{app}/orders/one_key_v6/deliver/refuse_group/{shop}", true, this::refuse);
        r.add("GET", "/apps/{app}/orders/one_key_v6/deliver/shop_details/{shop}", true, this::shopDetails);
        r.add("POST", "/apps/{app}/orders/one_key_v6/deliver/finish_order", true, this::finishOrder);
        r.add("PATCH", "/apps/{app}/orders/one_key_v6/deliver/delete_order/{order}", true, this::deleteOrder);
        r.add("POST", "/apps/{app}/orders/one_key_call_v6/deliver/{order}/answer_error", true, this::answerError);
        r.add("GET", "/apps/{app}/orders/one_key_v6/deliver/order_history", true, this::orderHistory);
        r.add("PATCH", "/apps/{app}/orders/one_key_call_v4/{uid}/finish_group/{shop}", true, this::finishGroup);
        r.add("GET", "/apps/{app}/orders/one_key_call_v4/{uid}/order_details", true, this::orderDetails);
        r.add("GET", "/apps/{app}/orders/one_key_call_v5/{uid}/order_history", true, this::teamOrderHistory);
        // team, invitations
        r.add("GET", "/cloud/apps/{app}/user/deliver/teams/{team}", true, this::getTeam);
        r.add("PATCH", "/cloud/apps/{app}/user/deliver/teams/{team}", true, this::patchTeam);
        r.add("GET", "/apps/{app}/user/deliver/teammates", true, this::searchRider);
        r.add("POST", "/apps/{app}/user/deliver/recommend", true, this::inviteRider);
        r.add("GET", "/apps/{app}/user/deliver/recommend", true, this::recommendRecord);
        r.add("GET", "/apps/{app}/user/deliver/recommend/code", true, this::invitationCode);
        r.add("POST", "/apps/{app}/mall/recommend", true, this::inviteShop);
        // money
        r.add("GET", "/apps/finance/deliver/bills", true, this::bills);
        r.add("GET", "/apps/finance/deliver/bills/{bill}", true, this::bill);
        r.add("GET", "/apps/finance/deliver/standards", true, this::standards);
        r.add("GET", "/pay/wallets/{wallet}/withdraws", true, req -> walletList(req, "withdraws"));
        r.add("GET", "/pay/wallets/{wallet}/virtual_balance/charge/history", true, req -> walletList(req, "recharges"));
        r.add("POST", "/pay/wallets/{wallet}/total/withdraw", true, this::withdraw);
        r.add("POST", "/pay/wallets/{wallet}/withdraws", true, this::withdraw);
    }

    // ---- account, registration, device ----

    private Reply sendCode(Request req) {
        String tel = str(req.json(), "tel");
        if (!tel.matches("1\\d{10}")) return Reply.error(422, "invalid tel");
        state.sendCode(tel);
        return Reply.noContent();
    }

    private Reply login(Request req) {
        JsonObject body = req.json();
        String tel = str(body, "tel");
        if (tel.isEmpty() || !state.checkCode(tel, str(body, "login_code"))) {
            return Reply.error(422, "wrong login code");
        }
        return Reply.json(200, state.login(tel));
    }

    private Reply userProfile(Request req) {
        JsonObject rider = state.riders.get(parseId(req.var("uid")));
        if (rider == null) return Reply.error(404, "no such user");
        JsonObject user = new JsonObject();
        user.addProperty("id", num(rider, "id"));
        user.addProperty("name", str(rider, "name"));
        user.addProperty("tel", str(rider, "tel"));
        user.addProperty("avatar", state.imageUrl(str(rider.getAsJsonObject("audit"), "avatar_image_id")));
        if (num(rider, "id") == req.riderId()) user.addProperty("wallet_id", num(rider, "wallet_id"));
        String fields = req.query("fields");
        if (!fields.isEmpty()) {
            List<String> wanted = Arrays.asList(fields.split(","));
            for (String key : new ArrayList<>(user.keySet())) {
                if (!key.equals("id") && !wanted.contains(key)) user.remove(key);
            }
        }
        return Reply.json(200, user);
    }

    private JsonObject deliverInfoJson(JsonObject rider) {
        JsonObject info = rider.has("deliver_info") ? rider.getAsJsonObject("deliver_info").deepCopy() : new JsonObject();
        JsonObject audit = rider.getAsJsonObject("audit");
        for (String key : new String[]{"avatar_image_id", "id_image_id", "id_image_back"}) {
            if (audit != null && audit.has(key)) info.addProperty(key, str(audit, key));
        }
        if (info.size() > 0) info.addProperty("tel", str(rider, "tel"));
        return info;
    }

    private Reply getDeliverInfo(Request req) {
        return Reply.json(200, deliverInfoJson(req.rider));
    }

    private Reply postDeliverInfo(Request req) {
        JsonObject body = req.json();
        if (body == null) return Reply.error(400, "a JSON object is required");
        String tel = str(body, "tel").isEmpty() ? str(req.rider, "tel") : str(body, "tel");
        for (JsonObject shop : state.shops.values()) {
            if (str(shop, "shop_tel").equals(tel)) return Reply.error(422, "tel belongs to a merchant");
        }
        if (str(body, "name").isEmpty()) return Reply.error(422, "name is required");
        JsonObject info = new JsonObject();
        copyInfo(body, info);
        req.rider.add("deliver_info", info);
        req.rider.addProperty("name", str(body, "name"));
        if (str(req.rider, "check_status").equals("CHECK_INCOMPLETE")) {
            req.rider.addProperty("check_status", "CHECK_CHECKING");
        }
        return Reply.noContent();
    }

    private Reply patchDeliverInfo(Request req) {
        JsonObject body = req.json();
        if (body == null) return Reply.error(400, "a JSON object is required");
        if (!req.rider.has("deliver_info")) return Reply.error(404, "not registered");
        copyInfo(body, req.rider.getAsJsonObject("deliver_info"));
        if (body.has("name")) req.rider.addProperty("name", str(body, "name"));
        return Reply.json(201, deliverInfoJson(req.rider));
    }

    private static void copyInfo(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (!Arrays.asList(DELIVER_INFO_SKIP).contains(e.getKey())) to.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private JsonObject auditJson(JsonObject rider) {
        JsonObject audit = rider.getAsJsonObject("audit");
        JsonObject out = new JsonObject();
        if (audit == null) return out;
        for (String kind : new String[]{"avatar", "id", "health"}) {
            String key = str(audit, kind + "_image_id");
            if (key.isEmpty()) continue;
            JsonObject image = new JsonObject();
            image.addProperty("key", key);
            image.addProperty("url", state.imageUrl(key));
            out.add(kind + "_image", image);
            out.addProperty(kind + "_status", str(audit, kind + "_status"));
            out.addProperty(kind + "_reason", str(audit, kind + "_reason"));
        }
        if (audit.has("id_image_back")) out.addProperty("id_image_back", str(audit, "id_image_back"));
        return out;
    }

    private Reply postAuditImages(Request req) {
        JsonObject body = req.json();
        if (body == null) return Reply.error(400, "a JSON object is required");
        if (!req.rider.has("audit")) req.rider.add("audit", new JsonObject());
        JsonObject audit = req.rider.getAsJsonObject("audit");
        boolean any = false;
        for (String kind : new String[]{"avatar", "id", "health"}) {
            String key = str(body, kind + "_image_id");
            if (key.isEmpty()) continue;
            audit.addProperty(kind + "_image_id", key);
            audit.addProperty(kind + "_status", "checking");
            audit.addProperty(kind + "_reason", "");
            any = true;
        }
        if (!str(body, "id_image_back").isEmpty()) {
            audit.addProperty("id_image_back", str(body, "id_image_back"));
            any = true;
        }
        if (!any) return Reply.error(422, "no image key given");
        return Reply.json(200, auditJson(req.rider));
    }

    private Reply authenticationStatus(Request req) {
        String check = str(req.rider, "check_status");
        String status = "checking";
        if (check.equals("CHECK_WORKING") || check.equals("CHECK_RESIGN")) status = "allow";
        else if (check.equals("CHECK_QUITTED") || check.equals("CHECK_STATUS_BANNED")) status = "cancel";
        else if (check.endsWith("_DENY")) status = "deny";
        JsonObject audit = auditJson(req.rider);
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("check_status", check);
        out.addProperty("avatar_status", str(audit, "avatar_status"));
        out.addProperty("avatar_reason", str(audit, "avatar_reason"));
        if (audit.has("avatar_image")) out.add("avatar_image", audit.get("avatar_image"));
        out.addProperty("id_image_status", str(audit, "id_status"));
        out.addProperty("id_image_reason", str(audit, "id_reason"));
        if (audit.has("id_image")) out.add("id_image", audit.get("id_image"));
        out.addProperty("test_status", str(req.rider, "test_status"));
        out.addProperty("test_reason", "");
        return Reply.json(200, out);
    }

    private Reply teamType(Request req) {
        Reply denied = checkSelf(req);
        if (denied != null) return denied;
        JsonObject team = state.teamOf(req.riderId());
        JsonObject out = new JsonObject();
        String type = team == null ? "" : num(team, "leader_id") == req.riderId() ? "leader" : "teammate";
        out.addProperty("deliver_team_type", type);
        out.addProperty("deliver_team_id", team == null ? "" : String.valueOf(num(team, "id")));
        out.addProperty("deliver_team_name", str(team, "name"));
        out.addProperty("qualification_to_create", team == null && str(req.rider, "work_type").equals("full-time"));
        out.addProperty("team_status", team == null ? "" : str(team, "status"));
        return Reply.json(200, out);
    }

    private Reply pushToken(Request req) {
        JsonObject body = req.json();
        if (str(body, "token").isEmpty()) return Reply.error(422, "token is required");
        state.pushTokens.put(str(body, "token"), str(body, "app_type"));
        return Reply.noContent();
    }

    private Reply deviceStat(Request req) {
        JsonObject body = req.json();
        if (body == null) return Reply.error(400, "a JSON object is required");
        String mac = str(body, "MAC");
        Long id = state.deviceStats.get(mac);
        if (id == null) {
            id = state.newId();
            state.deviceStats.put(mac, id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("MAC", mac);
        return Reply.json(201, out);
    }

    private Reply position(Request req) {
        JsonObject body = req.json();
        if (body == null || str(body, "latitude").isEmpty() || str(body, "longitude").isEmpty()) {
            return Reply.error(422, "latitude and longitude are required");
        }
        JsonObject pos = body.deepCopy();
        pos.addProperty("time", State.now());
        req.rider.add("position", pos);
        return Reply.json(201, pos);
    }

    // ---- app, notices, misc ----

    private Reply version(Request req) {
        JsonObject out = state.version.deepCopy();
        out.remove("file");
        out.addProperty("download_url", state.baseUrl + "/downloads/apps/" + req.var("app")
                + "/android/latest-package?app_type=deliver");
        return Reply.json(200, out);
    }

    private Reply serverTime(Request req) {
        JsonObject out = new JsonObject();
        out.addProperty("datetime", State.format(ZonedDateTime.now(ZoneOffset.UTC).plus(Duration.ofMillis(state.clockOffsetMillis))));
        return Reply.json(200, out);
    }

    private Reply areas(Request req) {
        JsonArray children = state.areaChildren.get(req.var("code"));
        return Reply.json(200, children == null ? new JsonArray() : children);
    }

    private Reply blogs(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : state.blogs) {
            if (req.query("type").isEmpty() || req.query("type").equals(str(b, "type"))) found.add(b);
        }
        sortByTimeDesc(found, "create_time");
        JsonArray out = new JsonArray();
        for (JsonObject b : page(found, req, 10)) {
            JsonObject blog = new JsonObject();
            blog.addProperty("id", str(b, "id"));
            blog.addProperty("title", str(b, "title"));
            blog.addProperty("body", str(b, "body"));
            blog.addProperty("create_time", str(b, "create_time"));
            JsonObject image = new JsonObject();
            image.addProperty("url", state.imageUrl(str(b, "image_key")));
            blog.add("image", image);
            blog.addProperty("link", str(b, "link"));
            out.add(blog);
        }
        return Reply.json(200, out);
    }

    private List<JsonObject> noticesOf(long riderId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : state.notices) {
            if (num(n, "rider_id") == 0 || num(n, "rider_id") == riderId) found.add(n);
        }
        sortByTimeDesc(found, "create_time");
        return found;
    }

    private boolean hasRead(JsonObject rider, JsonObject notice) {
        return rider.has("read_notices") && contains(rider.getAsJsonArray("read_notices"), str(notice, "id"));
    }

    private Reply notices(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject n : page(noticesOf(req.riderId()), req, 10)) {
            JsonObject notice = n.deepCopy();
            notice.remove("rider_id");
            notice.addProperty("has_read", hasRead(req.rider, n));
            out.add(notice);
        }
        return Reply.json(200, out);
    }

    private Reply readNotice(Request req) {
        for (JsonObject n : noticesOf(req.riderId())) {
            if (str(n, "id").equals(req.var("id"))) {
                if (!req.rider.has("read_notices")) req.rider.add("read_notices", new JsonArray());
                if (!hasRead(req.rider, n)) req.rider.getAsJsonArray("read_notices").add(str(n, "id"));
                JsonObject out = n.deepCopy();
                out.remove("rider_id");
                out.addProperty("has_read", true);
                return Reply.json(200, out);
            }
        }
        return Reply.error(404, "no such notice");
    }

    private Reply unreadNotices(Request req) {
        Reply denied = checkSelf(req);
        if (denied != null) return denied;
        int unread = 0;
        int system = 0;
        for (JsonObject n : noticesOf(req.riderId())) {
            if (str(n, "type").equals("100")) system++;
            else if (!hasRead(req.rider, n)) unread++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("no_read_num", unread);
        out.addProperty("total_system_notice_num", system);
        return Reply.json(200, out);
    }

    private Reply report(Request req) {
        String content = str(req.json(), "content");
        if (content.trim().isEmpty()) return Reply.error(422, "content is required");
        if (content.codePointCount(0, content.length()) > REPORT_MAX_LENGTH) return Reply.error(422, "content too long");
        JsonObject report = new JsonObject();
        report.addProperty("id", String.valueOf(state.newId()));
        report.addProperty("rider_id", req.riderId());
        report.addProperty("content", content);
        report.addProperty("create_time", State.now());
        state.reports.add(report);
        return Reply.json(201, strip(report, "rider_id"));
    }

    private Reply resign(Request req) {
        String content = str(req.json(), "content");
        req.rider.addProperty("check_status", "CHECK_RESIGN");
        req.rider.addProperty("resign_reason", content);
        JsonObject out = new JsonObject();
        out.addProperty("check_status", "CHECK_RESIGN");
        out.addProperty("content", content);
        return Reply.json(201, out);
    }

    private Reply timeOffApply(Request req) {
        JsonObject body = req.json();
        ZonedDateTime offTime = State.parse(str(body, "off_time"));
        if (offTime == null) return Reply.error(422, "off_time is required");
        JsonObject timeOff = new JsonObject();
        timeOff.addProperty("id", "to" + state.newId());
        timeOff.addProperty("rider_id", req.riderId());
        timeOff.addProperty("type", str(body, "type").isEmpty() ? "leave" : str(body, "type"));
        timeOff.addProperty("off_time", State.format(offTime));
        timeOff.addProperty("status", "applying");
        timeOff.addProperty("create_time", State.now());
        state.timeOffs.add(timeOff);
        JsonObject team = state.teamOf(req.riderId());
        if (team != null && num(team, "leader_id") != req.riderId()) {
            JsonObject args = new JsonObject();
            args.addProperty("time_off_id", str(timeOff, "id"));
            args.addProperty("processed", false);
            addNotice(num(team, "leader_id"), "30101", "请假申请",
                    str(req.rider, "name") + " 申请 " + offTime.toLocalDate() + " 休假", args);
        }
        return Reply.json(201, timeOff);
    }

    private Reply timeOffAnswer(Request req) {
        JsonObject body = req.json();
        JsonObject timeOff = null;
        for (JsonObject t : state.timeOffs) if (str(t, "id").equals(str(body, "time_off_id"))) timeOff = t;
        if (timeOff == null) return Reply.error(404, "no such time off");
        JsonObject team = state.teamOf(num(timeOff, "rider_id"));
        if (team == null || num(team, "leader_id") != req.riderId()) return Reply.error(403, "not the team leader");
        String answer = str(body, "answer");
        if (!answer.equals("accept") && !answer.equals("refuse")) return Reply.error(422, "answer is accept or refuse");
        if (!str(timeOff, "status").equals("applying")) return Reply.error(409, "already answered");
        timeOff.addProperty("status", answer.equals("accept") ? "accepted" : "refused");
        for (JsonObject n : state.notices) {
            if (n.has("args") && str(n.getAsJsonObject("args"), "time_off_id").equals(str(timeOff, "id"))) {
                n.getAsJsonObject("args").addProperty("processed", true);
            }
        }
        addNotice(num(timeOff, "rider_id"), "30102", "休假申请处理",
                "你的 " + State.day(str(timeOff, "off_time")) + " 休假申请已" + (answer.equals("accept") ? "批准" : "被拒绝"), null);
        return Reply.noContent();
    }

    private void addNotice(long riderId, String type, String title, String body, JsonObject args) {
        JsonObject n = new JsonObject();
        n.addProperty("id", "n" + state.newId());
        n.addProperty("rider_id", riderId);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("body", body);
        n.addProperty("create_time", State.now());
        if (args != null) n.add("args", args);
        state.notices.add(n);
    }

    private Reply bindAlipay(Request req) {
        JsonObject body = req.json();
        if (str(body, "account").isEmpty() || str(body, "name").isEmpty()) {
            return Reply.error(422, "account and name are required");
        }
        req.rider.addProperty("bank_account", str(body, "account"));
        req.rider.addProperty("bank_user_name", str(body, "name"));
        JsonObject out = new JsonObject();
        out.addProperty("account", str(body, "account"));
        out.addProperty("name", str(body, "name"));
        return Reply.json(201, out);
    }

    private Reply personInfo(Request req) {
        Reply denied = checkSelf(req);
        if (denied != null) return denied;
        long id = req.riderId();
        LocalDate today = LocalDate.now(State.ZONE);
        JsonObject team = state.teamOf(id);
        JsonObject out = new JsonObject();
        out.addProperty("type", state.teamLedBy(id) != null ? "leader" : "deliver");
        out.addProperty("work_type", str(req.rider, "work_type"));
        out.addProperty("team_name", str(team, "name"));
        out.addProperty("today_team_orders", teamTotal(team, today, false));
        out.addProperty("month_team_orders", teamTotal(team, today, true));
        out.addProperty("create_time", str(req.rider, "create_time"));
        out.addProperty("today_orders", state.totals(id, today, false)[0]);
        long[] month = state.totals(id, today, true);
        out.addProperty("month_orders", month[0]);
        out.addProperty("month_distance", month[1]);
        out.addProperty("bank_account", str(req.rider, "bank_account"));
        out.addProperty("bank_user_name", str(req.rider, "bank_user_name"));
        out.addProperty("check_status", str(req.rider, "check_status"));
        return Reply.json(200, out);
    }

    private long teamTotal(JsonObject team, LocalDate day, boolean month) {
        if (team == null) return 0;
        long total = state.totals(num(team, "leader_id"), day, month)[0];
        for (JsonElement m : team.getAsJsonArray("members")) total += state.totals(m.getAsLong(), day, month)[0];
        return total;
    }

    private Reply punishes(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : state.punishes) if (num(p, "rider_id") == req.riderId()) found.add(p);
        sortByTimeDesc(found, "create_time");
        return Reply.json(200, strip(found, "rider_id"));
    }

    private Reply workStatus(Request req) {
        JsonObject out = new JsonObject();
        out.addProperty("status", str(req.rider, "work_status").isEmpty() ? "off" : str(req.rider, "work_status"));
        return Reply.json(200, out);
    }

    private Reply setWork(Request req, String status) {
        req.rider.addProperty("work_status", status);
        return workStatus(req);
    }

    // ---- shops and orders ----

    private Reply shopList(Request req) {
        LocalDate today = LocalDate.now(State.ZONE);
        JsonArray out = new JsonArray();
        for (JsonObject shop : page(new ArrayList<>(state.shops.values()), req, 20)) {
            JsonObject item = new JsonObject();
            item.addProperty("shop_id", str(shop, "shop_id"));
            item.addProperty("shop_name", str(shop, "shop_name"));
            item.addProperty("status", state.shopStatus(shop, req.riderId()));
            // the shop's finished orders, counted as the shop details' finished_order_count
            int finished = 0;
            for (JsonObject o : shopOrders(req.riderId(), str(shop, "shop_id"), today)) if (State.counted(o)) finished++;
            item.addProperty("orders", finished);
            item.add("order_type", shop.get("order_type"));
            out.add(item);
        }
        return Reply.json(200, out);
    }

    /** The rider's orders at the shop on the day, newest first (all statuses). */
    private List<JsonObject> shopOrders(long riderId, String shopId, LocalDate day) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : state.ordersOf(riderId)) {
            if (str(o, "shop_id").equals(shopId) && day.equals(State.orderDay(o))) found.add(o);
        }
        sortByTimeDesc(found, "local_finished_time");
        return found;
    }

    private Reply orderStatistic(Request req) {
        Reply denied = checkSelf(req);
        if (denied != null) return denied;
        LocalDate today = LocalDate.now(State.ZONE);
        long[] day = state.totals(req.riderId(), today, false);
        long[] month = state.totals(req.riderId(), today, true);
        JsonObject out = new JsonObject();
        out.addProperty("daily_order_count", day[0]);
        out.addProperty("daily_distance", day[1]);
        out.addProperty("monthly_order_count", month[0]);
        out.addProperty("monthly_distance", month[1]);
        return Reply.json(200, out);
    }

    private Reply adopt(Request req) {
        JsonObject shop = state.shops.get(req.var("shop"));
        if (shop == null) return Reply.error(404, "no such shop");
        long adoptedBy = num(shop, "adopted_by");
        if (adoptedBy == req.riderId()) return Reply.error(415, "already adopted by you");
        if (adoptedBy != 0) return Reply.error(409, "adopted by another rider");
        if (num(shop, "waiting_orders") <= 0) return Reply.error(422, "the shop has no orders waiting");
        shop.addProperty("adopted_by", req.riderId());
        State.remove(State.refused(shop), String.valueOf(req.riderId()));
        return Reply.json(200, groupState(shop, req.riderId()));
    }

    private Reply refuse(Request req) {
        JsonObject shop = state.shops.get(req.var("shop"));
        if (shop == null) return Reply.error(404, "no such shop");
        if (num(shop, "adopted_by") == req.riderId()) shop.addProperty("adopted_by", 0);
        JsonArray refused = State.refused(shop);
        if (!contains(refused, String.valueOf(req.riderId()))) refused.add(String.valueOf(req.riderId()));
        return Reply.json(200, groupState(shop, req.riderId()));
    }

    private JsonObject groupState(JsonObject shop, long riderId) {
        JsonObject out = new JsonObject();
        out.addProperty("shop_id", str(shop, "shop_id"));
        out.addProperty("status", state.shopStatus(shop, riderId));
        out.addProperty("waiting_orders", num(shop, "waiting_orders"));
        return out;
    }

    private Reply shopDetails(Request req) {
        JsonObject shop = state.shops.get(req.var("shop"));
        if (shop == null) return Reply.error(404, "no such shop");
        LocalDate today = LocalDate.now(State.ZONE);
        LocalDate day = today;
        if (!req.query("history_time").isEmpty()) {
            day = State.day(req.query("history_time"));
            if (day == null) return Reply.error(422, "history_time is not a time");
        }
        List<JsonObject> found = shopOrders(req.riderId(), str(shop, "shop_id"), day);
        JsonObject out = new JsonObject();
        out.addProperty("status", day.isBefore(today) ? "FINISHED" : state.shopStatus(shop, req.riderId()));
        out.addProperty("shop_name", str(shop, "shop_name"));
        out.addProperty("shop_address", str(shop, "shop_address"));
        out.addProperty("shop_tel", str(shop, "shop_tel"));
        int finished = 0;
        for (JsonObject o : found) if (State.counted(o)) finished++;
        out.addProperty("finished_order_count", finished);
        out.add("orders", strip(found, "rider_id", "local_num"));
        return Reply.json(200, out);
    }

    private Reply finishOrder(Request req) {
        JsonObject body = req.json();
        if (body == null) return Reply.error(400, "a JSON object is required");
        JsonObject shop = state.shops.get(str(body, "shop_id"));
        if (shop == null) return Reply.error(422, "unknown shop_id");
        boolean typeKnown = false;
        for (JsonObject t : list(shop, "order_type")) typeKnown |= str(t, "id").equals(str(body, "order_type"));
        if (!typeKnown) return Reply.error(422, "unknown order_type for this shop");
        String localNum = str(body, "local_num");
        if (!localNum.isEmpty()) {
            for (JsonObject o : state.ordersOf(req.riderId())) {
                if (str(o, "local_num").equals(localNum)) return Reply.json(200, strip(o, "rider_id", "local_num"));
            }
        }
        String now = State.now();
        ZonedDateTime finishedAt = State.parse(str(body, "local_finished_time"));
        JsonObject order = new JsonObject();
        order.addProperty("order_num", "D" + now.substring(0, 10).replace("-", "") + state.newId());
        order.addProperty("rider_id", req.riderId());
        order.addProperty("local_num", localNum);
        order.addProperty("shop_id", str(shop, "shop_id"));
        order.addProperty("customer_phone", str(body, "to_telephone"));
        order.addProperty("distance", State.distance(str(shop, "latitude"), str(shop, "longitude"),
                str(body, "latitude"), str(body, "longitude")));
        order.addProperty("status", "FINISHED");
        order.addProperty("local_finished_time", finishedAt == null ? now : State.format(finishedAt));
        order.addProperty("finished_time", now);
        order.addProperty("finished_address", str(body, "state") + str(body, "city") + str(body, "district") + str(body, "street"));
        for (String key : new String[]{"latitude", "longitude", "state", "city", "district", "street"}) {
            order.addProperty(key, str(body, key));
        }
        order.addProperty("order_type_id", str(body, "order_type"));
        order.addProperty("update_time", now);
        state.orders.add(order);
        if (num(shop, "adopted_by") == req.riderId()) {
            long left = Math.max(0, num(shop, "waiting_orders") - 1);
            shop.addProperty("waiting_orders", left);
            if (left == 0) closeGroup(shop);
        }
        return Reply.json(201, strip(order, "rider_id", "local_num"));
    }

    private static void closeGroup(JsonObject shop) {
        shop.addProperty("waiting_orders", 0);
        shop.addProperty("adopted_by", 0);
        shop.add("refused_by", new JsonArray());
    }

    private JsonObject orderOf(Request req) {
        for (JsonObject o : state.ordersOf(req.riderId())) if (str(o, "order_num").equals(req.var("order"))) return o;
        return null;
    }

    private Reply deleteOrder(Request req) {
        JsonObject order = orderOf(req);
        if (order == null) return Reply.error(404, "no such order");
        if (!str(order, "status").equals("DELIVER_DELETE")) {
            order.addProperty("status", "DELIVER_DELETE");
            order.addProperty("update_time", State.now());
        }
        return Reply.json(200, strip(order, "rider_id", "local_num"));
    }

    private Reply answerError(Request req) {
        JsonObject order = orderOf(req);
        if (order == null) return Reply.error(404, "no such order");
        if (!str(order, "status").equals("ERROR")) return Reply.error(409, "the order has no error to answer");
        String answer = str(req.json(), "answer");
        if (answer.equals("refuse")) order.addProperty("status", "ERROR_CUSTOMER_SERVICE");
        else if (answer.equals("accept")) order.addProperty("status", "ERROR_DELIVER_ACCEPT");
        else return Reply.error(422, "answer is accept or refuse");
        order.addProperty("update_time", State.now());
        return Reply.json(201, strip(order, "rider_id", "local_num"));
    }

    private static String dayStart(LocalDate day) {
        return State.format(day.atStartOfDay(State.ZONE));
    }

    private Reply orderHistory(Request req) {
        long id = req.riderId();
        if (!req.query("view").equalsIgnoreCase("DAY")) {
            // months with orders (and the current one), newest first
            TreeMap<LocalDate, long[]> months = new TreeMap<>(Collections.reverseOrder());
            months.put(LocalDate.now(State.ZONE).withDayOfMonth(1), new long[2]);
            for (JsonObject o : state.ordersOf(id)) {
                LocalDate d = State.orderDay(o);
                if (d != null) months.put(d.withDayOfMonth(1), state.totals(id, d, true));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<LocalDate, long[]> m : months.entrySet()) {
                JsonObject month = new JsonObject();
                month.addProperty("time", dayStart(m.getKey()));
                month.addProperty("order_count", m.getValue()[0]);
                month.addProperty("distance", m.getValue()[1]);
                out.add(month);
            }
            return Reply.json(200, out);
        }
        LocalDate month = State.day(req.query("time"));
        if (month == null) return Reply.error(422, "time is required");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<LocalDate, TreeMap<String, List<JsonObject>>> day : byDayAndShop(id, month).entrySet()) {
            long[] total = state.totals(id, day.getKey(), false);
            for (Map.Entry<String, List<JsonObject>> shop : day.getValue().entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("time", dayStart(day.getKey()));
                row.addProperty("shop_id", shop.getKey());
                row.addProperty("shop_name", str(state.shops.get(shop.getKey()), "shop_name"));
                int counted = 0;
                boolean error = false;
                for (JsonObject o : shop.getValue()) {
                    if (State.counted(o)) counted++;
                    String status = str(o, "status");
                    error |= status.equals("ERROR") || status.equals("ERROR_CUSTOMER_SERVICE") || status.equals("WAIT_PAY");
                }
                row.addProperty("orders", counted);
                row.addProperty("order_count", total[0]);
                row.addProperty("distance_count", total[1]);
                row.addProperty("has_error_orders", error);
                rows.add(row);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : page(rows, req, 31)) out.add(row);
        return Reply.json(200, out);
    }

    /** The rider's orders in the month of the given day, by day (newest first) and shop. */
    private TreeMap<LocalDate, TreeMap<String, List<JsonObject>>> byDayAndShop(long riderId, LocalDate inMonth) {
        TreeMap<LocalDate, TreeMap<String, List<JsonObject>>> days = new TreeMap<>(Collections.reverseOrder());
        for (JsonObject o : state.ordersOf(riderId)) {
            LocalDate d = State.orderDay(o);
            if (d == null || (inMonth != null && (d.getYear() != inMonth.getYear() || d.getMonth() != inMonth.getMonth()))) {
                continue;
            }
            if (!days.containsKey(d)) days.put(d, new TreeMap<String, List<JsonObject>>());
            TreeMap<String, List<JsonObject>> shops = days.get(d);
            if (!shops.containsKey(str(o, "shop_id"))) shops.put(str(o, "shop_id"), new ArrayList<JsonObject>());
            shops.get(str(o, "shop_id")).add(o);
        }
        return days;
    }

    private Reply finishGroup(Request req) {
        Reply denied = checkSelf(req);
        if (denied != null) return denied;
        JsonObject shop = state.shops.get(req.var("shop"));
        if (shop == null || num(shop, "adopted_by") != req.riderId()) return Reply.error(404, "no group adopted at this shop");
        closeGroup(shop);
        return Reply.noContent();
    }

    private Reply orderDetails(Request req) {
        Reply denied = checkSelf(req);
        if (denied != null) return denied;
        JsonArray out = new JsonArray();
        for (Map.Entry<LocalDate, TreeMap<String, List<JsonObject>>> day : byDayAndShop(req.riderId(), null).entrySet()) {
            long[] total = state.totals(req.riderId(), day.getKey(), false);
            for (Map.Entry<String, List<JsonObject>> shop : day.getValue().entrySet()) {
                int count = 0;
                long distance = 0;
                for (JsonObject o : shop.getValue()) {
                    if (!State.counted(o)) continue;
                    count++;
                    distance += Math.max(0, num(o, "distance"));
                }
                JsonObject row = new JsonObject();
                row.addProperty("create_at", dayStart(day.getKey()));
                row.addProperty("shop_name", str(state.shops.get(shop.getKey()), "shop_name"));
                row.addProperty("distance", distance);
                row.addProperty("order_count", count);
                row.addProperty("distance_count", total[1]);
                out.add(row);
            }
        }
        return Reply.json(200, out);
    }

    private Reply teamOrderHistory(Request req) {
        Reply denied = checkSelf(req);
        if (denied != null) return denied;
        JsonObject team = state.teamLedBy(req.riderId());
        JsonArray out = new JsonArray();
        if (team == null) return Reply.json(200, out);
        List<Long> people = new ArrayList<>();
        people.add(req.riderId());
        for (JsonElement m : team.getAsJsonArray("members")) people.add(m.getAsLong());
        TreeMap<LocalDate, Boolean> months = new TreeMap<>(Collections.reverseOrder());
        for (long p : people) {
            for (JsonObject o : state.ordersOf(p)) {
                if (State.orderDay(o) != null) months.put(State.orderDay(o).withDayOfMonth(1), true);
            }
        }
        for (LocalDate month : months.keySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("time", dayStart(month));
            JsonArray children = new JsonArray();
            long total = 0;
            for (long p : people) {
                long count = state.totals(p, month, true)[0];
                total += count;
                JsonObject child = new JsonObject();
                child.addProperty("id", p);
                child.addProperty("name", str(state.riders.get(p), "name"));
                child.addProperty("tel", str(state.riders.get(p), "tel"));
                child.addProperty("order_count", count);
                children.add(child);
            }
            row.addProperty("order_count", total);
            row.add("childItems", children);
            out.add(row);
        }
        return Reply.json(200, out);
    }

    // ---- team, invitations ----

    private JsonObject teammateJson(long riderId, long teamId) {
        JsonObject rider = state.riders.get(riderId);
        LocalDate today = LocalDate.now(State.ZONE);
        JsonObject m = new JsonObject();
        m.addProperty("id", riderId);
        m.addProperty("name", str(rider, "name"));
        m.addProperty("tel", str(rider, "tel"));
        m.addProperty("today_total_orders", state.totals(riderId, today, false)[0]);
        m.addProperty("month_total_orders", state.totals(riderId, today, true)[0]);
        JsonObject image = new JsonObject();
        image.addProperty("url", state.imageUrl(str(rider == null ? null : rider.getAsJsonObject("audit"), "avatar_image_id")));
        m.add("image", image);
        m.addProperty("team_id", teamId);
        return m;
    }

    private JsonObject teamJson(JsonObject team) {
        long teamId = num(team, "id");
        long leaderId = num(team, "leader_id");
        JsonObject leader = teammateJson(leaderId, teamId);
        JsonObject out = new JsonObject();
        out.addProperty("id", teamId);
        out.addProperty("name", str(team, "name"));
        out.addProperty("status", str(team, "status"));
        out.addProperty("leader_id", leaderId);
        out.addProperty("leader_name", str(leader, "name"));
        out.addProperty("leader_tel", str(leader, "tel"));
        out.add("leader_image", leader.get("image"));
        out.addProperty("leader_today_total_orders", num(leader, "today_total_orders"));
        out.addProperty("leader_month_total_orders", num(leader, "month_total_orders"));
        JsonArray mates = new JsonArray();
        for (JsonElement m : team.getAsJsonArray("members")) mates.add(teammateJson(m.getAsLong(), teamId));
        for (JsonElement tel : team.getAsJsonArray("anonymous")) {
            JsonObject invited = new JsonObject();
            invited.addProperty("id", 0);
            invited.addProperty("tel", tel.getAsString());
            invited.addProperty("team_id", teamId);
            mates.add(invited);
        }
        out.add("teammates", mates);
        return out;
    }

    private Reply getTeam(Request req) {
        JsonObject team = state.teams.get(parseId(req.var("team")));
        if (team == null) return Reply.error(404, "no such team");
        if (state.teamOf(req.riderId()) != team) return Reply.error(403, "not a member of this team");
        return Reply.json(200, teamJson(team));
    }

    private Reply patchTeam(Request req) {
        JsonObject team = state.teams.get(parseId(req.var("team")));
        if (team == null) return Reply.error(404, "no such team");
        JsonObject body = req.json();
        if (body == null) return Reply.error(400, "a JSON object is required");
        boolean leader = num(team, "leader_id") == req.riderId();
        JsonArray members = team.getAsJsonArray("members");
        JsonArray anonymous = team.getAsJsonArray("anonymous");
        if (body.has("add_deliver_id_set")) {
            long id = parseId(str(body, "add_deliver_id_set"));
            JsonObject rider = state.riders.get(id);
            if (rider == null) return Reply.error(422, "no such rider");
            if (!leader && id != req.riderId()) return Reply.error(403, "only the leader adds others");
            JsonObject current = state.teamOf(id);
            if (current != null && current != team) return Reply.error(409, "the rider is in another team");
            if (current == null) members.add(String.valueOf(id));
            State.remove(anonymous, str(rider, "tel"));
        } else if (body.has("remove_deliver_id_set") || body.has("accepted_remove_deliver_id")) {
            String id = str(body, body.has("remove_deliver_id_set") ? "remove_deliver_id_set" : "accepted_remove_deliver_id");
            if (!leader && parseId(id) != req.riderId()) return Reply.error(403, "only the leader removes others");
            if (!contains(members, id)) return Reply.error(404, "not a teammate");
            State.remove(members, id);
        } else if (body.has("deny_remove_deliver_id")) {
            if (!leader) return Reply.error(403, "only the leader answers");
            if (!contains(members, str(body, "deny_remove_deliver_id"))) return Reply.error(404, "not a teammate");
        } else if (body.has("add_anonymous")) {
            String tel = str(body, "add_anonymous");
            if (!leader) return Reply.error(403, "only the leader invites");
            if (tel.isEmpty()) return Reply.error(422, "tel is required");
            JsonObject rider = state.riderByTel(tel);
            if (rider != null && state.teamOf(num(rider, "id")) != null) return Reply.error(409, "the rider is in a team");
            if (!contains(anonymous, tel)) anonymous.add(tel);
        } else if (body.has("remove_anonymous")) {
            if (!leader) return Reply.error(403, "only the leader cancels invitations");
            State.remove(anonymous, str(body, "remove_anonymous"));
        } else {
            return Reply.error(422, "no known change");
        }
        return Reply.json(201, teamJson(team));
    }

    private Reply searchRider(Request req) {
        String tel = req.query("tel");
        if (tel.isEmpty()) return Reply.error(422, "tel is required");
        JsonArray out = new JsonArray();
        JsonObject rider = state.riderByTel(tel);
        if (rider == null) {
            JsonObject unknown = new JsonObject();
            unknown.addProperty("id", 0);
            unknown.addProperty("tel", tel);
            unknown.addProperty("team_id", 0);
            out.add(unknown);
        } else {
            JsonObject team = state.teamOf(num(rider, "id"));
            out.add(teammateJson(num(rider, "id"), team == null ? 0 : num(team, "id")));
        }
        return Reply.json(200, out);
    }

    private Reply inviteRider(Request req) {
        JsonObject body = req.json();
        if (str(body, "tel").isEmpty()) return Reply.error(422, "tel is required");
        JsonObject record = new JsonObject();
        record.addProperty("id", "r" + state.newId());
        record.addProperty("rider_id", req.riderId());
        record.addProperty("tel", str(body, "tel"));
        record.addProperty("type", str(body, "type").isEmpty() ? "deliver" : str(body, "type"));
        record.addProperty("recommend_time", State.now());
        state.recommends.add(record);
        return Reply.json(201, recordJson(record));
    }

    private JsonObject recordJson(JsonObject record) {
        JsonObject rider = state.riderByTel(str(record, "tel"));
        JsonObject info = new JsonObject();
        info.addProperty("tel", str(record, "tel"));
        if (rider != null) {
            info.addProperty("user_id", String.valueOf(num(rider, "id")));
            info.addProperty("name", str(rider, "name"));
            info.addProperty("gravatar", state.imageUrl(str(rider.getAsJsonObject("audit"), "avatar_image_id")));
            info.addProperty("create_time", str(rider, "create_time"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", str(record, "id"));
        out.addProperty("desc", rider == null ? "已邀请，尚未注册" : "已注册");
        out.addProperty("recommend_time", str(record, "recommend_time"));
        out.add("deliver_info", info);
        return out;
    }

    private Reply recommendRecord(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : state.recommends) {
            if (num(r, "rider_id") == req.riderId()
                    && (req.query("type").isEmpty() || req.query("type").equals(str(r, "type")))) {
                found.add(r);
            }
        }
        sortByTimeDesc(found, "recommend_time");
        JsonArray records = new JsonArray();
        for (JsonObject r : page(found, req, 10)) records.add(recordJson(r));
        JsonObject out = new JsonObject();
        out.addProperty("count", found.size());
        out.addProperty("bonus", state.recommendBonus);
        out.add("records", records);
        return Reply.json(200, out);
    }

    private Reply invitationCode(Request req) {
        if (str(req.rider, "invitation_code").isEmpty()) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(letters.charAt(state.random.nextInt(letters.length())));
            req.rider.addProperty("invitation_code", code.toString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", str(req.rider, "invitation_code"));
        return Reply.json(200, out);
    }

    private Reply inviteShop(Request req) {
        JsonObject body = req.json();
        if (str(body, "phone").isEmpty() || str(body, "shop_name").isEmpty()) {
            return Reply.error(422, "phone and shop_name are required");
        }
        JsonObject invite = body.deepCopy();
        invite.addProperty("id", "m" + state.newId());
        invite.addProperty("rider_id", req.riderId());
        invite.addProperty("create_time", State.now());
        state.shopInvites.add(invite);
        return Reply.json(201, strip(invite, "rider_id"));
    }

    // ---- money ----

    private Reply bills(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : state.bills) if (num(b, "rider_id") == req.riderId()) found.add(b);
        sortByTimeDesc(found, "time");
        JsonArray bills = new JsonArray();
        for (JsonObject b : found) {
            JsonObject bill = new JsonObject();
            bill.addProperty("id", str(b, "id"));
            bill.addProperty("time", str(b, "time"));
            bill.add("cost", b.get("cost"));
            bills.add(bill);
        }
        JsonObject out = new JsonObject();
        out.add("bills", bills);
        out.addProperty("desc", found.isEmpty() ? "暂无账单" : "");
        return Reply.json(200, out);
    }

    private Reply bill(Request req) {
        for (JsonObject b : state.bills) {
            if (num(b, "rider_id") == req.riderId() && str(b, "id").equals(req.var("bill"))) {
                JsonArray details = new JsonArray();
                for (JsonObject item : list(b, "details")) {
                    JsonObject copy = item.deepCopy();
                    if (!copy.has("details")) copy.add("details", new JsonArray());
                    details.add(copy);
                }
                JsonObject out = new JsonObject();
                out.addProperty("id", str(b, "id"));
                out.addProperty("time", str(b, "time"));
                out.add("details", details);
                return Reply.json(200, out);
            }
        }
        return Reply.error(404, "no such bill");
    }

    private Reply standards(Request req) {
        String type = state.teamLedBy(req.riderId()) != null ? "leader" : str(req.rider, "work_type");
        JsonObject found = state.standards.isEmpty() ? new JsonObject() : state.standards.get(0);
        for (JsonObject st : state.standards) if (str(st, "type").equals(type)) found = st;
        return Reply.json(200, found);
    }

    private JsonObject walletOf(Request req) {
        JsonObject wallet = state.wallets.get(parseId(req.var("wallet")));
        return wallet != null && num(wallet, "rider_id") == req.riderId() ? wallet : null;
    }

    private Reply walletList(Request req, String key) {
        JsonObject wallet = walletOf(req);
        if (wallet == null) return Reply.error(404, "no such wallet");
        List<JsonObject> found = list(wallet, key);
        sortByTimeDesc(found, "create_time");
        JsonArray out = new JsonArray();
        for (JsonObject o : page(found, req, 10)) out.add(o);
        return Reply.json(200, out);
    }

    private Reply withdraw(Request req) {
        JsonObject wallet = walletOf(req);
        if (wallet == null) return Reply.error(404, "no such wallet");
        JsonObject body = req.json();
        double amount;
        try {
            amount = Double.parseDouble(str(body, "amount"));
        } catch (NumberFormatException e) {
            return Reply.error(422, "amount is not a number");
        }
        double balance = Double.parseDouble(str(wallet, "balance"));
        if (amount <= 0 || amount > balance) return Reply.error(422, "amount must be positive and at most the balance");
        if (str(body, "num").isEmpty() || str(body, "name").isEmpty()) return Reply.error(422, "num and name are required");
        wallet.addProperty("balance", String.format("%.2f", balance - amount));
        JsonObject w = new JsonObject();
        w.addProperty("id", "w" + state.newId());
        w.addProperty("create_time", State.now());
        w.addProperty("type", str(body, "type").isEmpty() ? "total_alipay" : str(body, "type"));
        w.addProperty("status", "created");
        w.addProperty("amount", String.format("%.2f", amount));
        w.addProperty("num", str(body, "num"));
        w.addProperty("name", str(body, "name"));
        wallet.getAsJsonArray("withdraws").add(w);
        return Reply.json(201, w);
    }

    // ---- helpers ----

    /** 403 when the path's {uid} is not the token's rider. */
    private static Reply checkSelf(Request req) {
        return parseId(req.var("uid")) == req.riderId() ? null : Reply.error(403, "not your account");
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static void sortByTimeDesc(List<JsonObject> items, final String key) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                ZonedDateTime ta = State.parse(str(a, key));
                ZonedDateTime tb = State.parse(str(b, key));
                long la = ta == null ? 0 : ta.toEpochSecond();
                long lb = tb == null ? 0 : tb.toEpochSecond();
                return Long.compare(lb, la);
            }
        });
    }

    /** The page (1-based ?page, ?count) of the items. */
    static List<JsonObject> page(List<JsonObject> items, Request req, int defaultCount) {
        int page = (int) Math.max(parseId(req.query("page")), 1);
        int count = (int) parseId(req.query("count"));
        if (count <= 0) count = defaultCount;
        int from = Math.min(items.size(), (page - 1) * count);
        return items.subList(from, Math.min(items.size(), from + count));
    }

    private static JsonObject strip(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }

    private static JsonArray strip(List<JsonObject> items, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(strip(o, keys));
        return out;
    }
}

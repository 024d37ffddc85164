/*
 * Serves the rider app's REST calls, one client per Context. Each public method builds a
 * ResourceUrl from the manifest app id and passes URL, token and body to get, post or patch, or to
 * http.delete for one call; these build the headers and JSON entity and attach a Reply, which
 * parses the answer with the shared Gson and calls the ApiCallback. Clients live in a weak map
 * keyed by Context, so one context reuses one NTHttpClient while a collected context lets its
 * client go.
 */
package com.mellelia.android.mrwind.deliver.server;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.httpCustom.JsonHttpResponseHandler;
import com.loopj.android.httpCustom.RequestParams;
import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.model.BankCardStatus;
import com.mellelia.android.mrwind.deliver.model.Check;
import com.mellelia.android.mrwind.deliver.model.Complaint;
import com.mellelia.android.mrwind.deliver.model.ComplaintObject;
import com.mellelia.android.mrwind.deliver.model.GroupStatus;
import com.mellelia.android.mrwind.deliver.model.IdNum;
import com.mellelia.android.mrwind.deliver.model.JoinActivity;
import com.mellelia.android.mrwind.deliver.model.Journal;
import com.mellelia.android.mrwind.deliver.model.Reward;
import com.mellelia.android.mrwind.deliver.model.SalaryReal;
import com.mellelia.android.mrwind.deliver.model.TicketImg;
import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.model.User;
import com.mellelia.android.mrwind.deliver.model.WindTest;
import com.mellelia.android.mrwind.deliver.model.WindTestResult;
import com.mellelia.android.mrwind.deliver.network.NTHttpClient;
import com.mellelia.android.mrwind.deliver.param.PAccount;
import com.mellelia.android.mrwind.deliver.param.PAudit;
import com.mellelia.android.mrwind.deliver.param.PCheckPassword;
import com.mellelia.android.mrwind.deliver.param.PCode;
import com.mellelia.android.mrwind.deliver.param.PCompleteInfo;
import com.mellelia.android.mrwind.deliver.param.PDeliver;
import com.mellelia.android.mrwind.deliver.param.PIdCard;
import com.mellelia.android.mrwind.deliver.param.PLogin;
import com.mellelia.android.mrwind.deliver.param.PModifyTel;
import com.mellelia.android.mrwind.deliver.param.PPassword;
import com.mellelia.android.mrwind.deliver.util.DebugLog;
import com.mellelia.android.mrwind.deliver.util.ManifestMetaData;
import com.mellelia.android.mrwind.deliver.util.NetworkUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.ResourceUrl;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The backend calls of the ID-number-and-password screens, over NTHttpClient like processor/*.
 * Every call is fire-and-forget: the reply reaches the callback on the main thread, parsed with
 * gson into the call's model. A token argument that is not empty goes out as
 * "Authorization: token <token>" (with the Device-info header); realSalary and extraReward take the
 * stored token themselves. Bodies are the param objects as JSON.
 */
public class ApiClient {
    /**
     * Content type sent only with a body; bodyless POST and PATCH pass null instead.
     */
    private static final String JSON = "application/json";
    /**
     * Keys are weak so a finished context can be collected; values are weak too, since a strong
     * value would hold the context through the client's own field and keep its key alive forever.
     */
    private static final Map<Context, WeakReference<ApiClient>> CLIENTS = new WeakHashMap<>();

    /**
     * The context the client was made for; it feeds NTHttpClient, the manifest app id, the stored
     * token and the device info.
     */
    private final Context context;
    private final NTHttpClient http;
    private final Gson gson = new Gson();

    private ApiClient(Context context) {
        this.context = context;
        this.http = new NTHttpClient(context);
        // The user agent is set once here and applies to every request of this client.
        this.http.setUserAgent(NetworkUtils.getUserAgent(context));
    }

    /**
     * The client of this context; its requests are tied to the context like a processor's.
     */
    public static ApiClient getInstance(Context context) {
        // WeakHashMap has no locking of its own, and lookup and insert must happen as one step, or
        // two threads with one context could each build a client and one would be lost from the
        // map.
        synchronized (CLIENTS) {
            WeakReference<ApiClient> ref = CLIENTS.get(context);
            // An entry can remain after its client was collected; a null ref.get() then means a
            // new client is built and stored in its place.
            ApiClient client = ref == null ? null : ref.get();
            if (client == null) {
                client = new ApiClient(context);
                CLIENTS.put(context, new WeakReference<>(client));
            }
            return client;
        }
    }

    /** The same client as getInstance. */
    public static ApiClient getService(Context context) {
        return getInstance(context);
    }

    /** The same client as getInstance. */
    public static ApiClient getUserService(Context context) {
        return getInstance(context);
    }

    /**
     * Read from the manifest meta-data on every call; each ResourceUrl below takes it as first
     * argument.
     */
    private int appId() {
        return ManifestMetaData.getInt(context, "app_id");
    }

    // ---- login, password, phone ----

    /** Logs in with an ID card number (or job number) and encoded password; answers a Token. */
    public void login(String token, PLogin param, ApiCallback<Token> callback) {
        // A null or empty token is allowed; headers then returns null and the request goes out
        // without Authorization or Device-info.
        post(ResourceUrl.PASSWORD_LOGIN(appId()), token, param, Token.class, callback);
    }

    /**
     * Sets a new password: with id_card_num and the SMS code sent for that account, or for the
     * rider of the token with verify_code alone.
     */
    public void setPassword(String token, PPassword param, ApiCallback<Void> callback) {
        // With Void as type, Reply skips parsing and onSuccess gets null data; a PATCH, not a
        // POST, carries the new password.
        patch(ResourceUrl.PASSWORD(appId()), token, param, Void.class, callback);
    }

    public void checkPassword(String token, PCheckPassword param, ApiCallback<Check> callback) {
        post(ResourceUrl.CHECK_PASSWORD(appId()), token, param, Check.class, callback);
    }

    /** Sends an SMS code to param's tel (the same code the phone login uses). */
    public void sendCode(String token, PCode param, ApiCallback<Void> callback) {
        // Void reply: success means only that the server accepted the request, with no data.
        post(ResourceUrl.SEND_REGCODE(appId()), token, param, Void.class, callback);
    }

    /** Checks an SMS code for a phone without using it up. */
    public void checkCode(String token, PCode param, ApiCallback<Check> callback) {
        post(ResourceUrl.CHECK_CODE(appId()), token, param, Check.class, callback);
    }

    /**
     * Sends a password-reset code to the phone of the account with param's ID card number, or of
     * the token's rider when the number is empty; answers that account's tel and id_card_num.
     */
    public void sendResetCode(String token, PIdCard param, ApiCallback<AccountInfo> callback) {
        post(ResourceUrl.RESET_CODE(appId()), token, param, AccountInfo.class, callback);
    }

    /** Sends a code to the new phone of a rebind. */
    public void sendModifyTelCode(String token, PCode param, ApiCallback<Void> callback) {
        post(ResourceUrl.MODIFY_TEL_CODE(appId()), token, param, Void.class, callback);
    }

    public void modifyTel(String token, PModifyTel param, ApiCallback<AccountInfo> callback) {
        patch(ResourceUrl.MODIFY_TEL(appId()), token, param, AccountInfo.class, callback);
    }

    // ---- account ----

    public void accountInfo(String token, ApiCallback<AccountInfo> callback) {
        get(ResourceUrl.ACCOUNT(appId()), token, null, AccountInfo.class, callback);
    }

    /** Saves the ship address. */
    public void postAccountInfo(String token, PAccount param, ApiCallback<AccountInfo> callback) {
        // Same ACCOUNT path as accountInfo but PATCH; only PAccount's set fields appear, so
        // setting just ship_address leaves the card number out of the body.
        patch(ResourceUrl.ACCOUNT(appId()), token, param, AccountInfo.class, callback);
    }

    /** Creates the rider's account (password, phone proved by its SMS code, profile); answers a Token. */
    public void createDeliver(String token, PDeliver param, ApiCallback<Token> callback) {
        post(ResourceUrl.CREATE_DELIVER(appId()), token, param, Token.class, callback);
    }

    public void postAuditImages(String token, PAudit param, ApiCallback<AuditImages> callback) {
        post(ResourceUrl.AUDITIMAGES(appId()), token, param, AuditImages.class, callback);
    }

    /** Sets the password of the token's rider, and the ID card number when the account has none. */
    public void completeInfo(String token, PCompleteInfo param, ApiCallback<AccountInfo> callback) {
        post(ResourceUrl.COMPLETE_INFO(appId()), token, param, AccountInfo.class, callback);
    }

    public void fillIdNum(String token, IdNum param, ApiCallback<AccountInfo> callback) {
        // The IdNum model doubles as the body; Gson writes every non-null field it has.
        patch(ResourceUrl.ACCOUNT_ID_CARD(appId()), token, param, AccountInfo.class, callback);
    }

    /** Looks a rider up by id or phone (no token). */
    public void user(String key, ApiCallback<User> callback) {
        get(ResourceUrl.USER_LOOKUP(appId(), Uri.encode(String.valueOf(key))), null, null, User.class, callback);
    }

    // ---- bank card, salary ----

    public void bindBankCard(String token, PAccount param, ApiCallback<AccountInfo> callback) {
        // Takes PAccount like postAccountInfo but POSTs to BANK_CARD; only fields set on param are
        // sent.
        post(ResourceUrl.BANK_CARD(appId()), token, param, AccountInfo.class, callback);
    }

    /**
     * GET and POST share BANK_CARD_APPLICATION: this reads the application, applyBankCard posts
     * one built from a BankCardStatus.
     */
    public void bankCardStatus(String token, ApiCallback<BankCardStatus> callback) {
        get(ResourceUrl.BANK_CARD_APPLICATION(appId()), token, null, BankCardStatus.class, callback);
    }

    public void applyBankCard(String token, BankCardStatus param, ApiCallback<BankCardStatus> callback) {
        post(ResourceUrl.BANK_CARD_APPLICATION(appId()), token, param, BankCardStatus.class, callback);
    }

    /**
     * Takes the token from PrefsUtils, not a parameter; when none is stored, TextUtils.isEmpty
     * makes headers send nothing.
     */
    public void realSalary(ApiCallback<SalaryReal> callback) {
        get(ResourceUrl.REAL_SALARY(appId()), PrefsUtils.getToken(context), null, SalaryReal.class, callback);
    }

    /**
     * TypeToken carries the generic List<Reward>, which Reward.class alone cannot express, so Gson
     * builds a list of Reward objects; the reply must be a JSON array for that to parse.
     */
    public void extraReward(ApiCallback<List<Reward>> callback) {
        get(ResourceUrl.EXTRA_REWARD(appId()), PrefsUtils.getToken(context), null,
                new TypeToken<List<Reward>>() {}.getType(), callback);
    }

    // ---- order groups ----

    public void adoptGroup(String token, String shopId, ApiCallback<GroupStatus> callback) {
        // String.valueOf turns a null shopId into the text "null" before Uri.encode escapes it,
        // e.g. "a b" becomes "a%20b", so the id always fills exactly one path segment. No body:
        // entity and content type are both null.
        post(ResourceUrl.ADOPT_GROUP(appId(), Uri.encode(String.valueOf(shopId))), token, null, GroupStatus.class, callback);
    }

    public void refuseGroup(String token, String shopId, ApiCallback<GroupStatus> callback) {
        post(ResourceUrl.REFUSE_GROUP(appId(), Uri.encode(String.valueOf(shopId))), token, null, GroupStatus.class, callback);
    }

    /**
     * groupNum is escaped into the path the same way as shopId.
     */
    public void groupStatus(String token, String groupNum, ApiCallback<GroupStatus> callback) {
        get(ResourceUrl.GROUP_STATUS(appId(), Uri.encode(String.valueOf(groupNum))), token, null, GroupStatus.class, callback);
    }

    // ---- promotional activities ----

    /**
     * One page of the activities, newest first; withClosed also lists those that have closed.
     */
    public void activity(String token, boolean withClosed, int page, int count, ApiCallback<List<ActivityModel>> callback) {
        // Becomes the query string; e.g. withClosed false, page 2, count 20 sends closed=false,
        // page=2 and count=20, all as text.
        RequestParams params = new RequestParams();
        params.put("closed", String.valueOf(withClosed));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        get(ResourceUrl.ACTIVITIES(appId()), token, params, new TypeToken<List<ActivityModel>>() {}.getType(), callback);
    }

    /**
     * id is escaped into the path, so any text, even with slashes, names one activity.
     */
    public void activityDetail(String token, String id, ApiCallback<ActivityModel> callback) {
        get(ResourceUrl.ACTIVITY(appId(), Uri.encode(String.valueOf(id))), token, null, ActivityModel.class, callback);
    }

    public void interestActivity(String token, String id, ApiCallback<ActivityModel> callback) {
        // POST with no body marks interest; indifferenceActivity sends DELETE to the same URL.
        post(ResourceUrl.ACTIVITY_INTEREST(appId(), Uri.encode(String.valueOf(id))), token, null, ActivityModel.class, callback);
    }

    public void indifferenceActivity(String token, String id, ApiCallback<ActivityModel> callback) {
        // Built by hand, as get, post and patch have no DELETE counterpart; it sends no body and
        // reuses the same headers and Reply.
        Header[] headers = headers(token);
        http.delete(ResourceUrl.ACTIVITY_INTEREST(appId(), Uri.encode(String.valueOf(id))), headers,
                new Reply<>(ActivityModel.class, callback));
    }

    public void joinActivity(String token, String id, JoinActivity param, ApiCallback<ActivityModel> callback) {
        post(ResourceUrl.ACTIVITY_JOIN(appId(), Uri.encode(String.valueOf(id))), token, param, ActivityModel.class, callback);
    }

    // ---- complaints ----

    public void complaint(String token, Complaint param, ApiCallback<Void> callback) {
        post(ResourceUrl.COMPLAINTS(appId()), token, param, Void.class, callback);
    }

    /**
     * One page of whom a complaint of type (mrwind, windthunder or manager) can name, for the
     * complaining user of fromType.
     */
    public void complaintObject(String token, String userId, String fromType, String type, int page, int count,
                                ApiCallback<List<ComplaintObject>> callback) {
        // Text arguments go in as given and numbers as decimal text, e.g. page 3, count 10 sends
        // page=3 and count=10.
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("from_type", fromType);
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        get(ResourceUrl.COMPLAINT_OBJECTS(appId()), token, params,
                new TypeToken<List<ComplaintObject>>() {}.getType(), callback);
    }

    // ---- exam, journal, receipts ----

    /** Fetches the exam's questions (without their answers). */
    public void windTest(String token, ApiCallback<WindTest> callback) {
        get(ResourceUrl.WIND_TEST(appId()), token, null, WindTest.class, callback);
    }

    /** Submits the answered exam; answers the result. */
    public void windTest(String token, WindTest test, ApiCallback<WindTestResult> callback) {
        // Same WIND_TEST URL as the fetch, but POST with the answered test; the overload is picked
        // by the extra WindTest argument.
        post(ResourceUrl.WIND_TEST(appId()), token, test, WindTestResult.class, callback);
    }

    public void windTestResult(String token, ApiCallback<WindTestResult> callback) {
        get(ResourceUrl.WIND_TEST_RESULT(appId()), token, null, WindTestResult.class, callback);
    }

    /** The journal of the day that time falls on. */
    public void journal(String token, String time, ApiCallback<Journal> callback) {
        RequestParams params = new RequestParams();
        // A null time is sent as an empty value, not left out of the query.
        params.put("time", time == null ? "" : time);
        get(ResourceUrl.JOURNAL(appId()), token, params, Journal.class, callback);
    }

    /** Links an uploaded receipt image to the order. */
    public void uploadTipImg(String token, String orderNum, TicketImg param, ApiCallback<TicketImg> callback) {
        // orderNum is escaped into the path; param's JSON is the PATCH body.
        patch(ResourceUrl.TICKET_IMG(appId(), Uri.encode(String.valueOf(orderNum))), token, param, TicketImg.class, callback);
    }

    // ---- requests ----

    private void get(String url, String token, RequestParams params, Type type, ApiCallback<?> callback) {
        // params become the query string and may be null; headers is null when there is no token.
        http.sendGetRequest(url, headers(token), params, new Reply<>(type, callback));
    }

    private void post(String url, String token, Object body, Type type, ApiCallback<?> callback) {
        // A null body gives a null entity and a null content type together, so no JSON type is
        // claimed for an empty request.
        http.sendPostRequest(url, headers(token), entity(body), body == null ? null : JSON, new Reply<>(type, callback));
    }

    private void patch(String url, String token, Object body, Type type, ApiCallback<?> callback) {
        http.sendPatchRequest(url, headers(token), entity(body), body == null ? null : JSON, new Reply<>(type, callback));
    }

    /**
     * Gson omits null fields by default, so a PCode with only tel set becomes {"tel":<tel>} before
     * UTF-8 encoding.
     */
    private ByteArrayEntity entity(Object body) {
        if (body == null) {
            return null;
        }
        try {
            return new ByteArrayEntity(gson.toJson(body).getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run;
            // wrapping it keeps the method free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Authorization and Device-info when there is a token, as AbsProcessor.setTokenHeaders sends
     * them; none otherwise.
     */
    private Header[] headers(String token) {
        // Both null and empty mean no headers at all, not even Device-info.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        String deviceInfo;
        try {
            // URL-encoding keeps non-ASCII device text valid in a header value; if reading or
            // encoding fails, Device-info is still sent, but empty.
            deviceInfo = URLEncoder.encode(SystemUtils.getDeviceInfo(context), "UTF-8");
        } catch (Exception e) {
            deviceInfo = "";
        }
        return new Header[]{
                new BasicHeader("Authorization", "token " + token),
                new BasicHeader("Device-info", deviceInfo)};
    }

    /**
     * Parses a 2xx reply (object or array) into the call's type and hands every other outcome to
     * onFailure with its status (0 without one) and the server's "error" text or the network
     * failure's message.
     */
    private class Reply<T> extends JsonHttpResponseHandler {
        /**
         * A Type rather than a Class, so generic lists built by TypeToken parse too.
         */
        private final Type type;
        private final ApiCallback<T> callback;

        @SuppressWarnings("unchecked")
        Reply(Type type, ApiCallback<?> callback) {
            this.type = type;
            // The unchecked cast holds because every call site pairs a type with a callback of the
            // same T.
            this.callback = (ApiCallback<T>) callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // String.valueOf turns a null response into text rather than throwing here.
            deliver(statusCode, String.valueOf(response));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Arrays take the same path, which is how activity, extraReward and complaintObject
            // get their lists.
            deliver(statusCode, String.valueOf(response));
        }

        @SuppressWarnings("unchecked")
        private void deliver(int statusCode, String json) {
            T data;
            try {
                // Void calls skip parsing, so any reply body still succeeds with null data.
                data = type == Void.class ? null : (T) gson.fromJson(json, type);
            } catch (RuntimeException e) {
                DebugLog.e("unreadable reply: " + e.getMessage());
                callback.onFailure(0, NetworkUtils.NetWorkErrorType.toString(NetworkUtils.NetWorkErrorType.other.ordinal()));
                return;
            }
            callback.onSuccess(statusCode, data);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A plain-text or missing body carries no server message, so message is null.
            fail(error, null);
        }

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            // Only a JSON object's "error" key is read: {"error":"wrong code"} with 422 gives
            // onFailure(422, "wrong code"), and an object lacking the key gives null.
            fail(error, errorResponse == null ? null : errorResponse.optString("error", null));
        }

        @Override
        public void onFailure(Throwable error, JSONArray errorResponse) {
            fail(error, null);
        }

        private void fail(Throwable error, String message) {
            // A status arrived, so it goes to onFailure unchanged with any server message, e.g.
            // 401 stays 401.
            if (error instanceof HttpResponseException) {
                callback.onFailure(((HttpResponseException) error).getStatusCode(), message);
                return;
            }
            // No status: the cause's class picks the kind, e.g. a timeout gives
            // SocketTimeoutException and an unlisted error stays other; onFailure then gets 0 and
            // that kind's text.
            NetworkUtils.NetWorkErrorType kind = NetworkUtils.NetWorkErrorType.other;
            if (error instanceof ConnectException) {
                kind = NetworkUtils.NetWorkErrorType.ConnectException;
            } else if (error instanceof SocketTimeoutException) {
                kind = NetworkUtils.NetWorkErrorType.SocketTimeoutException;
            } else if (error instanceof UnknownHostException) {
                kind = NetworkUtils.NetWorkErrorType.UnknownHostException;
            }
            callback.onFailure(0, NetworkUtils.NetWorkErrorType.toString(kind.ordinal()));
        }
    }
}

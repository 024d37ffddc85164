package com.mellelia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's data, all in memory. It is filled from seed.json (class path resource
 * next to this class, or the file named by the system property stub.server.seed, or
 * stubs/com/mellelia/stub/server/seed.json under the working directory) and changed by the
 * handlers. Callers hold the State's lock (synchronized on it) while they read or write.
 */
class State {
    static final Logger LOG = Logger.getLogger("com.mellelia.stub.server");
    /** Dates are written and days counted in this zone: the property stub.server.zone, else the JVM's. */
    static final ZoneId ZONE = System.getProperty("stub.server.zone") != null
            ? ZoneId.of(System.getProperty("stub.server.zone")) : ZoneId.systemDefault();
    static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");
    /** Order statuses that count as delivered (the app lowers its count only for these). */
    static final String[] COUNTED = {"FINISHED", "VALIDATE", "ERROR_CANCEL", "BREACH_USER", "WAIT_PAY"};
    private static final Pattern RELATIVE = Pattern.compile("^@(-?\\d+)d (\\d\\d):(\\d\\d)$");
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    final SecureRandom random = new SecureRandom();
    String baseUrl = "";

    final Map<Long, JsonObject> riders = new LinkedHashMap<>();
    final Map<String, JsonObject> shops = new LinkedHashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<Long, JsonObject> teams = new LinkedHashMap<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> timeOffs = new ArrayList<>();
    final List<JsonObject> blogs = new ArrayList<>();
    final List<JsonObject> bills = new ArrayList<>();
    final List<JsonObject> standards = new ArrayList<>();
    final Map<String, JsonArray> areaChildren = new HashMap<>();
    final Map<Long, JsonObject> wallets = new LinkedHashMap<>();
    final List<JsonObject> punishes = new ArrayList<>();
    final List<JsonObject> recommends = new ArrayList<>();
    final List<JsonObject> shopInvites = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    // the ID-number-and-password screens (ClientApi)
    final List<JsonObject> activities = new ArrayList<>();
    final List<JsonObject> managers = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final List<JsonObject> journals = new ArrayList<>();
    final List<JsonObject> salaryReal = new ArrayList<>();
    JsonObject exam;
    JsonObject version;
    String recommendBonus = "0";

    final Map<String, String[]> smsCodes = new HashMap<>();   // tel -> {code, sent-at ms}
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();         // token -> rider id
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    final Map<String, Long> deviceStats = new LinkedHashMap<>();
    final Map<String, Map<String, byte[]>> blobs = new TreeMap<>(); // bucket -> key -> bytes
    final Map<String, List<JsonObject>> feedback = new HashMap<>(); // cuid -> messages
    long nextId = 100000;
    long clockOffsetMillis;                                   // server_utc_time minus this machine's clock

    void load() throws IOException {
        JsonObject seed = resolveTimes(JsonParser.parseString(readSeed())).getAsJsonObject();
        riders.clear(); shops.clear(); orders.clear(); teams.clear(); notices.clear();
        timeOffs.clear(); blogs.clear(); bills.clear(); standards.clear(); areaChildren.clear();
        wallets.clear(); punishes.clear(); recommends.clear(); shopInvites.clear(); reports.clear();
        activities.clear(); managers.clear(); complaints.clear(); journals.clear(); salaryReal.clear();
        smsCodes.clear(); lastCodes.clear(); tokens.clear(); pushTokens.clear(); deviceStats.clear();
        blobs.clear(); feedback.clear();
        nextId = 100000;
        clockOffsetMillis = 0;
        for (JsonObject o : list(seed, "riders")) riders.put(o.get("id").getAsLong(), o);
        for (JsonObject o : list(seed, "shops")) shops.put(str(o, "shop_id"), o);
        orders.addAll(list(seed, "orders"));
        for (JsonObject o : list(seed, "teams")) teams.put(o.get("id").getAsLong(), o);
        notices.addAll(list(seed, "notices"));
        timeOffs.addAll(list(seed, "time_offs"));
        blogs.addAll(list(seed, "blogs"));
        bills.addAll(list(seed, "bills"));
        standards.addAll(list(seed, "standards"));
        for (JsonObject o : list(seed, "areas")) indexArea("0", o);
        for (JsonObject o : list(seed, "wallets")) wallets.put(o.get("id").getAsLong(), o);
        punishes.addAll(list(seed, "punishes"));
        recommends.addAll(list(seed, "recommends"));
        recommendBonus = str(seed, "recommend_bonus");
        for (JsonObject account : list(seed, "accounts")) {
            JsonObject rider = riders.get(num(account, "rider_id"));
            if (rider == null) continue;
            for (Map.Entry<String, JsonElement> e : account.entrySet()) {
                if (e.getKey().equals("id_card_num")) setIdCard(rider, e.getValue().getAsString());
                else if (!e.getKey().equals("rider_id")) rider.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        activities.addAll(list(seed, "activities"));
        managers.addAll(list(seed, "managers"));
        journals.addAll(list(seed, "journals"));
        salaryReal.addAll(list(seed, "salary_real"));
        exam = seed.has("exam") ? seed.getAsJsonObject("exam") : new JsonObject();
        version = seed.getAsJsonObject("version");
        for (JsonObject img : list(seed, "seed_images")) {
            String bucket = str(img, "bucket");
            if (!blobs.containsKey(bucket)) blobs.put(bucket, new TreeMap<String, byte[]>());
            blobs.get(bucket).put(str(img, "key"), png(Integer.parseInt(str(img, "rgb"), 16)));
        }
    }

    private String readSeed() throws IOException {
        String path = System.getProperty("stub.server.seed");
        InputStream in = null;
        if (path != null && !path.isEmpty()) {
            in = new FileInputStream(path);
        } else {
            in = State.class.getResourceAsStream("seed.json");
            File file = new File("stubs/com/mellelia/stub/server/seed.json");
            if (in == null && file.isFile()) {
                in = new FileInputStream(file);
            }
        }
        if (in == null) {
            throw new IOException("seed.json not found on the class path nor in stubs/com/mellelia/stub/server/");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) > 0) sb.append(buf, 0, n);
            return sb.toString();
        }
    }

    /** Replaces every "@<days>d HH:mm" string of the seed with that time in ZONE, days from today. */
    private JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> en : o.entrySet()) en.setValue(resolveTimes(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate day = LocalDate.now(ZONE).plusDays(Integer.parseInt(m.group(1)));
                LocalTime t = LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                return new JsonPrimitive(format(ZonedDateTime.of(day, t, ZONE)));
            }
        }
        return e;
    }

    private void indexArea(String parent, JsonObject area) {
        JsonArray siblings = areaChildren.get(parent);
        if (siblings == null) {
            siblings = new JsonArray();
            areaChildren.put(parent, siblings);
        }
        JsonObject plain = new JsonObject();
        plain.addProperty("code", str(area, "code"));
        plain.addProperty("name", str(area, "name"));
        siblings.add(plain);
        for (JsonObject child : list(area, "children")) indexArea(str(area, "code"), child);
    }

    // ---- time ----

    static String format(ZonedDateTime t) {
        return t.format(FORMAT);
    }

    static String now() {
        return format(ZonedDateTime.now(ZONE));
    }

    /** Parses the server format (a trailing Z allowed) or ISO-8601; null when unparseable. */
    static ZonedDateTime parse(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return OffsetDateTime.parse(s.replaceAll("Z$", "+0000"), FORMAT).atZoneSameInstant(ZONE);
        } catch (Exception e) {
            try {
                return OffsetDateTime.parse(s).atZoneSameInstant(ZONE);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    static LocalDate day(String s) {
        ZonedDateTime t = parse(s);
        return t == null ? null : t.toLocalDate();
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> result = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) result.add(item.getAsJsonObject());
        }
        return result;
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).getAsString().equals(value)) a.remove(i);
    }

    long newId() {
        return ++nextId;
    }

    // ---- riders, tokens, codes ----

    JsonObject riderByTel(String tel) {
        for (JsonObject r : riders.values()) if (str(r, "tel").equals(tel)) return r;
        return null;
    }

    JsonObject riderByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : riders.get(id);
    }

    String sendCode(String tel) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(tel, code);
        // The code is only written to this log, where a real login code goes out by SMS, so a
        // tester reads it from the log to log in.
        LOG.info("SMS login code for " + tel + ": " + code);
        return code;
    }

    /** Consumes the code when it matches and is fresh. */
    boolean checkCode(String tel, String code) {
        String[] sent = smsCodes.get(tel);
        if (sent == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS) {
            return false;
        }
        smsCodes.remove(tel);
        return true;
    }

    /** Issues a token for the phone's rider, creating the rider (with a wallet) on first login. */
    JsonObject login(String tel) {
        JsonObject rider = riderByTel(tel);
        if (rider == null) {
            long id = 1000;
            for (long known : riders.keySet()) id = Math.max(id, known);
            id++;
            long walletId = 500;
            for (long known : wallets.keySet()) walletId = Math.max(walletId, known);
            walletId++;
            rider = new JsonObject();
            rider.addProperty("id", id);
            rider.addProperty("tel", tel);
            rider.addProperty("name", "");
            rider.addProperty("wallet_id", walletId);
            rider.addProperty("work_type", "part-time");
            rider.addProperty("check_status", "CHECK_INCOMPLETE");
            rider.addProperty("create_time", now());
            riders.put(id, rider);
            JsonObject wallet = new JsonObject();
            wallet.addProperty("id", walletId);
            wallet.addProperty("rider_id", id);
            wallet.addProperty("balance", "0.00");
            wallet.add("withdraws", new JsonArray());
            wallet.add("recharges", new JsonArray());
            wallets.put(walletId, wallet);
        }
        return issueToken(rider);
    }

    /** A new token for the rider: {"id", "token"}. */
    JsonObject issueToken(JsonObject rider) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) token.append(String.format("%02x", b));
        tokens.put(token.toString(), rider.get("id").getAsLong());
        JsonObject reply = new JsonObject();
        reply.addProperty("id", rider.get("id").getAsLong());
        reply.addProperty("token", token.toString());
        return reply;
    }

    String imageUrl(String key) {
        return key == null || key.isEmpty() ? "" : baseUrl + "/images/" + key;
    }

    /** Whether the code is the fresh one sent to the phone, without using it up. */
    boolean codeMatches(String tel, String code) {
        String[] sent = smsCodes.get(tel);
        return sent != null && sent[0].equals(code)
                && System.currentTimeMillis() - Long.parseLong(sent[1]) <= CODE_LIFETIME_MS;
    }

    /** The account's ID card number: its own, else the one of its registration profile; "" if none. */
    static String idCardOf(JsonObject rider) {
        String own = str(rider, "id_card_num");
        return own.isEmpty() ? str(rider.getAsJsonObject("deliver_info"), "id_card_num") : own;
    }

    /** Sets the account's ID card number, in its registration profile too. */
    static void setIdCard(JsonObject rider, String idCard) {
        rider.addProperty("id_card_num", idCard);
        if (!rider.has("deliver_info")) rider.add("deliver_info", new JsonObject());
        rider.getAsJsonObject("deliver_info").addProperty("id_card_num", idCard);
    }

    /** The rider with this ID card number (the check letter in any case), or null. */
    JsonObject riderByIdCard(String idCard) {
        if (idCard == null || idCard.trim().isEmpty()) return null;
        for (JsonObject r : riders.values()) if (idCardOf(r).equalsIgnoreCase(idCard.trim())) return r;
        return null;
    }

    /** Whether some upload (Qiniu, /images/upload or the seed) stored this key, in any bucket. */
    boolean blobExists(String key) {
        for (Map<String, byte[]> bucket : blobs.values()) if (bucket.containsKey(key)) return true;
        return false;
    }

    // ---- teams ----

    JsonObject teamLedBy(long riderId) {
        for (JsonObject t : teams.values()) if (num(t, "leader_id") == riderId) return t;
        return null;
    }

    JsonObject teamOf(long riderId) {
        for (JsonObject t : teams.values()) {
            if (num(t, "leader_id") == riderId || contains(t.getAsJsonArray("members"), String.valueOf(riderId))) {
                return t;
            }
        }
        return null;
    }

    // ---- orders ----

    static boolean counted(JsonObject order) {
        String status = str(order, "status");
        for (String s : COUNTED) if (s.equals(status)) return true;
        return false;
    }

    static LocalDate orderDay(JsonObject order) {
        return day(str(order, "local_finished_time"));
    }

    List<JsonObject> ordersOf(long riderId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject o : orders) if (num(o, "rider_id") == riderId) result.add(o);
        return result;
    }

    /** {count, distance} of the rider's counted orders on the day (or in its month when month is true). */
    long[] totals(long riderId, LocalDate day, boolean month) {
        long[] t = new long[2];
        for (JsonObject o : ordersOf(riderId)) {
            LocalDate d = orderDay(o);
            if (d == null || !counted(o)) continue;
            boolean match = month ? d.getYear() == day.getYear() && d.getMonth() == day.getMonth() : d.equals(day);
            if (match) {
                t[0]++;
                t[1] += Math.max(0, num(o, "distance"));
            }
        }
        return t;
    }

    /** The shop's order-group status as this rider sees it. */
    String shopStatus(JsonObject shop, long riderId) {
        long adoptedBy = num(shop, "adopted_by");
        if (adoptedBy == riderId) return "ADOPTED";
        if (adoptedBy == 0 && num(shop, "waiting_orders") > 0
                && !contains(refused(shop), String.valueOf(riderId))) {
            return "WAIT_ADOPT";
        }
        return "";
    }

    static JsonArray refused(JsonObject shop) {
        if (!shop.has("refused_by")) shop.add("refused_by", new JsonArray());
        return shop.getAsJsonArray("refused_by");
    }

    /** Great-circle distance in metres, or -1 when a coordinate is missing. */
    static long distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1));
            double a2 = Math.toRadians(Double.parseDouble(lat2));
            double dLat = a2 - a1;
            double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- generated files ----

    /** A 16x16 PNG of one colour, for the images the seed names. */
    static byte[] png(int rgb) throws IOException {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A small zip standing for the latest package, naming its version. */
    byte[] latestPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("VERSION"));
            zip.write(("version=" + str(version, "version") + "\nname=" + str(version, "version_name") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}

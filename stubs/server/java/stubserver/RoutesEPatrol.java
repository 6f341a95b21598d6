package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * e-Patrol's DMZ API (AppDefs.serviceDomain + apiCode, all POST forms): login, jurisdiction download, server
 * time, duty, box lookups, patrol signatures (kept) and the chief's view of who signed at a box.
 * Replies use the envelope {result, msg, data}. Seeds: epatrol_officers.json, epatrol_area.json.
 */
public final class RoutesEPatrol {

    private static final String P = "/ipoliceapi/";

    private RoutesEPatrol() {
    }

    /** Server-side state of one instance. */
    public static final class State {
        public final List<JsonObject> officers = StubServer.seedList("epatrol_officers");
        public final JsonObject area = StubServer.seed("epatrol_area").getAsJsonObject();
        /** token -> account */
        public final Map<String, String> tokens = new ConcurrentHashMap<>();
        /** loginID -> account */
        public final Map<Integer, String> logins = new ConcurrentHashMap<>();
        public final AtomicInteger nextLoginID = new AtomicInteger(1001);
        /** Every patrol signature received, in order. */
        public final List<JsonObject> signatures = new ArrayList<>();
    }

    public static State state(StubServer s) {
        return s.state("epatrol", State::new);
    }

    public static void register(StubServer s) {
        s.route(P + "DMZLogin", req -> dmzLogin(state(s), req));
        s.route(P + "GetServerTime", req -> ok(obj("serverTime", System.currentTimeMillis() / 1000)));
        s.route(P + "UserLogin", req -> userLogin(state(s), req));
        s.route(P + "VerificationToken", req -> {
            JsonObject officer = loggedIn(state(s), req);
            return officer == null ? fail("登入驗證失敗，請重新登入。") : ok(null);
        });
        s.route(P + "GetDutyInfo", req -> {
            JsonObject officer = loggedIn(state(s), req);
            if (officer == null) return fail("登入驗證失敗，請重新登入。");
            return ok(pick(officer, "dutyName", "userRouteCode", "patrolClass"));
        });
        s.route(P + "BoxMatchDetail", req -> {
            JsonObject box = findBox(state(s), b -> str(b, "nfcID").equalsIgnoreCase(req.p("NFCID")) && str(b, "boxCode").equals(req.p("boxCode")));
            return box == null ? fail("查無此NFC標籤的巡邏箱。") : ok(boxReply(state(s), box));
        });
        s.route(P + "BoxDetail", req -> {
            JsonObject box = findBox(state(s), b -> str(b, "organCode").equals(req.p("organCode"))
                    && str(b, "unitCode").equals(req.p("unitCode")) && str(b, "boxCode").equals(req.p("boxCode")));
            return box == null ? fail("查無此巡邏箱資料。") : ok(boxReply(state(s), box));
        });
        s.route(P + "PatrolSignature", req -> patrolSignature(state(s), req));
        s.route(P + "PatrolRecord", req -> patrolRecord(state(s), req));
        s.route(P + "OfflineLogin", req -> {
            State st = state(s);
            if (officer(st, req.p("account")) == null) return fail("查無此帳號。");
            int loginID = st.nextLoginID.getAndIncrement();
            st.logins.put(loginID, req.p("account"));
            return ok(obj("loginID", loginID));
        });
    }

    private static Object dmzLogin(State st, Req req) throws Exception {
        String phone = decryptPhone(req.p("PhoneNo"), req.p("DeviceTok"));
        JsonObject officer = null;
        synchronized (st.officers) {
            for (JsonObject o : st.officers) if (str(o, "phone").equals(phone) && !phone.isEmpty()) officer = o;
        }
        if (officer == null) return fail("查無此員警資料，無法登入e化巡簽。");
        int loginID = st.nextLoginID.getAndIncrement();
        String token = UUID.randomUUID().toString();
        st.logins.put(loginID, str(officer, "account"));
        st.tokens.put(token, str(officer, "account"));
        JsonObject data = pick(officer, "userName", "userUnitName", "isChief", "userRouteCode", "patrolClass", "dutyName",
                "nfcSet", "nfcClear", "organCode", "unitCode");
        data.addProperty("LoginAcc", str(officer, "account"));
        data.addProperty("loginID", loginID);
        data.addProperty("token", token);
        return ok(data);
    }

    /** The phone number SetPage encrypts with a key and iv cut from DeviceTok. */
    static String decryptPhone(String phoneNo, String deviceTok) {
        try {
            int start = deviceTok.length() / 4;
            String key = deviceTok.substring(start, start + 32);
            String iv = deviceTok.substring(deviceTok.length() / 2, deviceTok.length() / 2 + 8) + deviceTok.substring(deviceTok.length() - 8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(phoneNo)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Object userLogin(State st, Req req) {
        JsonObject officer = loggedIn(st, req);
        if (officer == null) return fail("登入驗證失敗，請重新登入。");
        String organ = str(officer, "organCode");
        JsonObject data = new JsonObject();
        data.add("organData", filter(st.area, "organData", o -> str(o, "organCode").equals(organ)));
        data.add("unitData", filter(st.area, "unitData", o -> str(o, "organCode").equals(organ)));
        data.add("patrolBox", filter(st.area, "patrolBox", o -> str(o, "organCode").equals(organ)));
        JsonArray routes = filter(st.area, "patrolRoute", o -> str(o, "organCode").equals(organ));
        Set<String> routeSNs = new HashSet<>();
        for (JsonElement r : routes) routeSNs.add(str(r.getAsJsonObject(), "routeSN"));
        data.add("patrolRoute", routes);
        data.add("patrolRouteBox", filter(st.area, "patrolRouteBox", o -> routeSNs.contains(str(o, "routeSN"))));
        data.add("patrolRoutePath", filter(st.area, "patrolRoutePath", o -> routeSNs.contains(str(o, "routeSN"))));
        JsonArray users = new JsonArray();
        synchronized (st.officers) {
            for (JsonObject o : st.officers) {
                if (str(o, "organCode").equals(organ)) {
                    users.add(pick(o, "userID", "userName", "account", "npaAccount", "userUnitName", "organCode", "unitCode", "isChief"));
                }
            }
        }
        data.add("unitUser", users);
        return ok(data);
    }

    private static Object patrolSignature(State st, Req req) {
        JsonObject officer = officer(st, req.p("account"));
        if (officer == null) return fail("查無此帳號。");
        if (req.p("boxCode").isEmpty() || req.p("timeStamp").isEmpty()) return fail("巡簽資料不完整。");
        JsonObject signature = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) signature.addProperty(e.getKey(), e.getValue());
        synchronized (st.signatures) {
            st.signatures.add(signature);
        }
        return ok(null);
    }

    private static Object patrolRecord(State st, Req req) {
        String boxSN = req.p("boxSN");
        // date and date2 name days (any second of the day): from the first one's midnight to the end of the second
        long from = dayStart(parseLong(req.p("date")));
        long to = dayStart(parseLong(req.p("date2"))) + 24 * 60 * 60;
        int amount = (int) parseLong(req.p("amount"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        JsonArray records = new JsonArray();
        synchronized (st.signatures) {
            for (int i = st.signatures.size() - 1; i >= 0; i--) {
                JsonObject sig = st.signatures.get(i);
                long time = parseLong(str(sig, "timeStamp"));
                boolean atBox = boxSN.equals(str(sig, "boxSN")) || boxSN.equals(str(sig, "boxSN_QR"));
                if (!atBox || time < from || time >= to) continue;
                if (amount > 0 && records.size() >= amount) break;
                JsonObject officer = officer(st, str(sig, "account"));
                JsonObject r = new JsonObject();
                r.addProperty("dateTime", format.format(new Date(time * 1000)));
                r.addProperty("reportType", str(sig, "reportType"));
                r.addProperty("unitName", officer == null ? "" : str(officer, "userUnitName"));
                r.addProperty("userName", officer == null ? str(sig, "account") : str(officer, "userName"));
                records.add(r);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("msg", "");
        reply.add("data", records);
        return reply;
    }

    private static JsonObject loggedIn(State st, Req req) {
        String account = st.tokens.get(req.p("token"));
        if (account == null || !account.equalsIgnoreCase(req.p("account"))) return null;
        return officer(st, account);
    }

    private static JsonObject officer(State st, String account) {
        synchronized (st.officers) {
            for (JsonObject o : st.officers) if (str(o, "account").equalsIgnoreCase(account)) return o;
        }
        return null;
    }

    private interface Test {
        boolean ok(JsonObject o);
    }

    private static JsonObject findBox(State st, Test test) {
        for (JsonElement e : st.area.getAsJsonArray("patrolBox")) if (test.ok(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    /** A box as PatrolBox(JSONObject) reads it: NFCID in capitals, with its unit's name. */
    private static JsonObject boxReply(State st, JsonObject box) {
        JsonObject r = box.deepCopy();
        r.addProperty("NFCID", str(box, "nfcID"));
        for (JsonElement e : st.area.getAsJsonArray("unitData")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "organCode").equals(str(box, "organCode")) && str(u, "unitCode").equals(str(box, "unitCode"))) {
                r.addProperty("unitName", str(u, "unitName"));
            }
        }
        return r;
    }

    private static JsonArray filter(JsonObject area, String key, Test test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : area.getAsJsonArray(key)) if (test.ok(e.getAsJsonObject())) out.add(e.deepCopy());
        return out;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static JsonObject obj(String key, Number value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long dayStart(long epochSeconds) {
        long offset = TimeZone.getTimeZone("Asia/Taipei").getOffset(epochSeconds * 1000) / 1000;
        return (epochSeconds + offset) / 86400 * 86400 - offset;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.contains(".") ? s.substring(0, s.indexOf('.')) : s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("msg", "");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("msg", msg);
        return o;
    }
}

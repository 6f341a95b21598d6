package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.array;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.result;
import static stubserver.StubServer.seedList;

/**
 * Start of the app and shared back-end paths: version, device and phone registration (SMS codes), notices,
 * update times and the 13 reference tables of the first-run sync, use counts, files and images.
 * State keys: "appVersion" (String[1]), "devices", "registrations" (UserKey -> registration), "verifyCodes"
 * (phone -> code), "sms" (sent texts), "useCounts", "updateTimes" (API path -> LastUpdateTime),
 * "table:/API/..." (each reference list), "files" (FileID -> bytes).
 */
final class RoutesCore {

    /**
     * The 13 paths of the first-run sync with their seed files: those of the bundled API_UpdateTime table
     * (IPoliceHomePage fetches a listed path only when that table has it, and waits for 13 answers). Get_SOP is
     * listed too (the home page stores its time).
     */
    static final String[][] TABLES = {
            {"/API/Get_District", "districts"},
            {"/API/Get_PoliceServiceArea", "police_stations"},
            {"/API/Get_TaxiTeam", "taxi_teams"},
            {"/API/Get_TowingField", "towing_fields"},
            {"/API/Get_CameraAccidentLocation", "camera_accident"},
            {"/API/Get_TrafficLaw_Main", "traffic_law_main"}, // ary_api_path says Get_TrafficLaw; insertAPIData and Trafficlaw use _Main
            {"/API/Get_TrafficSaftyVideo", "traffic_safety_video"},
            {"/API/Get_TrafficStatistic", "traffic_statistic"},
            {"/API/Get_TrafficControl", "traffic_control"},
            {"/API/Get_Poster", "posters"},
            {"/API/Get_TrafficMarquee", "traffic_marquee"},
            {"/API/Get_TrafficLaw_Detail", "traffic_law_detail"},
            {"/API/Get_AirDefensetList", "shelters"},
    };

    private static final Random RANDOM = new Random();

    private RoutesCore() {
    }

    static List<JsonObject> table(StubServer s, String path) {
        for (String[] t : TABLES) {
            if (t[0].equalsIgnoreCase(path)) return s.state("table:" + t[0], () -> seedList(t[1]));
        }
        throw new IllegalArgumentException(path);
    }

    static Map<String, String> updateTimes(StubServer s) {
        return s.state("updateTimes", () -> {
            Map<String, String> m = new LinkedHashMap<>();
            for (String[] t : TABLES) m.put(t[0], StubServer.netDate(1764547200000L));
            m.put("/API/Get_SOP", StubServer.netDate(1764547200000L));
            return Collections.synchronizedMap(m);
        });
    }

    static Map<String, JsonObject> registrations(StubServer s) {
        return s.state("registrations", ConcurrentHashMap::new);
    }

    static void register(StubServer s) {
        String[] version = s.state("appVersion", () -> new String[]{"1.0"});
        s.route("/API/GetAppVersion", req -> obj("Version", version[0]));
        s.route("/ipoliceapi/GetAppVersion", req -> obj("Version", version[0]));

        Map<String, JsonObject> devices = s.state("devices", ConcurrentHashMap::new);
        s.route("/API/SimpleRegister", req -> {
            String key = req.p("UserKey").isEmpty() ? UUID.randomUUID().toString() : req.p("UserKey");
            devices.put(key, obj("OSType", req.p("OSType"), "PhoneId", req.p("PhoneId"), "UserKey", key));
            JsonObject o = result(true, "註冊成功");
            o.addProperty("UserKey", key);
            return o;
        });

        Map<String, String> codes = s.state("verifyCodes", ConcurrentHashMap::new);
        List<JsonObject> sms = s.state("sms", () -> Collections.synchronizedList(new ArrayList<>()));
        s.route("/API/UserRegister_VerifyCode", req -> {
            String phone = req.p("PhoneNo");
            if (!phone.matches("09\\d{8}")) return result(false, "手機號碼格式錯誤");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(phone, code);
            sms.add(obj("PhoneNo", phone, "Message", "iPolice 驗證碼：" + code));
            return result(true, "驗證碼已寄出");
        });

        Map<String, JsonObject> regs = registrations(s);
        s.route("/API/UserRegister", req -> {
            String phone = req.p("PhoneNo");
            JsonObject o;
            if (!req.p("VerifyCode").equals(codes.get(phone))) {
                o = result(false, "驗證碼錯誤，請重新輸入");
                o.addProperty("UserKey", "");
                return o;
            }
            codes.remove(phone);
            // The phone's earlier registration, else the device's silent registration (same PhoneId), keeps its key.
            String key = null;
            for (JsonObject r : regs.values()) {
                if (r.get("PhoneNo").getAsString().equals(phone)) key = r.get("UserKey").getAsString();
            }
            for (JsonObject d : devices.values()) {
                if (key == null && !req.p("PhoneId").isEmpty() && d.get("PhoneId").getAsString().equals(req.p("PhoneId"))) {
                    key = d.get("UserKey").getAsString();
                }
            }
            if (key == null) key = UUID.randomUUID().toString();
            regs.put(key, obj("UserKey", key, "PhoneNo", phone, "OSType", req.p("OSType"), "PhoneId", req.p("PhoneId"),
                    "AppKey", req.p("AppKey")));
            o = result(true, "註冊成功");
            o.addProperty("UserKey", key);
            return o;
        });
        s.route("/API/DeleteUserRegister", req -> regs.remove(req.p("Code")) != null
                ? result(true, "刪除成功") : result(false, "查無註冊資料"));
        s.route("/API/VerifyUser", req -> regs.containsKey(req.p("Code"))
                ? result(true, "驗證成功") : result(true, "查無註冊資料，請重新註冊"));

        Map<String, Integer> useCounts = s.state("useCounts", ConcurrentHashMap::new);
        s.route("/API/Update_AppUseCount", req -> {
            useCounts.merge(req.p("Code"), 1, Integer::sum);
            return result(true, "");
        });

        s.route("/API/Get_Notice", req -> array(s.state("notices", () -> seedList("notices"))));

        Map<String, String> times = updateTimes(s);
        s.route("/API/Get_API_UpdateTime", req -> {
            JsonArray a = new JsonArray();
            synchronized (times) {
                for (Map.Entry<String, String> e : times.entrySet()) {
                    if (req.p("API_Path").isEmpty() || e.getKey().equalsIgnoreCase(req.p("API_Path"))) {
                        a.add(obj("API_Path", e.getKey(), "LastUpdateTime", e.getValue()));
                    }
                }
            }
            return a;
        });
        for (String[] t : TABLES) s.route(t[0], req -> array(table(s, t[0])));
        s.route("/API/Get_TrafficLaw", req -> array(table(s, "/API/Get_TrafficLaw_Main")));

        s.route("/API/Get_Broadcast_PoliceAdvocacy", req -> array(s.state("broadcasts", () -> seedList("broadcasts"))));

        Map<String, byte[]> files = s.state("files", ConcurrentHashMap::new);
        s.route("/API/Get_File", req -> {
            byte[] b = files.get(req.p("FileID"));
            return b != null ? b : StubServer.dataFile("placeholder.png");
        });
        StubServer.Route png = req -> StubServer.dataFile("placeholder.png");
        s.route("/Files/*", png);
        s.route("/FraudulentImgs/*", png);
        s.route("/vi/*", png);
        s.route("/thumbnail", png);
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.result;

/**
 * Officers (officers.json; phones shared with epatrol_officers.json): identity check, today's duties, check-in/out
 * with equipment form, work records, supervision, and the SOP handbook.
 * UserID and PhoneNo arrive AES-encrypted with a key and iv cut from DeviceTok (see RoutesEPatrol.decryptPhone).
 * Duties are made per officer and day: three 2-hour shifts from the current hour minus two (the first can be
 * checked in and out at once, the second is running, the third has not begun).
 * Check-in QR: "NTPD/unit/station/yyyy-MM-dd-HH/ip@sig" (the hour no older than one hour).
 * Supervision QR: 7 '|' fields, field 4 = creation time in ms (no older than one hour).
 * State keys: "officers", "duties" (UserID -> list), "dutyData" (DutyTableNo -> check-in/out forms), "beginWorkCodes",
 * "workRecords", "supervise" (scanned codes and sent records).
 */
final class RoutesDuty {

    private static final String T = "yyyy-MM-dd'T'HH:mm:ss";

    private RoutesDuty() {
    }

    static List<JsonObject> officers(StubServer s) {
        return s.state("officers", () -> StubServer.seedList("officers"));
    }

    static JsonObject officerById(StubServer s, String userId) {
        for (JsonObject o : officers(s)) if (o.get("UserID").getAsString().equals(userId)) return o;
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Today's shifts of an officer, made on first use. */
    static List<JsonObject> duties(StubServer s, String userId) {
        Map<String, List<JsonObject>> all = s.state("duties", ConcurrentHashMap::new);
        return all.computeIfAbsent(userId + "@" + now("yyyy-MM-dd"), k -> {
            List<JsonObject> list = Collections.synchronizedList(new ArrayList<>());
            Calendar c = Calendar.getInstance();
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.add(Calendar.HOUR_OF_DAY, -2);
            SimpleDateFormat f = new SimpleDateFormat(T);
            String dutyDate = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(c.getTime());
            List<JsonObject> plan = StubServer.seedList("duty_plan");
            for (int i = 0; i < 3; i++) {
                JsonObject p = plan.get(i % plan.size());
                int from = c.get(Calendar.HOUR_OF_DAY);
                String in = f.format(c.getTime());
                c.add(Calendar.HOUR_OF_DAY, 2);
                int no = Integer.parseInt(userId) * 1000 + i + 1;
                JsonObject d = obj("DutyTableNo", no, "DutyTableTimeNo", no * 10 + 1, "DUTYDATE", dutyDate,
                        "DUTY_NO", p.get("DUTY_NO").getAsString(), "DUTY_NAME", p.get("DUTY_NAME").getAsString(),
                        "DUTYMODE_NO", p.get("DUTYMODE_NO").getAsString(), "DUTYMODE_NAME", p.get("DUTYMODE_NAME").getAsString(),
                        "GroupTime", String.format("%02d-%02d", from, c.get(Calendar.HOUR_OF_DAY)), "UserID", userId, "SN", "SN" + no,
                        "ShowInTime", null, "ShowOutTime", null, "ShowIn", in, "ShowOut", f.format(c.getTime()), "WorkLog_SN", null, "MEMO", null);
                list.add(d);
            }
            return list;
        });
    }

    private static JsonObject duty(StubServer s, String userId, String dutyTableNo) {
        if (officerById(s, userId) == null) return null;
        for (JsonObject d : duties(s, userId)) if (d.get("DutyTableNo").getAsString().equals(dutyTableNo)) return d;
        return null;
    }

    private static String userId(Req req) {
        return RoutesEPatrol.decryptPhone(req.p("UserID"), req.p("DeviceTok"));
    }

    static void register(StubServer s) {
        s.route("/ipoliceapi/CheckPoliceManIdentity", req -> {
            String phone = RoutesEPatrol.decryptPhone(req.p("PhoneNo"), req.p("DeviceTok"));
            for (JsonObject o : officers(s)) {
                if (o.get("phone").getAsString().equals(phone)) {
                    JsonObject r = obj("Result", true, "Msg", "");
                    for (String k : new String[]{"UserID", "Status", "UserName", "Ad", "Ad_Name", "Unit", "Unit_Name", "Station",
                            "Station_Name", "isSupervise"}) r.add(k, o.get(k));
                    r.addProperty("androidK", "iPoliceStubAndroidKey0123456789a");
                    r.addProperty("androidV", "iPoliceStubIV012");
                    return r;
                }
            }
            return obj("Result", false, "Msg", "非員警身分", "UserID", 0, "Status", "1");
        });

        s.route("/ipoliceapi/DailyWork", req -> {
            String id = userId(req);
            if (officerById(s, id) == null) return new JsonArray();
            JsonArray a = new JsonArray();
            for (JsonObject d : duties(s, id)) a.add(d.deepCopy());
            return a;
        });
        s.route("/ipoliceapi/getNow", req -> "\"" + now("yyyy-MM-dd HH:mm:ss") + "\"");

        Map<String, String> codes = s.state("beginWorkCodes", ConcurrentHashMap::new);
        s.route("/ipoliceapi/SetBeginWorkCode", req -> {
            String qr = req.p("QRCode");
            String[] parts = qr.split("@")[0].split("/");
            if (parts.length < 4) return result(false, "QRCode格式不符");
            Date hour;
            try {
                hour = new SimpleDateFormat("yyyy-MM-dd-HH").parse(parts[3]);
            } catch (java.text.ParseException e) {
                return result(false, "QRCode格式不符");
            }
            if (System.currentTimeMillis() - hour.getTime() > 2 * 3600_000L) return result(false, "QRCode已逾時，請重新產生");
            codes.put(req.p("DutyTableNo"), qr);
            return result(true, "");
        });

        Map<String, JsonObject> forms = s.state("dutyData", ConcurrentHashMap::new);
        s.route("/ipoliceapi/getCheckInInfo", req -> {
            JsonObject o = officerById(s, userId(req));
            if (o == null) return obj();
            JsonObject r = new JsonObject();
            for (String k : new String[]{"Car", "Motor", "DefaultCar", "DefaultMotor", "WeaponsDetail", "Weapons", "WeaponAmmo"}) r.add(k, o.get(k));
            JsonObject in = forms.get(req.p("DutyTableNo") + "/in");
            r.add("ShowInData", in == null ? new JsonObject() : in);
            return r;
        });
        for (boolean checkIn : new boolean[]{true, false}) {
            s.route(checkIn ? "/ipoliceapi/CheckIn" : "/ipoliceapi/CheckOut", req -> {
                JsonObject d = duty(s, userId(req), req.p("DutyTableNo"));
                if (d == null) return result(false, "查無勤務資料");
                if (!checkIn && d.get("ShowInTime").isJsonNull()) return result(false, "此勤務尚未出勤");
                JsonObject data = JsonParser.parseString(req.p("data").isEmpty() ? "{}" : req.p("data")).getAsJsonObject();
                if (data.has("CarOrMotor") && !"N".equals(data.get("CarOrMotor").getAsString())) {
                    updateMilage(s, d.get("UserID").getAsString(), data, checkIn);
                }
                forms.put(req.p("DutyTableNo") + (checkIn ? "/in" : "/out"), data);
                d.addProperty(checkIn ? "ShowInTime" : "ShowOutTime", now(T));
                return result(true, now("yyyy-MM-dd HH:mm:ss"));
            });
        }

        s.route("/ipoliceapi/getInputWord", req -> StubServer.seed("input_words"));
        List<JsonObject> records = s.state("workRecords", () -> Collections.synchronizedList(new ArrayList<>()));
        s.route("/ipoliceapi/WriteWorkRecord", req -> {
            JsonObject d = duty(s, req.p("UserID"), req.p("DutyTableNo"));
            if (d == null) return result(false, "查無勤務資料");
            if (req.p("Memo").trim().isEmpty()) return result(false, "請填寫工作記事");
            JsonObject r = new JsonObject();
            for (Map.Entry<String, String> e : req.params.entrySet()) r.addProperty(e.getKey(), e.getValue());
            records.add(r);
            d.addProperty("MEMO", req.p("Memo"));
            d.addProperty("WorkLog_SN", "WL" + records.size());
            return result(true, "工作紀錄已送出");
        });

        List<JsonObject> supervise = s.state("supervise", () -> Collections.synchronizedList(new ArrayList<>()));
        s.route("/ipoliceapi/SetSuperviseWorkCode", req -> {
            JsonObject o = officerById(s, req.p("UserKey"));
            if (o == null || o.get("isSupervise").getAsInt() != 1) return result(false, "您沒有督導權限");
            String[] f = req.p("QRCode").split("\\|");
            if (f.length != 7 || !f[4].matches("\\d+")) return result(false, "QRCode格式不符。");
            if (System.currentTimeMillis() - Long.parseLong(f[4]) > 3600_000L) return result(false, "QRCode已逾時，請重新產生");
            supervise.add(obj("UserID", req.p("UserKey"), "QRCode", req.p("QRCode"), "Scanned", now(T)));
            return result(true, "");
        });
        s.route("/ipoliceapi/SendSupervise", req -> {
            JsonObject o = officerById(s, req.p("UserID"));
            if (o == null || o.get("isSupervise").getAsInt() != 1) return result(false, "您沒有督導權限");
            if (req.p("Reason").trim().isEmpty()) return result(false, "請輸入督導事由");
            supervise.add(obj("UserID", req.p("UserID"), "QRCode", req.p("QRCode"), "Reason", req.p("Reason"), "Sent", now(T)));
            return result(true, "督導紀錄已送出");
        });

        s.route("/API/Get_SOP", req -> s.state("sop", () -> StubServer.seed("sop")));
    }

    /** A check-in stores the start mileage on the car, a check-out the end mileage. */
    private static void updateMilage(StubServer s, String userId, JsonObject data, boolean checkIn) {
        JsonObject o = officerById(s, userId);
        String milage = data.has(checkIn ? "StrMilage" : "EndMilage") ? data.get(checkIn ? "StrMilage" : "EndMilage").getAsString() : "";
        if (o == null || milage.isEmpty() || "0".equals(milage)) return;
        for (String list : new String[]{"Car", "Motor"}) {
            for (JsonElement c : o.getAsJsonArray(list)) {
                if (c.getAsJsonObject().get("CarSN").getAsString().equals(data.has("CarSN") ? data.get("CarSN").getAsString() : "")) {
                    c.getAsJsonObject().addProperty("CarMilage", milage);
                }
            }
        }
    }
}

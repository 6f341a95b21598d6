/*
 * Holds one message list per UserKey, created on first access from the case_progress seed. New
 * messages go in at index 0 and are numbered from one shared AtomicInteger, so MessageNo values
 * are unique across users. Read and delete only set flags; the list route skips IsDel messages and
 * returns copies. Road-accident applications and location and 110 GPS posts are appended to
 * synchronized lists, and the refresh time starts at 3.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.netDate;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.result;

/**
 * A citizen's own records: case-progress messages (per UserKey: read, delete; other routes add messages),
 * road-accident record applications and their progress, mobile-guardian locations and 110 call GPS.
 * State keys: "messages" (UserKey -> list), "roadAccidents", "userLocations", "gps110", "refreshMinutes" (int[1]).
 */
final class RoutesNotice {

    private RoutesNotice() {
    }

    static List<JsonObject> messages(StubServer s, String userKey) {
        Map<String, List<JsonObject>> all = s.state("messages", ConcurrentHashMap::new);
        return all.computeIfAbsent(userKey, k -> {
            List<JsonObject> list = Collections.synchronizedList(new ArrayList<>());
            for (JsonObject t : StubServer.seedList("case_progress")) {
                addMessage(s, list, t.get("Kind").getAsInt(), t.get("Message").getAsString(), t.get("IsBroadcast").getAsBoolean());
            }
            return list;
        });
    }

    /** Adds a case-progress message for a user (newest first), as the back-end does when a case moves on. */
    static void addMessage(StubServer s, String userKey, int kind, String message) {
        addMessage(s, messages(s, userKey), kind, message, false);
    }

    private static void addMessage(StubServer s, List<JsonObject> list, int kind, String message, boolean broadcast) {
        AtomicInteger seq = s.state("messageSeq", AtomicInteger::new);
        String now = netDate(System.currentTimeMillis());
        list.add(0, obj("MessageNo", String.valueOf(seq.incrementAndGet()), "Kind", kind, "Message", message, "IsBroadcast", broadcast,
                "IsRead", false, "IsDel", false, "CreateDT", now, "LastDT", now));
    }

    private static JsonObject find(List<JsonObject> list, String messageNo) {
        synchronized (list) {
            for (JsonObject o : list) if (o.get("MessageNo").getAsString().equals(messageNo)) return o;
        }
        return null;
    }

    static void register(StubServer s) {
        s.route("/API/Get_Broadcast_CaseProgress", req -> {
            JsonArray a = new JsonArray();
            List<JsonObject> list = messages(s, req.p("UserKey"));
            synchronized (list) {
                for (JsonObject o : list) if (!o.get("IsDel").getAsBoolean()) a.add(o.deepCopy());
            }
            return a;
        });
        s.route("/API/Send_Broadcast_CaseProgress_Read", req -> {
            JsonObject o = find(messages(s, req.p("UserKey")), req.p("MessageNo"));
            if (o == null) return result(false, "查無訊息");
            o.addProperty("IsRead", true);
            return result(true, "已讀");
        });
        s.route("/API/Send_Broadcast_CaseProgress_Delete", req -> {
            JsonObject o = find(messages(s, req.p("UserKey")), req.p("MessageNo"));
            if (o == null) return result(false, "查無訊息");
            o.addProperty("IsDel", true);
            return result(true, "已刪除");
        });

        List<JsonObject> applications = s.state("roadAccidents", () -> Collections.synchronizedList(new ArrayList<>()));
        s.route("/API/Send_RoadAccident", req -> {
            JsonObject o;
            if (req.p("Name").isEmpty() || "null".equals(req.p("Name"))) {
                o = result(false, "申請資料不完整");
                o.addProperty("ApplyNo", "");
                return o;
            }
            String applyNo = "TA" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", applications.size() + 1);
            JsonObject app = new JsonObject();
            for (Map.Entry<String, String> e : req.params.entrySet()) app.addProperty(e.getKey(), e.getValue());
            app.addProperty("UserKey", req.p("userkey"));
            app.addProperty("ApplyNo", applyNo);
            app.addProperty("CaseStatuText", "已受理，審核中");
            applications.add(app);
            addMessage(s, req.p("userkey"), 2, "道路交通事故資料申請 " + applyNo + " 已受理");
            o = result(true, "申請成功");
            o.addProperty("ApplyNo", applyNo);
            return o;
        });
        s.route("/API/Get_RoadAccidentCaseResult", req -> {
            JsonArray a = new JsonArray();
            synchronized (applications) {
                for (JsonObject app : applications) {
                    if (app.get("UserKey").getAsString().equals(req.p("UserKey"))) {
                        a.add(obj("ApplyNo", app.get("ApplyNo").getAsString(), "CaseStatuText", app.get("CaseStatuText").getAsString()));
                    }
                }
            }
            return a;
        });

        int[] refresh = s.state("refreshMinutes", () -> new int[]{3});
        s.route("/API/Get_UserLocation_RefreshTime", req -> String.valueOf(refresh[0]));
        List<Map<String, String>> locations = s.state("userLocations", () -> Collections.synchronizedList(new ArrayList<>()));
        s.route("/API/Send_UserLocation", req -> {
            locations.add(new TreeMap<>(req.params));
            return result(true, "");
        });
        List<Map<String, String>> gps = s.state("gps110", () -> Collections.synchronizedList(new ArrayList<>()));
        s.route("/API/Send_110GPS", req -> {
            gps.add(new TreeMap<>(req.params));
            return result(true, "");
        });
    }
}

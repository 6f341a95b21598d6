/*
 * Registers stub routes: one RSS 2.0 reply per entry of the rss_feeds seed, built by rss() with
 * tag() escaping &, < and >, fraud lists filtered from seed files by MainSN or SN, and traffic and
 * towing replies built from RoutesCore's camera-accident and towing-field tables. The towing
 * lookup gives a row only for plate ABC1234 (dashes removed, upper-cased) and the field with PID
 * 1; any other plate gets an empty array.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.obj;

/**
 * Police news/video RSS feeds and the 165 fraud feed (built as RSS 2.0 from rss_feeds.json), the fraud-awareness
 * lists (fraud_main/sub/items.json), and the older traffic pages' open-data paths (/data/api/pbs, GetRoadData,
 * Get_TowingCar).
 */
final class RoutesFeeds {

    private RoutesFeeds() {
    }

    static void register(StubServer s) {
        for (Map.Entry<String, JsonElement> feed : StubServer.seed("rss_feeds").getAsJsonObject().entrySet()) {
            JsonObject f = feed.getValue().getAsJsonObject();
            s.route(feed.getKey(), req -> new StubServer.Reply(200, "application/rss+xml; charset=utf-8", rss(f)));
        }

        s.route("/API/Get_FraudulentMainList", req -> StubServer.seed("fraud_main"));
        s.route("/API/Get_FraudulentSubList", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : StubServer.seedList("fraud_sub")) if (o.get("MainSN").getAsString().equals(req.p("mainSN"))) a.add(o);
            return a;
        });
        s.route("/API/Get_FraudulentItemContent", req -> {
            for (JsonObject o : StubServer.seedList("fraud_items")) if (o.get("SN").getAsString().equals(req.p("SN"))) return o;
            return obj();
        });

        s.route("/data/api/pbs", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : RoutesCore.table(s, "/API/Get_CameraAccidentLocation")) {
                if (!"1".equals(c.get("InfoTypeID").getAsString())) continue;
                a.add(obj("UID", "pbs" + c.get("PID").getAsString(), "region", "N", "srcdetail", "新北市政府警察局", "areaNm", "新北市",
                        "direction", "", "roadtype", "事故", "road", c.get("Address").getAsString(), "comment", c.get("InfoTypeName").getAsString(),
                        "happendate", "2025-12-01", "happentime", "08:00:00", "modDttm", "2025-12-01 08:10:00",
                        "x1", c.get("Longitude").getAsString(), "y1", c.get("Latitude").getAsString()));
            }
            return obj("result", a);
        });
        s.route("/API/GetRoadData", req -> {
            JsonArray a = new JsonArray();
            a.add(StubServer.GSON.toJsonTree(new String[]{"id", "time", "place", "title", "lat", "lng", "type"}));
            for (JsonObject c : RoutesCore.table(s, "/API/Get_CameraAccidentLocation")) {
                a.add(StubServer.GSON.toJsonTree(new String[]{c.get("PID").getAsString(), c.get("UpdateTime").getAsString(), c.get("Address").getAsString(),
                        c.get("InfoTypeName").getAsString() + " " + c.get("Address").getAsString(), c.get("Latitude").getAsString(),
                        c.get("Longitude").getAsString(), c.get("InfoTypeName").getAsString()}));
            }
            return a;
        });
        s.route("/API/Get_TowingCar", req -> {
            JsonArray a = new JsonArray();
            String carNo = req.p("CarNo").replace("-", "").toUpperCase();
            for (JsonObject t : RoutesCore.table(s, "/API/Get_TowingField")) {
                if (carNo.equals("ABC1234") && t.get("PID").getAsInt() == 1) {
                    a.add(obj("PID", t.get("PID").getAsInt(), "FieldName", t.get("FieldName").getAsString(), "FieldAlias", "拖吊場",
                            "FieldData", t.get("Address").getAsString(), "UpdateTime", t.get("UpdateTime").getAsString(),
                            "TextContent", "車號 " + req.p("CarNo") + " 已拖吊至" + t.get("FieldName").getAsString(), "Sort", "1"));
                }
            }
            return a;
        });
    }

    static String rss(JsonObject f) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
        tag(sb, "title", f, "title");
        tag(sb, "link", f, "link");
        for (JsonElement e : f.getAsJsonArray("items")) {
            sb.append("\n<item>");
            for (String k : new String[]{"title", "link", "description", "pubDate", "author"}) tag(sb, k, e.getAsJsonObject(), k);
            sb.append("</item>");
        }
        return sb.append("\n</channel></rss>\n").toString();
    }

    private static void tag(StringBuilder sb, String name, JsonObject o, String key) {
        String v = o.has(key) ? o.get(key).getAsString() : "";
        sb.append('<').append(name).append('>')
                .append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }
}

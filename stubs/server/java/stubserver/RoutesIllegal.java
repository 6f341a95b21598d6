/*
 * Keeps every violation report in one synchronized list under the state key "reports".
 * Send_ImageReport appends a case numbered from today's date and the list size plus one, and
 * storeFiles puts uploaded parts in the shared "files" map. The SetSuccess routes update the case
 * and post a message through RoutesNotice. casesOf seeds each UserKey once, guarded by
 * putIfAbsent, and adds the key's hash in hex to each seed IrNo. The result list returns deep
 * copies without files and reporter, with a "yyyy-MM-dd HH:mm:ss" vio_date turned into /Date(ms)/.
 * Send_ImageReportFix accepts changes only while NeedCorrection is 1 and CurSuccess is false.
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
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.netDate;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.result;

/**
 * Traffic-violation reports: the JsonData pick lists, report (Send_ImageReport), its files (multipart
 * Send_ImageFile) and completion, the user's case list, and the correction of a flagged case.
 * Each user's list starts with the seed case of illegal_cases.json (flagged for correction).
 * State keys: "reports" (all cases, JsonObject each with the row fields, "UserKey" and "files"),
 * "files" (shared with Get_File: "IrNo/partName" -> bytes).
 */
final class RoutesIllegal {

    private RoutesIllegal() {
    }

    static List<JsonObject> reports(StubServer s) {
        return s.state("reports", () -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static JsonObject find(StubServer s, String irNo) {
        List<JsonObject> list = reports(s);
        synchronized (list) {
            for (JsonObject o : list) if (o.get("IrNo").getAsString().equals(irNo)) return o;
        }
        return null;
    }

    private static List<JsonObject> casesOf(StubServer s, String userKey) {
        Map<String, Boolean> seeded = s.state("reportsSeeded", ConcurrentHashMap::new);
        if (seeded.putIfAbsent(userKey, true) == null) {
            for (JsonObject c : StubServer.seedList("illegal_cases")) {
                c.addProperty("IrNo", c.get("IrNo").getAsString() + "-" + Integer.toHexString(userKey.hashCode()));
                c.addProperty("UserKey", userKey);
                c.add("files", new JsonArray());
                reports(s).add(c);
            }
        }
        List<JsonObject> mine = new ArrayList<>();
        synchronized (reports(s)) {
            for (JsonObject o : reports(s)) if (o.get("UserKey").getAsString().equals(userKey)) mine.add(o);
        }
        return mine;
    }

    /** Keeps the multipart files of a request under the case; {IsSuccess, Description}. */
    private static JsonObject storeFiles(StubServer s, Req req) {
        JsonObject c = find(s, req.p("code"));
        if (c == null) return obj("IsSuccess", false, "Description", "查無案件編號");
        if (req.files.isEmpty()) return obj("IsSuccess", false, "Description", "未收到檔案");
        Map<String, byte[]> files = s.state("files", ConcurrentHashMap::new);
        for (Req.Part p : req.files.values()) {
            String id = c.get("IrNo").getAsString() + "/" + p.name;
            files.put(id, p.data);
            c.getAsJsonArray("files").add(obj("FileID", id, "FileName", p.fileName, "Type", p.type, "Size", p.data.length));
        }
        return obj("IsSuccess", true, "Description", "上傳成功，共 " + req.files.size() + " 個檔案");
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static void register(StubServer s) {
        s.route("/JsonData/*", req -> StubServer.seed("JsonData/" + req.path.substring(req.path.lastIndexOf('/') + 1).replace(".json", "")));

        s.route("/API/Send_ImageReport", req -> {
            JsonObject o;
            // the page asks for a plate only for cars and motorcycles (CarNumberType 1 and 2; other vehicles send -1)
            int carNumberType = toInt(req.p("CarNumberType"));
            boolean plateAsked = carNumberType == 1 || carNumberType == 2;
            if (req.p("name").isEmpty() || req.p("vio_date").isEmpty() || (plateAsked && req.p("vio_car_num").isEmpty())) {
                o = result(false, "檢舉資料不完整");
                o.addProperty("ReportCaseNo", "");
                return o;
            }
            String irNo = "IR" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", reports(s).size() + 1);
            String address = req.p("vio_addr").isEmpty() ? req.p("city") + req.p("dist") + req.p("road") + req.p("custom_addr") : req.p("vio_addr");
            JsonObject c = obj("IrNo", irNo, "UserKey", req.p("userkey"), "CaseNote", "上傳中", "NeedCorrection", 0,
                    "CreateDT", netDate(System.currentTimeMillis()),
                    "NeedCorrectionContent", "", "IsSuccess", false, "CurSuccess", false, "NeedCorrectionDate", "",
                    "vio_car_num", req.p("vio_car_num"), "vio_date", req.p("vio_date"), "addresses", address,
                    "vio_type", req.p("vio_type"), "vio_content", req.p("vio_content"), "ProgressMemo", "", "precinct_name", "", "vio_law", "",
                    "address", address, "car_num", req.p("vio_car_num"), "is_car_num", false, "is_vio_date", false, "is_address", false,
                    "is_vio_content", false, "is_asset", false, "dist", req.p("dist"), "dist_code", req.p("dist_code"), "road", req.p("road"),
                    "road_code", req.p("road_code"), "Custom_addr", req.p("custom_addr"), "CarNumberType", carNumberType,
                    "SpecialCarNumber_Code", req.p("SpecialCarNumber_Code"), "isForeigner", "1".equals(req.p("isForeigner")),
                    "reporter", obj("name", req.p("name"), "uidentity", req.p("uidentity"), "phone", req.p("phone"),
                            "contact_address", req.p("contact_address")),
                    "vio_content_memo", req.p("vio_content_memo"));
            c.add("files", new JsonArray());
            reports(s).add(c);
            o = result(true, "檢舉資料已送出");
            o.addProperty("ReportCaseNo", irNo);
            return o;
        });
        s.route("/API/Send_ImageFile", req -> storeFiles(s, req));
        s.route("/API/Send_ImageFile_SetSuccess", req -> {
            JsonObject c = find(s, req.p("code"));
            if (c == null) return result(false, "查無案件編號");
            c.addProperty("IsSuccess", "T".equals(req.p("isSuccess")));
            c.addProperty("CaseNote", "處理中");
            RoutesNotice.addMessage(s, c.get("UserKey").getAsString(), 1, "您的檢舉案件 " + c.get("IrNo").getAsString() + " 已受理");
            return result(true, "檢舉案件已成立");
        });

        s.route("/API/Get_ImageReport_Result", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : casesOf(s, req.p("UserKey"))) {
                JsonObject row = c.deepCopy();
                row.remove("files");
                row.remove("reporter");
                // the list sends the violation time as /Date(ms)/ (kept as text for Get_ImageReportFix)
                try {
                    Date vioDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.get("vio_date").getAsString());
                    row.addProperty("vio_date", netDate(vioDate.getTime()));
                } catch (java.text.ParseException ignored) {
                    // a time in another form is sent as it was given
                }
                a.add(row);
            }
            return a;
        });
        s.route("/API/Get_ImageReportFix", req -> {
            JsonObject c = find(s, req.p("code"));
            if (c == null) return result(false, "查無案件編號");
            JsonObject o = result(true, "");
            for (String k : new String[]{"vio_date", "address", "car_num", "vio_content", "is_car_num", "is_vio_date", "is_address",
                    "is_vio_content", "is_asset", "dist", "dist_code", "road", "road_code", "Custom_addr", "CarNumberType",
                    "SpecialCarNumber_Code", "vio_type", "isForeigner"}) o.add(k, c.get(k));
            return o;
        });
        s.route("/API/Send_ImageReportFix", req -> {
            JsonObject c = find(s, req.p("code"));
            if (c == null) return result(false, "查無案件編號");
            if (c.get("NeedCorrection").getAsInt() != 1 || c.get("CurSuccess").getAsBoolean()) return result(false, "此案件無須補正");
            String[][] fields = {{"car_num", "car_num"}, {"vio_car_num", "car_num"}, {"vio_date", "vio_date"}, {"address", "address"},
                    {"addresses", "address"}, {"vio_content", "vio_content"}, {"dist", "dist"}, {"road", "road"}, {"dist_code", "dist_code"},
                    {"road_code", "road_code"}, {"Custom_addr", "custom_addr"}, {"CarNumberType", "CarNumberType"},
                    {"SpecialCarNumber_Code", "SpecialCarNumber_Code"}, {"UserOpinion", "UserOpinion"}};
            for (String[] f : fields) c.addProperty(f[0], req.p(f[1]));
            c.addProperty("CarNumberType", toInt(req.p("CarNumberType")));
            return result(true, "補正資料已送出");
        });
        s.route("/API/Send_ImageReportFix_File", req -> storeFiles(s, req));
        s.route("/API/Send_ImageReportFix_SetSuccess", req -> {
            JsonObject c = find(s, req.p("code"));
            if (c == null) return result(false, "查無案件編號");
            c.addProperty("CurSuccess", true);
            c.addProperty("CaseNote", "處理中");
            c.addProperty("ProgressMemo", "民眾已補正");
            RoutesNotice.addMessage(s, c.get("UserKey").getAsString(), 1,
                    "您的檢舉案件 " + c.get("IrNo").getAsString() + " 補正資料已收到");
            return result(true, "補正完成");
        });
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.obj;

/**
 * Google Directions (/maps/api/directions/json?origin=lat,lng&destination=lat,lng): a driving route that first
 * goes along the meridian of the origin, then along the parallel of the destination; two steps, encoded polylines,
 * haversine distances and a duration at 30 km/h, texts in zh-TW as Google writes them.
 */
final class RoutesDrive {

    private static final double SPEED_MPS = 30 / 3.6;

    private RoutesDrive() {
    }

    static void register(StubServer s) {
        // Unlike Google Directions, which needs an API key, geocodes place names and follows real
        // roads, this stub reads no key, takes origin and destination only as "lat,lng", and
        // always draws the same two-step L-shaped path, whatever travel mode or language is asked
        // for.
        s.route("/maps/api/directions/json", req -> {
            double[] a, b;
            try {
                a = latLng(req.p("origin"));
                b = latLng(req.p("destination"));
            } catch (RuntimeException e) {
                return obj("status", "INVALID_REQUEST", "geocoded_waypoints", new JsonArray(), "routes", new JsonArray());
            }
            double[] corner = {b[0], a[1]};
            JsonObject step1 = step(a, corner, b[0] >= a[0] ? "向<b>北</b>行駛" : "向<b>南</b>行駛");
            JsonObject step2 = step(corner, b, "<b>" + (b[1] >= a[1] ? "右轉" : "左轉") + "</b>，目的地在前方");
            long meters = step1.getAsJsonObject("distance").get("value").getAsLong() + step2.getAsJsonObject("distance").get("value").getAsLong();
            // Google estimates time from road speeds and traffic, but here every route is timed at
            // a flat 30 km/h, so 1,000 m gives 120 s.
            long seconds = Math.round(meters / SPEED_MPS);
            JsonArray steps = new JsonArray();
            steps.add(step1);
            steps.add(step2);
            JsonObject leg = obj("distance", distance(meters), "duration", duration(seconds), "start_address", req.p("origin"),
                    "end_address", req.p("destination"), "start_location", loc(a), "end_location", loc(b), "steps", steps,
                    "traffic_speed_entry", new JsonArray(), "via_waypoint", new JsonArray());
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject bounds = obj("southwest", loc(new double[]{Math.min(a[0], b[0]), Math.min(a[1], b[1])}),
                    "northeast", loc(new double[]{Math.max(a[0], b[0]), Math.max(a[1], b[1])}));
            JsonObject route = obj("summary", "iPolice stub route", "bounds", bounds, "copyrights", "stubserver", "legs", legs,
                    "waypoint_order", new JsonArray(), "warnings", new JsonArray(),
                    "overview_polyline", obj("points", encode(line(a, corner, b))));
            JsonArray routes = new JsonArray();
            routes.add(route);
            JsonArray waypoints = new JsonArray();
            for (int i = 0; i < 2; i++) waypoints.add(obj("geocoder_status", "OK", "place_id", "stub" + i, "types", new JsonArray()));
            return obj("status", "OK", "geocoded_waypoints", waypoints, "routes", routes);
        });
    }

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    private static JsonObject loc(double[] p) {
        return obj("lat", p[0], "lng", p[1]);
    }

    private static JsonObject step(double[] from, double[] to, String html) {
        long meters = Math.round(haversine(from, to));
        return obj("distance", distance(meters), "duration", duration(Math.round(meters / SPEED_MPS)), "html_instructions", html,
                "start_location", loc(from), "end_location", loc(to), "polyline", obj("points", encode(line(from, to))), "travel_mode", "DRIVING");
    }

    private static JsonObject distance(long meters) {
        return obj("text", meters < 1000 ? meters + " 公尺" : String.format("%.1f 公里", meters / 1000.0), "value", meters);
    }

    private static JsonObject duration(long seconds) {
        long min = Math.max(1, Math.round(seconds / 60.0));
        return obj("text", min < 60 ? min + " 分鐘" : (min / 60) + " 小時 " + (min % 60) + " 分鐘", "value", seconds);
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The corners, with 9 points between each pair. */
    private static double[][] line(double[]... corners) {
        double[][] out = new double[(corners.length - 1) * 10 + 1][];
        int n = 0;
        for (int i = 0; i + 1 < corners.length; i++) {
            for (int k = 0; k < 10; k++) {
                double f = k / 10.0;
                double[] p = corners[i], q = corners[i + 1];
                out[n++] = new double[]{p[0] + (q[0] - p[0]) * f, p[1] + (q[1] - p[1]) * f};
            }
        }
        out[n] = corners[corners.length - 1];
        return out;
    }

    /** Google's encoded polyline format. */
    static String encode(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}

/*
 * Exercises the map pages against the stub server and the local database. AirDefensetPage and
 * ServplacePage sort places by distance from a simulated GPS fix, save favourites, start Google
 * Maps navigation or phone calls, and filter by district. MyFavoritePage lists, maps and removes
 * favourites per kind. Expected counts are derived from the server's own JSON with count, so they
 * follow the stub data rather than fixed numbers. Tests that change shared server state undo it in
 * finally.
 */
package tw.com.lorredor.ipolice.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltarel.ipolicedb.model.AirDefensetModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.servplace.ServplaceActivity;
import tw.com.lorredor.ipolice.core.model.PoiModel;

/** Air-raid shelters, police stations, my favourites. */
public class PlacesJobsTest extends PlacesTestBase {

    /**
     * Counts the rows whose string field contains part, for example the rows of one district by
     * address or by district code.
     */
    private static int count(JsonArray rows, String key, String part) {
        int n = 0;
        for (JsonElement e : rows) if (e.getAsJsonObject().get(key).getAsString().contains(part)) n++;
        return n;
    }

    /**
     * Every list here has the id lvData. The fragment's view is null until it is created, which is
     * why callers wait for getView() first.
     */
    private static ListView list(androidx.fragment.app.Fragment fragment) {
        return fragment.getView().findViewById(R.id.lvData);
    }

    @Test
    public void sheltersNearestFirstByDistrictFollowedAndNavigated() throws Exception {
        JsonArray shelters = JsonParser.parseString(fetch("/API/Get_AirDefensetList")).getAsJsonArray();
        grantLocation();
        AirDefensetPage page = Robolectric.buildActivity(AirDefensetPage.class).setup().get();
        // One marker per shelter in the server reply marks the end of loading.
        waitUntil(() -> page.googleMap != null && page.googleMap.getMarkers().size() == shelters.size());

        // The list is compared by identity: the wait below ends when the fragment holds a new list
        // object, not when the old one changes.
        Object unsorted = page.currLocFragment.items;
        moveTo(25.0131, 121.4641);
        ListView nearby = list(page.currLocFragment);
        // the page computes distances and sorts on a background task, and hands the sorted list over on the main thread
        waitUntil(() -> page.currLocFragment.items != unsorted);
        AirDefensetModel first = (AirDefensetModel) nearby.getAdapter().getItem(0);
        // A220001 is expected to be nearest to the fix above.
        assertEquals("A220001", first.getCode());
        // This only checks that no later row is nearer than the first, not the full order.
        for (int i = 1; i < nearby.getAdapter().getCount(); i++)
            assertTrue(((AirDefensetModel) nearby.getAdapter().getItem(i)).getDist() >= first.getDist());

        // Builds a new row for item 0 (no convertView), whose buttons act on that shelter.
        View row = nearby.getAdapter().getView(0, null, nearby);
        row.findViewById(R.id.btnFavorite).performClick();
        // The favourite button writes straight to the database.
        assertEquals("A220001", db.getAirDefensetFavorite().get(0).getCode());
        row.findViewById(R.id.btnNavigate).performClick();
        Intent maps = shadowOf(page).getNextStartedActivity();
        // Navigation targets the Google Maps app explicitly, with the destination in daddr.
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertTrue(maps.getDataString().contains("daddr=25.013,121.464"));

        page.onTab2Clicked(null);
        waitUntil(() -> page.districtFragment.getView() != null);
        // Row 0 is expected to be 板橋區, one of the two districts the base class inserts, so its
        // list holds every shelter whose address names it.
        pickRow(list(page.districtFragment), 0);
        waitUntil(() -> page.areaContentFragment.getView() != null && !page.areaContentFragment.isHidden());
        assertEquals(count(shelters, "address", "板橋區"), list(page.areaContentFragment).getAdapter().getCount());
    }

    @Test
    public void stationsNearestFirstCalledFollowedAndByDistrict() throws Exception {
        String json = fetch("/API/Get_PoliceServiceArea");
        JsonArray stations = JsonParser.parseString(json).getAsJsonArray();
        // Stations are stored in the database under their API path before the page opens.
        db.insertAPIData(json, "/API/Get_PoliceServiceArea", "");
        grantLocation();
        // With CALL_PHONE granted, confirming the dialog is expected to start ACTION_CALL
        // directly.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        ServplacePage page = Robolectric.buildActivity(ServplacePage.class).setup().get();
        waitUntil(() -> page.googleMap != null && page.googleMap.getMarkers().size() == stations.size());

        moveTo(25.0064, 121.4617);
        ListView nearby = list(page.currLocFragment);
        // A positive distance shows the distances were computed, and the expected name shows the
        // sorted list has arrived.
        waitUntil(() -> nearby.getAdapter() != null && ((PoiModel) nearby.getAdapter().getItem(0)).getPoiDist() > 0
                && "後埔派出所".equals(((PoiModel) nearby.getAdapter().getItem(0)).getPoiName()));
        PoiModel first = (PoiModel) nearby.getAdapter().getItem(0);
        assertEquals("後埔派出所", first.getPoiName());

        View row = nearby.getAdapter().getView(0, null, nearby);
        row.findViewById(R.id.tvPoiPhone).performClick();
        // The tap asks for confirmation in an alert naming the number, and the positive button
        // places the call.
        press(alertWith(first.getPoiPhone()), AlertDialog.BUTTON_POSITIVE);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + first.getPoiPhone(), call.getDataString());

        row.findViewById(R.id.btnPoiFavorite).performClick();
        assertEquals(1, db.getPoliceServiceAreaFavorite().getCount());

        page.onTab2Clicked(null);
        waitUntil(() -> page.districtFragment.getView() != null);
        pickRow(list(page.districtFragment), 0);
        waitUntil(() -> page.areaContentFragment.getView() != null);
        // Station lists per district are matched by LocationID containing the district code 220.
        assertEquals(count(stations, "LocationID", "220"), list(page.areaContentFragment).getAdapter().getCount());
    }

    @Test
    public void olderStationScreenShowsLocalStationsWhenTheDownloadCannotBeRead() throws Exception {
        // The expected marker count is the size of the valid list already in the database.
        String json = fetch("/API/Get_PoliceServiceArea");
        int stations = JsonParser.parseString(json).getAsJsonArray().size();
        db.insertAPIData(json, "/API/Get_PoliceServiceArea", "");
        // the server's newer list holds a row without its PID
        List<JsonObject> rows = server.state("table:/API/Get_PoliceServiceArea", null);
        JsonObject broken = rows.get(0).deepCopy();
        broken.remove("PID");
        // A copy without PID is appended to the server table, so the newer list holds an
        // unreadable row; it is removed again in finally.
        rows.add(broken);
        try {
            ServplaceActivity page = Robolectric.buildActivity(ServplaceActivity.class).setup().get();
            // ServplaceActivity must still show one marker per station kept locally.
            waitUntil(() -> page.googleMap != null && page.googleMap.getMarkers().size() == stations);
        } finally {
            rows.remove(broken);
        }
    }

    @Test
    public void favouritesListedMappedAndRemovedPerKind() throws Exception {
        db.insertAPIData(fetch("/API/Get_PoliceServiceArea"), "/API/Get_PoliceServiceArea", "");
        db.insertAPIData(fetch("/API/Get_TowingField"), "/API/Get_TowingField", "");
        // Sets up one followed station, one followed towing field and, below, one followed
        // shelter.
        db.updataServiceAreaDidFollow("板橋分局", "後埔派出所", 1);
        db.updataTowingFieldDidFollow("板橋拖吊場", 1);
        db.getAPILastUpdateTime("/API/Get_AirDefensetList");
        db.insertAirDefensetArea(new JSONArray(fetch("/API/Get_AirDefensetList")));
        db.updataAirDefensetDidFollow("A220001", 1);
        grantLocation();
        MyFavoritePage page = Robolectric.buildActivity(MyFavoritePage.class).setup().get();
        // The first tab's map is ready once it carries two markers.
        waitUntil(() -> page.googleMap != null && page.googleMap.getMarkers().size() == 2);

        page.findViewById(R.id.tvTab2).performClick();
        waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("towingFieldFragment").getView() != null);
        ListView towing = list(page.getSupportFragmentManager().findFragmentByTag("towingFieldFragment"));
        assertEquals(1, towing.getAdapter().getCount());
        View row = towing.getAdapter().getView(0, null, towing);
        assertEquals("新北市板橋區縣民大道二段100號", ((TextView) row.findViewById(R.id.tvPoiAddr)).getText().toString());
        // Picking the towing row adds its marker, giving three.
        pickRow(towing, 0);
        assertEquals(3, page.googleMap.getMarkers().size());
        row.findViewById(R.id.btnPoiFavorite).performClick();
        // Removal asks for confirmation in an alert containing 確定刪除.
        press(alertWith("確定刪除"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db.getTowingFieldFavorite().getCount());
        // Only the towing favourite is removed: the station favourite stays, and the open list
        // empties.
        assertEquals(1, db.getPoliceServiceAreaFavorite().getCount());
        assertEquals(0, towing.getAdapter().getCount());

        page.findViewById(R.id.tvTab3).performClick();
        waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("favoriteAirDefenset").getView() != null);
        // The third tab lists the one followed shelter.
        assertEquals(1, list(page.getSupportFragmentManager().findFragmentByTag("favoriteAirDefenset")).getAdapter().getCount());
    }

    @Test
    public void favouritesPageSurvivesARecreation() throws Exception {
        db.insertAPIData(fetch("/API/Get_TowingField"), "/API/Get_TowingField", "");
        db.updataTowingFieldDidFollow("板橋拖吊場", 1);
        grantLocation();
        ActivityController<MyFavoritePage> controller = Robolectric.buildActivity(MyFavoritePage.class).setup();
        // Tab 2 is opened before recreation so its fragment exists when the activity is recreated.
        controller.get().findViewById(R.id.tvTab2).performClick();
        waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("towingFieldFragment").getView() != null);
        // e.g. the screen is rotated: the system re-creates the tab fragments it saved
        MyFavoritePage page = controller.recreate().get();
        page.findViewById(R.id.tvTab2).performClick();
        waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("towingFieldFragment").getView() != null);
        // The recreated page's tab still lists the one followed towing field.
        assertEquals(1, list(page.getSupportFragmentManager().findFragmentByTag("towingFieldFragment")).getAdapter().getCount());
    }

    @Test
    public void favouritesKeptWhenTheirDataIsRefreshed() throws Exception {
        db.insertAPIData(fetch("/API/Get_PoliceServiceArea"), "/API/Get_PoliceServiceArea", "");
        db.insertAPIData(fetch("/API/Get_TowingField"), "/API/Get_TowingField", "");
        db.updataServiceAreaDidFollow("板橋分局", "後埔派出所", 1);
        db.updataTowingFieldDidFollow("板橋拖吊場", 1);
        // the home page stores newer server data the same way
        db.insertAPIData(fetch("/API/Get_PoliceServiceArea"), "/API/Get_PoliceServiceArea", "");
        db.insertAPIData(fetch("/API/Get_TowingField"), "/API/Get_TowingField", "");
        // Storing the same data again keeps both follow flags.
        assertEquals(1, db.getPoliceServiceAreaFavorite().getCount());
        assertEquals(1, db.getTowingFieldFavorite().getCount());
        grantLocation();
        MyFavoritePage page = Robolectric.buildActivity(MyFavoritePage.class).setup().get();
        waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("servicePlaceFragment").getView() != null);
        // The station tab lists the station that is still followed after the refresh.
        assertEquals(1, list(page.getSupportFragmentManager().findFragmentByTag("servicePlaceFragment")).getAdapter().getCount());
    }
}

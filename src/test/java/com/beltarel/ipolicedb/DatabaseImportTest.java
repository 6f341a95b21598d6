package com.beltarel.ipolicedb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** First run: the bundled iPolice.sqlite lands where the helper opens it, with every synced path and the units. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseImportTest {

    @Test
    public void importDatabaseGivesSyncRowsAndProcessUnits() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.importDatabase(context.getPackageName());

        HashMap<String, Object> district = helper.getAPIUpdateTimeData("/API/Get_District");
        assertEquals("", district.get("LastUpdateTime"));
        assertEquals(13, helper.getAPINewIndexCode());
        Cursor units = helper.getPoliceProcessUnits_PUnit();
        assertTrue(units.getCount() > 0);
        units.moveToFirst();
        Cursor stations = helper.getPoliceProcessUnits_PStation(units.getString(1));
        assertTrue(stations.getCount() > 0);
        units.close();
        stations.close();
        helper.close();
    }
}

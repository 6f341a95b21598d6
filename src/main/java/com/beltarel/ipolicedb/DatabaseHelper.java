/*
 * Keeps the app's local SQLite data: reference tables refilled from JSON API responses, follow
 * flags on some of those rows, SOP lists, AirDefenset entries and per-user duty records. Callers
 * normally reach one shared helper through getInstance. The Sop, SopList and AirDefenset tables
 * are created in onCreate and onUpgrade, DutyRecord is created on every open, and the other tables
 * are only read and written here. A refresh goes through insertAPIData, which parses a JSON array,
 * replaces the table chosen by the API path and stamps that path's row in API_UpdateTime, all
 * inside one transaction, carrying follow flags across the wipe for two tables. Reads come back
 * either as Cursors the caller must close or as lists of maps and model objects. Nearly every
 * method reassigns the shared database field, and a few helpers use it without opening it, so they
 * depend on an earlier call having set it.
 */
package com.beltarel.ipolicedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltarel.ipolicedb.model.AirDefensetModel;
import com.beltarel.ipolicedb.model.TaskRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Table names are held in constants and concatenated into SQL text, so they must stay plain
 * identifiers. Values from callers are bound through placeholders, except in the few methods noted
 * below where an int is formatted in directly.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    /**
     * Filled lazily by getInstance with the context given on the first call; the contexts passed
     * to later calls are ignored.
     */
    private static DatabaseHelper instance = null;
    /**
     * Holds whichever handle the most recent call obtained from getReadableDatabase or
     * getWritableDatabase. transactionUpdateAPIUpdateTime, getFollowedPIDs and the first query in
     * insertAirDefensetArea use it as found, without opening it.
     */
    private SQLiteDatabase database;

    private static final String TABLE_POSTER = "Poster";
    private static final String TABLE_APIUPDATETIME = "API_UpdateTime";
    private static String TABLE_POLICESERVICEAREA = "PoliceServiceArea";
    private static String TABLE_TOWINGFIELD = "TowingField";
    private static String TABLE_CAMERAACCIDENTLOCATION = "CameraAccidentLocation";
    private static String TABLE_TRAFFICSAFYVIDEO = "TrafficSaftyVideo";
    private static String TABLE_TAXITEAM = "TaxiTeam";
    private static String TABLE_TRAFFICLAW = "TrafficLaw";
    private static String TABLE_TRAFFICLAW_DETAIL = "TrafficLaw_Detail";
    private static String TABLE_TRAFFICCONTROL = "TrafficControl";
    private static String TABLE_POLICEPROCESSUNITS = "PoliceProcessUnits";
    private static String TABLE_DISTRICT = "District";
    private static String TABLE_TRAFFICSTATISTIC = "TrafficStatistic";
    private static String SOP = "Sop";
    private static String SOPLIST = "SopList";
    private static final String TABLE_NAME_DUTYRECORD = "DutyRecord";

    private static final String TABLE_TRAFFICMARQUEE = "TrafficMarquee";

    /**
     * Of the table constants, only Sop, SopList, AirDefenset and DutyRecord have schemas defined
     * in this class.
     */
    private static String TABLE_AIRDEFENSET = "AirDefenset";
    private final String CREATE_SOP_DISTRICT = "CREATE TABLE IF NOT EXISTS Sop(id INTEGER PRIMARY KEY,name TEXT)";
    /**
     * sopid references Sop(id) with ON DELETE CASCADE, so deleting a Sop row also removes its
     * SopList rows. This happens only because onOpen switches foreign keys on for every
     * connection. didFollow is TEXT here, unlike the INTEGER flags in the other tables.
     */
    private final String CREATE_LIST_DISTRICT = "CREATE TABLE IF NOT EXISTS SopList(id INTEGER PRIMARY KEY,sopid REFERENCES Sop(id) ON DELETE CASCADE,name TEXT,didFollow TEXT,list TEXT)";
    /**
     * code is the primary key, so the INSERT OR REPLACE in insertAirDefensetArea replaces rows by
     * code. The column order here is the positional order that the AirDefenset readers use with
     * SELECT *, from code at index 0 to didFollow at 11. Reordering these columns would shift
     * every index in those readers.
     */
    private final String CREATE_AIRDEFENSET = "CREATE TABLE IF NOT EXISTS AirDefenset(code TEXT PRIMARY KEY,mod TEXT,village INTEGER,address TEXT,underground INTEGER,amount INTEGER,branch TEXT,policeStation TEXT,remarks TEXT,lon NUMERIC,lat NUMERIC,didFollow INTEGER)";

    private static String DB_NAME = "iPolice.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when the stored schema version is below this number, so
     * raising it reruns the CREATE statements on existing files.
     */
    private static int DB_VERSION = 3;
    /**
     * Kept so that importDatabase can resolve the databases directory and open the bundled asset.
     */
    private Context context;

    /**
     * Returns the shared helper, building it on the first call only. No database is opened here;
     * that waits for the first get*Database call.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Passes a null cursor factory, so cursors are the platform's default kind. The file is not
     * opened or created until a read or write handle is first requested.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Runs when SQLiteOpenHelper finds no schema version in the file. Sop is created before
     * SopList, which references it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SOP_DISTRICT);
        db.execSQL(CREATE_LIST_DISTRICT);
        db.execSQL(CREATE_AIRDEFENSET);
    }

    /**
     * Reruns the same IF NOT EXISTS statements, which add any of the three tables an older file
     * lacks. Existing tables, their columns and their rows are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_SOP_DISTRICT);
        db.execSQL(CREATE_LIST_DISTRICT);
        db.execSQL(CREATE_AIRDEFENSET);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Foreign key enforcement in SQLite is off by default and applies per connection, so it is
        // switched on at every open. The cascade from Sop to SopList and the sopid check in
        // insertList rely on it.
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys = ON;");

        // DutyRecord is created on every open, so it also appears in files that were already at
        // the current version. The composite key (userID, dutyTableTimeNo) makes
        // updateDutyRecord's replace overwrite the record for the same user and duty slot.
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                "userID INTEGER,dutyTableTimeNo INTEGER," +
                "dutyDate TEXT,dutyName TEXT," +
                "dutyModeName TEXT,groupTime TEXT," +
                "showInTime TEXT,showOutTime TEXT," +
                "PRIMARY KEY(userID,dutyTableTimeNo));",
                TABLE_NAME_DUTYRECORD
        ));
    }

    /**
     * Runs SQL with no bound arguments and returns one map per row, keyed by column name.
     */
    public ArrayList<HashMap<String, Object>> queryData(String sql) {
        return queryData(sql, null);
    }

    /**
     * Each row becomes a map of column name to value. BLOBs come back as byte[], text as String,
     * reals as Float and integers as Integer, so callers must cast to those boxed types. SQL NULL
     * has no case in the switch, so a NULL column is simply absent from that row's map rather than
     * present with a null value.
     */
    private ArrayList<HashMap<String, Object>> queryData(String sql, String[] selectionArgs) {
        database = getReadableDatabase();
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);

        try {
            // An empty result gives an empty list. An exception while reading is swallowed, and
            // the rows gathered so far are returned. The finally block still closes the cursor.
            if (cursor.getCount() > 0) {
                String[] column = cursor.getColumnNames();
                // A fresh cursor sits before the first row, so the first moveToNext lands on row
                // one.
                while (cursor.moveToNext()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();

                    for (String str : column) {
                        // Indexes are looked up by name. When two result columns share a name, as
                        // can happen in a join, both resolve to the same index and the map ends up
                        // with a single entry.
                        int index = cursor.getColumnIndex(str);
                        if (index != -1) {
                            switch (cursor.getType(index)) {
                                case Cursor.FIELD_TYPE_BLOB:
                                    map.put(str, cursor.getBlob(index));
                                    break;

                                case Cursor.FIELD_TYPE_STRING:
                                    map.put(str, cursor.getString(index));
                                    break;

                                case Cursor.FIELD_TYPE_FLOAT:
                                    map.put(str, cursor.getFloat(index));
                                    break;

                                case Cursor.FIELD_TYPE_INTEGER:
                                    map.put(str, cursor.getInt(index));
                                    break;
                            }
                        }
                    }
                    list.add(map);
                }
            }
        } catch (Exception e) {


        } finally {
            cursor.close();
        }
        return list;
    }


    /**
     * Like queryData, but returns only the first row as a column-to-value map.
     */
    public HashMap<String, Object> loadData(String sql) {
        return loadData(sql, null);
    }

    /**
     * An empty result gives an empty map, and any rows after the first are ignored. Column types
     * map to Java types as in queryData, and NULL columns are left out of the map.
     */
    private HashMap<String, Object> loadData(String sql, String[] selectionArgs) {
        database = getReadableDatabase();

        HashMap<String, Object> map = new HashMap<String, Object>();

        Cursor cursor = database.rawQuery(sql, selectionArgs);

        try {
            if (cursor.getCount() > 0) {
                // Needed because the cursor starts before the first row; reading without it would
                // fail and leave the map empty through the catch.
                cursor.moveToFirst();
                String[] column = cursor.getColumnNames();

                for (String str : column) {
                    int index = cursor.getColumnIndex(str);
                    if (index != -1) {
                        switch (cursor.getType(index)) {
                            case Cursor.FIELD_TYPE_BLOB:
                                map.put(str, cursor.getBlob(index));
                                break;

                            case Cursor.FIELD_TYPE_STRING:
                                map.put(str, cursor.getString(index));
                                break;

                            case Cursor.FIELD_TYPE_FLOAT:
                                map.put(str, cursor.getFloat(index));
                                break;

                            case Cursor.FIELD_TYPE_INTEGER:
                                map.put(str, cursor.getInt(index));
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        return map;
    }

    /**
     * Copies the bundled asset iPolice.sqlite into the app's databases directory as the database
     * file, but only when no file exists there yet. It must run before the helper first opens the
     * database, because opening creates the file and this method would then return without
     * copying.
     */
    public void importDatabase(String packageName) {
        // getDatabasePath gives the full path of DB_NAME, and getParent gives the directory that
        // should contain it.
        String databases_path = context.getDatabasePath(DB_NAME).getParent();
        File path = new File(databases_path);

        // mkdir creates only the last directory of the path.
        if (!path.exists()) {
            path.mkdir();
        }

        // 创建文件对象，路径加数据库名称
        File file = new File(path, "iPolice.db");

        try {
            // An existing file, even one just created empty by an earlier open, makes this a
            // no-op, so user data already on disk is never overwritten.
            if (file.exists()) {
                return;
            }

            try (InputStream is = context.getAssets().open("iPolice.sqlite");
                 FileOutputStream fos = new FileOutputStream(file)) {
                // The asset is read into one buffer sized by available() and written in a single
                // write. Try-with-resources closes both streams even when an exception ends the
                // copy, and that exception is then dropped by the outer catch.
                int lenght = is.available();
                byte[] buffer = new byte[lenght];
                is.read(buffer);
                fos.write(buffer);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Parses API_Data as a JSON array, empties the table that API_Path selects, inserts each
     * element, and then stamps LastUpdateTime for that path, all in one transaction. Any exception
     * rolls everything back, so the table keeps its previous rows and the method returns false. A
     * path that matches no case changes no table, yet it still writes the update time and returns
     * true.
     */
    public boolean insertAPIData(String API_Data, String API_Path, String API_UpdateTime) {
        boolean result = true;
        database = getWritableDatabase();
        // The transaction opens before parsing, so even malformed JSON ends in a rollback rather
        // than a half-applied refresh.
        database.beginTransaction();

        try {
            // Text that is not a JSON array throws here and leads to the false result.
            JSONArray jsonArray = new JSONArray(API_Data);

            switch (API_Path) {
                case "/API/Get_TrafficLaw_Detail":
                    // Rows the server no longer sends disappear because the whole table is cleared
                    // before reinserting. Readers on other connections still see the old rows
                    // until the transaction commits.
                    database.delete(TABLE_TRAFFICLAW_DETAIL, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getInt and getString throw when a key is missing, which aborts and rolls
                        // back the whole refresh. getString turns non-string values into text, so
                        // a JSON null is stored as the string "null".
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        int PID_Main = object.getInt("PID_Main");
                        String Subject = object.getString("Subject");
                        String Content = object.getString("Content");
                        int Sort = object.getInt("Sort");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_TRAFFICLAW_DETAIL + "(PID,CreateTime,UpdateTime,PID_Main,Subject,Content,Sort) " +
                                "VALUES (?,?,?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, PID_Main, Subject, Content, Sort});
                    }
                    break;

                case "/API/Get_TrafficMarquee":
                    database.delete(TABLE_TRAFFICMARQUEE, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String PublishTime_Beg = object.getString("PublishTime_Beg");
                        String PublishTime_End = object.getString("PublishTime_End");
                        String TextContent = object.getString("TextContent");
                        int Sort = object.getInt("Sort");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_TRAFFICMARQUEE + "(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,TextContent,Sort) " +
                                "VALUES (?,?,?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, PublishTime_Beg, PublishTime_End, TextContent, Sort});
                    }
                    break;

                case "/API/Get_Poster":
                    database.delete(TABLE_POSTER, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String Subject = object.getString("Subject");
                        String FileID = object.getString("FileID");
                        String FileName = object.getString("FileName");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_POSTER + "(PID,CreateTime,UpdateTime,Subject,FileID,FileName,didDownload) " +
                                "VALUES (?,?,?,?,?,?,1)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, Subject, FileID, FileName});
                    }
                    break;

                case "/API/Get_TrafficControl":
                    database.delete(TABLE_TRAFFICCONTROL, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String PublishTime_Beg = object.getString("PublishTime_Beg");
                        String PublishTime_End = object.getString("PublishTime_End");
                        String Subject = object.getString("Subject");
                        String Content = object.getString("Content");
                        String FileID = object.getString("FileID");
                        String FileName = object.getString("FileName");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_TRAFFICCONTROL + "(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,Subject,Content,FileID,FileName) " +
                                "VALUES (?,?,?,?,?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, PublishTime_Beg, PublishTime_End, Subject, Content, FileID, FileName});
                    }
                    break;

                // PoliceServiceArea
                case "/API/Get_PoliceServiceArea":
                    // The followed PIDs must be captured before the delete on the next line wipes
                    // their flags. The query runs on the same writable handle, inside the open
                    // transaction.
                    HashSet<Integer> followedAreas = getFollowedPIDs(TABLE_POLICESERVICEAREA);
                    database.delete(TABLE_POLICESERVICEAREA, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String UnitName = object.getString("UnitName");
                        String StationName = object.getString("StationName");
                        String LocationID = object.getString("LocationID");
                        String TEL_Number = object.getString("TEL_Number");
                        String Address = object.getString("Address");
                        String Latitude = object.getString("Latitude");
                        String Longitude = object.getString("Longitude");
                        // The table was emptied at the start of this case, inside the same
                        // transaction, so this subquery only sees rows written earlier in this
                        // loop. A PID seen for the first time in this response therefore gets
                        // didFollow 1 if it was followed before the refresh, and 0 otherwise.
                        String sql = "INSERT OR REPLACE INTO " + TABLE_POLICESERVICEAREA + "(PID,UnitName,StationName,LocationID,TEL_Number,Address,Latitude,Longitude,didFollow) " +
                                "VALUES (?,?,?,?,?,?,?,?," +
                                "COALESCE ((SELECT didFollow FROM  " + TABLE_POLICESERVICEAREA + " WHERE PID = ?),?)" +
                                ")";

                        // PID is bound twice; the second-to-last placeholder belongs to the
                        // subquery and the last one gives its fallback flag.
                        database.execSQL(sql, new Object[]{PID, UnitName, StationName, LocationID, TEL_Number, Address, Latitude, Longitude, PID, followedAreas.contains(PID) ? 1 : 0});
                    }
                    break;

                //TowingField
                case "/API/Get_TowingField":
                    // This case carries follow flags across the wipe in the same way as the
                    // service area case above. The snapshot is taken from the towing table before
                    // its rows are deleted.
                    HashSet<Integer> followedFields = getFollowedPIDs(TABLE_TOWINGFIELD);
                    database.delete(TABLE_TOWINGFIELD, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String FieldName = object.getString("FieldName");
                        String Address = object.getString("Address");
                        String LocationID = object.getString("LocationID");
                        String TEL_Number = object.getString("TEL_Number");
                        String Latitude = object.getString("Latitude");
                        String Longitude = object.getString("Longitude");
                        String TowingArea = object.getString("TowingArea");

                        String sql = "INSERT OR REPLACE INTO " + TABLE_TOWINGFIELD + "(PID,CreateTime,UpdateTime,FieldName,Address,LocationID,TEL_Number,Latitude,Longitude,TowingArea,didFollow) " +
                                "VALUES (?,?,?,?,?,?,?,?,?,?," +
                                "COALESCE ((SELECT didFollow FROM  " + TABLE_TOWINGFIELD + " WHERE PID = ?),?)" +
                                ")";
                        // As in the service area case, PID is bound a second time for the
                        // subquery, and the last value is the flag recovered from the snapshot.
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, FieldName, Address, LocationID, TEL_Number, Latitude, Longitude, TowingArea, PID, followedFields.contains(PID) ? 1 : 0});
                    }
                    break;

                //CameraAccidentLocation
                case "/API/Get_CameraAccidentLocation":
                    // This table has no follow flag, so a plain wipe and reinsert is enough.
                    database.delete(TABLE_CAMERAACCIDENTLOCATION, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String Latitude = object.getString("Latitude");
                        String Longitude = object.getString("Longitude");
                        String LocationID = object.getString("LocationID");
                        String Address = object.getString("Address");
                        String SpeedLimit = object.getString("SpeedLimit");
                        String BanType = object.getString("BanType");
                        String InfoTypeID = object.getString("InfoTypeID");
                        String InfoTypeName = object.getString("InfoTypeName");

                        String sql = "INSERT OR REPLACE INTO " + TABLE_CAMERAACCIDENTLOCATION + "(PID,CreateTime,UpdateTime,Latitude,Longitude,LocationID,Address,SpeedLimit,BanType,InfoTypeID,InfoTypeName) " +
                                "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, Latitude, Longitude, LocationID, Address, SpeedLimit, BanType, InfoTypeID, InfoTypeName});
                    }
                    break;

                //TrafficSaftyVideo
                case "/API/Get_TrafficSaftyVideo":
                    database.delete(TABLE_TRAFFICSAFYVIDEO, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String Subject = object.getString("Subject");
                        String URL = object.getString("URL");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_TRAFFICSAFYVIDEO + "(PID,CreateTime,UpdateTime,Subject,URL) " +
                                "VALUES (?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, Subject, URL});
                    }
                    break;

                //TaxiTeam
                case "/API/Get_TaxiTeam":
                    database.delete(TABLE_TAXITEAM, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String TaxiTeamName = object.getString("TaxiTeamName");
                        String TEL = object.getString("TEL");
                        String MobileNum = object.getString("MobileNum");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_TAXITEAM + "(PID,CreateTime,UpdateTime,TaxiTeamName,TEL,MobileNum) " +
                                "VALUES (?,?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, TaxiTeamName, TEL, MobileNum});
                    }
                    break;

                //TrafficLaw_Main
                case "/API/Get_TrafficLaw_Main":
                    database.delete(TABLE_TRAFFICLAW, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String Subject = object.getString("Subject");
                        String Content = object.getString("Content");
                        int Sort = object.getInt("Sort");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_TRAFFICLAW + "(PID,CreateTime,UpdateTime,Subject,Content,Sort) " +
                                "VALUES (?,?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, Subject, Content, Sort});
                    }
                    break;

                //PoliceProcess
                case "/API/Get_District":
                    // District rows have no PID. The JSON "Value" becomes LocationID and "Text"
                    // becomes LocationText, bound in that order.
                    database.delete(TABLE_DISTRICT, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String Text = object.getString("Text");
                        int Value = object.getInt("Value");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_DISTRICT + "(LocationID,LocationText) " +
                                "VALUES (?,?)";
                        database.execSQL(sql, new Object[]{Value, Text});
                    }
                    break;

                case "/API/Get_TrafficStatistic":
                    database.delete(TABLE_TRAFFICSTATISTIC, null, null);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int PID = object.getInt("PID");
                        String CreateTime = object.getString("CreateTime");
                        String UpdateTime = object.getString("UpdateTime");
                        String Subject = object.getString("Subject");
                        String Content = object.getString("Content");
                        String FileID = object.getString("FileID");
                        String FileName = object.getString("FileName");
                        int Sort = object.getInt("Sort");
                        String sql = "INSERT OR REPLACE INTO " + TABLE_TRAFFICSTATISTIC + "(PID,CreateTime,UpdateTime,Subject,Content,FileID,FileName,Sort) " +
                                "VALUES (?,?,?,?,?,?,?,?)";
                        database.execSQL(sql, new Object[]{PID, CreateTime, UpdateTime, Subject, Content, FileID, FileName, Sort});
                    }
                    break;
            }

            // An empty string skips the timestamp update. A null API_UpdateTime throws here, and
            // the catch then rolls back the rows already written.
            if (!API_UpdateTime.isEmpty()) {
                //Update API_Path
                transactionUpdateAPIUpdateTime(API_Path, API_UpdateTime);
            }

            // Reached only when every step above succeeded; without this call, endTransaction
            // rolls back.
            database.setTransactionSuccessful();
        } catch (Exception e) {

            result = false;
        } finally {
            database.endTransaction();
        }

        return result;
    }

    /**
     * Returns the PIDs whose didFollow is 1 in the given table. It uses the current database field
     * without opening one, so it relies on the caller having set it; insertAPIData sets it to the
     * writable handle first.
     */
    private HashSet<Integer> getFollowedPIDs(String table) {
        HashSet<Integer> set = new HashSet<>();
        Cursor c = database.rawQuery("SELECT PID FROM " + table + " WHERE didFollow = 1", null);
        try {
            while (c.moveToNext()) {
                set.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return set;
    }

    /**
     * Replaces every AirDefenset row with the items of responseArray and returns them as models.
     * Codes that were followed before keep didFollow 1. The first query runs on whatever handle
     * the database field already holds, so some earlier call must have opened it. If any item
     * fails, the transaction rolls back and the table keeps its earlier rows, while the returned
     * list holds the items built before the failure.
     */
    public ArrayList<AirDefensetModel> insertAirDefensetArea(JSONArray responseArray) {
        HashSet<String> set = new HashSet<>();
//      1 紀錄關注的情況
        Cursor s = database.rawQuery(String.format("SELECT code FROM %s WHERE didFollow = 1", TABLE_AIRDEFENSET),null);
        // Snapshot of followed codes, taken before the delete below. For example, a code followed
        // before the call that is also in the response is written back with didFollow 1.
        while(s.moveToNext()){
            set.add(s.getString(0));
        }
        s.close();

        ArrayList<AirDefensetModel> list = new ArrayList<>();
        database = getWritableDatabase();
        database.beginTransaction();

        try {
//      2 清除原本資料
            database.execSQL(String.format("DELETE FROM %s", TABLE_AIRDEFENSET));
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject item = responseArray.getJSONObject(i);
//                id資訊
                String code  = item.getString("code");
                String mod = item.getString("mod");
                // village is read as a string although the column is declared INTEGER. SQLite's
                // integer affinity stores numeric-looking text as an integer.
                String village = item.getString("village");
                String address = item.getString("address");
                int underground = item.getInt("underground");
                int amount = item.getInt("amount");
                String branch = item.getString("branch");
                String station = item.getString("PoliceStation");
                String remarks = item.getString("remarks");
//                經緯度
                double lon = item.getDouble("lon");
                double lat = item.getDouble("lat");
                // Codes missing from the response lose their flag for good, because their rows are
                // deleted and never rewritten.
                int didFollow = (set.contains(code)?1:0);
                list.add(new AirDefensetModel(code,mod,village,address,underground,amount,branch,station,remarks,lon,lat,didFollow));
//               insert old data
                String sql = "INSERT OR REPLACE INTO "+TABLE_AIRDEFENSET+"(code,mod,village,address,underground,amount,branch,policeStation,remarks,lon,lat,didFollow) " +
                                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
                this.database.execSQL(sql, new Object[]{code,mod,village,address,underground,amount,branch,station,remarks,lon,lat,didFollow});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
        return list;
    }

    /**
     * Returns AirDefenset rows whose address contains the given text. SQLite's LIKE treats % and _
     * in the argument as wildcards, and an empty argument matches every non-null address.
     */
    public ArrayList<AirDefensetModel> getAirDefensetArea( String 縣市) {
        ArrayList<AirDefensetModel> list = new ArrayList<>();
        database = getReadableDatabase();
        String sql = "SELECT * FROM "+TABLE_AIRDEFENSET+" WHERE address LIKE ?";
        Cursor c= database.rawQuery(sql,new String[]{"%"+縣市+"%"});
        while(c.moveToNext()){
//                id資訊
                String code  = c.getString(0);
                String mod = c.getString(1);
                String village = c.getString(2);
                String address = c.getString(3);
                int underground = c.getInt(4);
                int amount = c.getInt(5);
                String branch = c.getString(6);
                String station = c.getString(7);
                String remarks = c.getString(8);
//                經緯度
                double lon = c.getDouble(9);
                double lat = c.getDouble(10);
                int didFollow = c.getInt(11);
                list.add(new AirDefensetModel(code,mod,village,address,underground,amount,branch,station,remarks,lon,lat,didFollow));
        }
        c.close();
        return list;
    }

    /**
     * Sets didFollow for the row with this code. An unknown code matches nothing and changes
     * nothing. A flag of 1 makes the row show up in getAirDefensetFavorite and survive the next
     * insertAirDefensetArea.
     */
    public void updataAirDefensetDidFollow(String code,int flag){
        ContentValues values = new ContentValues();
        values.put("didFollow", flag);
        this.database = getWritableDatabase();
        this.database.update(TABLE_AIRDEFENSET, values, "code=?", new String[]{code});
    }

    /**
     * Returns every Sop row as an open Cursor, which the caller must close. It uses the writable
     * handle even though it only reads.
     */
    public Cursor getSop() {
        database = getWritableDatabase();
        return database.rawQuery("SELECT * FROM " + SOP, null);
    }

    /**
     * Substring search on SopList names. SQLite's LIKE ignores case only for ASCII letters.
     * DISTINCT applies to the (id, name) pair.
     */
    public Cursor getListLike(String input) {
        database = getWritableDatabase();
        return database.rawQuery("SELECT DISTINCT id,name FROM " + SOPLIST + " WHERE name LIKE ?", new String[]{"%" + input + "%"});
    }

    public Cursor getListFollow() {
        database = getWritableDatabase();
        // didFollow is TEXT, and SQLite converts it to a number to test it. The stored value '1'
        // is selected, while '0', an empty string or a non-numeric word such as 'true' all count
        // as false.
        return database.rawQuery("SELECT  DISTINCT id,name FROM " + SOPLIST + " WHERE didFollow", null);
    }

    public Cursor getProcrssDetailLike(String input) {
        database = getWritableDatabase();
        // Searches the list column's text rather than the name, returning the matching ids and
        // names.
        return database.rawQuery("SELECT DISTINCT id,name FROM " + SOPLIST + " WHERE list LIKE ? ", new String[]{"%" + input + "%"});
    }

    public Cursor getListByID(String input) {
        database = getWritableDatabase();
        // The id is bound as text, but because id is an INTEGER PRIMARY KEY, SQLite applies
        // numeric affinity to the argument, so '5' matches id 5.
        return database.rawQuery("SELECT * FROM " + SOPLIST + " WHERE id=?", new String[]{input});
    }

    /**
     * Inserts a Sop row, or replaces the one that has the same id.
     */
    public void insertSop(int id, String name) {
        database = getWritableDatabase();
        String SQL = "INSERT OR REPLACE INTO " + SOP + "(id,name) VALUES (?,?)";
        database.execSQL(SQL, new Object[]{
                id,
                name
        });
    }

    /**
     * Android's delete adds no WHERE clause for an empty where string, so this removes every Sop
     * row. With foreign keys on, the cascade also empties the SopList rows that reference them.
     */
    public void deleteAllSop() {
        database = getWritableDatabase();
        database.delete(SOP, "", null);
    }

    /**
     * Upserts a SopList row by id. With foreign keys on, a non-null sopid that names no Sop row
     * makes execSQL throw a constraint exception, so the Sop rows must be inserted first.
     */
    public void insertList(int id, int sopid, String name, String didFollow, String list) {
        database = getWritableDatabase();
        String SQL = "INSERT OR REPLACE INTO " + SOPLIST + "(id,sopid,name,didFollow,list) VALUES (?,?,?,?,?)";
        database.execSQL(SQL, new Object[]{
                id,
                sopid,
                name,
                didFollow,
                list
        });
    }

    /**
     * Stores didFollow as the given text. Only values that SQLite reads as non-zero numbers, such
     * as "1", make the row appear in getListFollow.
     */
    public void updataListFollow(String id, String didFollow) {
        ContentValues values = new ContentValues();
        values.put("didFollow", didFollow);
        database = getWritableDatabase();
        database.update(SOPLIST, values, "id=?", new String[]{id});
    }

    /**
     * Single-row upsert outside any transaction, writing the same columns as the
     * CameraAccidentLocation refresh in insertAPIData.
     */
    public void insertCameraAccidentLocation(int PID, String CreateTime, String UpdateTime, String Latitude, String Longitude
            , String LocationID, String Address, String SpeedLimit, String BanType, String InfoTypeID, String InfoTypeName) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_CAMERAACCIDENTLOCATION);
        sbSQL.append("(PID,CreateTime,UpdateTime,Latitude,Longitude,LocationID,Address,SpeedLimit,BanType,InfoTypeID,InfoTypeName)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, Latitude, Longitude, LocationID, Address, SpeedLimit, BanType, InfoTypeID, InfoTypeName});
    }

    public void insertDistrict(int LocationID, String LocationText) {
        database = getWritableDatabase();
        String SQL = "INSERT OR REPLACE INTO " + TABLE_DISTRICT + "(LocationID,LocationText) VALUES (?,?)";
        database.execSQL(SQL, new Object[]{LocationID, LocationText});
    }

    /**
     * A PID already stored keeps its current didFollow through the COALESCE subquery, and a new
     * PID starts at 0.
     */
    public void insertPoliceServiceArea(int PID, String UnitName, String StationName, String LocationID, String TEL_Number, String Address, String Latitude
            , String Longitude, int didFollow) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_POLICESERVICEAREA);
        sbSQL.append("(PID,UnitName,StationName,LocationID,TEL_Number,Address,Latitude,Longitude,didFollow)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,?,?,");
        sbSQL.append("COALESCE ((SELECT didFollow FROM  " + TABLE_POLICESERVICEAREA + " WHERE PID = ?),0)");
        sbSQL.append(")");
        database.execSQL(sbSQL.toString(), new Object[]{PID, UnitName, StationName, LocationID, TEL_Number, Address, Latitude, Longitude, PID});
    }

    /**
     * Like the poster refresh, this always sets didDownload to 1.
     */
    public void insertPoster(int PID, String CreateTime, String UpdateTime, String Subject, String FileID, String FileName) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_POSTER);
        sbSQL.append("(PID,CreateTime,UpdateTime,Subject,FileID,FileName,didDownload)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,1)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, Subject, FileID, FileName});
    }

    /**
     * An existing PID keeps its stored follow flag, and only a new PID takes the didFollow
     * argument. For example, PID 7 stored with 1 stays 1 even when the call passes 0.
     */
    public void insertTowingField(int PID, String CreateTime, String UpdateTime, String FieldName, String Address, String LocationID
            , String TEL_Number, String Latitude, String Longitude, String TowingArea, int didFollow) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TOWINGFIELD);
        sbSQL.append("(PID,CreateTime,UpdateTime,FieldName,Address,LocationID,TEL_Number,Latitude,Longitude,TowingArea,didFollow)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,?,?,?,?,");
        sbSQL.append("COALESCE ((SELECT didFollow FROM  " + TABLE_TOWINGFIELD + " WHERE PID = ?),?)");
        sbSQL.append(")");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, FieldName, Address, LocationID, TEL_Number, Latitude, Longitude, TowingArea, PID, didFollow});
    }

    public void insertTrafficControl(int PID, String CreateTime, String UpdateTime, String PublishTime_Beg, String PublishTime_End
            , String Subject, String Content, String FileID, String FileName) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TRAFFICCONTROL);
        sbSQL.append("(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,Subject,Content,FileID,FileName)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, PublishTime_Beg, PublishTime_End, Subject, Content, FileID, FileName});
    }

    public void insertTrafficSaftyVideo(int PID, String CreateTime, String UpdateTime, String Subject, String Url) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TRAFFICSAFYVIDEO);
        sbSQL.append("(PID,CreateTime,UpdateTime,Subject,URL)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, Subject, Url});
    }

    public void insertTaxiTeam(int PID, String CreateTime, String UpdateTime, String TaxiTeamName, String TEL, String MobileNum) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TAXITEAM);
        sbSQL.append("(PID,CreateTime,UpdateTime,TaxiTeamName,TEL,MobileNum)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, TaxiTeamName, TEL, MobileNum});
    }

    public void insertTrafficLaw_Detail(int PID, String CreateTime, String UpdateTime, int PID_Main, String Subject, String Content, int Sort) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TRAFFICLAW_DETAIL);
        sbSQL.append("(PID,CreateTime,UpdateTime,PID_Main,Subject,Content,Sort)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, PID_Main, Subject, Content, Sort});
    }

    public void insertTrafficLaw(int PID, String CreateTime, String UpdateTime, String Subject, String Content, int Sort) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TRAFFICLAW);
        sbSQL.append("(PID,CreateTime,UpdateTime,Subject,Content,Sort)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, Subject, Content, Sort});
    }

    public void insertTrafficStatistic(int PID, String CreateTime, String UpdateTime, String Subject, String Content, String FileID, String FileName, int Sort) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TRAFFICSTATISTIC);
        sbSQL.append("(PID,CreateTime,UpdateTime,Subject,Content,FileID,FileName,Sort)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, Subject, Content, FileID, FileName, Sort});
    }

    public void insertTrafficMarquee(int PID, String CreateTime, String UpdateTime, String PublishTime_Beg, String PublishTime_End, String TextContent, int Sort) {

        StringBuilder sbSQL = new StringBuilder();
        database = getWritableDatabase();
        sbSQL.append("INSERT OR REPLACE INTO ");
        sbSQL.append(TABLE_TRAFFICMARQUEE);
        sbSQL.append("(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,TextContent,Sort)");
        sbSQL.append(" VALUES ");
        sbSQL.append("(?,?,?,?,?,?,?)");
        database.execSQL(sbSQL.toString(), new Object[]{PID, CreateTime, UpdateTime, PublishTime_Beg, PublishTime_End, TextContent, Sort});
    }

    /**
     * Creates or replaces the bookkeeping row for an API path. It must run before insertAPIData
     * for that path, because the timestamp step there only updates existing rows.
     * getAPINewIndexCode supplies the next IndexCode.
     */
    public void insertAPIUpdateTime(String API_Path, String UpdateTime, int IndexCode) {
        database = getWritableDatabase();
        String SQL = "INSERT OR REPLACE INTO " + TABLE_APIUPDATETIME + "(API_Path,LastUpdateTime,IndexCode) VALUES (?,?,?)";

        database.execSQL(SQL, new Object[]{
                API_Path,
                UpdateTime,
                IndexCode
        });
    }

    /**
     * Returns IndexCode and LastUpdateTime for the path, or an empty map when the path has no row.
     */
    public HashMap<String, Object> getAPIUpdateTimeData(String API_Path) {
        String SQL = "SELECT IndexCode,LastUpdateTime FROM API_UpdateTime WHERE API_Path = ?";
        return loadData(SQL, new String[]{API_Path});
    }

    /**
     * Opens its own writable handle and updates only an existing row; an unregistered path changes
     * nothing.
     */
    public void updateAPIUpdateTime(String API_Path, String API_UpdateTime) {
        ContentValues values = new ContentValues();
        values.put("LastUpdateTime", API_UpdateTime);
        database = getWritableDatabase();
        database.update(TABLE_APIUPDATETIME, values, "API_Path=?", new String[]{API_Path});
    }

    /**
     * Does not open a handle and instead writes through the current database field, so inside
     * insertAPIData it joins the open transaction. Called while the field is still null, it throws
     * a NullPointerException.
     */
    public void transactionUpdateAPIUpdateTime(String API_Path, String API_UpdateTime) {
        ContentValues values = new ContentValues();
        values.put("LastUpdateTime", API_UpdateTime);
        database.update(TABLE_APIUPDATETIME, values, "API_Path=?", new String[]{API_Path});

    }

    /**
     * MAX always returns exactly one row, so the loop body runs once. The result is one more than
     * the largest stored IndexCode; for example, 4 gives 5.
     */
    public int getAPINewIndexCode() {
        database = getWritableDatabase();
        String SQL = "SELECT MAX(IndexCode) FROM " + TABLE_APIUPDATETIME;

        Cursor cursor = database.rawQuery(SQL, null);
        int newIndex = 0;

        while (cursor.moveToNext()) {
            newIndex = cursor.getInt(0) + 1;
        }
        cursor.close();

        return newIndex;
    }

    /**
     * Returns an empty string when the path has no row. If several rows matched, the loop would
     * keep the last one read.
     */
    public String getAPILastUpdateTime(String API_Path) {
        database = getReadableDatabase();
        String SQL = "SELECT LastUpdateTime FROM " + TABLE_APIUPDATETIME + " WHERE API_Path = ?";

        Cursor cursor = database.rawQuery(SQL, new String[]{API_Path});
        String APILastUpdateTime = "";

        while (cursor.moveToNext()) {
            APILastUpdateTime = cursor.getString(0);
        }
        cursor.close();

        return APILastUpdateTime;
    }

    /**
     * Like the other Cursor getters below, this returns an open cursor that the caller must close.
     */
    public Cursor getPoster() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_POSTER, null);
    }

    public Cursor getTowingField() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_TOWINGFIELD, null);
    }

    /**
     * Exact match on LocationID, with the argument bound as text.
     */
    public Cursor getTowingField(String LocationID) {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_TOWINGFIELD + " WHERE LocationID = ?", new String[]{LocationID});
    }

    public Cursor getTrafficControl() {
        database = getReadableDatabase();
        // CreateTime is compared as text, so newest-first order holds only if the timestamps use
        // one fixed-width, sortable format.
        return database.rawQuery("SELECT * FROM " + TABLE_TRAFFICCONTROL + " ORDER BY CreateTime DESC", null);
    }

    public Cursor getDistrict() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_DISTRICT, null);
    }

    public Cursor getPoliceServiceArea() {
        database = getReadableDatabase();
        // PID is the first column here, while the LocationID overload below leaves PID out, so the
        // same column sits one position apart between the two cursors.
        return database.rawQuery("SELECT PID,UnitName,StationName,TEL_Number,Address,Latitude,Longitude,didFollow FROM " + TABLE_POLICESERVICEAREA, null);
    }

    public Cursor getPoliceServiceArea(String LocationID) {
        database = getReadableDatabase();
        return database.rawQuery("SELECT UnitName,StationName,TEL_Number,Address,Latitude,Longitude,didFollow FROM " + TABLE_POLICESERVICEAREA + " WHERE LocationID = ?", new String[]{LocationID});
    }

    /**
     * Substring match on FieldName, so an empty argument returns every towing field.
     */
    public Cursor getTowingFieldByFieldName(String FieldName) {
        database = getReadableDatabase();
        return database.rawQuery("SELECT FieldName,Address,TEL_Number,Latitude,Longitude,TowingArea,didFollow FROM " + TABLE_TOWINGFIELD + " WHERE FieldName LIKE ? ", new String[]{"%" + FieldName + "%"});
    }

    /**
     * Matches by FieldName, so every row with that name changes. The next towing refresh reads the
     * flags by PID and keeps them for PIDs still present in the response.
     */
    public void updataTowingFieldDidFollow(String FieldName, int didFollow) {
        ContentValues values = new ContentValues();
        values.put("didFollow", didFollow);
        database = getWritableDatabase();
        database.update(TABLE_TOWINGFIELD, values, "FieldName=?", new String[]{FieldName});
    }

    /**
     * Both UnitName and StationName must match for a row to change. The flag then carries into the
     * next refresh through its PID.
     */
    public void updataServiceAreaDidFollow(String UnitName, String StationName, int didFollow) {
        ContentValues values = new ContentValues();
        values.put("didFollow", didFollow);
        database = getWritableDatabase();
        database.update(TABLE_POLICESERVICEAREA, values, "UnitName=? AND StationName=?", new String[]{UnitName, StationName});
    }

    /**
     * Returns only rows whose integer flag is exactly 1.
     */
    public Cursor getTowingFieldFavorite() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT FieldName,Address,LocationID,TEL_Number,Latitude,Longitude FROM " + TABLE_TOWINGFIELD + " WHERE didFollow = 1", null);
    }

    /**
     * Reads every AirDefenset row with the same positional column mapping as getAirDefensetArea.
     */
    public ArrayList<AirDefensetModel> getAirDefenset() {
        ArrayList<AirDefensetModel> list = new ArrayList<>();
        database = getReadableDatabase();
        String sql = "SELECT * FROM "+TABLE_AIRDEFENSET;
        Cursor c= database.rawQuery(sql,null);

        while(c.moveToNext()){
//                id資訊
            String code  = c.getString(0);
            String mod = c.getString(1);
            String village = c.getString(2);
            String address = c.getString(3);
            int underground = c.getInt(4);
            int amount = c.getInt(5);
            String branch = c.getString(6);
            String station = c.getString(7);
            String remarks = c.getString(8);
//                經緯度
            double lon = c.getDouble(9);
            double lat = c.getDouble(10);
            int didFollow = c.getInt(11);
            AirDefensetModel item = new AirDefensetModel(code,mod,village,address,underground,amount,branch,station,remarks,lon,lat,didFollow);
            list.add(item);
        }
        c.close();
        return list;
    }

    /**
     * Same positional mapping, limited to rows whose didFollow is 1.
     */
    public ArrayList<AirDefensetModel> getAirDefensetFavorite() {
        ArrayList<AirDefensetModel> list = new ArrayList<>();
        database = getReadableDatabase();
        String sql = String.format("SELECT * FROM %s WHERE didFollow = 1",TABLE_AIRDEFENSET);
        Cursor c = database.rawQuery(sql,null);
        while(c.moveToNext()){
//                id資訊
            String code  = c.getString(0);
            String mod = c.getString(1);
            String village = c.getString(2);
            String address = c.getString(3);
            int underground = c.getInt(4);
            int amount = c.getInt(5);
            String branch = c.getString(6);
            String station = c.getString(7);
            String remarks = c.getString(8);
//                經緯度
            double lon = c.getDouble(9);
            double lat = c.getDouble(10);
            int didFollow = c.getInt(11);
            AirDefensetModel item = new AirDefensetModel(code,mod,village,address,underground,amount,branch,station,remarks,lon,lat,didFollow);
            list.add(item);
        }
        c.close();
        return list;
    }

    public Cursor getPoliceServiceAreaFavorite() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT UnitName,StationName,TEL_Number,Address,Latitude,Longitude FROM " + TABLE_POLICESERVICEAREA + " WHERE didFollow = 1", null);
    }

    public Cursor getCameraAccidentLocation() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_CAMERAACCIDENTLOCATION, null);
    }

    /**
     * Keeps only rows with InfoTypeID 1 that are in the given LocationID.
     */
    public Cursor getAccidentLocation( String LocationID) {
        database = getReadableDatabase();
        return database.rawQuery("SELECT Latitude,Longitude,Address,BanType,InfoTypeID,InfoTypeName FROM " + TABLE_CAMERAACCIDENTLOCATION + " WHERE InfoTypeID = 1 AND  LocationID=?",new String[]{LocationID});
    }

    public Cursor getTaxiTeam() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_TAXITEAM, null);
    }

    public Cursor getTrafficLaw() {
        database = getReadableDatabase();
        // Sorted ascending by Sort, the value the refresh stores from the JSON.
        return database.rawQuery("SELECT * FROM " + TABLE_TRAFFICLAW + " ORDER BY Sort", null);
    }

    public Cursor getTrafficSaftyVideo() {
        database = getReadableDatabase();
        // Sorted newest first by CreateTime text, with the same format requirement as
        // getTrafficControl.
        return database.rawQuery("SELECT PID,CreateTime,UpdateTime, Subject,URL FROM " + TABLE_TRAFFICSAFYVIDEO + " ORDER BY CreateTime DESC", null);
    }

    public Cursor getTrafficStatistic() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_TRAFFICSTATISTIC + " ORDER BY Sort ", null);
    }

    public Cursor getTrafficMarquee() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_TRAFFICMARQUEE, null);
    }

    public Cursor getTrafficLaw_Detail() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT * FROM " + TABLE_TRAFFICLAW_DETAIL + " ORDER BY Sort", null);
    }

    /**
     * DISTINCT applies to the whole (PUnitName, PUnitId) pair; the parentheses around the first
     * column do not limit it to that column.
     */
    public Cursor getPoliceProcessUnits_PUnit() {
        database = getReadableDatabase();
        return database.rawQuery("SELECT DISTINCT(PUnitName),PUnitId FROM " + TABLE_POLICEPROCESSUNITS, null);
    }

    public Cursor getPoliceProcessUnits_PStation(String PUnit) {
        database = getReadableDatabase();
        // The argument is compared with PUnitId, not with the unit name.
        return database.rawQuery("SELECT PStationName,PStationId From " + TABLE_POLICEPROCESSUNITS + " Where PUnitId = ?", new String[]{PUnit});
    }

    /**
     * PID is an int, so the built clause holds only digits, for example PID='7'.
     */
    public void deleteTowingFieldByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TOWINGFIELD, where, null);
    }

    public void deletePosterByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_POSTER, where, null);
    }

    public void deletePoliceServiceAreaByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_POLICESERVICEAREA, where, null);
    }

    public void deleteCameraAccidentLocationlByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_CAMERAACCIDENTLOCATION, where, null);

    }

    /**
     * Bound through a placeholder. String.valueOf turns a null argument into the text "null".
     */
    public void deleteDistrictByID(String LocationID) {
        String where = "LocationID=?";
        database = getWritableDatabase();
        database.delete(TABLE_DISTRICT, where, new String[]{String.valueOf(LocationID)});
    }

    public void deleteTaxiTeamByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TAXITEAM, where, null);
    }

    public void deleteTrafficlawByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICLAW, where, null);
    }

    public void deleteTrafficControlByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICCONTROL, where, null);
    }

    public void deleteTrafficLaw_DetailByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICLAW_DETAIL, where, null);
    }

    public void deleteTrafficMarqueeByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICMARQUEE, where, null);
    }

    public void deleteTrafficStatisticByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICSTATISTIC, where, null);
    }

    public void deleteTrafficSaftyVideoByID(int PID) {
        String where = "PID=" + "'" + PID + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICSAFYVIDEO, where, null);
    }

    /**
     * 新增執勤紀錄、勤務表
     */
    public boolean updateDutyRecord(HashMap<String, Object> dataMap){
        // Builds one DutyRecord row from dataMap and from the JSON text under its "data" key, then
        // stores it with replace on the (userID, dutyTableTimeNo) key. It returns true only when
        // replace reports a row id. Any parse or database exception yields false. On success the
        // handle is closed, and the next request for a handle reopens it and runs onOpen again.
        boolean isSuccess = false;
        try{
            this.database = getWritableDatabase();

            // data
            JSONObject data = new JSONObject(String.valueOf(dataMap.get("data")));

            ContentValues values = new ContentValues();
            // A missing or non-numeric UserID makes parseInt throw, and the method returns false.
            values.put("userID",Integer.parseInt(String.valueOf(dataMap.get("UserID"))));
            // data
            values.put("dutyTableTimeNo", Integer.valueOf(data.optInt("DutyTableTimeNo")));

            // 出勤日期
            String dutyDate_temp = String.valueOf(dataMap.get("dutyDate"));
            // Keeps at most the first 10 characters, the length of a year-month-day text, so the
            // value can equal getTaskRecord's date argument and compare with the cutoff in
            // deleteExpiredDutyRecord.
            dutyDate_temp = dutyDate_temp.length()>10 ? dutyDate_temp.substring(0, 10) : dutyDate_temp;
            values.put("dutyDate",dutyDate_temp);

            // 勤務班別
            String groupTime_temp = String.valueOf(dataMap.get("groupTime"));
            // Unlike the show-in and show-out times, groupTime, dutyName and dutyModeName are
            // stored as given, so a missing key becomes the text "null".
            values.put("groupTime",groupTime_temp);

            // 勤務代碼
            String groupName_temp = String.valueOf(dataMap.get("dutyName"));
            values.put("dutyName",groupName_temp);

            // 勤務名稱
            String dutyModeName_temp = String.valueOf(dataMap.get("dutyModeName"));
            values.put("dutyModeName",dutyModeName_temp);

            // 上班時間
            String showInTime_temp = String.valueOf(dataMap.get("showInTime"));
            // The text "null", in any letter case, is stored as an empty string. That text arises
            // from a missing map key or a null value through String.valueOf.
            showInTime_temp = showInTime_temp.equalsIgnoreCase("null") ? "":showInTime_temp;
            values.put("showInTime",showInTime_temp);

            // 下班時間
            String showOutTime_temp = String.valueOf(dataMap.get("showOutTime"));
            showOutTime_temp = showOutTime_temp.equalsIgnoreCase("null") ? "":showOutTime_temp;
            values.put("showOutTime",showOutTime_temp);

            // replace deletes any row with the same key and inserts the new one. It returns -1 on
            // failure instead of throwing, which the next line checks.
            long row = this.database.replace(TABLE_NAME_DUTYRECORD,"",values);

            // 判斷傳進來的資料是否有存進資料庫
            isSuccess = row != -1;
            this.database.close();

        }catch (Exception e){
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Deletes duty records dated before the same day one month earlier; records on the cutoff day
     * itself stay. Calendar.add clamps the day, so day 31 moved back into a 30-day month becomes
     * day 30.
     */
    public void deleteExpiredDutyRecord(){
        this.database = getWritableDatabase();
        // records dated before one month ago
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,-1);
        // dutyDate and the cutoff are compared as text, character by character, not as dates. The
        // cutoff month and day are zero-padded: month 4, day 7 is written as -04-07.
        this.database.execSQL(String.format("DELETE FROM %s WHERE dutyDate < '%s'",TABLE_NAME_DUTYRECORD,String.format("%d-%02d-%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.DAY_OF_MONTH)
                )));
    }

    /**
     * Returns the records for one user on one date, each built from a row map, or an empty list
     * when none match. userID is formatted in with %d and so holds only digits, while the date is
     * bound and must match the stored 10-character dutyDate exactly.
     */
    public List<TaskRecord> getTaskRecord(int userID, String date){
        ArrayList<TaskRecord> recordList = new ArrayList<>();
        ArrayList<HashMap<String ,Object>> result = queryData(String.format("SELECT * FROM %s WHERE userID = %d AND dutyDate = ?",TABLE_NAME_DUTYRECORD,userID), new String[]{date});
        for (HashMap<String ,Object> item :
                result) {
            recordList.add(new TaskRecord(item));
        }
        return recordList;
    }
}

/*
 * Wraps the app's single SQLite file. It creates or upgrades the Sop, SopList and AirDefenset
 * tables, copies a bundled database from the assets, and offers per-table query, insert, delete
 * and follow-flag update methods. Most readers return a raw Cursor that the caller must close,
 * while the AirDefenset readers and the generic loadData and queryData copy rows into lists or
 * maps and close their cursors themselves. Every method reassigns the shared database field from
 * getReadableDatabase or getWritableDatabase, and insertAPIData relies on that field staying set
 * while its helpers run inside its transaction. Server JSON arrives through insertAPIData, which
 * swaps a whole table per API path and records the path's last update time in API_UpdateTime,
 * whose rows insertAPIUpdateTime creates.
 */
package tw.com.lorredor.ipolice.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lorredor.ipolice.app.widget.module.AirDefenset;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate or onUpgrade and then onOpen the first
 * time getReadableDatabase or getWritableDatabase opens the file, before any method here touches a
 * table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * Process-wide helper handed out by getInstance; null until the first call builds it.
     */
    private static DatabaseHelper instance;

    /**
     * Schema version given to the superclass; when the opened file reports a lower version,
     * onUpgrade runs before any query.
     */
    private static int DB_VERSION = 3;

    /**
     * 交通法規
     */
    private static String TABLE_TRAFFICLAW = "TrafficLaw";

    /**
     * 交通法規明細
     */
    private static String TABLE_TRAFFICLAW_DETAIL = "TrafficLaw_Detail";

    /**
     * 交通管制
     */
    private static String TABLE_TRAFFICCONTROL = "TrafficControl";


    /**
     * 區域
     */
    private static String TABLE_DISTRICT = "District";

    /**
     * 警察服務區
     */
    private static String TABLE_POLICESERVICEAREA = "PoliceServiceArea";

    /**
     * 拖吊場
     */
    private static String TABLE_TOWINGFIELD = "TowingField";

    /**
     * 計程車隊
     */
    private static String TABLE_TAXITEAM = "TaxiTeam";

    /**
     * 易肇事路口
     */
    private static String TABLE_CAMERAACCIDENTLOCATION = "CameraAccidentLocation";

    /**
     * 交通安全影音
     */
    private static String TABLE_TRAFFICSAFYVIDEO = "TrafficSaftyVideo";

    /**
     * Table behind insertAirDefensetArea, the getAirDefenset readers and
     * updataAirDefensetDidFollow; its schema is one of the three this class creates itself.
     */
    private static String TABLE_AIRDEFENSET = "AirDefenset";

    /**
     * SOP首頁
     */
    private static String SOP = "Sop";

    /**
     * SOP清單
     */
    private static String SOPLIST = "SopList";


    /**
     * 警察機關發送單位
     */
    private static String TABLE_POLICEPROCESSUNITS = "PoliceProcessUnits";

    /**
     * 公告資訊
     */
    private static final String TABLE_POSTER = "Poster";

    /**
     * 交通管制訊息
     */
    private static final String TABLE_TRAFFICMARQUEE = "TrafficMarquee";


    /**
     * 交通統計資料
     */
    private static String TABLE_TRAFFICSTATISTIC = "TrafficStatistic";


    /**
     * Bookkeeping table looked up by API_Path, holding LastUpdateTime and IndexCode per server
     * endpoint; read by the getAPI methods and written by insertAPIUpdateTime, updateAPIUpdateTime
     * and the transaction inside insertAPIData.
     */
    private static final String TABLE_APIUPDATETIME = "API_UpdateTime";

    /**
     * Used both as the helper's own database name and as the copy target in importDatabase, so
     * both refer to the same file.
     */
    private static String DB_NAME = "iPolice.db";
    /**
     * IF NOT EXISTS lets the same statement run from onCreate and from onUpgrade without failing
     * on a table that is already there.
     */
    private final String CREATE_SOP_DISTRICT = "CREATE TABLE IF NOT EXISTS Sop(id INTEGER PRIMARY KEY,name TEXT)";
    /**
     * Each SopList row points at a Sop id, and ON DELETE CASCADE removes list rows when their Sop
     * row is deleted, but only on connections where onOpen has switched foreign keys on. didFollow
     * is TEXT here, unlike the INTEGER flag of AirDefenset.
     */
    private final String CREATE_LIST_DISTRICT = "CREATE TABLE IF NOT EXISTS SopList(id INTEGER PRIMARY KEY,"
            + "sopid REFERENCES Sop(id) ON DELETE CASCADE,"
            + "name TEXT,"
            + "didFollow TEXT,"
            + "list TEXT)";
    /**
     * This column order fixes the indexes 0 to 11 that the three AirDefenset readers use after
     * SELECT *. The statement only creates a missing table, so editing it does not alter an
     * AirDefenset table that already exists.
     */
    private final String CREATE_AIRDEFENSET = "CREATE TABLE IF NOT EXISTS AirDefenset(code TEXT PRIMARY KEY,"
            + "mod TEXT,"
            + "village INTEGER,"
            + "address TEXT,"
            + "underground INTEGER,"
            + "amount INTEGER,"
            + "branch TEXT,"
            + "policeStation TEXT,"
            + "remarks TEXT,"
            + "lon NUMERIC,"
            + "lat NUMERIC,"
            + "didFollow INTEGER)";

    /**
     * Last handle fetched by any method; transactionUpdateAPIUpdateTime and readFollowedPids use
     * it directly without fetching a new one.
     */
    private SQLiteDatabase database;
    /**
     * Kept for importDatabase, which needs it to resolve the database path and to open the asset.
     */
    private Context context;

    /**
     * Returns the one shared helper, built from the first caller's context; later calls ignore
     * their context argument and return the same object.
     */
    public static DatabaseHelper getInstance(Context context) {
        LogUtils.d(TAG, "DatabaseHelper -> getInstance");
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    /**
     * Called by SQLiteOpenHelper when the opened file has no schema version yet. It creates only
     * Sop, SopList and AirDefenset, and no other table used here is created anywhere in this
     * class.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SOP_DISTRICT);
        db.execSQL(CREATE_LIST_DISTRICT);
        db.execSQL(CREATE_AIRDEFENSET);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 啟用外鍵功能
        db.execSQL("PRAGMA foreign_keys = ON;");
    }

    /**
     * Re-runs the same IF NOT EXISTS statements, so an upgrade only adds whichever of the three
     * tables is missing; existing tables and rows stay as they are, whatever oldVersion and
     * newVersion hold.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_SOP_DISTRICT);
        db.execSQL(CREATE_LIST_DISTRICT);
        db.execSQL(CREATE_AIRDEFENSET);

    }

    /**
     * Public as well as reachable through getInstance, so code calling it directly gets a separate
     * helper object over the same file name.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Returns IndexCode and LastUpdateTime from the first row whose API_Path matches, built by
     * loadData; the map is empty when no row matches, and a NULL column is left out rather than
     * mapped to null.
     */
    public HashMap<String, Object> getAPIUpdateTimeData(String apiPath) {
        String sql = String.format("SELECT IndexCode,LastUpdateTime FROM " + TABLE_APIUPDATETIME + " WHERE API_Path = '%s'", apiPath);
        return loadData(sql);
    }

    /**
     * True when API_UpdateTime has no row for the path. updateAPIUpdateTime and insertAPIData only
     * update existing rows, so a caller adds the row with insertAPIUpdateTime first.
     */
    public boolean needAPIPathInsert(String apiPath) {
        String sql = String.format("SELECT * FROM %s WHERE API_Path = '%s'", TABLE_APIUPDATETIME, apiPath);
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return true;
        }
        return false;

    }


    /**
     * Returns the stored LastUpdateTime for the path, or an empty string when there is none; the
     * loop overwrites on each row, so with several matches the last row the cursor yields wins.
     */
    public String getAPILastUpdateTime(String apiPath) {
        String updateTime = "";
        database = getReadableDatabase();

        String sql = "SELECT LastUpdateTime FROM " + TABLE_APIUPDATETIME + " WHERE API_Path = ?";
        String[] selectionArgs = new String[]{apiPath};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            updateTime = cursor.getString(0);
        }
        cursor.close();

        return updateTime;
    }

    /**
     * Next IndexCode is the largest stored value plus one: with codes 1, 2 and 4 stored it returns
     * 5. On an empty table MAX yields NULL, which the SQLite cursor reads as 0, giving 1.
     */
    public int getAPINewIndexCode() {
        int indexCode = 0;
        database = getWritableDatabase();

        String sql = "SELECT MAX(IndexCode) FROM " + TABLE_APIUPDATETIME;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            indexCode = cursor.getInt(0) + 1;
        }
        cursor.close();

        return indexCode;
    }

    /**
     * Adds the bookkeeping row for a path. Under INSERT OR REPLACE a row that clashes on a unique
     * or primary key is removed and this one takes its place in full, IndexCode included.
     */
    public void insertAPIUpdateTime(String api_Path, String lastUpdateTime, int indexCode) {
        database = getWritableDatabase();

        String sql = "INSERT OR REPLACE INTO " + TABLE_APIUPDATETIME
                + "(API_Path,LastUpdateTime,IndexCode) VALUES (?,?,?)";

        database.execSQL(sql, new Object[]{api_Path, lastUpdateTime, indexCode});

    }

    /**
     * Changes only LastUpdateTime of rows already stored for the path; when none exists the update
     * touches zero rows and raises no error.
     */
    public void updateAPIUpdateTime(String api_Path, String lastUpdateTime) {
        ContentValues values = new ContentValues();
        values.put("LastUpdateTime", lastUpdateTime);
        database = getWritableDatabase();
        database.update(TABLE_APIUPDATETIME, values, "API_Path=?", new String[]{api_Path});
    }


    /**
     * 交通法規
     */
    public Cursor getTrafficLaw() {
        // Rows come back in ascending Sort order; like every Cursor getter here, the cursor stays
        // open and the caller must close it.
        database = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_TRAFFICLAW + " ORDER BY Sort";

        Cursor cursor = database.rawQuery(sql, null);

        return cursor;
    }

    /**
     * Writes one law row outside any transaction; a row clashing on a unique key is replaced
     * whole, not merged.
     */
    public void insertTrafficLaw(int pid, String createtime, String updatetime, String subject, String content, int sort) {
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICLAW +
                "(PID,CreateTime,UpdateTime,Subject,Content,Sort) VALUES (?,?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createtime, updatetime, subject, content, sort});
    }

    /**
     * Removes the rows whose PID equals pid; the value is written into the WHERE text, so no
     * selection arguments are passed.
     */
    public void deleteTrafficlawByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICLAW, where, null);
    }

    /**
     * PID_Main is stored as given; nothing here checks that a TrafficLaw row with that PID exists.
     */
    public void insertTrafficLaw_Detail(int pid, String createtime, String updatetime, int pid_main, String subject, String content, int sort) {
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICLAW_DETAIL +
                "(PID,CreateTime,UpdateTime,PID_Main,Subject,Content,Sort) VALUES (?,?,?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createtime, updatetime, pid_main, subject, content, sort});
    }

    public Cursor getTrafficLaw_Detail() {

        Cursor cursor = null;
        database = getReadableDatabase();
        // Returns detail rows of every PID_Main in one Sort-ordered list; grouping them by parent
        // is left to the caller.
        String sql = "SELECT * FROM " + TABLE_TRAFFICLAW_DETAIL + " ORDER BY Sort";
        cursor = database.rawQuery(sql, null);

        return cursor;
    }

    public void deleteTrafficLaw_DetailByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICLAW_DETAIL, where, null);
    }


    /**
     * 交通管制
     */
    public Cursor getTrafficControl() {

        Cursor cursor = null;
        database = getReadableDatabase();
        // Newest first by CreateTime.
        String sql = "SELECT * FROM " + TABLE_TRAFFICCONTROL + " ORDER BY CreateTime DESC";
        cursor = database.rawQuery(sql, null);

        return cursor;
    }

    /**
     * The nine values bind to the nine placeholders in column order, so the column list and the
     * array must change together.
     */
    public void insertTrafficControl(int pid, String createtime, String updatetime, String publishtime_Beg, String publishtime_End, String subject, String content, String fileid, String filename) {

        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICCONTROL +
                "(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,Subject,Content,FileID,FileName)" +
                " VALUES (?,?,?,?,?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createtime, updatetime, publishtime_Beg, publishtime_End, subject, content, fileid, filename});
    }

    public void deleteTrafficControlByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICCONTROL, where, null);
    }


    /**
     * 區域
     */

    public Cursor getDistrict() {
        database = getReadableDatabase();
        // Unordered full District list; the order is whatever SQLite returns.
        String sql = "SELECT * FROM " + TABLE_DISTRICT;
        return database.rawQuery(sql, null);
    }

    /**
     * Single District upsert; insertAPIData runs the same statement in bulk inside its
     * transaction.
     */
    public void insertDistrict(int locationID, String locationText) {
        database = getWritableDatabase();

        String sqlString = "INSERT OR REPLACE INTO " + TABLE_DISTRICT +
                "(LocationID,LocationText) VALUES (?,?)";
        database.execSQL(sqlString, new Object[]{locationID, locationText});
    }

    public void deleteDistrictByID(String locationID) {

        // LocationID is bound as a selection argument rather than written into the SQL text.
        String where = "LocationID=?";
        database = getWritableDatabase();
        database.delete(TABLE_DISTRICT, where, new String[]{String.valueOf(locationID)});
    }


    /**
     * 警察服務區
     */

    public void insertPoliceServiceArea(int pid, String unitName, String stationName, String locationID, String tel_Number, String address, String latitude, String longitude, int isFavorite) {

        // The COALESCE subquery reads the current didFollow for this PID before INSERT OR REPLACE
        // removes the old row, so a followed station sent again keeps its flag. Example: PID 7
        // stored with didFollow 1 is written back with 1, while a PID not yet stored gets 0.
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_POLICESERVICEAREA +
                "(PID,UnitName,StationName,LocationID,TEL_Number,Address,Latitude,Longitude,didFollow)" +
                " VALUES (?,?,?,?,?,?,?,?,COALESCE ((SELECT didFollow FROM PoliceServiceArea WHERE PID = ?),0))";
        database = getWritableDatabase();
        // pid is bound twice, once as the PID column and once for the subquery's WHERE.
        database.execSQL(sqlString, new Object[]{pid, unitName, stationName, locationID, tel_Number, address, latitude, longitude, pid});
    }

    /**
     * Returns every station with PID and follow flag in the listed column order; index-based reads
     * depend on that order.
     */
    public Cursor getPoliceServiceArea() {

        database = getReadableDatabase();
        String sql = "SELECT PID,UnitName,StationName,TEL_Number,Address,Latitude,Longitude,didFollow" +
                " FROM " + TABLE_POLICESERVICEAREA;

        return database.rawQuery(sql, null);
    }

    /**
     * Filters by LocationID and leaves out PID, so index 0 is UnitName here but PID in the
     * no-argument overload.
     */
    public Cursor getPoliceServiceArea(String locationID) {

        database = getReadableDatabase();
        String sql = "SELECT UnitName,StationName,TEL_Number,Address,Latitude,Longitude,didFollow" +
                " FROM " + TABLE_POLICESERVICEAREA +
                " WHERE LocationID = ?";
        String[] selectionArgs = new String[]{locationID};
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Only rows whose flag equals 1 are returned, and didFollow itself is not among the columns.
     */
    public Cursor getPoliceServiceAreaFavorite() {

        database = getReadableDatabase();
        String sql = "SELECT UnitName,StationName,TEL_Number,Address,Latitude,Longitude" +
                " FROM " + TABLE_POLICESERVICEAREA +
                " WHERE didFollow = 1";

        return database.rawQuery(sql, null);
    }

    public void deletePoliceServiceAreaByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_POLICESERVICEAREA, where, null);
    }

    /**
     * Matches on the unit and station name pair rather than PID, so every row sharing that pair
     * gets the new flag.
     */
    public void updataServiceAreaDidFollow(String unitName, String StationName, int isFavorite) {

        ContentValues values = new ContentValues();
        values.put("didFollow", isFavorite);
        database = getWritableDatabase();
        database.update(TABLE_POLICESERVICEAREA, values, "UnitName=? AND StationName=?", new String[]{unitName, StationName});

    }

    /**
     * 拖吊場
     */

    public void insertTowingField(int pid, String createTime, String updateTime, String fieldName, String address, String locationID, String tel_number, String latitude, String longitude, String towingArea, int isFavorite) {

        // Same flag-keeping subquery as insertPoliceServiceArea, but a PID not yet stored takes
        // isFavorite instead of 0. Example: stored PID 3 with flag 1 stays 1 even when isFavorite
        // is 0; a new PID 9 with isFavorite 1 starts out followed.
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TOWINGFIELD +
                "(PID,CreateTime,UpdateTime,FieldName,Address,LocationID,TEL_Number,Latitude,Longitude,TowingArea,didFollow)" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,COALESCE ((SELECT didFollow FROM TowingField WHERE PID = ?),?))";
        database = getWritableDatabase();
        // pid appears twice and isFavorite last, matching the subquery's WHERE and the COALESCE
        // fallback.
        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, fieldName, address, locationID, tel_number, latitude, longitude, towingArea, pid, isFavorite});
    }

    public Cursor getTowingField() {

        database = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_TOWINGFIELD;
        return database.rawQuery(sql, null);
    }

    public Cursor getTowingField(String locationID) {
        database = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_TOWINGFIELD + " WHERE LocationID = ?";
        String[] selectionArgs = new String[]{locationID};
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Followed fields only; LocationID is included, but TowingArea and didFollow are not.
     */
    public Cursor getTowingFieldFavorite() {
        database = getReadableDatabase();
        String sql = "SELECT FieldName,Address,LocationID,TEL_Number,Latitude,Longitude" +
                " FROM " + TABLE_TOWINGFIELD +
                " WHERE didFollow = 1";
        return database.rawQuery(sql, null);
    }

    /**
     * Substring match on FieldName: the input East becomes %East%, an empty name matches every
     * row, and % or _ in the input act as wildcards. SQLite's LIKE ignores ASCII letter case by
     * default.
     */
    public Cursor getTowingFieldByFieldName(String fieldName) {
        database = getReadableDatabase();

        String sql = "SELECT FieldName,Address,TEL_Number,Latitude,Longitude,TowingArea,didFollow" +
                " FROM " + TABLE_TOWINGFIELD +
                " WHERE FieldName LIKE ? ";
        return database.rawQuery(sql, new String[]{"%" + fieldName + "%"});
    }

    public void deleteTowingFieldByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TOWINGFIELD, where, null);
    }

    /**
     * Updates by FieldName, so all fields sharing that name change together.
     */
    public void updataTowingFieldDidFollow(String fieldName, int didFollow) {

        ContentValues values = new ContentValues();
        values.put("didFollow", didFollow);
        database = getWritableDatabase();
        database.update(TABLE_TOWINGFIELD, values, "FieldName=?", new String[]{fieldName});
    }


    /**
     * 計程車隊
     */
    public Cursor getTaxiTeam() {
        database = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_TAXITEAM;
        return database.rawQuery(sql, null);
    }

    public void insertTaxiTeam(int pid, String createTime, String updateTime, String taxiTeamName, String TEL, String mobileNum) {
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TAXITEAM +
                "(PID,CreateTime,UpdateTime,TaxiTeamName,TEL,MobileNum) VALUES (?,?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, taxiTeamName, TEL, mobileNum});
    }

    public void deleteTaxiTeamByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TAXITEAM, where, null);
    }


    /**
     * 易肇事路口
     */
    public Cursor getAccidentLocation(String locationID) {
        // Accident spots are the camera table rows with InfoTypeID 1, further limited here to one
        // LocationID; the camera getters return every info type.
        database = getReadableDatabase();
        String sql = "SELECT Latitude,Longitude,Address,BanType,InfoTypeID,InfoTypeName" +
                " FROM " + TABLE_CAMERAACCIDENTLOCATION +
                " WHERE InfoTypeID = 1 AND  LocationID=?";
        String[] selectionArgs = new String[]{locationID};
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Same six columns and InfoTypeID 1 filter, without the location filter.
     */
    public Cursor getAccidentLocation() {
        database = getReadableDatabase();
        String sql = "SELECT Latitude,Longitude,Address,BanType,InfoTypeID,InfoTypeName" +
                " FROM " + TABLE_CAMERAACCIDENTLOCATION +
                " WHERE InfoTypeID = 1";
        return database.rawQuery(sql, null);
    }

    /**
     * Every info type for one LocationID, with the same six columns as the accident getters.
     */
    public Cursor getCameraAccidentLocation(String locationID) {
        database = getReadableDatabase();
        String sql = "SELECT Latitude,Longitude,Address,BanType,InfoTypeID,InfoTypeName" +
                " FROM " + TABLE_CAMERAACCIDENTLOCATION +
                " WHERE LocationID = ?";
        String[] selectionArgs = new String[]{locationID};
        return database.rawQuery(sql, selectionArgs);
    }

    public Cursor getCameraAccidentLocation() {
        database = getReadableDatabase();
        // Full rows, including SpeedLimit and the timestamps that the filtered getters leave out.
        String sql = "SELECT * FROM " + TABLE_CAMERAACCIDENTLOCATION;
        return database.rawQuery(sql, null);
    }

    /**
     * infoTypeID is stored as given; the accident getters select the rows where it compares equal
     * to 1.
     */
    public void insertCameraAccidentLocation(int pid, String createTime, String updateTime, String latitude, String longitude, String locationID, String address, String speedLimit, String banType, String infoTypeID, String infoTypeName) {
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_CAMERAACCIDENTLOCATION +
                "(PID,CreateTime,UpdateTime,Latitude,Longitude,LocationID,Address,SpeedLimit,BanType,InfoTypeID,InfoTypeName)" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, latitude, longitude, locationID, address, speedLimit, banType, infoTypeID, infoTypeName});
    }

    public void deleteCameraAccidentLocationlByID(int pid) {

        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_CAMERAACCIDENTLOCATION, where, null);
    }


    /**
     * 交通安全影音
     *
     */
    public Cursor getTrafficSaftyVideo() {
        // Newest first by CreateTime, with only the five listed columns.
        database = getReadableDatabase();
        String sql = "SELECT PID,CreateTime,UpdateTime, Subject,URL" +
                " FROM " + TABLE_TRAFFICSAFYVIDEO + " ORDER BY CreateTime DESC";
        return database.rawQuery(sql, null);
    }

    public void insertTrafficSaftyVideo(int pid, String createTime, String updateTime, String subject, String url) {
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICSAFYVIDEO +
                "(PID,CreateTime,UpdateTime,Subject,URL) VALUES (?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, subject, url});
    }

    public void deleteTrafficSaftyVideoByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICSAFYVIDEO, where, null);
    }


    /**
     * Replaces the whole AirDefenset table with the given array while carrying over each code's
     * followed flag. Parse errors are swallowed: the wipe and the inserts are rolled back, leaving
     * the previous rows, and the returned list holds only the elements before it.
     */
    public ArrayList<AirDefenset> insertAirDefensetArea(JSONArray jsonArray) {
        // Reading the followed codes before the transaction is what lets the DELETE wipe the table
        // without losing which codes the user followed.
        database = getWritableDatabase();
        // 預讀之前已被追蹤的資料表
        HashSet<String> trackList = new HashSet<>();
        String prevSql = String.format("SELECT code FROM %s WHERE didFollow = 1", TABLE_AIRDEFENSET);
        Cursor prevCursor = database.rawQuery(prevSql, null);
        while (prevCursor.moveToNext()) {
            trackList.add(prevCursor.getString(0));
        }

        // 清除
        prevCursor.close();
        // This delete runs inside the transaction below, so the rollback undoes it as well.
        String truncSql = String.format("DELETE FROM %s", TABLE_AIRDEFENSET);

        // 寫入資料
        ArrayList<AirDefenset> result = new ArrayList<>();
        // getWritableDatabase hands back the already open handle, so this second fetch does not
        // change which connection the transaction runs on.
        database = getWritableDatabase();
        try {
            database.beginTransaction();
            database.execSQL(truncSql);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                String code = object.getString("code");
                String mod = object.getString("mod");
                // village is read as a String and passed on as text; the INTEGER column stores it
                // as an integer when the text looks like one.
                String village = object.getString("village");
                String address = object.getString("address");
                // getInt and getDouble also accept numeric strings such as "12"; any other value
                // throws and ends the import.
                int underground = object.getInt("underground");
                int amount = object.getInt("amount");
                String branch = object.getString("branch");
                String policeStation = object.getString("PoliceStation");
                String remarks = object.getString("remarks");
                double lon = object.getDouble("lon");
                double lat = object.getDouble("lat");
                // 保留先前已追蹤的狀態
                int didFollow = trackList.contains(code) ? 1 : 0;
                // The model is added before its row is written, so if this insert throws, the
                // returned list still holds an element whose row was rolled back.
                result.add(new AirDefenset(code, mod, village, address, underground, amount, branch, policeStation, remarks, lon, lat, didFollow));
                database.execSQL("INSERT OR REPLACE INTO " + TABLE_AIRDEFENSET +
                        "(code,mod,village,address,underground,amount,branch,policeStation,remarks,lon,lat,didFollow)" +
                        " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{code, mod, village, address, underground, amount, branch, policeStation, remarks, lon, lat, didFollow});
            }

            // Reached only when every element parsed and was inserted; without it endTransaction
            // rolls the whole batch back.
            database.setTransactionSuccessful();
        } catch (Exception ignore) {
        } finally {
            database.endTransaction();
        }
        // On success the list matches the new table contents in array order; an empty array leaves
        // an empty table and an empty list.
        return result;
    }

    public ArrayList<AirDefenset> getAirDefenset() {

        ArrayList<AirDefenset> airDefensetsArrayList = new ArrayList<>();
        database = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_AIRDEFENSET;
        Cursor cursor = database.rawQuery(sql, null);
        // Indexes 0 to 11 follow CREATE_AIRDEFENSET's column order, which SELECT * returns as the
        // table defines it.
        while (cursor.moveToNext()) {
            String code = cursor.getString(0);
            String mod = cursor.getString(1);
            String villaga = cursor.getString(2);
            String address = cursor.getString(3);
            int undervillage = cursor.getInt(4);
            int airamount = cursor.getInt(5);
            String branch = cursor.getString(6);
            String pSataion = cursor.getString(7);
            String remark = cursor.getString(8);
            double lon = cursor.getDouble(9);
            double lat = cursor.getDouble(10);
            // didFollow goes into the model, so callers can show the followed state without a
            // second query.
            int isFollow = cursor.getInt(11);

            AirDefenset AirDefenset = new AirDefenset(
                    code,
                    mod,
                    villaga,
                    address,
                    undervillage,
                    airamount,
                    branch,
                    pSataion,
                    remark,
                    lon,
                    lat,
                    isFollow
            );
            airDefensetsArrayList.add(AirDefenset);
        }

        cursor.close();
        return airDefensetsArrayList;
    }

    public ArrayList<AirDefenset> getAirDefensetFavorite() {

        ArrayList<AirDefenset> airDefensetsArrayList = new ArrayList<>();
        database = getReadableDatabase();
        // Same column-to-model mapping as getAirDefenset, limited to rows whose flag equals 1.
        String sql = String.format("SELECT * FROM %s WHERE didFollow = 1",
                TABLE_AIRDEFENSET);
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String code = cursor.getString(0);
            String mod = cursor.getString(1);
            String villaga = cursor.getString(2);
            String address = cursor.getString(3);
            int undervillage = cursor.getInt(4);
            int airamount = cursor.getInt(5);
            String branch = cursor.getString(6);
            String pSataion = cursor.getString(7);
            String remark = cursor.getString(8);
            double lon = cursor.getDouble(9);
            double lat = cursor.getDouble(10);
            int isFollow = cursor.getInt(11);

            AirDefenset AirDefenset = new AirDefenset(
                    code,
                    mod,
                    villaga,
                    address,
                    undervillage,
                    airamount,
                    branch,
                    pSataion,
                    remark,
                    lon,
                    lat,
                    isFollow
            );
            airDefensetsArrayList.add(AirDefenset);
        }

        cursor.close();
        return airDefensetsArrayList;
    }

    public ArrayList<AirDefenset> getAirDefensetArea(String address) {

        ArrayList<AirDefenset> airDefensetsArrayList = new ArrayList<>();
        database = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_AIRDEFENSET + " WHERE address LIKE ?";
        // Substring match on address: Road becomes %Road%, and an empty string returns every row.
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + address + "%"});
        while (cursor.moveToNext()) {
            String code = cursor.getString(0);
            String mod = cursor.getString(1);
            String villaga = cursor.getString(2);
            String addre = cursor.getString(3);
            int undervillage = cursor.getInt(4);
            int airamount = cursor.getInt(5);
            String branch = cursor.getString(6);
            String pSataion = cursor.getString(7);
            String remark = cursor.getString(8);
            double lon = cursor.getDouble(9);
            double lat = cursor.getDouble(10);
            int isFollow = cursor.getInt(11);

            AirDefenset AirDefenset = new AirDefenset(
                    code,
                    mod,
                    villaga,
                    addre,
                    undervillage,
                    airamount,
                    branch,
                    pSataion,
                    remark,
                    lon,
                    lat,
                    isFollow
            );
            airDefensetsArrayList.add(AirDefenset);
        }

        cursor.close();
        return airDefensetsArrayList;
    }

    /**
     * code is the table's primary key, so at most one row changes; an unknown code changes
     * nothing.
     */
    public void updataAirDefensetDidFollow(String code, int didFollow) {

        ContentValues values = new ContentValues();
        values.put("didFollow", didFollow);
        database = getWritableDatabase();
        database.update(TABLE_AIRDEFENSET, values, "code=?", new String[]{code});
    }


    /**
     * SOP首頁
     */

    public void insertSop(int id, String name) {
        // INSERT OR REPLACE on the primary key id: a new name for an existing id replaces that Sop
        // row.
        String sql = "INSERT OR REPLACE INTO " + SOP + "(id,name) VALUES (?,?)";
        database = getWritableDatabase();
        database.execSQL(sql, new Object[]{id, name});
    }

    public Cursor getSop() {
        database = getWritableDatabase();
        String sql = "SELECT * FROM " + SOP;

        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }

    /**
     * id is bound as text; against the INTEGER PRIMARY KEY column SQLite converts a numeric string
     * such as "3" before comparing.
     */
    public Cursor  getSopById(String id){
        database = getWritableDatabase();
        String sql = "SELECT * FROM " + SOP + " WHERE id = ?";

        Cursor cursor = database.rawQuery(sql, new String[] {
                id
        });
        return cursor;

    }


    /**
     * Every Sop row removed here also takes the SopList rows pointing at it, through the cascade
     * that onOpen enables.
     */
    public void deleteAllSop() {
        database = getWritableDatabase();
        database.delete(SOP, "", null);
    }

    /**
     * Deleting one Sop cascades to its SopList rows; deleteListByID removes list rows alone.
     */
    public void deleteSopByID(String id) {
        String where = "id=?";
        database = getWritableDatabase();
        database.delete(SOP, where, new String[]{String.valueOf(id)});
    }

    /**
     * Renames an existing Sop only; unlike insertSop it never adds a row.
     */
    public void updataSop(String id, String name) {

        ContentValues values = new ContentValues();
        values.put("name", name);
        database = getWritableDatabase();
        database.update(SOP, values, "id=?", new String[]{id});
    }


    /**
     * SOP清單
     */
    public void insertList(int id,int sopid, String name, String didFollow, String list) {
        // While foreign keys are on, sopid must name an existing Sop id or execSQL throws a
        // constraint error. didFollow is stored as the given text.
        String sql = "INSERT OR REPLACE INTO " + SOPLIST + "(id,sopid,name,didFollow,list) VALUES (?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sql, new Object[]{id,sopid, name, didFollow, list});
    }

    public Cursor getList() {
        database = getWritableDatabase();
        String sql = "SELECT * FROM " + SOPLIST;


        Cursor cursor = database.rawQuery(sql, null);


        return cursor;
    }

    public Cursor getListBySopID(int sopID) {
        database = getWritableDatabase();
        // Returns the list rows of one Sop; the int is written straight into the SQL text.
        String sql = "SELECT * FROM "+SOPLIST+ " WHERE sopid="+ sopID;

        Cursor cursor = database.rawQuery(sql, null);

        return cursor;
    }

    public Cursor getListByID(String id) {
        database = getWritableDatabase();
        String sql = "SELECT * FROM " + SOPLIST + " WHERE id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{
                id
        });
        return cursor;
    }

    /**
     * Can move a list to another Sop by changing sopid, which must then name an existing Sop id;
     * didFollow is left untouched.
     */
    public void updataList(String id, String sopID, String name, String list) {

        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("sopid",sopID);
        values.put("list", list);
        database = getWritableDatabase();
        database.update(SOPLIST, values, "id=?", new String[]{id});
    }

    /**
     * Only the follow text changes; the value is stored as given, and getListFollow later reads it
     * as a number.
     */
    public void updataListFollow(String id, String didFollow) {

        ContentValues values = new ContentValues();
        values.put("didFollow", didFollow);
        database = getWritableDatabase();
        database.update(SOPLIST, values, "id=?", new String[]{id});
    }

    public void updataListName(String id, String name) {

        ContentValues values = new ContentValues();
        values.put("name", name);
        database = getWritableDatabase();
        database.update(SOPLIST, values, "id=?", new String[]{id});
    }

    public Cursor getListLike(String name) {
        database = getWritableDatabase();
        // Searches list names by substring; DISTINCT drops repeated id and name pairs.
        String sql = "SELECT DISTINCT id,name"
                + " FROM " + SOPLIST
                + " WHERE name LIKE ?";
        return database.rawQuery(sql, new String[]{"%" + name + "%"});
    }

    public Cursor getProcrssDetailLike(String name) {
        database = getWritableDatabase();
        // Same search, run against the list column instead of the name, returning the id and name
        // of each match.
        String sql = "SELECT DISTINCT id,name"
                + " FROM " + SOPLIST
                + " WHERE list LIKE ? ";
        return database.rawQuery(sql, new String[]{"%" + name + "%"});
    }


    /**
     * Removes SopList rows only; Sop rows are unaffected.
     */
    public void deleteAllList() {
        database = getWritableDatabase();
        database.delete(SOPLIST, "", null);
    }

    public void deleteListByID(String id) {
        String where = "id=?";
        database = getWritableDatabase();
        database.delete(SOPLIST, where, new String[]{String.valueOf(id)});
    }

    public Cursor getListFollow() {
        // A bare WHERE didFollow keeps a row when the stored value, taken as a number, is
        // non-zero: "1" passes, while "0" and NULL do not.
        String sql = "SELECT " + " DISTINCT " +
                "id,name FROM " + SOPLIST
                + " WHERE didFollow";
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        return cursor;
    }


    /**
     * 警察機關發送單位
     */
    public Cursor getPoliceProcessUnits_PUnit() {

        database = getReadableDatabase();
        // DISTINCT covers both columns, since the parentheses only wrap PUnitName, so a unit name
        // stored with two ids yields two rows.
        String sql = "SELECT DISTINCT(PUnitName),PUnitId FROM " + TABLE_POLICEPROCESSUNITS;
        return database.rawQuery(sql, null);

    }

    public Cursor getPoliceProcessUnits_PStation(String pUnitID) {

        database = getReadableDatabase();
        // Stations of one unit, found by PUnitId bound as text.
        String sql = "SELECT PStationName,PStationId"
                + " From " + TABLE_POLICEPROCESSUNITS + " Where PUnitId = ?";

        return database.rawQuery(sql, new String[]{pUnitID});

    }

    /**
     * 公告資訊
     */

    public void insertPoster(int pid, String createTime, String updateTime, String subject, String fileid, String filename) {

        // didDownload is written as 1 for every poster, both here and in the Get_Poster branch of
        // insertAPIData.
        String sqlString = "INSERT OR REPLACE INTO " + TABLE_POSTER +
                "(PID,CreateTime,UpdateTime,Subject,FileID,FileName,didDownload) VALUES (?,?,?,?,?,?,1)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, subject, fileid, filename});
    }

    public Cursor getPoster() {
        database = getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_POSTER;
        return database.rawQuery(sql, null);
    }

    public void deletePosterByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_POSTER, where, null);
    }


    /**
     * 交通管制訊息
     */
    public void insertTrafficMarquee(int pid, String createTime, String updateTime, String publishTimeBeg, String publishTimeEnd, String textContent, int sort) {

        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICMARQUEE +
                "(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,TextContent,Sort) VALUES (?,?,?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, publishTimeBeg, publishTimeEnd, textContent, sort});
    }

    public Cursor getTrafficMarquee() {
        database = getReadableDatabase();
        // Unordered; Sort is stored but not used here, unlike getTrafficStatistic.
        String sql = "SELECT * FROM " + TABLE_TRAFFICMARQUEE;
        return database.rawQuery(sql, null);
    }

    public void deleteTrafficMarqueeByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICMARQUEE, where, null);
    }


    /**
     * 交通統計資料
     */
    public Cursor getTrafficStatistic() {
        database = getReadableDatabase();
        // Ascending by Sort.
        String sql = "SELECT * FROM " + TABLE_TRAFFICSTATISTIC + " ORDER BY Sort ";
        return database.rawQuery(sql, null);
    }

    public void insertTrafficStatistic(int pid, String createTime, String updateTime, String subject, String content, String fileID, String fileName, int sort) {

        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICSTATISTIC +
                "(PID,CreateTime,UpdateTime,Subject,Content,FileID,FileName,Sort) VALUES (?,?,?,?,?,?,?,?)";
        database = getWritableDatabase();
        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, subject, content, fileID, fileName, sort});
    }

    public void deleteTrafficStatisticByID(int pid) {
        String where = "PID='" + pid + "'";
        database = getWritableDatabase();
        database.delete(TABLE_TRAFFICSTATISTIC, where, null);
    }


    /**
     * The bundled file is copied only when no file exists at the database path, so an existing
     * database is never overwritten. It must run before the helper first opens the database;
     * otherwise the opened file already exists and the copy is skipped.
     */
    public void importDatabase() {
        // The app's own database directory, where the helper opens the copied file.
        String dbPath = context.getDatabasePath(DB_NAME).getParent();
        // mkdir creates only the last directory and relies on its parent already existing.
        File file = new File(dbPath);
        if (!file.exists()) {
            LogUtils.d(TAG, "db path is not exists");
            file.mkdir();
        }
        // Rebuilds the same path that getDatabasePath(DB_NAME) names, from its parent directory
        // and the file name.
        File dbFile = new File(file, DB_NAME);
        try {
            if (!dbFile.exists()) {
                LogUtils.d(TAG, "file db is not exists");
                // The result of createNewFile only chooses the log message; the copy below runs
                // either way, and FileOutputStream creates or truncates the file itself.
                if (dbFile.createNewFile()) {
                    LogUtils.d(TAG, "Create file db is Success");
                } else {
                    LogUtils.d(TAG, "Create file db is fail");
                }

                // try-with-resources closes both streams, even when the read or the write throws.
                try (InputStream inputStream = context.getAssets().open("iPolice.sqlite");
                     FileOutputStream outputStream = new FileOutputStream(dbFile)) {
                    byte[] data = new byte[inputStream.available()];
                    inputStream.read(data);
                    outputStream.write(data);
                }
            } else {
                LogUtils.d(TAG, "file db is exists");
            }
        } catch (FileNotFoundException e) {
            // Failures are only logged, so the caller cannot tell from this method whether the
            // copy happened, and any file left at the path counts as existing on the next call.
            LogUtils.printE(e);
        } catch (IOException e) {
            LogUtils.printE(e);
        }
    }

    /**
     * Maps the first row of any query to column name and value. An empty result or an exception
     * gives an empty or partly filled map, and the cursor is closed either way. Example: a row
     * with IndexCode 3 and a NULL LastUpdateTime yields only {IndexCode=3}.
     */
    public HashMap<String, Object> loadData(String sel) {
        database = getReadableDatabase();
        Cursor cursor = database.rawQuery(sel, null);
        HashMap<String, Object> map = new HashMap<>();
        try {
            if (cursor.getCount() > 0) {
                // A new cursor sits before the first row, so moveToFirst is needed before reading;
                // only this row is read.
                cursor.moveToFirst();
                String[] columnNames = cursor.getColumnNames();

                for (String columnName : columnNames) {
                    // getColumnIndex returns -1 for a name it does not find, and such a column is
                    // skipped.
                    int columnIndex = cursor.getColumnIndex(columnName);
                    if (columnIndex != -1) {
                        switch (cursor.getType(columnIndex)) {
                            case Cursor.FIELD_TYPE_NULL:
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                // INTEGER values go through getInt, so values outside the int
                                // range are truncated.
                                map.put(columnName, cursor.getInt(columnIndex));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                // REAL values are narrowed to float, so a stored 25.123456789
                                // comes back with float precision only.
                                map.put(columnName, cursor.getFloat(columnIndex));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                map.put(columnName, cursor.getString(columnIndex));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                map.put(columnName, cursor.getBlob(columnIndex));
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
     * Same per-column conversion as loadData, applied to every row; each row gets its own map, and
     * a row whose columns are all NULL still adds an empty map.
     */
    public ArrayList<HashMap<String, Object>> queryData(String sel) {
        database = getReadableDatabase();
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
        Cursor cursor = database.rawQuery(sel, null);

        try {
            if (cursor.getCount() > 0) {
                String[] columnNames = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    HashMap<String, Object> map = new HashMap<>();
                    for (String columnName : columnNames) {
                        int columnIndex = cursor.getColumnIndex(columnName);
                        if (columnIndex != -1) {
                            switch (cursor.getType(columnIndex)) {
                                case Cursor.FIELD_TYPE_NULL:
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    map.put(columnName, cursor.getInt(columnIndex));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    map.put(columnName, cursor.getFloat(columnIndex));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    map.put(columnName, cursor.getString(columnIndex));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    map.put(columnName, cursor.getBlob(columnIndex));
                                    break;
                            }
                        }
                    }
                    dataList.add(map);
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        return dataList;
    }

    /**
     * Replaces one table's contents with a JSON array for the given API path, in a single
     * transaction that also records lastUpdateTime. Any exception, from bad JSON to a failed
     * insert, returns false and rolls back, so the old rows remain. An unknown path touches no
     * data table but still writes the time and returns true.
     */
    public boolean insertAPIData(String jsonData, String api_Path, String lastUpdateTime) {
        database = getWritableDatabase();
        // The transaction starts before the try, so the finally block always has one to end.
        database.beginTransaction();

        try {
            // Malformed JSON throws here, before any table is cleared.
            JSONArray jsonArray = new JSONArray(jsonData);
            switch (api_Path) {
                case "/API/Get_District":
                    // Each branch empties its whole table first; the delete and all inserts commit
                    // or roll back together.
                    database.delete(TABLE_DISTRICT, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String locationText = object.getString("Text");
                        // Value is read as an int; a numeric string is accepted, and anything else
                        // throws and aborts the import.
                        int locationID = object.getInt("Value");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_DISTRICT +
                                "(LocationID,LocationText) VALUES (?,?)";
                        database.execSQL(sqlString, new Object[]{locationID, locationText});
                    }
                    break;

                case "/API/Get_PoliceServiceArea":
                    // The table is emptied before the loop, so this COALESCE subquery finds no
                    // earlier row and falls back to its default, the flag read before the wipe.
                    HashSet<Integer> followedAreaPids = readFollowedPids(TABLE_POLICESERVICEAREA);
                    // readFollowedPids has to run before this delete; afterwards every PID would
                    // look new and every flag would fall back to 0.
                    database.delete(TABLE_POLICESERVICEAREA, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int pid = object.getInt("PID");
                        String unitName = object.getString("UnitName");
                        String stationName = object.getString("StationName");
                        String locationID = object.getString("LocationID");
                        String tel_Number = object.getString("TEL_Number");
                        String address = object.getString("Address");
                        String latitude = object.getString("Latitude");
                        String longitude = object.getString("Longitude");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_POLICESERVICEAREA +
                                "(PID,UnitName,StationName,LocationID,TEL_Number,Address,Latitude,Longitude,didFollow)" +
                                " VALUES (?,?,?,?,?,?,?,?,COALESCE ((SELECT didFollow FROM PoliceServiceArea WHERE PID = ?),?))";
                        // Example: PID 12, followed before the call, is in followedAreaPids and is
                        // written back with 1; PID 13, new to the device, gets 0.
                        database.execSQL(sqlString, new Object[]{pid, unitName, stationName, locationID, tel_Number, address, latitude, longitude, pid, followedAreaPids.contains(pid) ? 1 : 0});
                    }
                    break;

                case "/API/Get_CameraAccidentLocation":
                    // Camera rows carry no follow flag, so a plain wipe and reinsert loses
                    // nothing.
                    database.delete(TABLE_CAMERAACCIDENTLOCATION, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        int pid = object.getInt("PID");
                        String createTime = object.getString("CreateTime");
                        String updateTime = object.getString("UpdateTime");
                        String latitude = object.getString("Latitude");
                        String longitude = object.getString("Longitude");
                        String locationID = object.getString("LocationID");
                        String address = object.getString("Address");
                        String speedLimit = object.getString("SpeedLimit");
                        String banType = object.getString("BanType");
                        String infoTypeID = object.getString("InfoTypeID");
                        String infoTypeName = object.getString("InfoTypeName");


                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_CAMERAACCIDENTLOCATION +
                                "(PID,CreateTime,UpdateTime,Latitude,Longitude,LocationID,Address,SpeedLimit,BanType,InfoTypeID,InfoTypeName)" +
                                " VALUES (?,?,?,?,?,?,?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, latitude, longitude, locationID, address, speedLimit, banType, infoTypeID, infoTypeName});
                    }
                    break;

                case "/API/Get_TowingField":
                    // Flags are read before the wipe, as in the service area branch; here the
                    // COALESCE fallback gets the earlier flag in place of an isFavorite argument.
                    HashSet<Integer> followedFieldPids = readFollowedPids(TABLE_TOWINGFIELD);
                    database.delete(TABLE_TOWINGFIELD, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        int pid = object.getInt("PID");
                        String createTime = object.getString("CreateTime");
                        String updateTime = object.getString("UpdateTime");
                        String fieldName = object.getString("FieldName");
                        String address = object.getString("Address");
                        String locationID = object.getString("LocationID");
                        String tel_number = object.getString("TEL_Number");
                        String latitude = object.getString("Latitude");
                        String longitude = object.getString("Longitude");
                        String towingArea = object.getString("TowingArea");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TOWINGFIELD +
                                "(PID,CreateTime,UpdateTime,FieldName,Address,LocationID,TEL_Number,Latitude,Longitude,TowingArea,didFollow)" +
                                " VALUES (?,?,?,?,?,?,?,?,?,?,COALESCE ((SELECT didFollow FROM TowingField WHERE PID = ?),?))";
                        // Example: a followed PID 5 sent again keeps flag 1, while a PID missing
                        // from the array disappears together with its flag.
                        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, fieldName, address, locationID, tel_number, latitude, longitude, towingArea, pid, followedFieldPids.contains(pid) ? 1 : 0});
                    }
                    break;

                case "/API/Get_TrafficSaftyVideo":
                    // Videos keep no local state, so the table is simply rebuilt from the array.
                    database.delete(TABLE_TRAFFICSAFYVIDEO, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        int pid = object.getInt("PID");
                        String createTime = object.getString("CreateTime");
                        String updateTime = object.getString("UpdateTime");
                        String subject = object.getString("Subject");
                        String url = object.getString("URL");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICSAFYVIDEO +
                                "(PID,CreateTime,UpdateTime,Subject,URL) VALUES (?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, subject, url});
                    }
                    break;

                case "/API/Get_TaxiTeam":
                    database.delete(TABLE_TAXITEAM, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        int pid = object.getInt("PID");
                        String createTime = object.getString("CreateTime");
                        String updateTime = object.getString("UpdateTime");
                        String taxiTeamName = object.getString("TaxiTeamName");
                        String TEL = object.getString("TEL");
                        String mobileNum = object.getString("MobileNum");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TAXITEAM +
                                "(PID,CreateTime,UpdateTime,TaxiTeamName,TEL,MobileNum) VALUES (?,?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, taxiTeamName, TEL, mobileNum});
                    }
                    break;

                case "/API/Get_TrafficLaw_Main":
                    // Main law rows are rebuilt apart from the detail rows, which arrive through
                    // the Get_TrafficLaw_Detail path, so the two syncs can run at different times.
                    database.delete(TABLE_TRAFFICLAW, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int pid = object.getInt("PID");
                        String createtime = object.getString("CreateTime");
                        String updatetime = object.getString("UpdateTime");
                        String subject = object.getString("Subject");
                        String content = object.getString("Content");
                        int sort = object.getInt("Sort");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICLAW +
                                "(PID,CreateTime,UpdateTime,Subject,Content,Sort) VALUES (?,?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{pid, createtime, updatetime, subject, content, sort});
                    }
                    break;

                case "/API/Get_TrafficStatistic":
                    database.delete(TABLE_TRAFFICSTATISTIC, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);


                        int pid = object.getInt("PID");
                        String createTime = object.getString("CreateTime");
                        String updateTime = object.getString("UpdateTime");
                        String subject = object.getString("Subject");
                        String content = object.getString("Content");
                        String fileID = object.getString("FileID");
                        String fileName = object.getString("FileName");
                        int sort = object.getInt("Sort");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICSTATISTIC +
                                "(PID,CreateTime,UpdateTime,Subject,Content,FileID,FileName,Sort) VALUES (?,?,?,?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, subject, content, fileID, fileName, sort});
                    }
                    break;

                case "/API/Get_TrafficControl":
                    database.delete(TABLE_TRAFFICCONTROL, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        int pid = object.getInt("PID");
                        String createTime = object.getString("CreateTime");
                        String updateTime = object.getString("UpdateTime");
                        String publishTime_Beg = object.getString("PublishTime_Beg");
                        String publishTime_End = object.getString("PublishTime_End");
                        String subject = object.getString("Subject");
                        String content = object.getString("Content");
                        String fileID = object.getString("FileID");
                        String fileName = object.getString("FileName");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICCONTROL +
                                "(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,Subject,Content,FileID,FileName)" +
                                " VALUES (?,?,?,?,?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{pid, createTime, updateTime, publishTime_Beg, publishTime_End, subject, content, fileID, fileName});
                    }
                    break;

                case "/API/Get_Poster":
                    // Every poster row is marked with didDownload 1, as insertPoster does.
                    database.delete(TABLE_POSTER, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_POSTER +
                                "(PID,CreateTime,UpdateTime,Subject,FileID,FileName,didDownload) VALUES (?,?,?,?,?,?,1)";
                        // Values are read inline in column order; a missing key throws before the
                        // row is written.
                        database.execSQL(sqlString, new Object[]{object.getInt("PID"), object.getString("CreateTime"), object.getString("UpdateTime"), object.getString("Subject"), object.getString("FileID"), object.getString("FileName")});
                    }
                    break;

                case "/API/Get_TrafficMarquee":
                    database.delete(TABLE_TRAFFICMARQUEE, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICMARQUEE +
                                "(PID,CreateTime,UpdateTime,PublishTime_Beg,PublishTime_End,TextContent,Sort) VALUES (?,?,?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{object.getInt("PID"), object.getString("CreateTime"), object.getString("UpdateTime"), object.getString("PublishTime_Beg"), object.getString("PublishTime_End"), object.getString("TextContent"), object.getInt("Sort")});
                    }
                    break;

                case "/API/Get_TrafficLaw_Detail":
                    database.delete(TABLE_TRAFFICLAW_DETAIL, null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        int pid = object.getInt("PID");
                        String createtime = object.getString("CreateTime");
                        String updatetime = object.getString("UpdateTime");
                        int pid_main = object.getInt("PID_Main");
                        String subject = object.getString("Subject");
                        String content = object.getString("Content");
                        int sort = object.getInt("Sort");

                        String sqlString = "INSERT OR REPLACE INTO " + TABLE_TRAFFICLAW_DETAIL +
                                "(PID,CreateTime,UpdateTime,PID_Main,Subject,Content,Sort) VALUES (?,?,?,?,?,?,?)";
                        database.execSQL(sqlString, new Object[]{pid, createtime, updatetime, pid_main, subject, content, sort});
                    }
                    break;
            }

            // An empty time leaves the bookkeeping row unchanged while the data is still replaced;
            // a null time throws here, and the catch turns that into false.
            if (!lastUpdateTime.isEmpty()) {
                // Runs on the same handle inside this transaction, so a rollback also undoes the
                // time update.
                transactionUpdateAPIUpdateTime(api_Path, lastUpdateTime);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The finally block runs before this value is returned, ending the transaction without
            // success so that it rolls back.
            return false;
        } finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Uses the database field without fetching a handle, so a caller such as insertAPIData must
     * have set it; it only updates an existing row for the path.
     */
    public void transactionUpdateAPIUpdateTime(String api_Path, String lastUpdateTime) {
        ContentValues values = new ContentValues();
        values.put("LastUpdateTime", lastUpdateTime);
        database.update(TABLE_APIUPDATETIME, values, "API_Path=?", new String[]{api_Path});
    }

    /**
     * Collects the PIDs of followed rows in a table that has PID and didFollow columns. It reads
     * through the shared database field, so callers set that field first and call this before
     * deleting the table's rows.
     */
    private HashSet<Integer> readFollowedPids(String table) {
        HashSet<Integer> pids = new HashSet<>();
        Cursor cursor = database.rawQuery("SELECT PID FROM " + table + " WHERE didFollow = 1", null);
        try {
            while (cursor.moveToNext()) {
                pids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return pids;
    }
}

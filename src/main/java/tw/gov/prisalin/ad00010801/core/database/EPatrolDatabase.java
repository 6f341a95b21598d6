/*
 * Keeps the patrol app's local SQLCipher store. It creates ten tables, turns query rows into
 * HashMaps, and provides the lookups and writes for users, organs, units, routes, patrol boxes,
 * login records and patrol signatures. Callers reach it through getInstance, and every read and
 * write first goes through getWriteDb, which keeps one encrypted handle in the static db field.
 * Reads go through queryData for all rows or loadData for the first row, and several box queries
 * are built from the fragments getSelectReportTypeSQL and getJoinOrganSQL, which expect PatrolBox
 * to be aliased p1. initLogin clears cached data and prunes old rows, and updateLogin then stamps
 * the server loginID onto rows made under the current login timestamp.
 */
package tw.gov.prisalin.ad00010801.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.core.PatrolUtils;
import tw.gov.prisalin.ad00010801.core.BeltarelUtils;

public class EPatrolDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance. The constructor is public, so more instances can exist, but
     * all of them share the static db handle below.
     */
    public static EPatrolDatabase ePatrolDatabase;
    /**
     * The encrypted handle opened by getWriteDb and reused while it stays open. It is static, so
     * every instance and method reads and writes through this one connection.
     */
    public static SQLiteDatabase db;


    /***************** DATABASE *****************/
    // Database Name
    private static final String databaseName = "epatrol.db";
    // Database Version
    private static final int DATABASE_VERSION = 1;

    /***************** TABLE *****************/
    public final static String tableNamePatrolBox = "PatrolBox";        //轄區巡簽箱USER
    public final static String tableNamePatrolRoute = "PatrolRoute";    //巡邏路線USER
    public final static String tableNamePatrolRouteBox = "PatrolRouteBox";    //巡邏路線巡簽箱
    public final static String tableNamePatrolRoutePath = "PatrolRoutePath";
    public final static String tableNameUnitData = "UnitData";
    public final static String tableNameUserData = "UserData";
    public final static String tableNameOrganData = "OrganData";
    public final static String tableNamePatrolSignature = "PatrolSignature";   //巡簽紀錄
    public final static String tableNameLoginRecord = "LoginRecord";            //登入識別碼
    public final static String tableNameUnitUser = "UnitUser";

    /**
     * 取得資料庫資料
     *
     * @return EPatrolDatabase
     */
    public static EPatrolDatabase getInstance() {
        // Only the first call creates the instance, from AppDefs.currentContext, so that context
        // must be set before the first call.
        if (ePatrolDatabase == null) {
            ePatrolDatabase = new EPatrolDatabase(AppDefs.currentContext);
        }
        return ePatrolDatabase;
    }

    /**
     * 初始化SQLCipher
     *
     * @param context Context
     */
    public EPatrolDatabase(Context context) {
        // onUpgrade runs only for a stored file whose version is below DATABASE_VERSION. With the
        // value 1, a new file goes through onCreate instead.
        super(context, databaseName, null, DATABASE_VERSION);
        // SQLCipher's native libraries must be loaded before any encrypted database is opened, so
        // this runs in the constructor, ahead of any getWriteDb call.
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the file is first created. Each statement uses CREATE TABLE IF NOT EXISTS and
        // no table references another, so the order has no effect and a repeat call leaves
        // existing tables as they are.
        createUserData(db);
        createPatrolBoxData(db);
        createRouteData(db);
        createPatrolRoutePath(db);
        createPatrolRouteBox(db);
        createOrganData(db);
        createUnitData(db);
        createPatrolSignature(db);
        createLoginRecord(db);
        createUnitUser(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds mateName to UserData only when it is absent, so the upgrade can run again on the
        // same file without ALTER failing on a duplicate column.
        boolean isExistColumnMateName = checkColumn(db, tableNameUserData, "mateName");
        if (!isExistColumnMateName) {
            // Table add Column
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN mateName TEXT", tableNameUserData));
        }
    }

    /**
     * 檢查欄位是否存在
     *
     * @param db        SQLiteDatabase
     * @param tableName String
     * @param fieldName String
     * @return boolean
     */
    private boolean checkColumn(SQLiteDatabase db, String tableName, String fieldName) {
        boolean result = false;
        Cursor cursor = db.rawQuery(String.format(
                "SELECT count(*) FROM PRAGMA_TABLE_INFO('%s') WHERE name = '%s'", tableName, fieldName),
                null);
        int count = 0;
        // count(*) always returns exactly one row, so this loop reads a single value.
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        if (count != 0) {
            result = true;
        }
        return result;
    }

    /**
     * Create Table LoginRecord
     */
    private void createLoginRecord(SQLiteDatabase db) {
        // One row per login. loginID holds 0 until updateLogin writes the server value into the
        // row whose timeStamp matches.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s,%s,%s,%s)",
                tableNameLoginRecord,
                "id INTEGER PRIMARY KEY AUTOINCREMENT",
                "account TEXT",
                "loginID INTEGER",
                "timeStamp TEXT");
        db.execSQL(sql);
    }

    /**
     * Create Table UserData
     */
    private void createUserData(SQLiteDatabase db) {
        // account is the primary key, so a saveData REPLACE on UserData overwrites the previous
        // row for the same account instead of adding a second one.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
                tableNameUserData,
                "account TEXT PRIMARY KEY",
                "loginID INTEGER",
                "userName TEXT",
                "userUnitName TEXT",
                "isChief INTEGER",
                "userRouteCode TEXT",
                "patrolClass TEXT",
                "dutyName TEXT",
                "nfcSet INTEGER",
                "organCode TEXT",
                "unitCode TEXT",
                "nfcClear INTEGER"
        );
        db.execSQL(sql);
    }

    /**
     * Create Table PatrolBoxData
     */
    private void createPatrolBoxData(SQLiteDatabase db) {
        // boxSN is the key. getSharePatrolBoxFromCode matches the r_ columns, and
        // getPatrolBoxFromNFCIdAndBoxCode matches nfcID together with boxCode.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",

                tableNamePatrolBox,
                "boxSN INTEGER PRIMARY KEY",
                "boxCode TEXT",
                "boxName TEXT",
                "organCode TEXT",
                "unitCode TEXT",
                "longitude Float",
                "latitude Float",
                "address TEXT",
                "stayTime INTEGER",
                "deviation INTEGER",
                "needSignOff INTEGER",
                "r_organCode  TEXT",
                "r_unitCode  TEXT",
                "r_boxCode  TEXT",
                "nfcID TEXT",
                "showCase INTEGER"
        );
        db.execSQL(sql);
    }

    /**
     * Create Table PatrolRouteBox
     */
    private void createPatrolRouteBox(SQLiteDatabase db) {
        // Link table between routes and boxes. The composite key lets a box belong to many routes
        // but records each route and box pair only once.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s,%s,PRIMARY KEY(routeSN,boxSN))",

                tableNamePatrolRouteBox,
                "routeSN INTEGER",
                "boxSN INTEGER"
        );
        db.execSQL(sql);
    }

    /**
     * Create Table PatrolRoutePath
     */
    private void createPatrolRoutePath(SQLiteDatabase db) {
        // One WKT geometry per route, which getCoordinateFromRouteQuery cuts down to its
        // coordinate list.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s,%s)",

                tableNamePatrolRoutePath,
                "routeSN INTEGER PRIMARY KEY",
                "geomWKT TEXT"
        );
        db.execSQL(sql);
    }

    /**
     * Create Table RouteData
     */
    private void createRouteData(SQLiteDatabase db) {
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s,%s,%s,%s,%s,%s)",

                tableNamePatrolRoute,
                "routeSN INTEGER PRIMARY KEY",
                "routeCode TEXT",
                "patrolClass TEXT",
                "boxSN TEXT",
                "unitCode TEXT",
                "organCode TEXT"
        );
        db.execSQL(sql);
    }

    /**
     * Create Table UnitData
     */
    private void createUnitData(SQLiteDatabase db) {
        // Units are keyed by organCode and unitCode together, so the same unitCode may appear
        // under several organs.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(%s,%s,%s,%s,PRIMARY KEY(organCode,unitCode))",

                tableNameUnitData,
                "unitCode TEXT",
                "unitName TEXT",
                "patrolClass TEXT",
                "organCode TEXT"
        );
        db.execSQL(sql);
    }

    /**
     * Create Table OrganData
     */
    private void createOrganData(SQLiteDatabase db) {
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s,%s)",
                tableNameOrganData,
                "organCode TEXT PRIMARY KEY",
                "organName TEXT");
        db.execSQL(sql);
    }

    /**
     * Create Table PatrolSignature
     */
    private void createPatrolSignature(SQLiteDatabase db) {
        // Rows with status 0 are what the offline-upload queries return, and only status 1 rows
        // are removed by deleteExpiredPatrolSignatureData. loginTimeStamp links each row to a
        // LoginRecord timeStamp, which deleteLoginRecord and updateLogin both rely on.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
                tableNamePatrolSignature,
                "id INTEGER PRIMARY KEY AUTOINCREMENT",
                "account TEXT",
                "loginID INTEGER",
                "signType TEXT",
                "reportType TEXT",
                "boxSN INTEGER",
                "boxSN_QR INTEGER",
                "boxCode TEXT",
                "boxName TEXT",
                "boxOrgan TEXT",
                "boxUnit TEXT",
                "timeStamp INTEGER",
                "latitude FLOAT",
                "longitude FLOAT",
                "deviation FLOAT",
                "picture TEXT",
                "remark TEXT",
                "status INTEGER",
                "needSignOff INTEGER",
                "stayTime INTEGER",
                "loginTimeStamp TEXT");
        db.execSQL(sql);
    }

    /**
     * Create Table UnitUser
     */
    private void createUnitUser(SQLiteDatabase db) {
        // userID is the key. getUserID compares a login name against both account and npaAccount.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s,%s,%s,%s,%s,%s,%s,%s,%s)",
                tableNameUnitUser,
                "userID INTEGER PRIMARY KEY",
                "userName TEXT",
                "account TEXT",
                "npaAccount TEXT",
                "userUnitName TEXT",
                "organCode TEXT",
                "unitCode TEXT",
                "isChief INTEGER",
                "password TEXT");
        db.execSQL(sql);
    }

    /**
     * 取得DB寫入資料
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getWriteDb() {
        // Opens the database lazily and opens it again if the shared handle was closed. The same
        // passphrase must be used on every open, or SQLCipher cannot read the file.
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase("<DATABASE_PASSWORD>");
        }
        return db;
    }

    /**
     * SQL存入資料
     *
     * @param tableName String
     * @param keyValues Object...
     */
    public boolean saveData(String tableName, Object... keyValues) {
        // Ensures the static db handle is open before replace uses it below.
        getWriteDb();
        ContentValues contentValues = new ContentValues();
        if (keyValues != null) {
            int count = keyValues.length;
            // keyValues is read as alternating name and value pairs: ("account","a1","loginID",5)
            // gives account=a1 and loginID=5. An odd count throws ArrayIndexOutOfBoundsException
            // on the last name, and a name that is not a String throws ClassCastException.
            for (int i = 0; i < count; i = i + 2) {
                String key = (String) keyValues[i];
                Object value = keyValues[i + 1];
                // Only String, Integer, Double, Float, Boolean and Long values are stored. Any
                // other type, and null, is skipped, so that column is left out of the new row.
                if (value instanceof String) {
                    contentValues.put(key, (String) value);
                } else if (value instanceof Integer) {
                    contentValues.put(key, (Integer) value);
                } else if (value instanceof Double) {
                    contentValues.put(key, (Double) value);
                } else if (value instanceof Float) {
                    contentValues.put(key, (Float) value);
                } else if (value instanceof Boolean) {
                    contentValues.put(key, (Boolean) value);
                } else if (value instanceof Long) {
                    contentValues.put(key, (Long) value);
                }
            }
        }
        // REPLACE removes any row with the same primary key and inserts the new one, so columns
        // not passed here are not carried over from the old row. A result of -1 means the write
        // failed.
        return db.replace(tableName, "", contentValues) != -1;
    }

    /**
     * SQL存入資料 (於開啟的transaction中)
     *
     * @param tableName String
     * @param keyValues Object...
     */
    public void saveDataInTrasaction(
            SQLiteDatabase currentDb, String tableName, Object... keyValues)
            throws Exception {
        // Uses the same pair handling as saveData but writes through the caller's handle, so the
        // row becomes part of the caller's open transaction.
        ContentValues contentValues = new ContentValues();
        if (keyValues != null) {
            int count = keyValues.length;
            for (int i = 0; i < count; i = i + 2) {
                String key = (String) keyValues[i];
                Object value = keyValues[i + 1];
                if (value instanceof String) {
                    contentValues.put(key, (String) value);
                } else if (value instanceof Integer) {
                    contentValues.put(key, (Integer) value);
                } else if (value instanceof Double) {
                    contentValues.put(key, (Double) value);
                } else if (value instanceof Float) {
                    contentValues.put(key, (Float) value);
                } else if (value instanceof Boolean) {
                    contentValues.put(key, (Boolean) value);
                } else if (value instanceof Long) {
                    contentValues.put(key, (Long) value);
                }
            }
        }
        // The exception reports the failed write to the caller, which can then end the transaction
        // without committing it.
        if (currentDb.replace(tableName, "", contentValues) == -1) {
            throw new Exception();
        }
    }

    /**
     * SQL執行
     *
     * @param sql String
     */
    public void exec(String sql) {
        // Runs the statement text as given on the shared handle. It returns nothing, and SQL
        // errors surface as exceptions from execSQL.
        getWriteDb();
        db.execSQL(sql);
    }

    /**
     * 取得Offline登入帳號
     *
     * @return HashMap
     */
    public HashMap<String, Object> getOfflineUserData() {
        // loadData keeps only the first row, so this returns one account, or an empty map when
        // UserData is empty.
        String sql = String.format("SELECT account FROM %s", tableNameUserData);
        return loadData(sql);
    }


    /**
     * 取得Offline登入資料(全部人)
     *
     * @return ArrayList HashMap
     */
    public ArrayList<HashMap<String, Object>> getOfflineLoginTimeStampForAll() {
        // Records still at loginID 0 are those that updateLogin has not yet stamped with a server
        // ID, across all accounts.
        String sql = String.format("SELECT id,account,timeStamp FROM %s WHERE loginID = '0'",
                tableNameLoginRecord);
        return queryData(sql);
    }

    /**
     * 刪除已過期的巡簽資料
     *
     * @param expirationTime long
     */
    public void deleteExpiredPatrolSignatureData(long expirationTime) {
        getWriteDb();
        // Only status 1 rows are deleted, and status 0 rows stay regardless of age. The cutoff
        // uses the caller's units: initLogin passes the current time minus 259200.
        String sql = String.format("DELETE FROM %s WHERE timeStamp < %d AND status = 1",
                tableNamePatrolSignature, expirationTime);
        db.execSQL(sql);
    }

    /**
     * 刪除無效的登入記錄
     */
    public void deleteLoginRecord() {
        getWriteDb();
        int index = 0;
        String where = "";
        // Finds the ids of login records that at least one patrol signature still points to
        // through loginTimeStamp. These are the records that are kept.
        String sql = String.format(
                "SELECT DISTINCT p1.id FROM %s as p1 JOIN %s as p2 ON p1.timeStamp = p2.loginTimeStamp",
                tableNameLoginRecord,
                tableNamePatrolSignature);
        Cursor cursor = db.rawQuery(sql, null);
        int idIndex = cursor.getColumnIndex("id");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idIndex);
            // For kept ids 4 and 9 this builds "id <> 4 AND id <> 9", so the delete removes every
            // other login record.
            String split = (index == 0) ? "" : " AND ";
            where += String.format("%sid <> %d", split, id);
            index++;
        }
        cursor.close();
        // When no record is referenced, the condition stays empty and nothing is deleted, so every
        // record remains.
        if (!where.isEmpty()) {
            String deleteSql = String.format("DELETE FROM %s WHERE %s", tableNameLoginRecord, where);
            db.execSQL(deleteSql);
        }
    }

    /**
     * 取得全部巡簽資料(離線資料上傳用)
     *
     * @return ArrayList HashMap
     */
    public ArrayList<HashMap<String, Object>> getPatrolSignatureOfflineAllPeopleData() {
        String sql = String.format("SELECT * FROM %s WHERE status = 0", tableNamePatrolSignature);
        return queryData(sql);
    }


    /**
     * 取得巡簽資料 (離線資料上傳用)
     *
     * @return ArrayList HashMap
     */
    public ArrayList<HashMap<String, Object>> getPatrolSignatureOfflineData() {
        SharedPreferences sharedPreferences = PatrolUtils.getSharedPreferences();
        // Reads the current account from shared preferences and compares it case-insensitively,
        // returning only status 0 rows.
        String sql = String.format("SELECT * FROM %s WHERE account = ? COLLATE NOCASE AND status = 0",
                tableNamePatrolSignature);
        return queryData(sql, new String[]{sharedPreferences.getString("userAccount", "")});
    }

    /**
     * 取得巡簽資料 (from Account)
     *
     * @param status int
     * @return ArrayList HashMap
     */
    public ArrayList<HashMap<String, Object>> getPatrolSignatureDataFromAccount(int status) {
        // The account comes from getUserData. If there is no user row, the map has no account key,
        // and String.valueOf binds the text "null".
        HashMap<String, Object> userData = getUserData();
        String userAccount = String.valueOf(userData.get("account"));
        String sql = String.format(
                "SELECT * FROM %s WHERE status = %d AND account = ? COLLATE NOCASE ORDER BY id DESC",
                tableNamePatrolSignature, status);
        ArrayList<HashMap<String, Object>> result = queryData(sql, new String[]{userAccount});
        return result;
    }

    /**
     * 取得user資料
     *
     * @return HashMap
     */
    public HashMap<String, Object> getUserData() {
        SharedPreferences sharedPreferences = PatrolUtils.getSharedPreferences();
        String userAccount = sharedPreferences.getString("userAccount", "");

        String sql = String.format("SELECT * FROM %s WHERE account = ? COLLATE NOCASE", tableNameUserData);
        // loadData keeps the first row, and when no user row exists it returns an empty map that
        // still gets a loginID below.
        HashMap<String, Object> userData = loadData(sql, new String[]{userAccount});
        // Uses the loginID of the record made at AppDefs.loginTimeStamp, with "0" when none is
        // found. Integer.parseInt throws NumberFormatException if the stored text is not numeric.
        int loginID = Integer.parseInt(getLastLoginID(userAccount));

        try {
            // The stored loginID takes priority. The value from the login record is used only when
            // the key is absent, which includes a NULL column, because loadData leaves NULL values
            // out.
            if (!userData.containsKey("loginID")
                    || userData.get("loginID") == null) {
                userData.put("loginID", loginID);
            }
        } catch (Exception e) {
            userData.put("loginID", loginID);
        }

        return userData;
    }

    public int getUserID(String account) {
        // The same name is bound twice so it can match either column. loadData keeps only the
        // first matching row.
        String sql = String.format("SELECT userID FROM %s WHERE account = ? COLLATE NOCASE OR npaAccount = ? COLLATE NOCASE",
                tableNameUnitUser);
        return BeltarelUtils.hashMapGetInt(loadData(sql, new String[]{account, account}), "userID");
    }

    /**
     * 取得user資料
     *
     * @return HashMap
     */
    public HashMap<String, Object> getUnitUserData(String userID) {
        // The argument is compared against the account column, case-insensitively.
        String sql = String.format("SELECT * FROM %s WHERE account = ? COLLATE NOCASE", tableNameUnitUser);
        HashMap<String, Object> userData = loadData(sql, new String[]{userID});
        return userData;
    }

    /**
     * 取得user的機關與單位代碼
     *
     * @param account String
     * @return HashMap
     */
    public HashMap<String, Object> getUserUnitData(String account) {
        String sql = String.format("SELECT unitCode,organCode FROM %s WHERE account = ? COLLATE NOCASE",
                tableNameUserData);
        return loadData(sql, new String[]{account});
    }

    /**
     * 取得login user資料
     *
     * @return int
     */
    public int getLoginUserID() {
        SharedPreferences sharedPreferences = PatrolUtils.getSharedPreferences();
        String userAccount = sharedPreferences.getString("userAccount", "");
        return getUserID(userAccount);
    }

    /**
     * 取得機關資料
     *
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getOrganData() {
        return queryData(String.format("SELECT * FROM %s", tableNameOrganData));
    }

    /**
     * 取得機關名稱
     *
     * @param organCode String
     */
    public String getOrganName(String organCode) {
        // The organ code must match exactly, because no NOCASE collation is given here.
        String sql = String.format("SELECT organName FROM %s WHERE organCode = ?",
                tableNameOrganData);
        HashMap<String, Object> organData = loadData(sql, new String[]{organCode});
        return BeltarelUtils.hashMapGetString(organData, "organName");
    }

    /**
     * 取得單位資料
     *
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getUnitData(String organCode) {
        String sql = String.format("SELECT * FROM %s WHERE organCode = ?",
                tableNameUnitData);
        return queryData(sql, new String[]{organCode});
    }

    /**
     * 取得評核單位
     *
     * @param organCode String
     * @return String[]
     */
    public String[] getPatrolClassFromCode(String organCode, String unitCode) {
        String sql = String.format("SELECT patrolClass FROM %s WHERE organCode = ? AND unitCode = ?",
                tableNameUnitData);
        HashMap<String, Object> organData = loadData(sql, new String[]{organCode, unitCode});
        // patrolClass holds a comma-separated list, so "A,B" gives {"A","B"}. A missing row or an
        // empty value gives an empty array rather than {""}.
        String patrolClass = BeltarelUtils.hashMapGetString(organData, "patrolClass");
        if (!patrolClass.isEmpty()) {
            return patrolClass.split(",");
        } else {
            return new String[0];
        }
    }

    /**
     * 取得評核單位
     *
     * @param unitCode  String
     * @param routeCode String
     * @return String
     */
    public String getPatrolClassFromUnitCodeAndRouteCode(String unitCode, String routeCode) {
        // Returns the raw patrolClass text without splitting it, unlike getPatrolClassFromCode.
        String sql = String.format("SELECT patrolClass FROM %s WHERE unitCode = ? AND routeCode = ?",
                tableNamePatrolRoute);
        HashMap<String, Object> organData = loadData(sql, new String[]{unitCode, routeCode});
        String patrolClass = BeltarelUtils.hashMapGetString(organData, "patrolClass");
        return patrolClass;
    }


    /**
     * 取得巡簽資料
     *
     * @param account String
     * @param boxUnit String
     * @param boxCode String
     * @return HashMap
     */
    public HashMap<String, Object> getPatrolSignatureDataFromCode(String account, String boxUnit, String boxCode) {
        // loadData keeps the first row of the id DESC order, which is the newest signature for
        // that account and box.
        String sql = String.format("SELECT timeStamp,reportType FROM %s WHERE account = ? COLLATE NOCASE AND boxUnit = ? AND boxCode = ? ORDER BY id DESC",
                tableNamePatrolSignature);
        return loadData(sql, new String[]{account, boxUnit, boxCode});
    }

    /**
     * 取得巡邏箱資料
     *
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getPatrolBox() {
        // The inner join with UnitData leaves out boxes whose organ and unit pair has no UnitData
        // row.
        return this.queryData(this.getSelectPatrolBoxAndUnitNameSQL());
    }

    /**
     * 取得巡邏箱資料
     *
     * @param organCode String
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getPatrolBoxFromOrganCode(String organCode) {
        String sql = this.getSelectReportTypeSQL();
        // The LEFT JOIN keeps boxes that are on no route, with a NULL routeSN that SQLite sorts
        // first. A box on two routes appears once for each route.
        sql = String.format(
                "SELECT p1.* , %s , organ.organName FROM %s as p1 LEFT JOIN %s as p2 ON p1.boxSN = p2.boxSN %s WHERE p1.organCode = ? ORDER BY p2.routeSN",
                sql,
                tableNamePatrolBox,
                tableNamePatrolRouteBox,
                this.getJoinOrganSQL());
        return queryData(sql, new String[]{organCode});
    }

    /**
     * 取得路線代碼所屬的巡簽箱資料
     *
     * @param organCode String
     * @param unitCode  String
     * @param routeCode String
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getBoxSNFromCode(String organCode, String unitCode, String routeCode) {
        // A box linked to several routes that share this code appears once for each route, because
        // there is no DISTINCT.
        String sql = String.format(
                "SELECT p1.* FROM %s as p1 JOIN %s as p2 ON p1.boxSN = p2.boxSN JOIN %s as p3 ON p3.routeSN = p2.routeSN WHERE p3.organCode = ? AND p3.unitCode = ? AND p3.routeCode = ?",
                tableNamePatrolBox,
                tableNamePatrolRouteBox,
                tableNamePatrolRoute);
        return queryData(sql, new String[]{organCode, unitCode, routeCode});
    }

    /**
     * 刮選出有無評核路線的巡簽箱SN
     *
     * @param organCode String
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getBoxSNFromNoRouteCode(String organCode, String unitCode) {
        Map<String, String> removeBoxSN = new HashMap<>();
        // First pass collects the boxSNs on any route of this organ and unit. organCode and
        // unitCode exist only in PatrolRoute, so the unqualified names resolve there.
        String sqlFindBoxSN = String.format(
                "SELECT p2.boxSN FROM %s as p1 JOIN %s as p2 ON p1.routeSN = p2.routeSN WHERE organCode = ? AND unitCode = ?",
                tableNamePatrolRoute,
                tableNamePatrolRouteBox);
        ArrayList<HashMap<String, Object>> boxData = queryData(sqlFindBoxSN, new String[]{organCode, unitCode});
        for (HashMap<String, Object> box : boxData) {
            String boxSN = BeltarelUtils.hashMapGetString(box, "boxSN");
            if (boxSN.isEmpty()) continue;
            // The map serves as a set, so a box found on several routes is excluded only once.
            removeBoxSN.put(boxSN, boxSN);
        }

        String sql = String.format(
                "SELECT DISTINCT p1.* , %s , organ.organName FROM %s as p1 %s WHERE p1.organCode = ? AND p1.unitCode = ?",
                this.getSelectReportTypeSQL(),
                tableNamePatrolBox,
                this.getJoinOrganSQL());
        ArrayList<String> args = new ArrayList<>();
        args.add(organCode);
        args.add(unitCode);
        // Each routed box adds one bound exclusion. Routed boxes 3 and 5 give "AND p1.boxSN <> ?
        // AND p1.boxSN <> ?" with args organ, unit, "3", "5". With no routed boxes, every box of
        // the unit is returned.
        for (String boxSN : removeBoxSN.keySet()) {
            sql += " AND p1.boxSN <> ?";
            args.add(boxSN);
        }

        sql += " ORDER BY p1.boxSN";
        return queryData(sql, args.toArray(new String[0]));
    }

    /**
     * 只獲取reportType(現在執勤)
     * @return String
     */
    public String getSelectReportTypeSQL(){
        // Adds AppDefs.serverTimeDifference to the device time before the comparison in the
        // fragment below.
        long time = BeltarelUtils.getTimeStamp() + AppDefs.serverTimeDifference;
        // This subquery picks the newest reportType this account logged for the outer row's box
        // within 7200 time units, or '' if there is none. With time 10000, a signature at 3000
        // (difference 7000) counts, but one at 2700 (difference 7300) does not. The account is
        // written into the text, so sqlEscapeString quotes it. Callers must alias PatrolBox as p1.
        String sql = String.format(
                "IFNULL((SELECT reportType FROM %s WHERE boxCode = p1.boxCode AND account = %s AND %d - timeStamp < 7200 ORDER BY id DESC LIMIT 1),'') as reportType",
                tableNamePatrolSignature,
                DatabaseUtils.sqlEscapeString(PatrolUtils.getSharedPreferences().getString("userAccount", "")),
                time);
        return sql;
    }

    /**
     * 獲取單位SQL
     * @return String
     */
    public String getJoinOrganSQL(){
        // This is an inner join, so any query that uses it drops boxes whose organCode has no
        // OrganData row.
        return  String.format("JOIN %s as organ ON p1.organCode = organ.organCode",
                EPatrolDatabase.tableNameOrganData);
    }


    /**
     * 獲取 舊版PatrolBox SQL
     * @return String
     */
    public String getSelectPatrolBoxAndUnitNameSQL(){
        // Base select that callers extend with a WHERE on p1 columns. The inner join with UnitData
        // supplies unitName.
        String sql = String.format(
                "SELECT p1.* , p2.unitName FROM %s as p1 JOIN %s as p2 ON p1.organCode = p2.organCode AND p1.unitCode = p2.unitCode",
                tableNamePatrolBox,
                tableNameUnitData);
        return sql;
    }

    /**
     * 取得分享的巡邏箱資料
     *
     * @return HashMap
     */
    public HashMap<String, Object> getSharePatrolBoxFromCode(String organCode, String unitCode, String boxCode) {
        String sql = this.getSelectPatrolBoxAndUnitNameSQL();
        // Matches on the r_ codes rather than the box's own organ, unit and box codes.
        sql = String.format(
                "%s WHERE p1.r_organCode = ? AND p1.r_unitCode = ? AND p1.r_boxCode = ?",
                sql);
        return loadData(sql, new String[]{organCode, unitCode, boxCode});
    }

    /**
     * 取得路線資料
     *
     * @param organCode String
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getRouteData(String organCode, String unitCode, String patrolClass) {
        String sql = String.format("SELECT routeSN,routeCode,boxSN FROM %s WHERE organCode = ? AND unitCode = ? AND patrolClass = ?",
                tableNamePatrolRoute);
        return queryData(sql, new String[]{organCode, unitCode, patrolClass});
    }

    /**
     * 取得SN
     *
     * @param organCode String
     * @return ArrayList
     */
    public ArrayList<Integer> getRouteSNFromOrganCode(String organCode) {
        String sql = String.format("SELECT routeSN FROM %s WHERE organCode = ?",
                tableNamePatrolRoute);
        ArrayList<HashMap<String, Object>> datas = queryData(sql, new String[]{organCode});
        ArrayList<Integer> patrolRouteSNs = new ArrayList<>();
        // Turns each row's routeSN into an int in query order, so the list has one entry per
        // matching route.
        for (HashMap<String, Object> data : datas) {
            int patrolRouteSN = BeltarelUtils.hashMapGetInt(data, "routeSN");
            patrolRouteSNs.add(patrolRouteSN);
        }
        return patrolRouteSNs;
    }

    /**
     * 取得SN
     *
     * @param organCode String
     * @return ArrayList
     */
    public ArrayList<Integer> getPatrolRouteSN(String organCode, String unitCode, String patrolClass) {
        getWriteDb();
        String sql = String.format("SELECT routeSN FROM %s WHERE organCode = ? AND unitCode = ? AND patrolClass = ?",
                tableNamePatrolRoute);
        ArrayList<HashMap<String, Object>> datas = queryData(sql, new String[]{organCode, unitCode, patrolClass});
        ArrayList<Integer> patrolRouteSNs = new ArrayList<>();
        for (HashMap<String, Object> data : datas) {
            int patrolRouteSN = BeltarelUtils.hashMapGetInt(data, "routeSN");
            patrolRouteSNs.add(patrolRouteSN);
        }
        return patrolRouteSNs;
    }

    /**
     * 取得評核路線的巡簽箱資料
     *
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getPatrolBoxFromCodeJoinRoute(String organCode, String unitCode, String patrolClass) {
        String sql = this.getSelectReportTypeSQL();
        // DISTINCT merges the rows of a box that lies on several matching routes, because its
        // selected columns are identical in those rows.
        sql = String.format(
                "SELECT DISTINCT p1.*  , %s , organ.organName FROM %s as p1 JOIN %s as p2 ON p1.boxSN = p2.boxSN JOIN %s as p3 ON p3.routeSN = p2.routeSN %s WHERE p3.organCode = ? AND p3.unitCode = ? AND p3.patrolClass = ? ORDER BY p2.routeSN",
                sql,
                tableNamePatrolBox,
                tableNamePatrolRouteBox,
                tableNamePatrolRoute,
                this.getJoinOrganSQL());
        return queryData(sql, new String[]{organCode, unitCode, patrolClass});
    }

    /**
     * 取得路線的巡簽箱資料
     *
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getPatrolBoxFromRouteSN(int routeSN) {
        String sql = this.getSelectReportTypeSQL();
        // routeSN is an int formatted into the text, so the call passes no argument array.
        sql = String.format(
                "SELECT p1.* , %s , organ.organName FROM %s as p1 JOIN %s as p2 ON p1.boxSN = p2.boxSN %s WHERE p2.routeSN = %d",
                sql,
                tableNamePatrolBox,
                tableNamePatrolRouteBox,
                this.getJoinOrganSQL(),
                routeSN);
        return queryData(sql);
    }

    /**
     * 取得巡邏箱資料 from 機關巡簽箱號(組合機關代碼&單位+巡簽箱編號)
     *
     * @param boxName String
     * @return HashMap
     */
    public HashMap<String, Object> getPatrolBoxFromCode(String organCode, String unitCode, String boxName) {
        String sql = this.getSelectPatrolBoxAndUnitNameSQL();
        sql = String.format(
                "%s WHERE p1.organCode = ? AND p1.unitCode = ? AND p1.boxCode = ?",
                sql);
        // The boxName parameter is compared against the boxCode column.
        return loadData(sql, new String[]{organCode, unitCode, boxName});
    }

    /**
     * 取得巡邏箱資料 from ID
     *
     * @param nfcID   String
     * @param boxCode String
     * @return HashMap
     */
    public HashMap<String, Object> getPatrolBoxFromNFCIdAndBoxCode(String nfcID, String boxCode) {
        // Both nfcID and boxCode must match exactly, and only the first matching row is returned.
        String sql = String.format("SELECT * FROM %s WHERE nfcID = ? AND boxCode = ?", tableNamePatrolBox);
        return loadData(sql, new String[]{nfcID, boxCode});
    }

    /**
     * 取得單位名稱
     * @param organCode String
     * @param unitCode String
     * @return String
     */
    public String getUnitName(String organCode, String unitCode) {
        String sql = String.format("SELECT unitName FROM %s WHERE organCode = ? AND unitCode = ?",
                tableNameUnitData);
        HashMap<String, Object> unitData = loadData(sql, new String[]{organCode, unitCode});
        String unitName = BeltarelUtils.hashMapGetString(unitData, "unitName");
        return unitName;
    }

    /**
     * 取得單位路線資料
     *
     * @param unitCode String
     * @return ArrayList
     */
    public ArrayList<HashMap<String, Object>> getUnitRouteData(String organCode, String unitCode) {
        String sql = String.format("SELECT routeCode,boxSN FROM %s WHERE organCode = ? AND unitCode = ?",
                tableNamePatrolRoute);
        return queryData(sql, new String[]{organCode, unitCode});
    }

    /**
     * 取得巡邏點監控範圍
     *
     * @param boxCode int
     * @return String
     */
    public String getCoordinateFromRouteQuery(int boxCode) {
        // The parameter is compared against routeSN in PatrolRoutePath.
        String sql = String.format("SELECT geomWKT FROM %s WHERE routeSN =%d",
                tableNamePatrolRoutePath,
                boxCode);
        HashMap<String, Object> pathData = loadData(sql);
        if (pathData.size() > 0) {
            String path = BeltarelUtils.hashMapGetString(pathData, "geomWKT");
            if (path.isEmpty()) return "";
            // Keeps the text between the first '(' and the first ')', so "LINESTRING(121.5 25.0,
            // 121.6 25.1)" gives "121.5 25.0, 121.6 25.1". The stored text is expected to contain
            // both characters.
            path = path.substring(path.indexOf('(') + 1, path.indexOf(')'));
            return path;
        } else {
            return "";
        }
    }

    /**
     * 取得登入時間戳記資料
     *
     * @param userAccount String
     * @return ArrayList HashMap
     */
    public ArrayList<HashMap<String, Object>> getOfflineLoginTimeStamp(String userAccount) {
        String sql = String.format("SELECT id,account,timeStamp FROM %s WHERE account = ? COLLATE NOCASE AND loginID = '0'",
                tableNameLoginRecord);
        return queryData(sql, new String[]{userAccount});
    }

    /**
     * 取得登入識別碼ID
     *
     * @param account String
     * @return String
     */
    public String getLastLoginID(String account) {
        // Only the login record stamped with the current AppDefs.loginTimeStamp is considered.
        // LoginRecord.timeStamp is TEXT, so the number is quoted.
        String sql = String.format("SELECT loginID FROM %s WHERE account = ? COLLATE NOCASE AND timeStamp = '%d'",
                tableNameLoginRecord, AppDefs.loginTimeStamp);
        HashMap<String, Object> loginData = loadData(sql, new String[]{account});
        // Falls back to "0" when there is no match, the same value that records not yet stamped by
        // updateLogin hold.
        return BeltarelUtils.hashMapGetString(loginData, "loginID", "0");
    }

    /**
     * 取得最後一次巡簽資料
     *
     * @param userAccount String
     * @return HashMap
     */
    public HashMap<String, Object> getLastPatrolSignatureBoxData(String userAccount) {
        // Finds the box of this account's newest "001" signature within 7200 units of the device
        // time, with no serverTimeDifference added. The box must also exist in PatrolBox with a
        // matching OrganData row, and the join uses boxCode only.
        String sql = String.format(
                "SELECT p1.boxCode FROM %s as p1 JOIN %s as p2 ON p1.boxCode = p2.boxCode %s WHERE p2.account = ? COLLATE NOCASE AND p2.reportType = '001' AND %d - p2.timeStamp < 7200 ORDER BY p2.id DESC LIMIT 1",
                tableNamePatrolBox,
                tableNamePatrolSignature,
                this.getJoinOrganSQL(),
                (BeltarelUtils.getTimeStamp()));
        return loadData(sql, new String[]{userAccount});
    }

    /**
     * 取得最後一次巡簽資料
     *
     * @param userAccount String
     * @return HashMap
     */
    public HashMap<String, Integer> getLastPatrolSignatureData(String userAccount) {
        String sql = String.format("SELECT * FROM %s WHERE account = ? COLLATE NOCASE ORDER BY id DESC",
                tableNamePatrolSignature);
        HashMap<String, Object> lastSignatureData = loadData(sql, new String[]{userAccount});

        // 查無資料: 回傳預設值與判斷值
        if (lastSignatureData.size() == 0) {
            return new HashMap<>();
        } else {
            String reportType = String.valueOf(lastSignatureData.get("reportType"));
            // These casts need Integer values. A NULL column is missing from the map, and unboxing
            // it throws NullPointerException.
            int needSignOff = (int) lastSignatureData.get("needSignOff");
            HashMap<String, Integer> hashMap = new HashMap<>();

            // 該筆資料須下班簽退 (只需滯留時間)
            if (reportType.equals("001") && needSignOff == 1) {
                int timeStamp = (int) lastSignatureData.get("timeStamp");
                int stayTime = (int) lastSignatureData.get("stayTime");
                hashMap.put("timeStamp", timeStamp);
                hashMap.put("stayTime", stayTime);
            }
            return hashMap;
        }
    }

    /**
     * 取得SQL result的ArrayList(謹慎使用，帶現有限量不會有問題，但大量資料應該會出現效能和記憶體問題)
     *
     * @param sql String
     * @return ArrayList HashMap
     */
    public synchronized ArrayList<HashMap<String, Object>> queryData(String sql) {
        return queryData(sql, null);
    }

    /**
     * Each row becomes a map keyed by column name, typed by the stored value: REAL gives Float,
     * INTEGER gives Integer, TEXT gives String and BLOB gives byte[]. NULL has no case, so those
     * columns are absent. Because the method is synchronized, reads through this instance run one
     * at a time.
     */
    private synchronized ArrayList<HashMap<String, Object>> queryData(String sql, String[] args) {
        getWriteDb();
        ArrayList<HashMap<String, Object>> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        // Any exception while reading stops the loop and returns the rows gathered so far. The
        // cursor is closed in every case.
        try {
            if (cursor.getCount() > 0) {
                String[] columns = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    HashMap<String, Object> data = new HashMap<>();
                    for (String columnName : columns) {
                        int columnIndex = cursor.getColumnIndex(columnName);
                        // 避免找不到欄位發生問題
                        if (columnIndex != -1) {
                            int columnType = cursor.getType(columnIndex);
                            switch (columnType) {
                                case Cursor.FIELD_TYPE_FLOAT:
                                    data.put(columnName, cursor.getFloat(columnIndex));
                                    break;
                                case Cursor.FIELD_TYPE_INTEGER:
                                    // getInt returns 32 bits, so an INTEGER column comes back as
                                    // an Integer, which is what callers cast to int.
                                    data.put(columnName, cursor.getInt(columnIndex));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    data.put(columnName, cursor.getString(columnIndex));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    data.put(columnName, cursor.getBlob(columnIndex));
                                    break;
                            }
                        }
                    }
                    result.add(data);
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * 取得SQL result的HashMap (謹慎使用，帶現有限量不會有問題，但大量資料應該會出現效能和記憶體問題)
     *
     * @param sql String
     * @return HashMap
     */
    public synchronized HashMap<String, Object> loadData(String sql) {
        return loadData(sql, null);
    }

    /**
     * Applies the same column mapping as queryData, but only to the first row. No rows gives an
     * empty map, which callers check with size().
     */
    private synchronized HashMap<String, Object> loadData(String sql, String[] args) {
        getWriteDb();
        HashMap<String, Object> result = new HashMap<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String[] columnNames = cursor.getColumnNames();
                for (String columnName : columnNames) {
                    int columnIndex = cursor.getColumnIndex(columnName);
                    // 避免找不到欄位發生問題
                    if (columnIndex != -1) {
                        int columnType = cursor.getType(columnIndex);
                        switch (columnType) {
                            case Cursor.FIELD_TYPE_FLOAT:
                                result.put(columnName, cursor.getFloat(columnIndex));
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                result.put(columnName, cursor.getInt(columnIndex));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                result.put(columnName, cursor.getString(columnIndex));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                result.put(columnName, cursor.getBlob(columnIndex));
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        return result;
    }


    /**
     * 初始化登入資料
     */
    public void initLogin() {
        // Resets both login flags before the stored data is cleared.
        AppDefs.needDownloadUserLogin = false;
        AppDefs.isUserLogin = false;
        //預留3天空間
        this.deleteExpiredPatrolSignatureData(BeltarelUtils.getTimeStamp() - 3 * 24 * 60 * 60);
        // Empties the eight cached reference tables so they can be filled again. PatrolSignature
        // and LoginRecord are not emptied here, and the delete above removes uploaded rows older
        // than 259200 (3 × 24 × 60 × 60).
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNameUserData));
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNamePatrolBox));
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNamePatrolRoute));
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNamePatrolRouteBox));
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNameOrganData));
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNameUnitData));
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNameUnitUser));
        exec(String.format("DELETE FROM %s ", EPatrolDatabase.tableNamePatrolRoutePath));
        // Runs after the signature delete, so login records whose only signatures were just
        // removed are pruned as well.
        this.deleteLoginRecord();
    }

    /**
     * 更新登入資料
     */
    public void updateLogin(int loginID, long loginTimeStamp) {
        // LoginRecord.timeStamp is TEXT, so loginTimeStamp is quoted for a text comparison.
        exec(String.format("UPDATE %s SET loginID = %d WHERE timeStamp = '%d'",
                tableNameLoginRecord, loginID, loginTimeStamp));
        getWriteDb();
        // The current account is bound as an argument and matched case-insensitively, so its
        // UserData row gets the new loginID.
        db.execSQL(String.format("UPDATE %s SET loginID = %d WHERE account = ? COLLATE NOCASE",
                tableNameUserData, loginID), new Object[]{PatrolUtils.getSharedPreferences()
                .getString("userAccount", "")});
        // Stamps only signatures still at loginID 0 that were made under this login timestamp.
        // Rows that already carry an ID keep it.
        exec(String.format("UPDATE %s SET loginID = %d WHERE loginID = 0 AND loginTimeStamp = '%s'",
                tableNamePatrolSignature, loginID, loginTimeStamp));
    }

}

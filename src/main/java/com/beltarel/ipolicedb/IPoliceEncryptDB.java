/*
 * Keeps a small local SQLite store of recent violation addresses and the last saved violation
 * form, built on Android's SQLiteOpenHelper. Tables are created or extended in onOpen, so any path
 * that opens the database through getWriteDb also sets up the schema. Reads go through loadData,
 * which returns the first row, or queryData, which returns all rows; both turn cursor columns into
 * maps that the model classes consume. Writes go through saveData, which turns alternating
 * key/value arguments into a replace. The static db handle is shared by every instance, and each
 * method that reads or writes calls getWriteDb before using it.
 */
package com.beltarel.ipolicedb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltarel.ipolicedb.model.IllegalFormModel;
import com.beltarel.ipolicedb.model.ViolationsAddrModel;

import java.util.ArrayList;
import java.util.HashMap;

public class IPoliceEncryptDB extends SQLiteOpenHelper {

    public static final String tableNameViolationsAddr = "ViolationsAddr";
    public static final String tableNameViolationsContent = "ViolationsContent";
    private static final String databaseName = "iPoliceEncrypt.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared by all instances. getWriteDb reopens it when it is null or closed, so any method that
     * uses it directly must call getWriteDb first.
     */
    public static SQLiteDatabase db;
    /**
     * Set by the first getInstance call and returned on every later call, so the Context from that
     * first call is the one the helper keeps.
     */
    public static IPoliceEncryptDB instance;

    public IPoliceEncryptDB(Context context) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    public static IPoliceEncryptDB getInstance(Context context) {
        if (instance == null) {
            instance = new IPoliceEncryptDB(context);
        }
        return instance;
    }

    /**
     * Creates the address history table only when it is absent. The autoincrement SN gives rising
     * keys, which saveViolationsAddr uses to find the oldest row.
     */
    private void createViolationsAddr(SQLiteDatabase db) {
        String sql = String.format(
            "CREATE TABLE IF NOT EXISTS %s (%s, %s, %s, %s, %s, %s, %s)",
            tableNameViolationsAddr,
            "SN INTEGER PRIMARY KEY AUTOINCREMENT",
            "custom_addr TEXT",
            "dist TEXT",
            "dist_code TEXT",
            "road TEXT",
            "road_code TEXT",
            "vio_addr TEXT"
        );
        db.execSQL(sql);
    }

    private void createViolationsContent(SQLiteDatabase db) {
        String sql = String.format(
            "CREATE TABLE IF NOT EXISTS %s (%s, %s, %s, %s, %s, %s)",
            tableNameViolationsContent,
            "SN INTEGER PRIMARY KEY AUTOINCREMENT",
            "dist TEXT",
            "road TEXT",
            "vio_addr TEXT",
            "custom_addr TEXT",
            "vio_content TEXT"
        );
        db.execSQL(sql);

        // The CREATE above has no vio_type or vio_content_memo column, so a fresh table gains both
        // here, and an existing table that lacks either gets it added on the next open.
        if (!checkColumn(db, tableNameViolationsContent, "vio_type"))
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s", tableNameViolationsContent, "vio_type TEXT"));
        if (!checkColumn(db, tableNameViolationsContent, "vio_content_memo"))
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s", tableNameViolationsContent, "vio_content_memo TEXT"));
    }

    private boolean checkColumn(SQLiteDatabase db, String tableName, String columnName) {
        String sql = String.format("SELECT count(*) FROM PRAGMA_TABLE_INFO('%s') WHERE name = '%s'", tableName, columnName);
        Cursor cursor = db.rawQuery(sql, null);
        int counts = 0;
        while (cursor.moveToNext()) {
            counts = cursor.getInt(0);
        }
        cursor.close();
        return counts != 0;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    // Gives a quoted SQL literal, or NULL when the value is null
    private static String sqlLiteral(String value) {
        // Example: it's becomes 'it''s'. A null value becomes an unquoted NULL, so the IS tests in
        // saveViolationsAddr can match NULL columns.
        return value == null ? "NULL" : "'" + escapeSql(value) + "'";
    }

    /**
     * Runs a statement that returns no rows on the shared handle, opening the database first.
     */
    public void exec(String sql) {
        getWriteDb();
        db.execSQL(sql);
    }

    /**
     * Reads every address row through queryData and wraps each map in a ViolationsAddrModel. An
     * empty table gives an empty list.
     */
    public ArrayList<ViolationsAddrModel> getViolationsAddrModelList() {
        ArrayList<ViolationsAddrModel> result = new ArrayList<ViolationsAddrModel>();
        String sql = String.format("SELECT * FROM %s", tableNameViolationsAddr);
        ArrayList<HashMap<String, Object>> queryResult = queryData(sql);
        for (HashMap<String, Object> data : queryResult) {
            ViolationsAddrModel model = new ViolationsAddrModel(data);
            result.add(model);
        }
        return result;
    }

    /**
     * Returns only the first row, as a map (see loadData). saveViolationsContent clears the table
     * before each insert, so that row is the latest saved form.
     */
    public HashMap<String, Object> getViolationsContent() {
        String sql = String.format("SELECT * FROM %s", tableNameViolationsContent);
        return loadData(sql);
    }

    /**
     * Opening through getWritableDatabase fires onOpen, which creates or extends the tables, so
     * the schema is in place before any query runs on the returned handle.
     */
    public SQLiteDatabase getWriteDb() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return db;
    }

    /**
     * Left empty because table creation happens in onOpen, which SQLiteOpenHelper also runs right
     * after it creates a new database file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        createViolationsAddr(db);
        createViolationsContent(db);
    }

    /**
     * Nothing is migrated here. Added columns are handled by the column checks that run on every
     * open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Maps column names to the first row's values, typed by each value's SQLite storage class:
     * INTEGER comes back as Integer via getInt, REAL as Float, TEXT as String and BLOB as byte[].
     * A NULL value matches no case, so its key is left out of the map. No rows gives an empty map,
     * which saveViolationsAddr reads as no match. An exception while reading is caught, the cursor
     * is still closed, and whatever was put so far is returned.
     */
    public synchronized HashMap<String, Object> loadData(String sql) {
        getWriteDb();
        HashMap<String, Object> modle = new HashMap<String, Object>();
        Cursor cursor = db.rawQuery(sql, null);

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String[] fieldNames = cursor.getColumnNames();
                for (String key : fieldNames) {
                    int columnIndex = cursor.getColumnIndex(key);
                    if (columnIndex == -1) continue;
                    int type = cursor.getType(columnIndex);
                    switch (type) {
                    case Cursor.FIELD_TYPE_FLOAT:
                        modle.put(key, cursor.getFloat(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        modle.put(key, cursor.getInt(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        modle.put(key, cursor.getString(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        modle.put(key, cursor.getBlob(columnIndex));
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        return modle;
    }

    /**
     * Uses the same typing and NULL handling as loadData but builds one map per row. moveToNext
     * starts from before the first row, so every row is visited in cursor order.
     */
    public synchronized ArrayList<HashMap<String, Object>> queryData(String sql) {
        getWriteDb();
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Cursor cursor = db.rawQuery(sql, null);

        try {
            if (cursor.getCount() > 0) {
                String[] fieldNames = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    HashMap<String, Object> modle = new HashMap<String, Object>();
                    for (String key : fieldNames) {
                        int columnIndex = cursor.getColumnIndex(key);
                        if (columnIndex == -1) continue;
                        int type = cursor.getType(columnIndex);
                        switch (type) {
                        case Cursor.FIELD_TYPE_FLOAT:
                            modle.put(key, cursor.getFloat(columnIndex));
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            modle.put(key, cursor.getInt(columnIndex));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            modle.put(key, cursor.getString(columnIndex));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            modle.put(key, cursor.getBlob(columnIndex));
                            break;
                        }
                    }
                    list.add(modle);
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Takes alternating String keys and values; for example ("dist", d, "road", r) fills two
     * columns. The count must be even, because each step reads param[i + 1]. A null value, or one
     * of a type not listed, is not put, so that column is left out of the row.
     */
    public boolean saveData(String tableName, Object... param) {
        getWriteDb();
        ContentValues values = new ContentValues();
        if (param != null) {
            int len = param.length;
            for (int i = 0; i < len; i += 2) {
                String key = (String) param[i];
                Object value = param[i + 1];
                if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof java.lang.Integer) {
                    values.put(key, (Integer) value);
                } else if (value instanceof java.lang.Double) {
                    values.put(key, (Double) value);
                } else if (value instanceof java.lang.Float) {
                    values.put(key, (Float) value);
                } else if (value instanceof java.lang.Boolean) {
                    values.put(key, (Boolean) value);
                } else if (value instanceof java.lang.Long) {
                    values.put(key, (Long) value);
                }
            }
        }
        // replace performs INSERT OR REPLACE. No SN is passed, so the autoincrement key makes each
        // call add a new row. A result of -1 means the write failed and gives false.
        long reply = db.replace(tableName, "", values);
        return reply != -1;
    }

    /**
     * Builds the row the same way as saveData but writes through the handle the caller passes in,
     * without calling getWriteDb. A failed write throws a bare Exception instead of returning
     * false, so a caller running several writes stops at the first failure.
     */
    public void saveDataInTrasaction(SQLiteDatabase db, String tableName, Object... param) throws Exception {
        ContentValues values = new ContentValues();
        if (param != null) {
            int len = param.length;
            for (int i = 0; i < len; i += 2) {
                String key = (String) param[i];
                Object value = param[i + 1];
                if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof java.lang.Integer) {
                    values.put(key, (Integer) value);
                } else if (value instanceof java.lang.Double) {
                    values.put(key, (Double) value);
                } else if (value instanceof java.lang.Float) {
                    values.put(key, (Float) value);
                } else if (value instanceof java.lang.Boolean) {
                    values.put(key, (Boolean) value);
                } else if (value instanceof java.lang.Long) {
                    values.put(key, (Long) value);
                }
            }
        }
        long reply = db.replace(tableName, "", values);
        if (-1 == reply) {
            throw new Exception();
        }
    }

    /**
     * Matches an existing row on custom_addr, dist, road and vio_addr only; dist_code and
     * road_code play no part. IS is used rather than =, so a null field matches a NULL column. A
     * match returns true and writes nothing.
     */
    public boolean saveViolationsAddr(ViolationsAddrModel model) {
        String sql = String.format(
            "SELECT * FROM %s WHERE custom_addr IS %s AND dist IS %s AND road IS %s AND vio_addr IS %s",
            tableNameViolationsAddr,
            sqlLiteral(model.custom_addr),
            sqlLiteral(model.dist),
            sqlLiteral(model.road),
            sqlLiteral(model.vio_addr)
        );
        HashMap<String, Object> result = loadData(sql);

        if (!result.isEmpty()) {
            //result 不為空語法為已經有
            return true;
        }

        //  如果數量大於等於5筆再刪掉最舊一筆再儲存
        sql = String.format("SELECT COUNT(*) AS totalCount FROM %s", tableNameViolationsAddr);
        HashMap<String, Object> record = loadData(sql);

        if (!record.isEmpty()) {
            // COUNT(*) always yields one row, and loadData gives it back as Integer, which makes
            // the int cast hold. With exactly 5 rows stored, the row with the lowest SN is removed
            // and the insert below brings the count back to 5.
            if ((int) record.get("totalCount") >= 5) {
                sql = String.format("DELETE FROM %s WHERE SN = (SELECT MIN(SN) FROM %s)", tableNameViolationsAddr, tableNameViolationsAddr);
                exec(sql);
            }
        }

        return saveData(tableNameViolationsAddr,
            "custom_addr", model.custom_addr,
            "dist", model.dist,
            "dist_code", model.dist_code,
            "road", model.road,
            "road_code", model.road_code,
            "vio_addr", model.vio_addr
        );
    }

    /**
     * Clears the table first, so it then holds a single row: the latest form's place and content.
     * Returns saveData's result for that insert.
     */
    public boolean saveViolationsContent(IllegalFormModel model) {
        String sql = String.format("DELETE FROM %s", tableNameViolationsContent);
        exec(sql);

        return saveData(tableNameViolationsContent,
            "dist", model.getDist(),
            "road", model.getRoad(),
            "vio_addr", model.getVio_addr(),
            "custom_addr", model.getCustom_addr(),
            "vio_type", model.getVio_type(),
            "vio_content", model.getVio_content(),
            "vio_content_memo", model.getVio_content_memo()
        );
    }
}

package com.belvitro.common.cache;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the data: each listed table is copied to a temporary table, all
 * tables are dropped and created anew, and the columns the old and new tables share are copied
 * back. Tables of DAOs not listed come back empty.
 */
public class UpgradeUtil {

    private static final String TAG = "UpgradeUtil";
    private static final String TEMP_SUFFIX = "_TEMP";

    /** Logs each step when true. */
    public static boolean debuggable = false;

    /** Creates and drops every table of the schema (DaoMaster.createAllTables / dropAllTables). */
    public interface TableCallback {
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, TableCallback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            copyToTemp(db, config.tablename);
        }
        callback.dropTables(db, true);
        callback.createTables(db, false);
        for (DaoConfig config : configs) {
            restoreFromTemp(db, config.tablename);
        }
    }

    private static void copyToTemp(Database db, String table) {
        if (!tableExists(db, table)) {
            log("no table " + table + ", nothing to keep");
            return;
        }
        String temp = table + TEMP_SUFFIX;
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
        log("kept " + table + " in " + temp);
    }

    private static void restoreFromTemp(Database db, String table) {
        String temp = table + TEMP_SUFFIX;
        if (!tableExists(db, temp)) {
            return;
        }
        List<String> newColumns = columns(db, table);
        List<String> shared = new ArrayList<>();
        for (String column : columns(db, temp)) {
            if (newColumns.contains(column)) {
                shared.add("\"" + column + "\"");
            }
        }
        if (!shared.isEmpty()) {
            String list = TextUtils.join(",", shared);
            db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
        log("restored " + table + " columns " + shared);
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return true;
            }
            cursor.close();
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'table' AND name = ?", new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> columns(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void log(String message) {
        if (debuggable) {
            Log.d(TAG, message);
        }
    }
}

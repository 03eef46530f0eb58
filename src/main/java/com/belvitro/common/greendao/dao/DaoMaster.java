/*
 * Defines a database schema at version 21 and creates sessions over it. The constructor registers
 * 22 DAO classes with the greenDAO base class, which builds a DaoConfig for each and stores it in
 * daoConfigMap. newSession passes that map to DaoSession, which copies each config.
 * createAllTables and dropAllTables walk the same 22 DAO classes, and OpenHelper runs
 * createAllTables when Android creates a new database file. A new table must be added to all three
 * lists, because DaoSession looks up each DAO in the map.
 */
package com.belvitro.common.greendao.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 21): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Android's SQLiteOpenHelper checks the stored version against this number. It calls onCreate
     * for a new file and onUpgrade when the stored version is lower, so raising the number is what
     * starts an upgrade.
     */
    public static final int SCHEMA_VERSION = 21;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO's createTable also creates that table's indexes. With ifNotExists false, an
        // existing table makes execSQL throw, and the creates after it do not run.
        ActivityEntityDao.createTable(db, ifNotExists);
        AnalysisExpEntityDao.createTable(db, ifNotExists);
        AnalysisLogEntityDao.createTable(db, ifNotExists);
        AnalysisRecordEntityDao.createTable(db, ifNotExists);
        AuthFaceCountEntityDao.createTable(db, ifNotExists);
        ChatMessageEntityDao.createTable(db, ifNotExists);
        CnEntityDao.createTable(db, ifNotExists);
        EnEntityDao.createTable(db, ifNotExists);
        ErrorCodeCnEntityDao.createTable(db, ifNotExists);
        ErrorCodeEnEntityDao.createTable(db, ifNotExists);
        ErrorCodeThEntityDao.createTable(db, ifNotExists);
        ImgKeyCnEntityDao.createTable(db, ifNotExists);
        ImgKeyEnEntityDao.createTable(db, ifNotExists);
        ImgKeyThEntityDao.createTable(db, ifNotExists);
        KeyWordHistoryEntityDao.createTable(db, ifNotExists);
        MarketingMsgEntityDao.createTable(db, ifNotExists);
        NavionStatusEntityDao.createTable(db, ifNotExists);
        OrderHistoryEntityDao.createTable(db, ifNotExists);
        ProfileEntityDao.createTable(db, ifNotExists);
        ProfileReadEntityDao.createTable(db, ifNotExists);
        StoreVoucherStatusEntityDao.createTable(db, ifNotExists);
        ThEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Drops the tables in the same order as createAllTables. With ifExists false, a missing
        // table throws, and the drops after it are skipped.
        ActivityEntityDao.dropTable(db, ifExists);
        AnalysisExpEntityDao.dropTable(db, ifExists);
        AnalysisLogEntityDao.dropTable(db, ifExists);
        AnalysisRecordEntityDao.dropTable(db, ifExists);
        AuthFaceCountEntityDao.dropTable(db, ifExists);
        ChatMessageEntityDao.dropTable(db, ifExists);
        CnEntityDao.dropTable(db, ifExists);
        EnEntityDao.dropTable(db, ifExists);
        ErrorCodeCnEntityDao.dropTable(db, ifExists);
        ErrorCodeEnEntityDao.dropTable(db, ifExists);
        ErrorCodeThEntityDao.dropTable(db, ifExists);
        ImgKeyCnEntityDao.dropTable(db, ifExists);
        ImgKeyEnEntityDao.dropTable(db, ifExists);
        ImgKeyThEntityDao.dropTable(db, ifExists);
        KeyWordHistoryEntityDao.dropTable(db, ifExists);
        MarketingMsgEntityDao.dropTable(db, ifExists);
        NavionStatusEntityDao.dropTable(db, ifExists);
        OrderHistoryEntityDao.dropTable(db, ifExists);
        ProfileEntityDao.dropTable(db, ifExists);
        ProfileReadEntityDao.dropTable(db, ifExists);
        StoreVoucherStatusEntityDao.dropTable(db, ifExists);
        ThEntityDao.dropTable(db, ifExists);
    }

    /**
     * registerDaoClass builds each DAO's config against this database and stores it under the DAO
     * class. A DAO left out here has no map entry, so DaoSession's constructor fails on it.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ActivityEntityDao.class);
        registerDaoClass(AnalysisExpEntityDao.class);
        registerDaoClass(AnalysisLogEntityDao.class);
        registerDaoClass(AnalysisRecordEntityDao.class);
        registerDaoClass(AuthFaceCountEntityDao.class);
        registerDaoClass(ChatMessageEntityDao.class);
        registerDaoClass(CnEntityDao.class);
        registerDaoClass(EnEntityDao.class);
        registerDaoClass(ErrorCodeCnEntityDao.class);
        registerDaoClass(ErrorCodeEnEntityDao.class);
        registerDaoClass(ErrorCodeThEntityDao.class);
        registerDaoClass(ImgKeyCnEntityDao.class);
        registerDaoClass(ImgKeyEnEntityDao.class);
        registerDaoClass(ImgKeyThEntityDao.class);
        registerDaoClass(KeyWordHistoryEntityDao.class);
        registerDaoClass(MarketingMsgEntityDao.class);
        registerDaoClass(NavionStatusEntityDao.class);
        registerDaoClass(OrderHistoryEntityDao.class);
        registerDaoClass(ProfileEntityDao.class);
        registerDaoClass(ProfileReadEntityDao.class);
        registerDaoClass(StoreVoucherStatusEntityDao.class);
        registerDaoClass(ThEntityDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope means that loading the same key twice in one session returns
        // the same cached object, until that session's clear() runs.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Ties the helper's version check to SCHEMA_VERSION, so onCreate below runs for a file
            // whose stored version is still 0.
            super(context, name, SCHEMA_VERSION);
        }
 
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate is reached only for a new database, where none
            // of these tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** Concrete open helper without own upgrade handling. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Adds no onUpgrade override, so raising SCHEMA_VERSION does only what DatabaseOpenHelper
         * itself does on upgrade. Nothing here drops or recreates tables.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    }

}

/*
 * Provides one shared greenDAO session over an encrypted SQLite database, opened lazily on first
 * request and reopened after close. getSession and obtainSession both delegate to the static
 * SessionHolder, so every DatabaseAccess instance works on the same session and connection.
 * Subclasses can call resetSequence to zero a table's autoincrement counter. When the stored
 * schema version differs, UpgradeHelper hands the upgrade to UpgradeUtil.migrate along with table
 * create and drop callbacks and the DAO classes to carry over.
 */
package com.belvitro.common.cache;

import android.content.Context;

import com.belvitro.common.ThisCommonApp;
import com.belvitro.common.greendao.dao.ActivityEntityDao;
import com.belvitro.common.greendao.dao.AnalysisLogEntityDao;
import com.belvitro.common.greendao.dao.AnalysisRecordEntityDao;
import com.belvitro.common.greendao.dao.AuthFaceCountEntityDao;
import com.belvitro.common.greendao.dao.ChatMessageEntityDao;
import com.belvitro.common.greendao.dao.CnEntityDao;
import com.belvitro.common.greendao.dao.DaoMaster;
import com.belvitro.common.greendao.dao.DaoSession;
import com.belvitro.common.greendao.dao.EnEntityDao;
import com.belvitro.common.greendao.dao.ErrorCodeCnEntityDao;
import com.belvitro.common.greendao.dao.ErrorCodeEnEntityDao;
import com.belvitro.common.greendao.dao.ErrorCodeThEntityDao;
import com.belvitro.common.greendao.dao.KeyWordHistoryEntityDao;
import com.belvitro.common.greendao.dao.NavionStatusEntityDao;
import com.belvitro.common.greendao.dao.OrderHistoryEntityDao;
import com.belvitro.common.greendao.dao.ProfileEntityDao;
import com.belvitro.common.greendao.dao.ProfileReadEntityDao;
import com.belvitro.common.greendao.dao.StoreVoucherStatusEntityDao;
import com.belvitro.common.greendao.dao.ThEntityDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import app.util.DebugLog;

public class DatabaseAccess {

    public static class SessionHolder {

        /**
         * Shared by all DatabaseAccess instances; null before the first getInstance and again
         * after close.
         */
        private static volatile DaoSession session;

        /**
         * Double-checked locking builds the session at most once. Because the field is
         * volatile, another thread sees it only after construction completes.
         */
        public static DaoSession getInstance() {
            if (session == null) {
                synchronized (SessionHolder.class) {
                    if (session == null) {
                        // Uses ThisCommonApp.app as the Context, so the application object must be
                        // set before the first session request.
                        DatabaseOpenHelper helper = new UpgradeHelper(ThisCommonApp.app, "language_db" );

                        Database db = helper.getEncryptedWritableDb("example_db_key");
                        session = new DaoMaster(db).newSession();
                    }
                }
            }
            return session;
        }

        /** Closes the database; the next getInstance opens it again. */
        public static synchronized void close() {
            // A static synchronized method locks SessionHolder.class, the same lock getInstance
            // builds under, so closing cannot interleave with construction.
            if (session != null) {
                // Clears the session's cached entities so none outlive the connection being
                // closed.
                session.clear();
                session.getDatabase().close();
                // Callers still holding the old session reference must not use it after this
                // point.
                session = null;
            }
        }

    }


    /**
     * Both accessors return the same holder session, so they can be used interchangeably.
     */
    public DaoSession getSession() {
        return obtainSession();
    }

    public DaoSession obtainSession() {
        return SessionHolder.getInstance();
    }

    // Resets the autoincrement counter of the DAO's table
    protected void resetSequence(AbstractDao dao) {

        try {
            // sqlite_sequence has rows only for AUTOINCREMENT tables, so for other tables this
            // matches nothing; for example, after every row is deleted from a table whose last id
            // was 57, the next insert gets id 1 instead of 58.
            String sql = "update sqlite_sequence set seq = 0 where name ='" + dao.getTablename() + "'";
            getSession().getDatabase().execSQL(sql);
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get no signal that the reset did not
            // happen.
            e.printStackTrace();
        }

    }

    //======升级数据库版本
    //====== 继承DevOpenHelper, 重写阉割onUpgrade方法。使用定义的 UpgradeUtil.migrate
    public static class UpgradeHelper extends DaoMaster.DevOpenHelper {
        public UpgradeHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Runs instead of DevOpenHelper's drop-and-recreate, so listed tables go through
            // UpgradeUtil.migrate.
            DebugLog.log("version","==== databases onUpgrade ====== oldVersion:"+oldVersion+" | newVersion:"+newVersion);
            UpgradeUtil.migrate(db, new UpgradeUtil.TableCallback() {
                @Override
                public void createTables(Database db, boolean ifNotExists) {
                    // ifNotExists is passed straight to DaoMaster, which skips tables that already
                    // exist when it is true.
                    DaoMaster.createAllTables(db,ifNotExists);
                }

                @Override
                public void dropTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db,ifExists);

                }
            },ActivityEntityDao.class,
                    AnalysisLogEntityDao.class, AnalysisRecordEntityDao.class,
                    AuthFaceCountEntityDao.class, CnEntityDao.class,
                    EnEntityDao.class, ErrorCodeCnEntityDao.class,
                    ErrorCodeEnEntityDao.class, ErrorCodeThEntityDao.class,
                    KeyWordHistoryEntityDao.class, OrderHistoryEntityDao.class,
                    ProfileEntityDao.class, ProfileReadEntityDao.class,
                    ThEntityDao.class,ChatMessageEntityDao.class,
                    StoreVoucherStatusEntityDao.class,
                    NavionStatusEntityDao.class);
        }
    }
}

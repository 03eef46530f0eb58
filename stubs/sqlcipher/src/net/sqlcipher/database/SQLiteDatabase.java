// Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase; the served
// net.zetetic:android-database-sqlcipher loads a native library, which can't load on the JVM): the members
// greenDAO 3.3.0's EncryptedDatabase calls, handed on to an android.database.sqlite.SQLiteDatabase.
// The password can't be applied: the database file is plain SQLite, not encrypted.
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;
import android.database.SQLException;

public class SQLiteDatabase {
    /** In SQLCipher a factory of cursors for queries; greenDAO passes none. */
    public interface CursorFactory {
    }

    private static class PlainCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        PlainCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    private final android.database.sqlite.SQLiteDatabase delegate;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    boolean delegateIsNot(android.database.sqlite.SQLiteDatabase db) {
        return delegate != db;
    }

    /** SQLCipher loads its native libraries here; the platform SQLite needs none. */
    public static synchronized void loadLibs(Context context) {
    }

    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlainCursor(delegate.rawQuery(sql, selectionArgs));
    }

    public void execSQL(String sql) throws SQLException {
        delegate.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        delegate.execSQL(sql, bindArgs);
    }

    public void beginTransaction() {
        delegate.beginTransaction();
    }

    public void endTransaction() {
        delegate.endTransaction();
    }

    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return new SQLiteStatement(delegate.compileStatement(sql));
    }

    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return delegate.isOpen();
    }

    public void close() {
        delegate.close();
    }
}

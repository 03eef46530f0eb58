// Stand-in for SQLCipher for Android (net.sqlcipher.Cursor; the served net.zetetic:android-database-sqlcipher
// loads a native library, which can't load on the JVM): the cursor type greenDAO's EncryptedDatabase hands on.
// The database behind it is a plain android.database.sqlite one: no password is applied, nothing is encrypted.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}

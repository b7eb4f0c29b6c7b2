/*
 * Wraps the "users" table of the shared SQLite database, keyed by an _id that the caller supplies.
 * Open must run first to set the writable database used by every method, and close releases it
 * through the helper. Users are inserted, updated, read and removed by id, and both reads return
 * the same nine columns in ascending id order. The boolean server status is stored as the integer
 * 1 or 0.
 */
package net.pellemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class UserTable {
    static final String DATABASE_TABLE_USER = "users";
    static final String KEY_USER_USERID = "_id";
    static final String KEY_USER_NAME = "name";
    static final String KEY_USER_USERNAME = "username";
    static final String KEY_USER_EMAIL = "email";
    static final String KEY_USER_SERVER_STATUS = "serverStatus";
    static final String KEY_USER_PHONE = "phone";
    /**
     * The only public column name here.
     */
    public static final String KEY_USER_NOOR_USERNAME = "noorUsername";
    static final String KEY_USER_NOOR_PASSWORD = "noorPassword";
    static final String KEY_USER_PASSWORD = "password";
    final Context context;
    DatabaseHelper DbHelper;
    /**
     * Stays null until Open is called.
     */
    SQLiteDatabase db;

    public UserTable(Context ctx) {
        context = ctx;
        DbHelper = new DatabaseHelper(context);
    }

    //---opens the database---
    public UserTable Open() throws SQLException {
        db = DbHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        DbHelper.close();
    }

    //---insert a user into the database---
    public long InsertUser(long userId, String Name, String username, String Email, String Phone, String Password,
                           String noorUsername, String noorPassword, Boolean serverStatus) {
        ContentValues initialValues = new ContentValues();
        // The id comes from the caller, not from SQLite, so inserting an id that already exists
        // fails and returns -1.
        initialValues.put(KEY_USER_USERID, userId);
        initialValues.put(KEY_USER_NAME, Name);
        initialValues.put(KEY_USER_USERNAME, username);
        initialValues.put(KEY_USER_EMAIL, Email);
        initialValues.put(KEY_USER_PHONE, Phone);
        initialValues.put(KEY_USER_PASSWORD, Password);
        initialValues.put(KEY_USER_NOOR_USERNAME, noorUsername);
        initialValues.put(KEY_USER_NOOR_PASSWORD, noorPassword);
        // A null serverStatus would throw while unboxing, so callers must pass true or false.
        initialValues.put(KEY_USER_SERVER_STATUS, serverStatus ? 1 : 0);
        return db.insert(DATABASE_TABLE_USER, null, initialValues);
    }

    //---retrieves all the users---
    public Cursor getUsers() {
        // Column order is id, name, username, email, phone, password, noor username, noor
        // password, server status; readers depend on these indices.
        return db.query(DATABASE_TABLE_USER, new String[]{KEY_USER_USERID,
                        KEY_USER_NAME, KEY_USER_USERNAME, KEY_USER_EMAIL, KEY_USER_PHONE, KEY_USER_PASSWORD, KEY_USER_NOOR_USERNAME, KEY_USER_NOOR_PASSWORD,
                        KEY_USER_SERVER_STATUS},
                null,
                null, null, null, KEY_USER_USERID + " asc");
    }

    //---retrieves a particular user---
    public Cursor getUserById(long id) {
        // The numeric id is concatenated into the where clause; at most one row can match because
        // _id is the primary key.
        return db.query(DATABASE_TABLE_USER, new String[]{KEY_USER_USERID,
                        KEY_USER_NAME, KEY_USER_USERNAME, KEY_USER_EMAIL, KEY_USER_PHONE, KEY_USER_PASSWORD, KEY_USER_NOOR_USERNAME, KEY_USER_NOOR_PASSWORD,
                        KEY_USER_SERVER_STATUS},
                KEY_USER_USERID + "=" + id,
                null, null, null, KEY_USER_USERID + " asc");
    }

    //---updates a user---
    public boolean updateUser(long id, String Name, String username, String Email, String Phone, String Password, String noorUsername, String noorPassword, Boolean serverStatus) {
        ContentValues args = new ContentValues();
        args.put(KEY_USER_NAME, Name);
        args.put(KEY_USER_USERNAME, username);
        args.put(KEY_USER_EMAIL, Email);
        args.put(KEY_USER_PHONE, Phone);
        args.put(KEY_USER_PASSWORD, Password);
        args.put(KEY_USER_NOOR_USERNAME, noorUsername);
        args.put(KEY_USER_NOOR_PASSWORD, noorPassword);
        args.put(KEY_USER_SERVER_STATUS, serverStatus ? 1 : 0);
        // Updates every column except the id; false means no user has that id.
        return db.update(DATABASE_TABLE_USER, args, KEY_USER_USERID + "=" + id, null) > 0;
    }

    //---delete single user---
    public boolean RemoveUser(long rowIndex) {
        // Deletes by the _id value and not by cursor position, despite the parameter name.
        return db.delete(DATABASE_TABLE_USER, KEY_USER_USERID + "=" + rowIndex, null) > 0;
    }

    //---delete all users---
    public boolean deleteAll() {
        // True only if at least one user existed.
        return db.delete(DATABASE_TABLE_USER, null, null) > 0;
    }

    public long getCount() {
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE_USER);
    }

}

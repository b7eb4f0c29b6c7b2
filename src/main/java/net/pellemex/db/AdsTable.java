/*
 * Wraps the "ads" table of the shared SQLite database created by DatabaseHelper. Open must be
 * called first to obtain the writable database that every other method uses, and close releases it
 * through the helper. The boolean server status is stored as the integer 1 or 0.
 */
package net.pellemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class AdsTable {
    static final String DATABASE_TABLE_ADS = "ads";
    static final String KEY_ADS_ID = "_id";
    static final String KEY_ADS_URL = "url";
    static final String KEY_ADS_AD_URL = "ad_url";
    static final String KEY_ADS_SERVER_STATUS = "serverStatus";
    final Context context;
    DatabaseHelper DbHelper;
    SQLiteDatabase db;

    public AdsTable(Context ctx) {
        context = ctx;
        DbHelper = new DatabaseHelper(context);
    }

    //---opens the database---
    public AdsTable Open() throws SQLException {
        db = DbHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        DbHelper.close();
    }

    //---insert an ad into the database---
    public long InsertAd(long id, String url, String ad_url, Boolean serverStatus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ADS_ID, id);
        initialValues.put(KEY_ADS_URL, url);
        initialValues.put(KEY_ADS_AD_URL, ad_url);
        initialValues.put(KEY_ADS_SERVER_STATUS, serverStatus ? 1 : 0);
        // SQLite returns the new row id, or -1 if the insert fails, for example on a duplicate
        // _id.
        return db.insert(DATABASE_TABLE_ADS, null, initialValues);
    }

    //---updates an ad---
    public boolean updateAd(long id, String url, String ad_url, Boolean serverStatus) {
        ContentValues args = new ContentValues();
        args.put(KEY_ADS_URL, url);
        args.put(KEY_ADS_AD_URL, ad_url);
        args.put(KEY_ADS_SERVER_STATUS, serverStatus ? 1 : 0);
        // Only url, ad_url and serverStatus change; true means at least one row with this id was
        // updated.
        return db.update(DATABASE_TABLE_ADS, args, KEY_ADS_ID + "=" + id, null) > 0;
    }

    //---retrieves all ads---
    public Cursor getAd() {
        // Returns every ad row with no filter or order; the caller must close the cursor.
        return db.query(DATABASE_TABLE_ADS, new String[]{KEY_ADS_ID,
                        KEY_ADS_URL, KEY_ADS_AD_URL, KEY_ADS_SERVER_STATUS},
                null,
                null, null, null, null);
    }

    public boolean deleteAll() {
        return db.delete(DATABASE_TABLE_ADS, null, null) > 0;
    }

    public long getCount() {
        // Counts rows directly, without building a cursor.
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE_ADS);
    }
}

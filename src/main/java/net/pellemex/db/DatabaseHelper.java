/*
 * Creates and versions the local SQLite database shared by the users, ads and reports table
 * wrappers. On first open onCreate builds all three tables, and whenever DATABASE_VERSION is
 * higher than the stored version onUpgrade drops every table and rebuilds it, so any version
 * change empties the database.
 */
package net.pellemex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TAG = "DBAdapter";

    static final String DATABASE_NAME = "RasdDB";
    /**
     * Raising this number on an installed app triggers onUpgrade and wipes all stored users, ads
     * and reports.
     */
    public static final int DATABASE_VERSION = 5;
    //USERS DATABASE TABLE
    static final String DATABASE_CREATE_Users_Table =
            "create table users (_id integer primary key,name text not null, " +
                    "email text not null, username text not null, phone text not null, noorUsername text not null, noorPassword text not null, password text not null, serverStatus integer not null);";

    //ADS DATABASE TABLE
    static final String DATABASE_CREATE_Ads_Table =
            "create table ads (_id integer primary key,url text not null, " +
                    "ad_url text not null, serverStatus integer not null);";

    //REPORTS DATABASE TABLE
    static final String DATABASE_CREATE_Reports_Table =
            "create table reports (level text not null,section text not null, period text not null, course text not null, type text not null, status text not null, path text not null);";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //CREATE THE DATABASE TABLES
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failure here is only printed, so a table whose statement failed is simply missing
        // later.
        try {
            db.execSQL(DATABASE_CREATE_Users_Table);
            db.execSQL(DATABASE_CREATE_Ads_Table);
            db.execSQL(DATABASE_CREATE_Reports_Table);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // UPGRADE DATABASE: DROPS AND RECREATES ALL TABLES
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Drops use IF EXISTS so an upgrade still works when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS users");
        db.execSQL("DROP TABLE IF EXISTS ads");
        db.execSQL("DROP TABLE IF EXISTS reports");
        onCreate(db);
    }
}

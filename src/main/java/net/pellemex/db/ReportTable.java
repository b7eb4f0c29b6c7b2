/*
 * Wraps the "reports" table of the shared SQLite database, using the path column as the row key.
 * Open must run first to set the writable database used by every query and write, and close
 * releases it through the helper. Reports can be listed all together, filtered by level and type,
 * or reduced to the distinct levels of one type. Each write returns whether at least one row was
 * affected, except insert, which returns the new row id.
 */
package net.pellemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class ReportTable {
    static final String DATABASE_TABLE_REPORTS = "reports";
    static final String KEY_REPORT_LEVEL = "level";
    static final String KEY_REPORT_SECTION = "section";
    static final String KEY_REPORT_PERIOD = "period";
    static final String KEY_REPORT_COURSE = "course";
    static final String KEY_REPORT_TYPE = "type";
    static final String KEY_REPORT_STATUS = "status";
    static final String KEY_REPORT_PATH = "path";
    final Context context;
    DatabaseHelper DbHelper;
    /**
     * Stays null until Open is called.
     */
    SQLiteDatabase db;

    public ReportTable(Context ctx) {
        context = ctx;
        DbHelper = new DatabaseHelper(context);
    }

    //---opens the database---
    public ReportTable Open() throws SQLException {
        db = DbHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        DbHelper.close();
    }

    //---insert a report into the database---
    public long InsertReport(String level, String section, String period, String course, String type, String status, String path) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_REPORT_LEVEL, level);
        initialValues.put(KEY_REPORT_SECTION, section);
        initialValues.put(KEY_REPORT_PERIOD, period);
        initialValues.put(KEY_REPORT_COURSE, course);
        initialValues.put(KEY_REPORT_TYPE, type);
        initialValues.put(KEY_REPORT_STATUS, status);
        initialValues.put(KEY_REPORT_PATH, path);
        // The table has no unique constraint, so inserting the same path twice stores two rows.
        return db.insert(DATABASE_TABLE_REPORTS, null, initialValues);
    }

    //---updates a report---
    public boolean updateReport(String level, String section, String period, String course, String type, String status, String path) {
        ContentValues args = new ContentValues();
        args.put(KEY_REPORT_LEVEL, level);
        args.put(KEY_REPORT_SECTION, section);
        args.put(KEY_REPORT_PERIOD, period);
        args.put(KEY_REPORT_COURSE, course);
        args.put(KEY_REPORT_TYPE, type);
        args.put(KEY_REPORT_STATUS, status);
        // Every row whose path matches is updated; the path itself is never changed, so a new path
        // needs a remove and an insert.
        return db.update(DATABASE_TABLE_REPORTS, args, KEY_REPORT_PATH + "=?", new String[]{String.valueOf(path)}) > 0;
    }

    //---retrieves all reports---
    public Cursor getReports() {
        // Columns come back in the order level, period, course, type, status, path, section, so
        // section is index 6 and not index 1 as in the table definition.
        return db.query(DATABASE_TABLE_REPORTS, new String[]{KEY_REPORT_LEVEL,
                        KEY_REPORT_PERIOD, KEY_REPORT_COURSE, KEY_REPORT_TYPE, KEY_REPORT_STATUS, KEY_REPORT_PATH,KEY_REPORT_SECTION},
                null,
                null, null, null, null);
    }

    //---retrieves all reports for a level and type---
    public Cursor getReports(String level, String type) {
        // Both filters are bound as parameters and must match exactly; String.valueOf turns a null
        // argument into the text "null".
        return db.query(DATABASE_TABLE_REPORTS, new String[]{KEY_REPORT_LEVEL,
                        KEY_REPORT_PERIOD, KEY_REPORT_COURSE, KEY_REPORT_TYPE, KEY_REPORT_STATUS, KEY_REPORT_PATH,KEY_REPORT_SECTION},
                KEY_REPORT_LEVEL + "=? and "+KEY_REPORT_TYPE+"=?",
                new String[]{String.valueOf(level), String.valueOf(type)}, null, null, null);
    }

    //---retrieves all report levels---
    public Cursor getLevels(String type) {
        // DISTINCT gives each level once for the given type, e.g. three reports at two levels
        // produce two rows.
        String query="select DISTINCT "+KEY_REPORT_LEVEL+ " from "+DATABASE_TABLE_REPORTS+" where "+KEY_REPORT_TYPE+"=?";
        return db.rawQuery(query, new String[]{String.valueOf(type)});
    }

    //---delete single report---
    public boolean RemoveReport(String path) {
        // Removes every row with this path; false means none matched.
        return db.delete(DATABASE_TABLE_REPORTS, KEY_REPORT_PATH + "=?", new String[]{String.valueOf(path)}) > 0;
    }

    //---delete all reports---
    public boolean deleteAll() {
        // True only if the table held at least one row.
        return db.delete(DATABASE_TABLE_REPORTS, null, null) > 0;
    }

    //---count all reports---
    public long getCount() {
        // Counts rows without building a cursor.
        return DatabaseUtils.queryNumEntries(db, DATABASE_TABLE_REPORTS);
    }
}

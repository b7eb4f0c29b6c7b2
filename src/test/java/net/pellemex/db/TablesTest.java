/*
 * Checks the local SQLite tables in Robolectric's application context: users keep both stored
 * passwords and can be updated, ads update only rows that exist, and reports are filtered, listed
 * by level and removed by path.
 */
package net.pellemex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void usersKeepBothPasswordsAndUpdate() {
        UserTable users = new UserTable(context).Open();
        users.InsertUser(7, "name", "user", "a@b.c", "0500000000", "app", "noorUser", "noorPass", true);
        Cursor c = users.getUserById(7);
        assertTrue(c.moveToFirst());
        // Column 5 holds the sixth insert argument and column 7 the eighth, so both passwords
        // survive the insert.
        assertEquals("app", c.getString(5));
        assertEquals("noorPass", c.getString(7));

        // An empty sixth argument does not stop the update; the name in column 1 and the value in
        // column 7 both change.
        assertTrue(users.updateUser(7, "other", "user", "a@b.c", "0500000000", "", "noorUser", "newNoorPass", true));
        c = users.getUserById(7);
        assertTrue(c.moveToFirst());
        assertEquals("other", c.getString(1));
        assertEquals("newNoorPass", c.getString(7));
        // No row has id 8, so the update returns false.
        assertFalse(users.updateUser(8, "x", "x", "x", "x", "x", "x", "x", true));
        users.close();
    }

    @Test
    public void adsUpdateOnlyExistingRowsAndClear() {
        AdsTable ads = new AdsTable(context).Open();
        // An empty table has nothing to update, so updateAd returns false.
        assertFalse(ads.updateAd(1, "img", "link", true));
        ads.InsertAd(1, "img", "link", true);
        assertTrue(ads.updateAd(1, "img2", "link2", true));
        Cursor c = ads.getAd();
        assertTrue(c.moveToFirst());
        assertEquals("img2", c.getString(1));
        assertEquals(1, ads.getCount());
        assertTrue(ads.deleteAll());
        assertEquals(0, ads.getCount());
        ads.close();
    }

    @Test
    public void reportsQueryByLevelAndTypeAndDelete() {
        ReportTable reports = new ReportTable(context).Open();
        reports.InsertReport("L1", "S1", "P1", "C1", "Skills", "Empty", "/a.pdf");
        reports.InsertReport("L1", "S1", "P1", "C1", "Grades", "Filled", "/b.pdf");
        reports.InsertReport("L2", "S2", "P1", "C1", "Skills", "Filled", "/c.pdf");
        // Of the three rows, only the first has both level L1 and type Skills; column 5 of the
        // result is its path.
        Cursor c = reports.getReports("L1", "Skills");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("/a.pdf", c.getString(5));
        // L1 and L2 both have a Skills report, so two levels come back.
        assertEquals(2, reports.getLevels("Skills").getCount());
        assertTrue(reports.updateReport("L1", "S1", "P1", "C1", "Skills", "Filled", "/a.pdf"));
        assertTrue(reports.RemoveReport("/a.pdf"));
        // The path is already gone, so a second removal returns false, and two of the three rows
        // remain.
        assertFalse(reports.RemoveReport("/a.pdf"));
        assertEquals(2, reports.getCount());
        reports.close();
    }
}

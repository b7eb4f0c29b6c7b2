/*
 * Tests the saved-reports screen, which lists the reports in the report table, filtered by type
 * and then level, and opens, shares or deletes their PDF files. savedReports writes the files and
 * table rows each test starts from. Storage permission is granted first, and the list is laid out
 * through GradeRasdTest.rows so its row views exist.
 */
package net.pellemex.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.pellemex.AppTest;
import net.pellemex.db.ReportTable;
import net.pellemex.rasd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportShowTest extends AppTest {
    /**
     * The two skills reports' files, set by savedReports and checked after deletes.
     */
    File math, science;

    /** Skills reports of the first level for math (written) and science (written or gone), and a grades report. */
    RecyclerView savedReports(boolean scienceWritten) throws Exception {
        ReportTest.grantStorage();
        math = ReportTest.documents("reports/report_math");
        science = ReportTest.documents("reports/report_science");
        math.getParentFile().mkdirs();
        // The file is created empty; only whether it exists matters here.
        new FileOutputStream(math).close();
        if (scienceWritten)
            new FileOutputStream(science).close();
        ReportTable table = new ReportTable(context()).Open();
        table.InsertReport("الأول", "أ", "الفترة الأولى", "رياضيات", "مهارات", "فارغ", math.getPath());
        table.InsertReport("الأول", "ب", "الفترة الأولى", "علوم", "مهارات", "مرصود", science.getPath());
        // A grades report at another level, so the skills filter must leave the level الثاني out.
        table.InsertReport("الثاني", "أ", "الفترة الأولى", "رياضيات", "درجات", "مرصود", "grades.pdf");
        table.close();

        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        openTile("التقارير المحفوظه");
        ReportShowFragment show = (ReportShowFragment) screen();
        pick(show.txtReportType, "مهارات");
        // Only the level الأول has skills reports, so one level is offered.
        assertEquals(1, show.levelsData.size());
        pick(show.txtLevel, "الأول");
        return GradeRasdTest.rows(show);
    }

    static void select(RecyclerView list, int row) {
        // Clicking the row's checkbox selects it for sharing and deleting.
        list.getChildAt(row).findViewById(R.id.itemChk).performClick();
    }

    @Test
    public void savedReportsListedOpenedSharedAndDeleted() throws Exception {
        RecyclerView list = savedReports(true);
        ReportShowFragment show = (ReportShowFragment) screen();
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("رياضيات", ((TextView) first.findViewById(R.id.itemCourse)).getText().toString());
        // The level line joins the level and the section, الأول and أ, with a space.
        assertEquals("الأول أ", ((TextView) first.findViewById(R.id.itemLevel)).getText().toString());
        assertEquals("فارغ", ((TextView) first.findViewById(R.id.itemStatus)).getText().toString());

        first.findViewById(R.id.itemEdit).performClick();
        // Opening goes through a chooser; the wrapped view intent carries the file.
        Intent view = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("net.pellemex.rasd.provider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is offered through the app's content provider with read permission granted, and
        // its path is mapped under /external.
        assertEquals("/external/Documents/rasd/reports/report_math.pdf", view.getData().getPath());

        select(list, 0);
        select(list, 1);
        // The share button appears once rows are selected.
        assertEquals(View.VISIBLE, show.btnShare.getVisibility());
        show.btnShare.performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        List<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertEquals("net.pellemex.rasd.provider", files.get(1).getAuthority());

        show.btnDelete.performClick();
        // Both files are deleted, and the rows leave both the list and the table.
        assertFalse(math.exists() || science.exists());
        assertEquals(0, show.items.size());
        assertEquals(View.GONE, show.btnDelete.getVisibility());
        assertNull(ReportTest.recorded("الأول", "مهارات"));
    }

    @Test
    public void reportWhoseFileIsGone() throws Exception {
        RecyclerView list = savedReports(false);
        ReportShowFragment show = (ReportShowFragment) screen();
        // Earlier starts are cleared, so the null check below only sees what this click started.
        shadowOf(home).clearNextStartedActivities();
        list.getChildAt(1).findViewById(R.id.itemEdit).performClick();
        // The missing science file gives a toast and opens nothing.
        assertEquals("نأسف الملف غير موجود", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        select(list, 1);
        show.btnDelete.performClick();
        assertEquals("تم حذف الملفات المختاره", ShadowToast.getTextOfLatestToast());
        // Deleting a report whose file is gone still removes its row; math and its file stay.
        assertEquals(1, show.items.size());
        assertEquals("رياضيات", show.items.get(0).course);
        assertTrue(math.exists());
    }

    @Test
    public void storageNotYetGrantedAsksForTheReadingItChecks() throws Exception {
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        openTile("التقارير المحفوظه");
        assertEquals("من فضلك اسمح للتطبيق باستخدام وحده التخزين الخاصة بك", ShadowToast.getTextOfLatestToast());
        // Opening the screen without storage permission asks for read access.
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }
}

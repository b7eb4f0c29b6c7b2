package net.pellemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import net.pellemex.AppTest;
import net.pellemex.rasd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GradeRasdTest extends AppTest {
    /**
     * The address the page loads are reported against; each pageFinished(GRADES) stands for one
     * finished load of it.
     */
    static final String GRADES = "https://noor.moe.gov.sa/NOOR/Grades.aspx";

    /** The grade form filled through its pickers as the page lists the options, then shown. */
    GradeRasdFragment openGrades(String display) throws Exception {
        ReportTest.grantStorage();
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        openTile("رصد الدرجات");
        GradeRasdFragment g = (GradeRasdFragment) screen();
        // Opening the tile must already have sent a script containing eq(3), before any page load
        // is reported.
        assertTrue(lastJs().contains("eq(3)"));
        // Two finished loads of the grades page come before the option replies.
        pageFinished(GRADES);
        pageFinished(GRADES);
        page().GetGradeSystem("فصلي", "1");
        page().NotifyBottomAdapter();
        // Each option is reported as a label and a code: the picker is chosen by label, while
        // later scripts carry the code.
        pick(g.txtSystem, "فصلي");
        page().GetLevels("الأول", "11");
        page().NotifyBottomAdapter();
        pick(g.txtLevel, "الأول");
        page().GetDepartments("عام", "21");
        pick(g.txtDepartment, "عام");
        page().GetClasses("أ", "31");
        pick(g.txtSection, "أ");
        page().GetCourses("رياضيات", "41");
        pick(g.txtCourse, "رياضيات");
        page().GetPeriods("الفترة الأولى", "51");
        page().GetPeriods("نهاية الفصل", "52");
        // Two periods are listed so a later test can switch to the second one, code 52.
        pick(g.txtPeriod, "الفترة الأولى");
        pick(g.txtShow, display);
        // Saving sends the chosen period by its code: الفترة الأولى was reported as 51, so the
        // script must set ddlPeriodEnter to '51'.
        g.btnSave.performClick();
        assertTrue(lastJs().contains("ddlPeriodEnter').val('51')"));
        pageFinished(GRADES);
        // Once the grid page has loaded, the script must ask the page to report its grid through
        // Android.GradesInfo, which answerGrades then answers.
        assertTrue(lastJs().contains("Android.GradesInfo("));
        return g;
    }

    /** The page's grid: a short test with its presence, and the tools, for two students. */
    GradeRasdDetailsFragment answerGrades() {
        // Column positions 3, 4 and 5 become the eq() indices in the save scripts. A number in
        // brackets in a title, such as (20), is that column's maximum. A "select" column holds
        // presence codes: 1 prints as حاضر and 2 as غائب.
        page().GradesInfo("الفترة الأولى - الفصل الثاني", new int[]{3, 4, 5}, new String[]{"text", "select", "text"},
                new String[]{"اختبارات قصيرة (20)", "الحضور", "أدوات تقييم (10)"});
        page().StudentGrade("طالب أ", "1", new String[]{"15", "1", "8"});
        // The second student's text grades are blank, and the export prints no numbers for them.
        page().StudentGrade("طالب ب", "2", new String[]{"", "2", ""});
        page().NotifyBottomAdapter();
        // Once the page signals generation, screen() returns the details sheet instead of the
        // form.
        page().ReportGradeGenerate();
        return (GradeRasdDetailsFragment) screen();
    }

    static RecyclerView rows(Fragment f) {
        RecyclerView rows = f.getView().findViewById(R.id.recyclerView);
        // A RecyclerView only creates its row views during layout, so the list is measured and
        // laid out by hand. The 3000-pixel height leaves room for every row these tests use, so
        // getChildCount counts them all.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        return rows;
    }

    @Test
    public void gradesShownEditedSavedAndExported() throws Exception {
        openGrades("عادي");
        GradeRasdDetailsFragment d = answerGrades();
        pick(d.txtStudent, "طالب أ");
        RecyclerView rows = rows(d);
        // With one student picked, the list holds one row per grade column, which is 3 here.
        assertEquals(3, rows.getChildCount());
        EditText shortTests = rows.getChildAt(0).findViewById(R.id.grade1Txt);
        assertEquals("15", shortTests.getText().toString());
        shortTests.setText("25");
        // 25 is over the column's maximum of 20, so the box is emptied, and the toast quotes the
        // maximum as a decimal.
        assertEquals("", shortTests.getText().toString());
        assertEquals("الدرجه لابد ان تكون اقل من 20.0", ShadowToast.getTextOfLatestToast());
        shortTests.setText("18");
        // Entry 2 holds 26.0, the new 18 plus the tools column's 8; the presence code adds nothing
        // to it.
        assertEquals("26.0", d.items.get(2).grade);
        // A number begun with a point or a minus sign counts as no grade until a digit follows.
        shortTests.setText(".");
        shortTests.setText("-");
        assertEquals("-", shortTests.getText().toString());
        // With the short tests counted as no grade, only the tools' 8 remains, giving 8.0.
        assertEquals("8.0", d.items.get(2).grade);
        shortTests.setText("18");

        d.btnSave.performClick();
        // The value goes into row eq(1) for the first student, at cell eq(3), the short-tests
        // column position given in GradesInfo.
        assertTrue(lastJs().contains("children().eq(1).children().eq(3).children().eq(0).val('18');"));
        assertTrue(lastJs().endsWith("$('#ctl00_PlaceHolderMain_ibtnSave').click();"));
        pageFinished(GRADES);
        page().showGradeError("تم الحفظ بنجاح");
        // idle() runs the queued work, so the message and the move to the next student are visible
        // before the checks.
        idle();
        assertEquals("تم الحفظ بنجاح", d.msgTxt.getText().toString());
        // A successful save moves the picker on to the next student, so the export below is named
        // after طالب ب.
        assertEquals("طالب ب", d.txtStudent.getText().toString());

        d.btnExport.performClick();
        waitFor(() -> d.msgContainer.getVisibility() == View.GONE);
        // The exported file's name joins the period and the picked student under rasd/grades, and
        // the file must have exactly one page.
        String pdf = ReportTest.pdf(new File(Environment.getExternalStorageDirectory(), "rasd/grades/grade_الفترة الأولى_طالب ب.pdf"), 1);
        // The semester line matches the sheet title's second half. طالب أ shows the saved 18, حاضر
        // for code 1 and the tools' 8.
        for (String text : new String[]{"كشف الدرجات", "مدرسة ابتدائية", "المادة: رياضيات", "الفصل الدراسي الثاني", "أدوات تقييم (10)", "طالب أ 18 حاضر 8", "طالب ب غائب"})
            assertTrue(text, pdf.contains(text));
        // The PDF is handed to a chooser rather than to one fixed app.
        assertEquals("android.intent.action.CHOOSER", shadowOf(home).getNextStartedActivity().getAction());

        // Saved for the whole class with the short tests and the tools unticked: no column is written.
        pick(d.txtStudent, "الكل");
        // Picking the whole class rebuilds the list, so its rows are laid out and fetched again.
        rows = rows(d);
        ((CompoundButton) rows.getChildAt(0).findViewById(R.id.grade1Chk)).setChecked(false);
        ((CompoundButton) rows.getChildAt(1).findViewById(R.id.grade1Chk)).setChecked(false);
        d.btnSave.performClick();
        assertTrue(lastJs().endsWith("$('#ctl00_PlaceHolderMain_ibtnSave').click();"));
        // The whole-class script would loop over students with an index i, so its absence shows
        // that no per-student cell was set.
        assertFalse(lastJs().contains("children().eq(i).children()"));
    }

    @Test
    public void detailedDisplayListsEveryStudentAndChecksGrades() throws Exception {
        openGrades("مفصل");
        GradeRasdDetailsFragment d = answerGrades();
        RecyclerView cards = rows(d);
        // The detailed display shows one card per student, two here.
        assertEquals(2, cards.getChildCount());
        assertEquals("طالب أ", ((TextView) cards.getChildAt(0).findViewById(R.id.txtName)).getText().toString());

        // A grade above its column's maximum is refused and the stored one comes back.
        EditText first = withText(cards.getChildAt(0), "15").findViewById(R.id.txtGrade);
        first.setText("25");
        assertEquals("الدرجه لابد ان تكون اقل من 20.0", ShadowToast.getTextOfLatestToast());
        // Unlike the single-student list, which empties the box, a card puts the stored 15 back.
        assertEquals("15", first.getText().toString());
        first.setText("17");
        // The card's total starts as the sum of its grades (15 + 8), which the edit keeps.
        assertEquals("25.0", ((TextView) cards.getChildAt(0).findViewById(R.id.lblTotal)).getText().toString());
        // A number begun with a point or a minus sign counts as no grade until a digit follows.
        first.setText(".");
        first.setText("-");
        // While the short test reads as no grade, the total drops to the tools' 8.0.
        assertEquals("8.0", ((TextView) cards.getChildAt(0).findViewById(R.id.lblTotal)).getText().toString());
        first.setText("17");
        // A presence mark is taken from its picker's code.
        pick(withText(cards.getChildAt(1), "غائب"), "حاضر");

        d.btnSave.performClick();
        assertTrue(lastJs().contains("eq(0).children().eq(1).children().eq(3).children().eq(0).val('17');"));
        // The second card is row eq(2). Its presence cell eq(4) gets code 1, followed by jQuery's
        // change() so the page's own change handlers run.
        assertTrue(lastJs().contains("eq(0).children().eq(2).children().eq(4).children().eq(0).val('1').change();"));

        // Another period reloads the sheet: each card shows its grades once, and a column whose
        // title gives no maximum takes any grade.
        pick(d.txtPeriod, "نهاية الفصل");
        // Switching the period on the sheet searches again with the new period's code, 52.
        assertTrue(lastJs().contains("ddlPeriodEnterSearch').val('52')"));
        // The old list is laid out before the new grid arrives, so the reload has to replace rows
        // that are already on screen.
        rows(d);
        pageFinished(GRADES);
        page().GradesInfo("نهاية الفصل - الفصل الثاني", new int[]{3, 4, 5}, new String[]{"text", "select", "text"},
                new String[]{"اختبار نهائي (40)", "الحضور", "مشاركة"});
        page().StudentGrade("طالب أ", "1", new String[]{"30", "1", ""});
        page().NotifyBottomAdapter();
        View card = rows(d).getChildAt(0);
        // Three columns must give three grade fields; more would mean the earlier period's fields
        // were kept.
        assertEquals(3, ((ViewGroup) card.findViewById(R.id.itemContainer)).getChildCount());
        EditText participation = ((View) withText(card, "مشاركة").getParent()).findViewById(R.id.txtGrade);
        participation.setText("5");
        assertEquals("5", participation.getText().toString());
        // 30 from the final test plus 5 gives 35.0; the blank participation grade had added
        // nothing.
        assertEquals("35.0", ((TextView) card.findViewById(R.id.lblTotal)).getText().toString());
    }

    @Test
    public void pageMessagesAndEmptyPeriods() throws Exception {
        GradeRasdFragment g = openGrades("عادي");
        // A message from the page is shown on the form itself while no sheet is open.
        page().showGradeError("لا يوجد طلاب في هذا الفصل");
        idle();
        assertEquals(View.VISIBLE, g.msgContainer.getVisibility());
        assertEquals("لا يوجد طلاب في هذا الفصل", g.msgTxt.getText().toString());

        // A period without grade columns keeps the form.
        g.btnSave.performClick();
        pageFinished(GRADES);
        // A reply with no columns leaves nothing to enter.
        page().GradesInfo("", new int[0], new String[0], new String[0]);
        idle();
        assertSame(g, screen());
        assertEquals("لا يوجد درجات لاضافتها لهذه الماده", ShadowToast.getTextOfLatestToast());

        // From the sheet, an empty period goes back to the form and the page back to its search.
        g.btnSave.performClick();
        pageFinished(GRADES);
        GradeRasdDetailsFragment d = answerGrades();
        pick(d.txtPeriod, "نهاية الفصل");
        assertTrue(lastJs().contains("ddlPeriodEnterSearch').val('52')"));
        pageFinished(GRADES);
        page().GradesInfo("", new int[0], new String[0], new String[0]);
        idle();
        assertSame(g, screen());
        // The page is sent back to its search with ibtnBackToSearch, and the save button is
        // offered again only after that load.
        assertTrue(lastJs().contains("ibtnBackToSearch"));
        pageFinished(GRADES);
        assertEquals(View.VISIBLE, g.btnSave.getVisibility());
    }
}

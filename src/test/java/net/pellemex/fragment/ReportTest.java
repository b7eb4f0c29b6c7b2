/*
 * Tests the report screens that build PDFs from data the page reports: skills reports (empty or
 * filled), grades reports and kindergarten unit reports. Each test signs in, opens a tile and
 * answers the app's scripts with page() calls in the order a page load would give them. It then
 * reads the written PDF with iText and checks the report table. The static helpers grant storage,
 * locate the Documents folder, extract readable text and read a recorded status, and other test
 * classes use them too.
 */
package net.pellemex.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.view.View;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellemex.AppTest;
import net.pellemex.db.ReportTable;

import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends AppTest {

    /** Storage granted, with the public folders inside external storage as on a device. */
    static void grantStorage() {
        // Both permissions are granted: the report screens check writing, and the saved-reports
        // screen checks reading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Pointing the public folders at external storage puts DIRECTORY_DOCUMENTS under
        // getExternalStorageDirectory(), which is where the tests look for files.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /**
     * The first page's text as it reads: iText hands Arabic back right to left in shaped forms,
     * so each line is turned round, then its numbers and brackets.
     */
    static String pdf(File file, int pages) throws IOException {
        PdfReader reader = new PdfReader(file.getPath());
        // The page count is checked, though only page 1 is read.
        assertEquals(pages, reader.getNumberOfPages());
        StringBuilder text = new StringBuilder();
        for (String line : PdfTextExtractor.getTextFromPage(reader, 1).split("\n")) {
            // Turning a line round puts the Arabic in reading order but also flips every number,
            // so runs of digits, dots, slashes and hyphens are turned back. NFKC maps the shaped
            // letter forms to plain letters, so the expected strings match.
            Matcher m = Pattern.compile("[0-9./-]+").matcher(Normalizer.normalize(new StringBuilder(line).reverse(), Normalizer.Form.NFKC));
            StringBuffer out = new StringBuffer();
            while (m.find())
                m.appendReplacement(out, new StringBuilder(m.group()).reverse().toString());
            m.appendTail(out);
            // Turning a line also flips brackets: "(20)" turns into ")02(", then ")20(" after the
            // digits step, and this swap gives "(20)". The NUL character holds one side while the
            // other is replaced.
            text.append(out.toString().replace('(', '\0').replace(')', '(').replace('\0', ')')).append('\n');
        }
        reader.close();
        return text.toString();
    }

    static final String PAGE = "https://noor.moe.gov.sa/NOOR/Reports.aspx";

    static File documents(String name) {
        // For example, documents("reports/report_math") is Documents/rasd/reports/report_math.pdf.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "rasd/" + name + ".pdf");
    }

    /** The status of the report recorded for the level and type, null when there is none. */
    static String recorded(String level, String type) {
        ReportTable table = new ReportTable(RuntimeEnvironment.getApplication()).Open();
        Cursor row = table.getReports(level, type);
        // Column 4 of the first matching row is the status, such as فارغ or مرصود.
        String status = row.moveToFirst() ? row.getString(4) : null;
        row.close();
        table.close();
        return status;
    }

    /** The skills report's pickers filled as the page lists the options, up to its skill type. */
    ReportFragment skillsForm(boolean granted) throws Exception {
        // Without the grant the form still fills, which lets a test check the permission request
        // on save.
        if (granted)
            grantStorage();
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        openTile("تقارير المهارات");
        ReportFragment r = (ReportFragment) screen();
        fillSkillsForm(r);
        return r;
    }

    /** The report page opened, then its options listed and picked, up to the skill type. */
    void fillSkillsForm(ReportFragment r) {
        // The tile's script must contain eq(4) before the two page loads are reported.
        assertTrue(lastJs().contains("eq(4)"));
        pageFinished(PAGE);
        pageFinished(PAGE);
        // After the loads, the app asks for the class list (ddlClass) before any levels are
        // offered.
        assertTrue(lastJs().contains("ddlClass"));
        page().GetLevels("الأول", "11");
        page().NotifyBottomAdapter();
        pick(r.txtLevel, "الأول");
        // The department code is the list 5,0,1; the filled report later expects the evaluation
        // page's specialty to be set to 5,1.
        page().GetDepartments("عام", "5,0,1");
        pick(r.txtDepartment, "عام");
        page().GetClasses("أ", "31");
        pick(r.txtSection, "أ");
        page().GetPeriods("الفترة الأولى", "51");
        pick(r.txtPeriod, "الفترة الأولى");
        page().GetCourses("رياضيات", "41");
        pick(r.txtCourse, "رياضيات");
        page().GetSkillsTypeReport("أساسية", "61");
        pick(r.txtMaharh, "أساسية");
        page().GetSkills();
        idle();
    }

    /** The page's report: two skills and two students, then its header. */
    void answerReport() {
        assertTrue(lastJs().contains("Android.ReportSkills("));
        // Skills arrive with their ids, 2 then 1, and the students follow them.
        page().ReportSkills("2", "يكتب اسمه");
        page().ReportSkills("1", "يقرأ الحروف");
        page().ReportStudent("طالب أ");
        page().ReportStudent("طالب ب");
        page().ReportInfo("01/02/1445", "المملكة العربية السعودية", "وزارة التعليم", "مدرسة النموذج", "الفصل الدراسي الأول",
                "كشف متابعة المهارات للعام الدراسي 1445-1446ه", "1445-1446");
        // ReportGenerate starts the PDF; idle() lets that work finish before the file is read.
        page().ReportGenerate();
        idle();
    }

    @Test
    public void emptySkillsReport() throws Exception {
        ReportFragment r = skillsForm(true);
        r.btnSave.performClick();
        // Saving searches the page through ibtnSearch, and the report is answered after that load.
        assertTrue(lastJs().contains("ibtnSearch"));
        pageFinished(PAGE);
        answerReport();
        // The file name joins the level, department, section, course and period, then Empty or
        // Filled for the chosen kind.
        String pdf = pdf(documents("reports/report_الأول_عام_أ_رياضيات_الفترة الأولى_Empty"), 1);
        for (String text : new String[]{"كشف متابعة المهارات للعام الدراسي", "مدرسة النموذج", "التاريخ", "الفصل الدراسي الأول",
                "المادة: رياضيات", "يكتب اسمه", "طالب ب", "صفحة 1"})
            assertTrue(text, pdf.contains(text));
        // An empty report is recorded as فارغ.
        assertEquals("فارغ", recorded("الأول", "مهارات"));
        // The written PDF is offered through a chooser.
        assertEquals("android.intent.action.CHOOSER", shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void filledSkillsReportCollectsEachSkillsEvaluations() throws Exception {
        ReportFragment r = skillsForm(true);
        r.radioFilled.performClick();
        r.btnSave.performClick();
        pageFinished(PAGE);
        answerReport();
        // A filled report moves on to the evaluation page (eq(2)) after the skills and students
        // are read.
        assertTrue(lastJs().contains("eq(2)"));
        pageFinished(PAGE);
        pageFinished(PAGE);
        assertTrue(lastJs().contains("ddlSpecialty').val('5,1')"));
        page().GetSkills("يقرأ الحروف", "71");
        page().GetSkills("يكتب اسمه", "72");
        // Each ReportStart selects the next skill listed on the page, 71 then 72. After the last
        // one, the app returns to the report page (eq(4)).
        page().ReportStart();
        idle();
        assertTrue(lastJs().contains("ddlSkills').val('71')"));
        // Evaluations arrive one per student in list order: for skill 71, طالب أ is متقن and طالب
        // ب is غير متقن.
        page().ReportEvalRecord("متقن");
        page().ReportEvalRecord("غير متقن");
        page().ReportStart();
        idle();
        assertTrue(lastJs().contains("ddlSkills').val('72')"));
        page().ReportEvalRecord("غير متقن");
        page().ReportEvalRecord("متقن");
        page().ReportStart();
        idle();
        assertTrue(lastJs().contains("eq(4)"));
        String pdf = pdf(documents("reports/report_الأول_عام_أ_رياضيات_الفترة الأولى_Filled"), 1);
        // Each student's row holds one mark per skill in the order the skills were evaluated, so
        // طالب أ shows متقن then غير متقن.
        assertTrue(pdf, pdf.contains("طالب أ متقن غير متقن") && pdf.contains("طالب ب غير متقن متقن"));
        assertEquals("مرصود", recorded("الأول", "مهارات"));
    }

    @Test
    public void reportErrorAndStoragePermissionNotYetGranted() throws Exception {
        ReportFragment r = skillsForm(false);
        String before = lastJs();
        r.btnSave.performClick();
        // Without permission, save sends no script, so lastJs is unchanged.
        assertEquals(before, lastJs());
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", ShadowToast.getTextOfLatestToast());

        grantStorage();
        r.btnSave.performClick();
        pageFinished(PAGE);
        page().ShowReportError("لا توجد بيانات");
        idle();
        assertEquals("لا توجد بيانات", r.txtMsg.getText().toString());
        // A page error shows its message and clears the level picker, so the form has to be filled
        // again.
        assertEquals("", r.txtLevel.getText().toString());
        fillSkillsForm(r);
        // documents("reports") is Documents/rasd/reports.pdf, so its parent is the rasd folder,
        // which no report has created yet.
        assertFalse(documents("reports").getParentFile().exists());

        // A report that can't be written (a file stands where its folder goes) shows as failed:
        // no success, nothing opened, nothing recorded, and the screen usable again.
        assertTrue(documents("reports").getParentFile().createNewFile());
        shadowOf(home).clearNextStartedActivities();
        r.btnSave.performClick();
        pageFinished(PAGE);
        answerReport();
        // The failure shows as the toast Error.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("تم انشاء ملف ال pdf"));
        assertNull(recorded("الأول", "مهارات"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.GONE, r.progressContainer.getVisibility());
    }

    @Test
    public void gradesReport() throws Exception {
        grantStorage();
        signedIn("معلم - مدرسة ثانوية", -1, -1, 3, 4);
        openTile("تقارير الدرجات");
        ReportGradeFragment g = (ReportGradeFragment) screen();
        pageFinished(PAGE);
        pageFinished(PAGE);
        page().GetGradeSystem("فصلي", "1");
        page().NotifyBottomAdapter();
        pick(g.txtSystem, "فصلي");
        page().GetLevels("الأول", "11");
        pick(g.txtLevel, "الأول");
        page().GetDepartments("عام", "21");
        pick(g.txtDepartment, "عام");
        // The section is labelled 3/1 and has code 31.
        page().GetClasses("3/1", "31");
        pick(g.txtSection, "3/1");
        page().GetCourses("رياضيات", "41");
        pick(g.txtCourse, "رياضيات");
        page().GetPeriods("الفترة الأولى", "51");
        pick(g.txtPeriod, "الفترة الأولى");
        g.radioFilled.performClick();
        g.btnSave.performClick();
        pageFinished(PAGE);
        assertTrue(lastJs().contains("type.push(\"other\")"));
        // Only the branch that read the grades writes the report, not the page's "no exams" or "no rows".
        assertTrue(lastJs().endsWith("Android.NotifyBottomAdapter();Android.ReportGradeGenerate();}"));
        page().GradesInfo("رياضيات - الفصل الثاني", new int[]{3, 4}, new String[]{"text", "select"}, new String[]{"اختبارات قصيرة (20)", "الحضور"});
        page().StudentGrade("طالب أ", "1", new String[]{"15", "1"});
        page().StudentGrade("طالب ب", "2", new String[]{"", "2"});
        page().NotifyBottomAdapter();
        page().ReportGradeGenerate();
        idle();
        // The file name carries the section as its code 31, not its label 3/1.
        String pdf = pdf(documents("grades/grade_الأول_عام_31_رياضيات_الفترة الأولى_Filled"), 1);
        // The header names the level as الصف: الأول.
        for (String text : new String[]{"كشف الدرجات", "مدرسة ثانوية", "الفصل الدراسي الثاني", "الصف: الأول", "طالب أ 15 حاضر", "طالب ب غائب"})
            assertTrue(text, pdf.contains(text));
        // A filled grades report is recorded as مرصود under the type درجات.
        assertEquals("مرصود", recorded("الأول", "درجات"));
        // After the report, the page goes back to its search; only after that load is the progress
        // hidden and save shown again.
        assertTrue(lastJs().contains("ibtnBackToSearch"));
        pageFinished(PAGE);
        assertEquals(View.GONE, g.progress.getVisibility());
        assertEquals(View.VISIBLE, g.btnSave.getVisibility());

        // An empty sheet is built whatever word a text grade holds.
        g.radioEmpty.performClick();
        g.btnSave.performClick();
        pageFinished(PAGE);
        page().GradesInfo("رياضيات - الفصل الثاني", new int[]{3, 4}, new String[]{"text", "select"}, new String[]{"اختبارات قصيرة (20)", "الحضور"});
        page().StudentGrade("طالب أ", "1", new String[]{"محروم", "1"});
        page().NotifyBottomAdapter();
        page().ReportGradeGenerate();
        idle();
        pdf = pdf(documents("grades/grade_الأول_عام_31_رياضيات_الفترة الأولى_Empty"), 1);
        // The empty sheet lists the students without their grades, so even the word محروم is left
        // out.
        assertTrue(pdf, pdf.contains("طالب أ") && !pdf.contains("محروم"));
    }

    @Test
    public void unitsReportCountsEachChildsEvaluations() throws Exception {
        grantStorage();
        // A kindergarten account opens the units report under the tile التقارير.
        signedIn("معلمة - روضة", 2, 5, -1, 4);
        openTile("التقارير");
        ReportWhdaFragment w = (ReportWhdaFragment) screen();
        assertTrue(lastJs().contains("eq(2)"));
        pageFinished(PAGE);
        pageFinished(PAGE);
        page().GetLevels("المستوى الأول", "11");
        page().NotifyBottomAdapter();
        // A second report on the same screen counts afresh.
        for (int run = 0; run < 2; run++) {
            pick(w.txtLevel, "المستوى الأول");
            page().GetDepartments("عام", "21");
            pick(w.txtDepartment, "عام");
            page().GetClasses("الفراشات", "31");
            pick(w.txtSection, "الفراشات");
            page().GetCourses("وحدة تعليمية", "41");
            pick(w.txtWhdaType, "وحدة تعليمية");
            page().GetPeriods("وحدة الماء", "51");
            pick(w.txtWhda, "وحدة الماء");
            // The report walks through these two skills, 61 and 62.
            page().GetSkills("يسمي الماء", "61", "");
            page().GetSkills("يشرب الماء", "62", "");
            page().NotifyBottomAdapter();
            page().getNextChiceWhda(2);
            idle();
            w.radioFilled.performClick();
            w.btnSave.performClick();
            // Save starts on the first skill, 61.
            assertTrue(lastJs().contains("ddlSkill').val('61')"));
            page().getStudentReport(1, "طفل أ", "أتقن", 2);
            page().getStudentReport(2, "طفل ب", "لم يتقن", 2);
            // GetNextReportSkill moves on to skill 62; after the last skill, the report is
            // written.
            page().GetNextReportSkill();
            idle();
            assertTrue(lastJs().contains("ddlSkill').val('62')"));
            page().getStudentReport(1, "طفل أ", "أتقن", 2);
            page().getStudentReport(2, "طفل ب", "إلى حد ما", 2);
            page().GetNextReportSkill();
            idle();
        }
        String pdf = pdf(documents("reports/report_المستوى الأول_عام_الفراشات_وحدة تعليمية_وحدة الماء_Filled"), 1);
        // Counts per mark: طفل أ was أتقن on both skills, giving 2 0 0 0, and طفل ب had one لم
        // يتقن and one إلى حد ما, giving 0 1 1 0. Counts kept from the first run would read 4 for
        // طفل أ instead.
        for (String text : new String[]{"كشف متابعة المهارات", "الوحدة الدراسية: وحدة الماء", "طفل أ 2 0 0 0", "طفل ب 0 1 1 0"})
            assertTrue(text, pdf.contains(text));
        // The units report is recorded as a skills report, with status مرصود.
        assertEquals("مرصود", recorded("المستوى الأول", "مهارات"));
    }
}

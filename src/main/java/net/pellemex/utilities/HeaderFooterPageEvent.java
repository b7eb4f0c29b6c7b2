package net.pellemex.utilities;

import android.content.Context;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import net.pellemex.fragment.GradeRasdDetailsFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportWhdaFragment;

/**
 * Header and footer of the report PDFs, whose only content is a table: on every page the school
 * (top right), date and semester (top left), the title and the class line (centre), drawn right
 * to left in the report font, and the page number at the bottom. The fields come from the report
 * screen that is generating; it is read once here, off the UI thread, without touching views.
 */
public class HeaderFooterPageEvent extends PdfPageEventHelper {
    static final String FONT = "assets/fonts/trado.ttf";
    Font font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true, 12);
    Font titleFont = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true, 16, Font.BOLD);
    String title = "", school = "", date = "", semester = "", info = "";

    /**
     * Skills reports: ReportWhdaFragment when it is the one on screen, else ReportFragment.
     */
    public HeaderFooterPageEvent(Context context) {
        if (ReportWhdaFragment.fragment != null && (ReportFragment.fragment == null || !ReportFragment.fragment.isResumed())) {
            ReportWhdaFragment f = ReportWhdaFragment.fragment;
            title = f.reportTitle;
            addClass(f.level, f.department, f.section);
            addInfo("نوع الوحدة", f.whdaType);
            addInfo("الوحدة الدراسية", f.whda);
        } else if (ReportFragment.fragment != null) {
            ReportFragment f = ReportFragment.fragment;
            // The page's title ends with "للعام الدراسي ", which the academic year completes.
            title = f.reportTitle + f.reportAcademicYear;
            school = f.reportSchool;
            date = f.reportDate;
            semester = f.reportSemester;
            addClass(f.level, f.department, f.section);
            addInfo("المادة", f.Course);
        }
    }

    /**
     * Grade sheets: GradeRasdDetailsFragment when it is the one on screen, else
     * ReportGradeFragment. semester is "الأول", "الثاني" or blank.
     */
    public HeaderFooterPageEvent(Context context, String semester) {
        if (GradeRasdDetailsFragment.fragment != null && (ReportGradeFragment.fragment == null || !ReportGradeFragment.fragment.isResumed())) {
            GradeRasdDetailsFragment f = GradeRasdDetailsFragment.fragment;
            title = f.reportTitle;
            school = f.school;
            addClass(f.level, f.department, f.section);
            addInfo("المادة", f.course);
        } else if (ReportGradeFragment.fragment != null) {
            ReportGradeFragment f = ReportGradeFragment.fragment;
            title = f.reportTitle;
            school = f.school;
            addClass(f.level, f.department, f.section);
            addInfo("المادة", f.course);
        }
        if (semester != null && !semester.trim().equals(""))
            this.semester = "الفصل الدراسي " + semester.trim();
    }

    void addClass(String level, String department, String section) {
        addInfo("الصف", level);
        addInfo("القسم", department);
        addInfo("الفصل", section);
    }

    void addInfo(String label, String value) {
        if (value != null && !value.trim().equals(""))
            info += (info.equals("") ? "" : "     ") + label + ": " + value.trim();
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        PdfContentByte canvas = writer.getDirectContent();
        float top = document.getPageSize().getHeight() - 25;
        float center = (document.left() + document.right()) / 2;
        String[] lines = school.split("\n");
        for (int i = 0; i < lines.length; i++)
            show(canvas, Element.ALIGN_RIGHT, lines[i], font, document.right(), top - i * 15);
        show(canvas, Element.ALIGN_LEFT, date.equals("") ? "" : "التاريخ: " + date, font, document.left(), top);
        show(canvas, Element.ALIGN_LEFT, semester, font, document.left(), top - 15);
        show(canvas, Element.ALIGN_CENTER, title, titleFont, center, document.top() + 43);
        show(canvas, Element.ALIGN_CENTER, info, font, center, document.top() + 15);
        show(canvas, Element.ALIGN_CENTER, "صفحة " + writer.getPageNumber(), font, center, document.bottom() - 20);
    }

    static void show(PdfContentByte canvas, int alignment, String text, Font font, float x, float y) {
        if (text.trim().equals(""))
            return;
        ColumnText.showTextAligned(canvas, alignment, new Phrase(text.trim(), font), x, y, 0, PdfWriter.RUN_DIRECTION_RTL, 0);
    }
}

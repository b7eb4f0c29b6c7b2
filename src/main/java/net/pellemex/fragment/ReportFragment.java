/*
 * Runs a report screen that builds a PDF table of students against skills. The user picks, in
 * order, level, department, section, period, course and skill type from one shared bottom sheet;
 * each choice clears the fields after it and passes the chosen tag to the host activity's web view
 * through the Javascript helper. createClick copies the chosen texts and tags into fields, clears
 * skillsData and students, and starts a search in the web view. generatePdf reads those copied
 * texts together with skillsData and students, records the file in ReportTable, writes the PDF
 * under external storage and opens it. Nothing in this class adds to the option, skill or student
 * lists: it only creates and clears them, and they are public. A static field holds the most
 * recently resumed instance.
 */
package net.pellemex.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.Student;
import net.pellemex.db.ReportTable;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.HeaderFooterPageEvent;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class ReportFragment extends Fragment {

    public int studentIndex = 0, currentPage = 1, totalPage = 1;
    public String
            reportDate = "23/01/1441"
            ,reportSchool = "المملكة العربية السعودية وزارة التعليم\n" +
            "الإدارة العامة للتعليم بمنطقة الرياض\n" +
            "مدرسة النموذج",
            reportTitle = "كشف متابعة المهارات لـ الفترة الأولى للعام الدراسي ",
            reportAcademicYear = "1440-1441",
    reportSemester = "الفصل الأول";
    public Button btnSave;
    public CardView infoContainer, msgContainer, progressContainer;
    TextView txtDepartment, txtLevel, txtSection, txtCourse, txtPeriod;
    public TextView txtMaharh;

    RadioButton radioEmpty, radioFilled;
    /**
     * Report kind chosen by the two radio buttons: 0 for an empty report and 1 for a filled one.
     * It selects the file name suffix (Empty or Filled) and the status text saved in ReportTable,
     * and a value of 1 also clears levelsData when generatePdf starts.
     */
    public int type =0;
    /**
     * Set to the instance in onResume and cleared in onDestroy, so it points at this fragment from
     * its first resume until it is destroyed, and is null otherwise.
     */
    public static  ReportFragment fragment;
    public HomeActivity homeActivity;
    public TextView txtProgress;
    public TextView txtMsg, txtInfo;
    /**
     * Each pair holds a picker's displayed text and the trimmed tag behind it, both copied in
     * createClick. The displayed texts name the PDF and fill the ReportTable record.
     */
    public String
            level = "", levelValue = "",
            department = "", departmentValue = "",
            section = "", sectionValue = "",
            Course = "", CourseValue = "";
    String period = "";
    public String periodValue = "", skillValue = "";
    /**
     * Both are reset to -1 whenever the period changes and at the start of every createClick.
     */
    public int selectedSkillsIndex = -1, selectedIndex = -1;

    /**
     * One bottom sheet serves every picker; each click method hands it a new option list, the
     * target TextView and a title before showing it.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Option lists for the pickers, created empty in onCreateView and cleared as earlier choices
     * change; skillsData also supplies the PDF's columns.
     */
    public List<OptionData> levelsData, classData, departmentData,
            coursesData, periodData, skillsItem, skillsData, maharahTypeData;


    /**
     * Rows of the PDF, one for each student, drawing on its Name and its grades list.
     */
    public List<Student> students;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // The cast requires the host context to be a HomeActivity and throws ClassCastException
        // otherwise. The operation is set before the web view is asked to open the empty report.
        homeActivity = (HomeActivity) getContext(); homeActivity.operation = OperationType.ReportEmprtyLoad;
        Javascript.OpenEmptyReport(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();
        // Fresh lists on each onCreateView, so options left from an earlier view are dropped.
        skillsData = new ArrayList<>();
        students = new ArrayList<>();
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        skillsItem = new ArrayList<>();
        maharahTypeData = new ArrayList<>();

        msgContainer = view.findViewById(R.id.msgContainer);
        txtMsg = view.findViewById(R.id.msgTxt);
        radioEmpty = view.findViewById(R.id.emptyRadio);
        radioFilled = view.findViewById(R.id.rsdRadio);

        txtProgress = view.findViewById(R.id.progressTxt);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtMaharh = view.findViewById(R.id.maharahTxt);
        btnSave = view.findViewById(R.id.saveBtn);
        infoContainer = view.findViewById(R.id.mharahContainer);
        txtInfo = view.findViewById(R.id.mharahTxt);
        progressContainer = view.findViewById(R.id.progressContainer);
         ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the primary colour; SRC_ATOP keeps the drawable's
        // shape and replaces only its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.colorPrimary),
                PorterDuff.Mode.SRC_ATOP
        );

        // Must come after every findViewById above, because the listeners dereference btnSave, the
        // radio buttons and all picker TextViews.
        initListener();

        ImageView openBtn = view.findViewById(R.id.openBtn);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReportClick();
            }
        });


        // Asks for storage access once, using request code 1, if either permission is missing. The
        // view is returned either way, and createClick checks again before saving.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Setting each picker to an empty string does not start a reload, because every text watcher
     * returns early on blank text. Of the option lists, only levelsData is cleared here.
     */
    public void showError(String error){
        txtMsg.setText(error);
        msgContainer.setVisibility(View.VISIBLE);
        txtLevel.setText("");
        txtDepartment.setText("");
        txtSection.setText("");
        txtPeriod.setText("");
        txtCourse.setText("");
        txtMaharh.setText("");

        progressContainer.setVisibility(View.GONE);
        levelsData.clear();
    }

    /**
     * Does nothing when the fragment registered under the tag "fragment" is already a
     * ReportShowFragment; otherwise FragmentHelper switches to a new one.
     */
    void openReportClick() {
        if (getFragmentManager().findFragmentByTag("fragment") instanceof ReportShowFragment)
            return;

        FragmentHelper.changeFragment(getContext(), new ReportShowFragment());
    }

    public void openFolder(String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse( "file://" + path ), "application/*");
        startActivity(intent);
    }


    public void generatePdf(){
        if (type == 1)
            levelsData.clear();

        // The label updates are posted to the UI thread, and the picker texts are emptied without
        // reloads because the watchers skip blank text.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtProgress.setText("جاري حفظ الكشف");
                txtLevel.setText("");
                txtDepartment.setText("");
                txtSection.setText("");
                txtCourse.setText("");
                txtPeriod.setText("");
                txtMaharh.setText("");
            }
        });
        Document document;
        PdfWriter pdfWriter;
        // Landscape A4 with margins of 36 on the left, right and bottom and 120 on the top, in PDF
        // points.
        document = new Document(PageSize.A4.rotate(), 36, 36, 120, 36);
        File sd;
        // From API 30 (R) the public Documents folder is the base; before that the storage root is
        // used. The file then lives under base/rasd/reports.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            sd = Environment.getExternalStorageDirectory();
        }

        // mkdir creates a single level, so rasd has to exist before rasd/reports is made; neither
        // result is checked.
        File dir = new File(sd + "/rasd");
        if (!dir.exists())
        {
            dir.mkdir();
        }
        File reports = new File(sd + "/rasd/reports");
        if (!reports.exists())
        {
            reports.mkdir();
        }
        // Slashes are removed so no part adds a path level. For level "1/A", department "Sci",
        // section "2", course "Math", period "P1" and type 0, the name is
        // report_1A_Sci_2_Math_P1_Empty. The same choices therefore reuse the same file name.
        String fileName = "report_" + level.replace("/","")+"_"+
                department.replace("/","")+"_"+
                section.replace("/","")+"_"+
                Course.replace("/","")+"_"+
                period.replace("/","")+"_"+

                (type == 0 ? "Empty":"Filled");

        String pdfName = sd + "/rasd/reports/" + fileName + ".pdf";
        // The record has no department field, so two departments that share the other values match
        // the same record while writing different files.
        ReportTable reportTable = new ReportTable(getContext());
        reportTable.Open();

        // The insert runs only when updateReport returns false, so one combination of level,
        // section, period, course and type maps to one record. The record is written before the
        // PDF itself and taken back below if writing the PDF fails.
        if (!reportTable.updateReport(level,section, period, Course, "مهارات", type == 0 ? "فارغ"
                : "مرصود", pdfName))
            reportTable.InsertReport(level,section, period, Course, "مهارات", type == 0 ? "فارغ"
                    : "مرصود", pdfName);
        reportTable.close();

        boolean written = false;
        // FileOutputStream replaces any existing file with the same name. The stream is closed when
        // the try ends, also when building or adding the table throws.
        try (FileOutputStream out = new FileOutputStream(new File(pdfName))) {
            pdfWriter = PdfWriter.getInstance(document, out);
            pdfWriter.setPageSize(PageSize.A4.rotate());
            pdfWriter.setPageEvent(new HeaderFooterPageEvent(getContext()));
            // The page event is registered before document.open() so it is already attached when
            // the first page starts.
            document.open();


                // The whole report is one table; iText breaks it across pages.
                document.add(createPage());
            document.close();
            written = true;
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        }
        // Only when the file was written is the success toast shown; on failure the record saved
        // above is removed again by its path.
        if (written)
            Toast.makeText(getContext(), "تم انشاء ملف ال pdf", Toast.LENGTH_SHORT).show();
        else {
            reportTable.Open();
            reportTable.RemoveReport(pdfName);
            reportTable.close();
        }

        // Allow handing a file:// URI to the PDF viewer on newer Android versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The PDF is opened only after a successful write, and any exception from openPdf,
            // such as no viewer being installed, is shown as a toast with its message.
            if (written)
                openPdf(pdfName);
        } catch (Exception e){
            Toast.makeText(getContext(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Hides the progress card on the UI thread, whether or not the write succeeded.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressContainer.setVisibility(View.GONE);
            }
        });

    }

    void openPdf(String pdfName){
        File file = new File(pdfName);
        if (file.exists()) {
            Uri selectedUri = Uri.fromFile(file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(selectedUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Intent.createChooser(intent, "Open File"));
        } else {
            Toast.makeText(getActivity(), "The file not exists! ",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public PdfPTable createPage(){
        // Loads the font from the trado.ttf asset with Identity-H encoding and embedding enabled,
        // so the Arabic glyphs are stored inside the PDF.
        Font font = FontFactory.getFont("assets/fonts/trado.ttf","Identity-H", true);

        PdfPTable dynamicTable;
        PdfPCell pdfPCell = null, pdfPCell_1;


            // One column per skill plus one for the student name; with no skills the table still
            // has a single name column.
            dynamicTable = new PdfPTable(skillsData.size() + 1);
            dynamicTable.setTotalWidth(PageSize.A4.getHeight()-60);
            dynamicTable.setWidthPercentage(100);
            // Right-to-left run direction, so each row's first cell (the labels and the student
            // names) is placed on the right.
            dynamicTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            try {
                // Skill columns are narrow, the last (student name) column is wider
                float[] widths = new float[skillsData.size() + 1];
                // Relative widths: with 4 skills the array is {1, 1, 1, 1, 3}, so the wide column
                // takes 3 of 7 parts of the table width.
                widths[widths.length - 1] = 3;
                for (int i1 = 0; i1 < skillsData.size(); i1++)
                    widths[i1] = 1;

                dynamicTable.setWidths(widths);
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            // First header row: a label cell, then each skill's value in grey.
            pdfPCell = new PdfPCell(new Phrase("رقم المهاره", font));
            pdfPCell.setExtraParagraphSpace(5);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            pdfPCell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            dynamicTable.addCell(pdfPCell);
            for (int j = 0; j < skillsData.size(); j++) {
                pdfPCell = new PdfPCell(new Phrase(skillsData.get(j).value, font));
                pdfPCell.setExtraParagraphSpace(5);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setBackgroundColor(BaseColor.LIGHT_GRAY);
                dynamicTable.addCell(pdfPCell);
            }

            // Second header row: a label cell, then each skill's name turned 90 degrees in a cell
            // of fixed height 90 so long names fit in narrow columns.
            pdfPCell_1 = new PdfPCell(new Phrase("اسم الطالب", font));
            pdfPCell_1.setExtraParagraphSpace(5);
            pdfPCell_1.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPCell_1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            pdfPCell_1.setBackgroundColor(BaseColor.LIGHT_GRAY);
            dynamicTable.addCell(pdfPCell_1);

            for (int j = 0; j < skillsData.size(); j++) {
                pdfPCell_1 = new PdfPCell(new Phrase(skillsData.get(j).name, font));
                pdfPCell_1.setExtraParagraphSpace(5);
                pdfPCell_1.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell_1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell_1.setFixedHeight(90);
                pdfPCell_1.setBackgroundColor(BaseColor.LIGHT_GRAY);
                pdfPCell_1.setRotation(90);

                dynamicTable.addCell(pdfPCell_1);
            }



            // Both header rows are repeated at the top of every page the table spans.
            dynamicTable.setHeaderRows(2);
            for (int i = 0; i < students.size(); i++) {
                // Each student row starts with the name cell and adds exactly one cell for each
                // skill.
                pdfPCell_1 = new PdfPCell(new Phrase(students.get(i).Name, font));
                pdfPCell_1.setExtraParagraphSpace(5);
                pdfPCell_1.setHorizontalAlignment(Element.ALIGN_LEFT);
                pdfPCell_1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                dynamicTable.addCell(pdfPCell_1);

                for (int i1 = 0; i1 < skillsData.size(); i1++) {
                    // Missing grades become empty cells and extra grades are ignored: with 3
                    // skills and grades ["A", "B"] the row gets A, B and an empty cell.
                    pdfPCell_1 = new PdfPCell(new Phrase(i1 < students.get(i).grades.size() ? students.get(i).grades.get(i1) : "", font));
                    pdfPCell_1.setExtraParagraphSpace(5);
                    pdfPCell_1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    pdfPCell_1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    dynamicTable.addCell(pdfPCell_1);
                }
            }


        return dynamicTable;

    }

    /**
     * Wires the save button, the two radio buttons and the six pickers. Each picker's watcher
     * returns on blank text. For a real choice it hides the save button and the message, clears
     * the fields and lists that depend on it, and sends the field's tag to the web view. The
     * watchers read getTag(), so a tag has to be set on a field before its text changes.
     */
    void initListener(){


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createClick();
            }
        });

        radioEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only stores the type; the report is built later from this value.
                type = 0;
                if (btnSave.getVisibility() != View.VISIBLE)
                    checkInput();
            }
        });

        radioFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;

                if (btnSave.getVisibility() != View.VISIBLE)
                    checkInput();
            }
        });

        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelsClick(view);
            }
        });

        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtLevel.getText().toString().trim().equals(""))
                    return;


                // A new level clears department, section, course and period, both their text and
                // their option lists.
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateLevelReport(homeActivity.webview, txtLevel.getTag().toString().trim());
            }
        });

        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departmentClick(view);
            }
        });

        txtDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtDepartment.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);

                // A new department clears section, course and period.
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateDepartmentReport(homeActivity.webview, txtDepartment.getTag().toString().trim());
            }
        });

        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sectionClick(view);
            }
        });

        txtSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtSection.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);

                // A new section clears course and period.
                coursesData.clear();
                txtCourse.setText("");

                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateSectionReport(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodClick(view);
            }
        });

        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtPeriod.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);

                // A new period clears the course and all skill and student data and resets both
                // selection indexes, so no rows or columns from an earlier period reach the PDF.
                coursesData.clear();
                txtCourse.setText("");

                skillsData.clear();
                students.clear();
                skillsItem.clear();
                selectedIndex = -1;
                selectedSkillsIndex = -1;

                Javascript.UpdatePeriodCourseReport(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });

        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseClick(view);
            }
        });

        txtCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtCourse.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                // A new course clears only the skill type options before asking the web view for
                // them.
                maharahTypeData.clear();
                btnSave.setVisibility(View.GONE);


                Javascript.UpdateCourseReport(homeActivity.webview, txtCourse.getTag().toString().trim());

            }
        });

        txtMaharh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maharhClick(view);
            }
        });

        txtMaharh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtMaharh.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                // Shows the progress card but hides its text while the web view loads data for the
                // chosen skill type.
                progressContainer.setVisibility(View.VISIBLE);
                txtProgress.setVisibility(View.GONE);
                Javascript.UpdateSkillTypeReport(homeActivity.webview, txtMaharh.getTag().toString().trim());


            }
        });
    }

    /**
     * Hands the shared bottom sheet the level list and the tapped TextView, then shows it.
     */
    void levelsClick(View view) {
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Each picker after the first checks that the field before it is filled; if not, it shows a
     * toast and opens that earlier picker. The checks chain, so tapping course with every field
     * blank goes through period, section and department and ends by opening the level picker.
     * These checks compare untrimmed text while the watchers trim it.
     */
    void departmentClick(View view) {
        if (txtLevel.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }

        bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View view) {
        if (txtDepartment.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }

        bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view) {
        if (txtSection.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }

        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void courseClick(View view) {
        if (txtPeriod.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }

        bottomSheetDialogFragment.setItems(coursesData, (TextView) view, "المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void maharhClick(View view) {
        if (txtCourse.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }

        bottomSheetDialogFragment.setItems(maharahTypeData, (TextView) view, "نوع المهارة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    void checkInput() {
        if (txtLevel.getText().toString().trim().equals(""))
            return;

        if (txtDepartment.getText().toString().trim().equals(""))
            return;

        if (txtSection.getText().toString().trim().equals(""))
            return;

        if (txtPeriod.getText().toString().trim().equals(""))
            return;

        if (txtCourse.getText().toString().trim().equals(""))
            return;
    }

    public final String FONT = "assets/fonts/trado.ttf";
    public final String ARABIC = "عربي";

    void createClick() {

        // Leaves after asking for storage permission if it is still missing, so no search starts
        // without it.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", Toast.LENGTH_SHORT).show();
            return;
        }

        // Clears the previous skills and students before the new search fills them again.
        skillsData.clear();
        students.clear();
        skillsItem.clear();
        selectedIndex = -1;
        selectedSkillsIndex = -1;

        // Copies each picker's text and tag. getTag() must be non-null on all six fields,
        // including the skill type, or toString() throws.
        level = txtLevel.getText().toString().trim();
        levelValue = txtLevel.getTag().toString().trim();

        department = txtDepartment.getText().toString().trim();
        departmentValue = txtDepartment.getTag().toString().trim();

        section = txtSection.getText().toString().trim();
        sectionValue = txtSection.getTag().toString().trim();

        Course = txtCourse.getText().toString().trim();
        CourseValue = txtCourse.getTag().toString().trim();

        period = txtPeriod.getText().toString().trim();
        periodValue = txtPeriod.getTag().toString().trim();

        skillValue = txtMaharh.getTag().toString().trim();

        btnSave.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        txtProgress.setText("جاري انشاء الكشف");

        // Sets the operation before starting the search in the web view; the PDF is not written by
        // this method.
        homeActivity.operation = OperationType.ReportEmptySearch;
        Javascript.searchEmptyReport(homeActivity.webview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this instance through the static field and sets the toolbar title on every
        // resume.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "التقارير");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not keep the destroyed fragment.
        fragment = null;
    }
}

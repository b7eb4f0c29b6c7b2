/*
 * Edits one course's grades for a chosen period in a screen whose data comes from, and goes back
 * to, the host activity's web view, and exports the grades as a landscape A4 PDF with iText.
 * Picking a period or course from a bottom sheet clears the student rows, sets
 * homeActivity.operation and asks the web page through a Javascript helper to load again. In the
 * non-separated mode, picking a student rebuilds items from gradeTitles, gradeTypes and that
 * student's grades, ending with a total row; in the separated mode a GradeAdapter lists
 * studentData directly. Saving sends studentData back through the web view, and the export button
 * builds the sheet on an AsyncTask worker thread, then opens the written file. onCreateView reads
 * periodData, selectedPeriod, course and studentData, so they have to be set before the view is
 * created.
 */
package net.pellemex.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.GradeAdapter;
import net.pellemex.adapter.GradeDetailAdapter;
import net.pellemex.data.GradeDetails;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.HeaderFooterPageEvent;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

/**
 * Holds the view references and the grade data being edited; the public lists, arrays and strings
 * are filled from outside and read here when the view is built, when a student is picked, when
 * saving and when exporting.
 */
public class GradeRasdDetailsFragment extends Fragment {

    /**
     * Filled by loadPresenceData with four options whose values run "1" to "4"; a stored presence
     * code is turned into its name by indexing this list at the code minus one.
     */
    public List<OptionData> presenceData;
    public List<OptionData> coursesData;
    public List<OptionData> periodData;
    public List<OptionData> studentData;

    public Button btnExport;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public TextView txtPeriod, txtToolPresence, txtShortPresence, txtCourse, txtStudent, lblShortTitle, lblToolTitle, lblfinalTitle, lblTotalTitle;
    TextView txtFinalPresence;
    public EditText txtToolGrade, txtShortGrade, txtFinalGrade;
    public List<EditText> gradesTxts;
    List<AppCompatCheckBox> gradesChk;
    public RecyclerView.Adapter adapter;
    RecyclerView recyclerView;

    HomeActivity homeActivity;
    public String school = "", reportTitle = "كشف الدرجات", level = "", department = "", section = "", reportSemester = "", semester = "", selectedPeriod = "", course = "";
    public String shortTitle = "", toolTitle = "", finalTitle = "", totalTitle = "", firstTermTitle = "";

    public TextView lblTotal, msgTxt, lblShortGrade, lblToolGrade;

    public SoftKeyboard keyboard;

    public CardView finalContainer, toolContainer, shortContainer, totalContainer, progress, msgContainer;
    public ProgressBar progressBar;
    public Button btnSave;

    /**
     * Rows shown for one student in the non-separated mode: one row per grade, then a final total
     * row.
     */
    public  List<GradeDetails> items = new ArrayList<>();
    /**
     * The live instance, set in onResume and cleared in onDestroy only while it still points at
     * this object, so destroying an older instance leaves a newer one registered.
     */
    public  static GradeRasdDetailsFragment fragment;
    NestedScrollView scrollView;

    AppCompatCheckBox chkShort, chkTools;

    public double  maxShort, maxTool, maxFinal;

    /**
     * True while the scroll animation runs; scrollToBottom ignores calls until the listener resets
     * it.
     */
    boolean isScrolling = false;


    /**
     * Animates the scroll view to a fixed vertical offset of 800 over 300 ms and back to
     * horizontal offset 0. It does nothing when the view is less than 10 pixels above that offset
     * or already past it: scrollY 795 gives 5 and scrollY 900 gives -100, both below 10.
     */
    public void scrollToBottom(){
        if (isScrolling)
            return;
        int y = 800;

        if (y-scrollView.getScrollY()<10)
            return;

        // ObjectAnimator drives the view's setScrollX and setScrollY through these property names;
        // both run together in one AnimatorSet.
        ObjectAnimator animX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator animY = ObjectAnimator.ofInt(scrollView, "scrollY", y);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(animX,animY);
        // The flag is reset on cancel as well as on end, otherwise a cancelled animation would
        // block every later scroll.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isScrolling = false;
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }


    /**
     * Loaded through FontFactory with Identity-H encoding and embedding, so the Arabic text in the
     * sheets is drawn with this font.
     */
    public final String FONT = "assets/fonts/trado.ttf";

    /**
     * Parallel arrays indexed by grade column. A type is "text" or "select"; a "select" right
     * after a "text" holds the presence code for that grade. Both arrays, with gradePositions, are
     * passed unchanged to the save calls.
     */
    public String[] gradeTitles;
    public String[] gradeTypes;

    public int[]gradePositions;
    /**
     * Maximum for each grade column, indexed like gradeTitles.
     */
    public List<Double> gradeMax;

    public List<CardView> gradesContainer;
    List<TextView> gradesPresenceTxt;

    List<TextView> gradesTitlesTxt;
    /**
     * Snapshots taken in beforeTextChanged so afterTextChanged can tell a real change from the
     * same option being picked again.
     */
    String prevPeriod = "", prevPeriodTag = "";
    double total = 0;
    String prevCourse = "", prevCourseTag = "";
    List<Boolean> enabledGrades = new ArrayList<>();

    /**
     * The order matters: a code's position here is the code minus one, as every lookup of
     * presenceData assumes.
     */
    void loadPresenceData()
    {
        presenceData = new ArrayList<>();

        presenceData.add(new OptionData("حاضر", "1"));
        presenceData.add(new OptionData("غائب", "2"));
        presenceData.add(new OptionData("غاش", "3"));
        presenceData.add(new OptionData("صفر", "4"));
    }

    /**
     * isSeparated chooses the adapter in setupRecycleview, the save call in saveClick and whether
     * the save button stays shown after a reload.
     */
    public boolean  isFirstTermShow = false, isOneGrade = false, isSeparated = false;
    public  final String ARABIC = "عربي";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rasd_grade_details, container, false);

        // The host has to be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        homeActivity  = (HomeActivity) getContext();

        keyboard = new SoftKeyboard(getActivity());

        school = ((HomeActivity) getContext()).position.replace("معلم", "");
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        btnExport = view.findViewById(R.id.exportBtn);
        progress = view.findViewById(R.id.progressContainer);
        ((ProgressBar)view.findViewById(R.id.progressBar1)).getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP);
        progressBar = view.findViewById(R.id.progressBar2);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP);

        scrollView = view.findViewById(R.id.scrollview);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        txtStudent = view.findViewById(R.id.studentTxt);
        lblTotal = view.findViewById(R.id.totalGradeLbl);
        btnSave = view.findViewById(R.id.saveBtn);

        msgContainer = view.findViewById(R.id.msgContainer);
        msgTxt = view.findViewById(R.id.msgTxt);

        totalContainer = view.findViewById(R.id.totalContainer);


        // Shows the name of the period whose value equals selectedPeriod; if several match the
        // last one wins, and if none match the text is left as the layout set it.
        for (int i = 0; i<periodData.size(); i++)
            if (periodData.get(i).value != null && periodData.get(i).value.equals(selectedPeriod))
                txtPeriod.setText(periodData.get(i).name);
        // The tag keeps the period value; the period watcher and generatePdf read it, and
        // beforeTextChanged calls toString on it, so it has to be set before the first text
        // change.
        txtPeriod.setTag(selectedPeriod);

        txtCourse.setText(course);

        // Presence options are loaded before setupRecycleview because GradeAdapter receives
        // presenceData when it is created.
        loadPresenceData();

        // Listeners are added after txtPeriod and txtCourse get their first texts, so those
        // setText calls do not start a reload.
        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClick();
            }
        });

        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onPreExecute and onPostExecute run on the UI thread and doInBackground on a
                // worker, which is why generatePdf and openPdf post their toasts with
                // runOnUiThread.
                new AsyncTask<String, String, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        msgContainer.setVisibility(View.VISIBLE);
                        btnExport.setVisibility(View.GONE);
                        btnSave.setVisibility(View.GONE);

                        progressBar.setVisibility(View.VISIBLE);
                        msgTxt.setText("جاري انشاء الكشف");
                    }

                    @Override
                    protected String doInBackground(String... strings) {
                        // null when the file was not written
                        return generatePdf() ? "" : null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);


                        // The success toast appears only when generatePdf reported a written file.
                        if (s != null)
                            Toast.makeText(getContext(), "تم انشاء ملف ال pdf", Toast.LENGTH_SHORT).show();
                        msgContainer.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);

                    }
                }.execute();
            }
        });

        // Asks for both storage permissions under request code 1 when either is missing. The
        // request is asynchronous and the view is built anyway; until access is granted, creating
        // the output file fails with an IOException, which generatePdf reports with a toast.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", Toast.LENGTH_SHORT).show();
        }

        setupRecycleview(view);

        return  view;
    }


    /**
     * Separated mode lists every student through GradeAdapter and hides the student picker.
     * Otherwise GradeDetailAdapter shows items for one student; the listeners change items in
     * place with clear and add and then notify the adapter.
     */
    void setupRecycleview(View view){
        if (isSeparated) {

            txtStudent.setVisibility(View.GONE);
            recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setVisibility(View.VISIBLE);

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is turned off so the list moves with the outer NestedScrollView and
            // does not scroll on its own.
            recyclerView.setNestedScrollingEnabled(false);

            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

            // specify an adapter
            adapter = new GradeAdapter(getContext(), studentData, presenceData, this);
            recyclerView.setAdapter(adapter);
        }else {
            items = new ArrayList<>();
            adapter = new GradeDetailAdapter(getContext(), items, false, studentData, -1, msgContainer, btnSave);
            RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);


            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(false);

            // use a linear layout manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);

            // specify an adapter
            mRecyclerView.setAdapter(adapter);
        }
    }

    boolean handleInput (){
       return true;
    }

    /**
     * Hides both buttons, shows the progress card and sets the operation before the Javascript
     * call. In the non-separated mode the student index comes from txtStudent's tag, so parseInt
     * throws on a blank or non-numeric tag. enabled has one entry per row of items, the total row
     * included: columns text, select, text give two grade rows plus the total, so three entries.
     */
    void saveClick()
    {
        btnExport.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        keyboard.hideSoftKeyboard();
        homeActivity.operation = OperationType.RsdGradeSave;
        if (isSeparated) {
            Javascript.SaveStudentGradeSeparately(homeActivity.webview, studentData, gradePositions, gradeTypes);
        }else {
            int student = Integer.parseInt(txtStudent.getTag().toString().trim());
            boolean[] enabled = new boolean[items.size()];
            for (int i = 0; i < items.size(); i++)
                enabled[i] = items.get(i).isEnabled;
            Javascript.SaveStudentGrade(homeActivity.webview, student, studentData, enabled, gradePositions, gradeTypes);
        }
        scrollToBottom();
    }

    void loadGrade()
    {

    }


    void setupListener(){

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodClick(view);
            }
        });

        // A period change with new text clears the students and the detail rows, hides export,
        // shows progress, stores the period value on GradeRasdFragment.fragment and asks the web
        // page for that period's grades.
        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                prevPeriod = txtPeriod.getText().toString().trim();
                prevPeriodTag = txtPeriod.getTag().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Equal to the snapshot means the same option was picked again, so only the
                // snapshot is cleared and nothing reloads; blank text, as after a reset, is
                // ignored.
                if (txtPeriod.getText().toString().equals(prevPeriod))
                    prevPeriod = "";
                else if (txtPeriod.getText().toString().trim().equals(""))
                    return;
                else {
                    msgContainer.setVisibility(View.GONE);
                    studentData.clear();
                    if (isSeparated)
                        adapter.notifyDataSetChanged();
                    txtStudent.setText("");
                    // In separated mode save stays visible over the emptied list; otherwise it
                    // stays hidden until a student is picked.
                    btnSave.setVisibility(isSeparated? View.VISIBLE : View.GONE);
                    btnExport.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    items.clear();
                    adapter.notifyDataSetChanged();
                    GradeRasdFragment.fragment.period = txtPeriod.getTag().toString().trim();
                    homeActivity.operation = OperationType.RsdGradeSearch;
                    Javascript.UpdatePeriodGrade(homeActivity.webview, txtPeriod.getTag().toString().trim(), true);
                }
            }
        });



        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseClick(view);
            }
        });

        // Same reset as for the period, then the web page is asked to load the grade details for
        // the course whose value is in txtCourse's tag.
        txtCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                prevCourse = txtCourse.getText().toString().trim();
                prevCourseTag = txtCourse.getTag().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                if (txtCourse.getText().toString().equals(prevCourse))
                    prevCourse = "";
                else if (txtCourse.getText().toString().trim().equals(""))
                    return;
                else {
                    msgContainer.setVisibility(View.GONE);
                    studentData.clear();
                    if (isSeparated)
                        adapter.notifyDataSetChanged();
                    txtStudent.setText("");
                    btnSave.setVisibility(isSeparated? View.VISIBLE : View.GONE);
                    btnExport.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    items.clear();
                    adapter.notifyDataSetChanged();
                    homeActivity.operation = OperationType.RsdGradeSearch;
                    Javascript.UpdateCourseGradeDetails(homeActivity.webview, txtCourse.getTag().toString().trim());
                }
            }
        });

        txtStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                studentClick(view);
            }
        });

        txtStudent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Rebuilds items for the picked student. Index 0 of studentData is the whole-class row
            // (see setAllStudent), which is why the PDF loops start at 1.
            @Override
            public void afterTextChanged(Editable editable) {

                // Blank text is what the period and course watchers set when they reset, so that
                // reset does not rebuild rows for a stale student.
                if (txtStudent.getText().toString().trim().equals(""))
                    return;
                // The tag holds the index of the picked student in studentData.
                int s = Integer.parseInt(txtStudent.getTag().toString().trim());

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                items.clear();

                double total = 0;
                // Example: types text, select, text and grades "7", "1", "" give a pair row (7,
                // presence code 1 shown as the first option's name) adding 7, then a single text
                // row adding 0, then a total row "7.0". Columns of any other type add no row.
                for (int i = 0; i<gradeTitles.length; i++)
                {

                    if (gradeTypes[i].trim().equals("text") || gradeTypes[i].trim().equals("select"))
                    {

                        // a text grade followed by a select holds the grade and its presence
                        if ( gradeTypes[i].trim().equals("text") && i+1<gradeTypes.length && gradeTypes[i+1].trim().equals("select"))
                        {

                            String name = "", value = "";
                            // For a real student the stored code minus one indexes presenceData,
                            // so a code outside "1" to "4" or a non-numeric one throws. The
                            // whole-class row at index 0 gets the first option instead, and that
                            // value is written into its grades.
                            if (s>0) {
                                name = presenceData.get(Integer.parseInt(studentData.get(s).grades[i + 1]) - 1).name;
                                value = studentData.get(s).grades[i + 1];
                            }else
                            {
                                name = presenceData.get(0).name;
                                value = presenceData.get(0).value;
                                studentData.get(s).grades[i + 1] = value;
                            }
                            items.add(new GradeDetails(gradeTitles[i], gradeMax.get(i), studentData.get(s).grades[i], value, name, true, i, true));
                            double sum = 0;
                            // Blank and the fourth presence name add 0; any other text must parse
                            // as a number or Double.parseDouble throws.
                            if (!studentData.get(s).grades[i].trim().equals("") && !studentData.get(s).grades[i].trim().equals("صفر"))
                                sum = Double.parseDouble(studentData.get(s).grades[i].trim());


                            total += sum;
                            // Together with the loop's own increment this skips the select column
                            // that the pair row already shows.
                            i = i + 1;
                        }else {
                            if (gradeTypes[i].trim().equals("text"))
                            {

                                items.add(new GradeDetails(gradeTitles[i], gradeMax.get(i), studentData.get(s).grades[i], "", false, i, true));
                                double sum = 0;
                                if (!studentData.get(s).grades[i].trim().equals("") && !studentData.get(s).grades[i].trim().equals("صفر"))
                                    sum = Double.parseDouble(studentData.get(s).grades[i].trim());


                                total += sum;
                            }
                        }
                    }
                }

                // The total row uses index -1 and the double's text, so a sum of 7 appears as
                // "7.0".
                items.add(new GradeDetails("المجموع", 0, total+"", "", false, -1, true));
                ((GradeDetailAdapter)adapter).setAllStudent(s == 0, s);
                adapter.notifyDataSetChanged();

                loadGrade();
            }
        });

    }

    /**
     * Shows the save button again and opens the shared bottom sheet over the four presence options
     * for the tapped TextView.
     */
    void presenceClick(View view)
    {
        msgContainer.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        bottomSheetDialogFragment.setItems(presenceData, (TextView)view, "الحضور" );
        bottomSheetDialogFragment.show( this.getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * All four pickers reuse the one bottomSheetDialogFragment, passing it the option list, the
     * TextView that was tapped and a title.
     */
    void studentClick(View view)
    {
        bottomSheetDialogFragment.setItems(studentData, (TextView)view, "الطالب");
        bottomSheetDialogFragment.show( this.getFragmentManager(), bottomSheetDialogFragment.getTag());
    }



    void periodClick(View view){
        bottomSheetDialogFragment.setItems(periodData, (TextView)view, "الفترة");
        bottomSheetDialogFragment.show( this.getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void courseClick(View view){
        bottomSheetDialogFragment.setItems(coursesData, (TextView)view, "المادة");
        bottomSheetDialogFragment.show( this.getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    /**
     * Builds the sheet into a landscape A4 document with margins of 36 on each side, 120 at the
     * top and 50 at the bottom, and returns true only when the file was fully written. Folders are
     * made one level at a time because mkdir creates only the last level of a path.
     */
    public boolean generatePdf(){
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 120, 50);


        File folder = new File(Environment.getExternalStorageDirectory() +
                "/rasd");

        if (!folder.exists()) {
            folder.mkdir();
        }


        folder = new File(Environment.getExternalStorageDirectory() +
                "/rasd/"+ "grades");

        if (!folder.exists()) {
            folder.mkdir();
        }


        // The name joins the shown period and student texts; with no student picked it ends in an
        // underscore, so period "P1" gives grade_P1_.pdf, and a later export with the same texts
        // writes over it.
        String name = "grade_"+txtPeriod.getText()+"_"+txtStudent.getText();
        final String filename = Environment.getExternalStorageDirectory() + "/rasd/grades/"+name+".pdf";


        boolean written = false;
        // The stream is closed when the try ends, also when building or adding the sheet throws.
        try (FileOutputStream out = new FileOutputStream(filename)) {


            // The writer is bound to the document and given its page event before document.open,
            // so the event sees every page, the first one included.
            PdfWriter writer = PdfWriter.getInstance(document, out);

            writer.setPageSize(PageSize.A4.rotate());

            HeaderFooterPageEvent event = new HeaderFooterPageEvent(getContext(), semester);
            writer.setPageEvent(event);

            document.open();

            // the page's grade columns (GradesInfo) give the sheet its columns; otherwise the
            // last period gets the end-of-term layout
            if (gradeTitles != null)
                document.add(createGradesPage());
            else if (txtPeriod.getTag().toString().trim().equals(periodData.get(periodData.size() - 1).value))
                document.add(createPageFinal());
            else
                document.add(createPage());
            // close writes the rest of the PDF; written turns true only after it returns without
            // an exception.
            document.close();
            written = true;
        }
        catch (DocumentException e){e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A failure while opening, such as no viewer being present, is shown as a toast with the
        // exception's message; concatenation with "" turns a null message into the text null.
        try {
            // Only a written file is opened.
            if (written)
                openPdf(filename);
        }catch (Exception e)
        {
            final Exception ex = e;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return written;
    }



    /**
     * Opens the file with an ACTION_VIEW intent typed application/pdf, wrapped in a chooser, so
     * the user picks a PDF viewer.
     */
    void openPdf(String pdfPath){

        File file = new File(pdfPath);

        if (file.exists())
        {
            Uri uri = Uri.fromFile(file);


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(Intent.createChooser(intent, "Open File"));
        }
        else {
            // openPdf runs on the AsyncTask thread, so the toast is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "The file not exists! ", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    // A null or blank grade and the fourth presence name count as 0 in the sheets' totals.
    private static double gradeValue(String grade) {
        // Double.parseDouble ignores surrounding whitespace, so " 8 " gives 8.0; any other
        // non-numeric text throws NumberFormatException.
        return grade != null && !grade.trim().equals("") && !grade.trim().equals("صفر") ? Double.parseDouble(grade) : 0;
    }

    /**
     * Six columns: name, short-test grade, its presence, tool grade, its presence and total. The
     * total also adds finalGrade, which has no column here.
     */
    public PdfPTable createPage(){

        Font font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);


        PdfPTable table = new PdfPTable(6);
        // The page is rotated, so A4's height is its width; the table takes the full width between
        // the margins through the 100 percent setting.
        table.setTotalWidth(PageSize.A4.getHeight() - 60);
        table.setWidthPercentage(100);
        // Right-to-left run direction puts the first cell added in each row at the right edge.
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPCell cell = new PdfPCell(new Phrase("اسم الطالب", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("اختبارات قصيرة", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("الحضور", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("أدوات تقييم", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("الحضور", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);


        cell = new PdfPCell(new Phrase("المجموع", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);



        // Starts at 1, leaving out the whole-class row at index 0.
        for (int i = 1; i<studentData.size(); i++)
        {
            cell = new PdfPCell(new Phrase(studentData.get(i).name, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(studentData.get(i).shortGrade , font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            // shortPresence must be "1" to "4"; other values throw while building the sheet.
            cell = new PdfPCell(new Phrase(presenceData.get(Integer.parseInt(studentData.get(i).shortPresence) - 1).name , font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(studentData.get(i).toolGrade, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(presenceData.get(Integer.parseInt(studentData.get(i).toolPresence) - 1).name, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);



            // Example: 6.5 + 8 + blank gives 14.5.
            double shortG = gradeValue(studentData.get(i).shortGrade);
            double toolG = gradeValue(studentData.get(i).toolGrade);
            double finalG = gradeValue(studentData.get(i).finalGrade);

            double total = shortG +toolG+finalG;
            String totalText = "";
            // A total of 0 or less leaves the cell empty, so a student with no marks shows a blank
            // total instead of "0.0".
            if (total > 0)
                totalText = total + "";

            cell = new PdfPCell(new Phrase(totalText, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

        }


        return table;
    }

    /**
     * Six columns: name, short-test grade, tool grade, end-of-term grade, its presence and total.
     */
    public PdfPTable createPageFinal(){

        Font font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);


        PdfPTable table = new PdfPTable(6);
        table.setTotalWidth(PageSize.A4.getHeight() - 60);
        table.setWidthPercentage(100);
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPCell cell = new PdfPCell(new Phrase("اسم الطالب", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("اختبارات قصيرة", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("أدوات تقييم", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("نهاية الفصل", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("الحضور", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);


        cell = new PdfPCell(new Phrase("المجموع", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);



        for (int i = 1; i<studentData.size(); i++)
        {
            cell = new PdfPCell(new Phrase(studentData.get(i).name, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(studentData.get(i).shortGrade , font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(studentData.get(i).toolGrade, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(studentData.get(i).finalGrade, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(presenceData.get(Integer.parseInt(studentData.get(i).finalPresence) - 1).name, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);



            double shortG = gradeValue(studentData.get(i).shortGrade);
            double toolG = gradeValue(studentData.get(i).toolGrade);
            double finalG = gradeValue(studentData.get(i).finalGrade);

            double total = shortG +toolG+finalG;
            String totalText = "";
            // The total is shown only once the end-of-term grade is filled: short 6, tool 8 and a
            // blank final leave the cell empty, while final "20" shows "34.0".
            if (studentData.get(i).finalGrade != null && !studentData
                    .get(i).finalGrade.trim().equals(""))
                totalText = total + "";

            cell = new PdfPCell(new Phrase(totalText, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

        }


        return table;
    }

    /**
     * Sheet of the page's grade columns: the name, then one column per grade title, a presence
     * column showing its option's name. Starts at 1, leaving out the whole-class row.
     */
    public PdfPTable createGradesPage(){

        Font font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);

        // One column per grade title plus the name column: three titles give four columns.
        PdfPTable table = new PdfPTable(gradeTitles.length + 1);
        table.setTotalWidth(PageSize.A4.getHeight() - 60);
        table.setWidthPercentage(100);
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPCell cell = new PdfPCell(new Phrase("اسم الطالب", font));
        cell.setExtraParagraphSpace(5);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);
        for (int j = 0; j < gradeTitles.length; j++) {
            cell = new PdfPCell(new Phrase(gradeTitles[j], font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            table.addCell(cell);
        }
        // The first row is a header row, so iText repeats it at the top of every page the table
        // spans.
        table.setHeaderRows(1);

        for (int i = 1; i<studentData.size(); i++)
        {
            cell = new PdfPCell(new Phrase(studentData.get(i).name, font));
            cell.setExtraParagraphSpace(5);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            for (int j = 0; j < gradeTitles.length; j++) {
                String grade = studentData.get(i).grades[j];
                // Select columns hold presence codes and are shown by option name; text columns
                // are printed as stored.
                if (gradeTypes[j].trim().equals("select"))
                    grade = presenceData.get(Integer.parseInt(grade.trim()) - 1).name;
                cell = new PdfPCell(new Phrase(grade, font));
                cell.setExtraParagraphSpace(5);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
            }
        }

        return table;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الإختبارات");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this)
            fragment = null;
        homeActivity.operation = OperationType.RsdGradeBack;
        Javascript.BackJs(homeActivity.webview, "$('#ctl00_PlaceHolderMain_ibtnBackToSearch').click()");
        if (GradeRasdFragment.fragment != null)
            GradeRasdFragment.fragment.isBack = true;
    }
}

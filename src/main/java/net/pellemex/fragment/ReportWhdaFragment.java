/*
 * Drives a screen where the user picks a level, department, section, whda type and whda in that
 * order, asks a page in HomeActivity's webview for report data through the Javascript helpers, and
 * writes the collected students into a landscape A4 PDF table. Each pick clears every later pick
 * and its option list, then calls a Javascript update with the picked view's tag, so choices must
 * be made top-down. The save button snapshots the selection, sets the activity's operation and
 * requests the first skill. generatePdf stores a ReportTable record, writes the file and opens it.
 * A static field exposes the resumed instance to other code.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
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

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.ReportWhda;
import net.pellemex.db.ReportTable;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.HeaderFooterPageEvent;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

/**
 * Holds the views and option lists shared by the selection watchers, the save handler and
 * generatePdf; every list field is created in onCreateView, so all of them are null before it
 * runs.
 */
public class ReportWhdaFragment extends Fragment {
    /**
     * Set to the resumed instance in onResume and cleared in onDestroy only when it still points
     * at this instance, so an older fragment's teardown never clears a newer one.
     */
    public static ReportWhdaFragment fragment;
    /**
     * True while scrollToBottom's animation runs; a call made during that time returns at once
     * instead of starting an overlapping animation.
     */
    boolean isScrolling=false;
    public Button btnSave ;
    public CardView mharahContainer ;
    public TextView mharahTitleTxt ;
    public TextView mharahTxt ;
    public TextView txtProgress ;
    public CardView progress ;
    /**
     * Rows for the PDF table read by createPage; emptied at the start of every save, so one save
     * never mixes its rows with the previous one.
     */
    public List<ReportWhda> students ;
    public String reportTitle = "كشف متابعة المهارات";
    public boolean isFirstTime = true;
    /**
     * Index into skillsData of the next skill to request; the save handler resets it to 0,
     * requests skill 0 and leaves it at 1.
     */
    public int skillIndex =0;
    /**
     * Option lists behind the bottom sheet pickers; each later list is cleared whenever an earlier
     * pick changes, so a picker never offers options left over from an old parent choice.
     */
    public List<OptionData> levelsData ;
    public List<OptionData> classData ;
    public List<OptionData> departmentData ;
    public List<OptionData> coursesData ;
    public List<OptionData> systemData ;
    public List<OptionData> whdaTypeData ;
    public List<OptionData> whdaData ;
    public List<OptionData> rsdData ;
    public List<OptionData> skillsData ;
    public CardView msgContainer ;
    public TextView txtMsg ;
    public TextView txtMsgTitle ;
    // selection values
    public String level ="";
    public String department ="";
    public String section ="";
    public String whdaType ="";
    public String whda ="";
    public String eval;
    public int type =0 ; //0->empty  ,  1-> filled
    RadioButton radioEmpty;
    RadioButton radioFilled;
    public CustomizedBottomSheet bottomSheetDialogFragment;

    HomeActivity homeActivity;
    NestedScrollView scrollView;
    TextView txtLevel,txtDepartment,txtSection,txtCourse,txtSystem, txtWhda,txtWhdaType ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_report_whda, container, false);

        // The host must be a HomeActivity or this cast throws ClassCastException; its shared
        // operation field is set to RsdWhdaLoad before the webview page is opened.
        homeActivity = ((HomeActivity) getContext());
        homeActivity.operation= OperationType.RsdWhdaLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);




        radioEmpty = view.findViewById(R.id.emptyRadio);
        radioFilled = view.findViewById(R.id.rsdRadio);
        txtSystem = view.findViewById(R.id.systemTxt);
        scrollView = view.findViewById(R.id.scrollview);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtWhdaType = view.findViewById(R.id.whdaTypeTxt);
        txtWhda = view.findViewById(R.id.whdaTxt);
        msgContainer = view.findViewById(R.id.msgContainer);
        txtMsgTitle = view.findViewById(R.id.msgTitleTxt);
        txtMsg = view.findViewById(R.id.msgTxt);

        txtProgress = view.findViewById(R.id.progressTxt);
        progress = view.findViewById(R.id.progressContainer);

        ProgressBar p = view.findViewById(R.id.progressBar1);
        // Tints the spinner with the primary colour; SRC_ATOP keeps the drawable's shape and
        // replaces only its colour.
        p.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        mharahContainer = view.findViewById(R.id.mharahContainer);
        mharahTitleTxt = view.findViewById(R.id.mharahTitleTxt);
        mharahTxt = view.findViewById(R.id.mharahTxt);

        btnSave = view.findViewById(R.id.saveBtn);

        students = new ArrayList<>();

        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        systemData = new ArrayList<>();
        whdaTypeData = new ArrayList<>();
        whdaData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();

        // One bottom sheet instance serves every picker; each click method refills it with
        // setItems before showing it.
        bottomSheetDialogFragment = new CustomizedBottomSheet();

        // Listeners are attached only after all views and lists exist, because the watchers clear
        // those lists and change those views.
        setupListener();

        view.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission the press does nothing beyond the permission request
                // and toast that checkPrimision issues.
                if (!checkPrimision() ) return;

                txtProgress.setVisibility(View.VISIBLE);
                skillIndex = 0;
                students.clear();

                // Only filled reports show the skill progress card; its label counts from
                // skillIndex + 1, so with 4 skills it reads (1\4) beside the first skill's name.
                if (type == 1) {
                    mharahContainer.setVisibility(View.VISIBLE);
                    mharahTitleTxt.setText("جاري جمع التقييمات (" + (skillIndex + 1) + "\\" + skillsData.size() + ")");
                    mharahTxt.setText(skillsData.get(skillIndex).name);
                }
                // Hiding the save button blocks a second press while the request runs; the
                // watchers also hide it whenever a pick changes.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);

                isFirstTime = true;

                // operation switches from RsdWhdaLoad to ReportWhda before the request is sent, so
                // the activity's operation already matches this report request.
                homeActivity.operation = OperationType.ReportWhda;

                // Requests the first skill by its value, for both report types; skillsData must
                // hold at least one entry, since get(0) throws IndexOutOfBoundsException on an
                // empty list.
                Javascript.getWhdaReport(homeActivity.webview, skillsData.get(skillIndex).value  );

                skillIndex += 1;

                scrollToBottom();

                // generatePdf builds the file name and record from these snapshots, which stay
                // valid after it blanks the text views.
                level = txtLevel.getText().toString().trim() ;
                department = txtDepartment.getText().toString().trim();
                section = txtSection.getText().toString().trim();
                whdaType = txtWhdaType.getText().toString().trim();
                whda = txtWhda.getText().toString().trim();

            }
        });

        ImageView openBtn = view.findViewById(R.id.openBtn);
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReportClick();
            }
        });



        // Called once on creation so the permission prompt can appear before the first save; the
        // returned value is ignored here.
        checkPrimision();

        return view;


    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it starts a
     * permission request with request code 1, shows a toast and returns false, so the caller has
     * to be triggered again after the user answers.
     */
    boolean checkPrimision(){
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, 1);
            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام وحده التخزين الخاصة بك", Toast.LENGTH_SHORT)
                    .show();

            return false;
        }
        return true;
    }

    /**
     * Animates the scroll view to a fixed y of 800 pixels over 300 ms while resetting x to 0.
     */
    public void scrollToBottom() {
        if(isScrolling) return;

        // t is the remaining distance; at scrollY 795 it is 5 and the call returns, and at any
        // scrollY above 800 it is negative and also returns, so the view is only ever moved down
        // to 800, never up.
        int t = 800 - scrollView.getScrollY();
        if(t < 10) return;

        int duration =300;

        ObjectAnimator animX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator animY = ObjectAnimator.ofInt(scrollView, "scrollY", 800);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.playTogether(animX, animY);

        // isScrolling stays true only while the set runs; the cancel callback resets it too,
        // otherwise a cancelled animation would block every later call.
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
    void checkInput(){
        if(txtLevel.getText().toString().trim().equals("")  ) return;

        if(txtDepartment.getText().toString().trim().equals("") ) return;

        if(txtSection.getText().toString().trim().equals("") ) return;

        if(txtWhda.getText().toString().trim().equals("") ) return;

        if(txtWhdaType.getText().toString().trim().equals("") ) return;

    }

    /**
     * Wires the two radio buttons and the five picker views; each picker gets a click listener
     * that opens its sheet and a watcher that reacts to any change of its text.
     */
    void setupListener(){
        radioEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen type is read later by the save handler, generatePdf and createPage;
                // it is not sent to the webview here.
                type =0;
                if(btnSave.getVisibility() != View.VISIBLE) checkInput();
            }
        });
        radioFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type =1;
                if(btnSave.getVisibility() != View.VISIBLE) checkInput();
            }
        });
        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelsClick(view);
            }
        });
        // Work is done in afterTextChanged, once the new text is in place, so the handler reads
        // the final text and tag.
        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so blanking later pickers below, and generatePdf clearing
                // every picker, never sets off further reloads.
                if(txtLevel.getText().toString().trim().equals("") ) return;

                // A new level invalidates everything after it: the message, save button and skill
                // card are hidden, and every later picker's text and list is cleared, skillsData
                // included.
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                departmentData.clear();
                txtDepartment.setText("");

                classData.clear();
                txtSection.setText("");


                whdaTypeData.clear();
                txtWhdaType.setText("");

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();

                // The level's tag, not its display text, is sent; the tag must be non-null or
                // toString throws NullPointerException.
                Javascript.UpdateLevelWhda(homeActivity.webview, txtLevel.getTag().toString().trim());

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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same cascade one step down: a department keeps the level but clears section,
                // whda type, whda and skills.
                if(txtDepartment.getText().toString().trim().equals("") ) return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                classData.clear();
                txtSection.setText("");


                whdaTypeData.clear();
                txtWhdaType.setText("");

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();

                Javascript.UpdateDepartmentWhda(homeActivity.webview, txtDepartment.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A section keeps level and department but clears whda type, whda and skills
                // before its reload.
                if(txtSection.getText().toString().trim().equals("") ) return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                whdaTypeData.clear();
                txtWhdaType.setText("");

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();

                Javascript.UpdateSectionWhda(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });

        txtWhdaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whdaTypeClick(view);
            }
        });
        txtWhdaType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A whda type clears only whda and skills before its reload.
                if(txtWhdaType.getText().toString().trim().equals("") ) return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();

                Javascript.UpdateWhdaType(homeActivity.webview, txtWhdaType.getTag().toString().trim());
            }
        });


        txtWhda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whdaClick(view);
            }
        });

        txtWhda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A whda is the last pick: only skills are cleared, and the progress card is shown
                // with its text hidden before UpdateWhda is called.
                if(txtWhda.getText().toString().trim().equals("") ) return;

                msgContainer.setVisibility(View.GONE);
                skillsData.clear();
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);


                progress.setVisibility(View.VISIBLE);
                txtProgress.setVisibility(View.GONE);

                Javascript.UpdateWhda(homeActivity.webview, txtWhda.getTag().toString().trim());
            }
        });

    }

    /**
     * Opens the shared sheet over levelsData with the clicked view as target; levels have no
     * prerequisite.
     */
    void levelsClick(View v){
        bottomSheetDialogFragment.setItems(levelsData, (TextView)v, "الصف");

        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Each later picker first checks the one before it; if that is empty it toasts and opens the
     * earlier picker instead. Because these methods call each other the check walks back, so
     * whdaClick with every field empty opens the level sheet after four toasts. The test is
     * untrimmed, so whitespace text counts as filled.
     */
    void departmentClick(View v){
        if(txtLevel.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }

        bottomSheetDialogFragment.setItems(departmentData, (TextView)v, "القسم");

        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View v){
        if(txtDepartment.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }

        bottomSheetDialogFragment.setItems(classData, (TextView)v, "الفصل");

        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void whdaTypeClick(View v){
        if(txtSection.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }


        bottomSheetDialogFragment.setItems(whdaTypeData, (TextView)v, "نوع الوحدة");

        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void whdaClick(View v){
        if(txtWhdaType.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر نوع الوحدة اولاً", Toast.LENGTH_SHORT).show();
            whdaTypeClick(txtWhdaType);
            return;
        }

        bottomSheetDialogFragment.setItems(whdaData, (TextView)v, "الوحدة الدراسية");

        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Unlike the other pickers it passes an extra true argument to setItems; its prerequisite is a
     * picked whda.
     */
    void SkillClick(View v){
        if(txtWhda.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            whdaClick(txtWhda);
            return;
        }

        bottomSheetDialogFragment.setItems(skillsData, (TextView)v, "المهارة", true);

        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());

    }
    void evalClick(View v){
        if(txtWhda.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الوحدة الدراسية اولاً", Toast.LENGTH_SHORT).show();
            SkillClick(txtWhda);
            return;
        }

        bottomSheetDialogFragment.setItems(rsdData, (TextView)v, "التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is set on every resume, so coming back to this screen restores its title.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "رصد");

        fragment = this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fragment == this)
            fragment = null;
    }

    /**
     * View changes go through runOnUiThread, so they run on the UI thread whichever thread calls
     * this method; the file work between them runs on the calling thread.
     */
    public void generatePdf(){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtProgress.setText("جاري حفظ الكشف");

                txtLevel.setText(""); txtDepartment.setText(""); txtSection.setText(""); txtWhda.setText("");txtWhdaType.setText("");
            }
        });

        // Landscape A4 with margins of 36 points on the left, right and bottom and 120 at the top.
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 120, 36);

        String storeDir = "";
        // From API 30 (Build R) files go under the public Documents directory; below that they go
        // under the external storage root.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            storeDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();
        } else {
            storeDir = Environment.getExternalStorageDirectory().getPath();
        }

        // mkdir makes one level only, so rasd has to exist before rasd/reports is made; a failed
        // mkdir is not checked and shows up as an IOException when the stream opens.
        File file = new File(storeDir + "/rasd");
        if (!file.exists()) {
            file.mkdir();
        }

        File reports = new File( storeDir +  "/rasd/reports");
        if (!reports.exists()) {
            reports.mkdir();
        }

        String path = storeDir +  "/rasd/reports/report_";

        // Slashes are stripped because they would act as directory separators; level 1/2,
        // department A, section 3, whda type X, whda Y and type 0 give
        // report_12_A_3_X_Y_Empty.pdf. The same selection and type always map to the same path, so
        // a new save overwrites the old file.
        String fileName =level.replace("/", "")+"_"+department.replace("/", "")+"_"+section.replace("/", "")+"_"+whdaType.replace("/", "")+"_"+whda.replace("/", "")+"_"+ (type == 0? "Empty":"Filled");
        path +=(fileName )+".pdf";
        // department is part of the file name but not of the record fields; the status label
        // depends on type.
        ReportTable r = new ReportTable(getContext());
        r.Open();
        // The row is inserted only when updateReport returns false. The record is written before
        // the PDF and taken back below if writing the file fails.
        if( !r.updateReport(level, section, whdaType, whda, "مهارات",  (type == 0? "فارغ":"مرصود"), path) ){
            r.InsertReport(level, section, whdaType, whda, "مهارات",  (type == 0? "فارغ":"مرصود"), path) ;
        }
        r.close();
        // written becomes true only after document.close succeeds, and it gates both the success
        // toast and opening the file.
        boolean written = false;
        // The stream is closed when the try ends, also when building or adding the table throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The page event is registered before document.open so it is in place from the first
            // page.
            PdfWriter writer = PdfWriter.getInstance(document, out);
            writer.setPageSize(PageSize.A4.rotate());
            HeaderFooterPageEvent event = new HeaderFooterPageEvent(getContext());
            writer.setPageEvent(event);
            document.open();
            // The whole report is one table; because createPage sets a header row, iText repeats
            // it on every page the table spans.
            document.add(createPage());
            document.close();
            written = true;
        }catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getContext(),"Error", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(),"Error", Toast.LENGTH_SHORT).show();
        }


        if (written)
            Toast.makeText(getContext(),"تم انشاء ملف ال pdf", Toast.LENGTH_SHORT).show();
        else {
            r.Open();
            r.RemoveReport(path);
            r.close();
        }

        // allow handing a file:// Uri to the PDF viewer
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opening is tried only for a written file; any exception thrown by openPdf is shown as a
        // toast with its message.
        try {
            if (written)
                openPdf(path);
        } catch (Exception e) {
            Toast.makeText(getContext(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // The progress card is hidden in every outcome, success or failure.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Path of the font file that createPage passes to FontFactory.
     */
    public final String FONT = "assets/fonts/trado.ttf";
    public final String ARABIC = "عربي";

    /**
     * Builds a five-column table, a name column plus one column per response label, with one
     * header row and one row per entry in students; an empty students list yields a table with
     * only the header.
     */
    public PdfPTable createPage() {
        // IDENTITY_H with embedding on lets the font draw the Arabic labels and names; with the
        // RTL run direction set below, the first cell added in a row appears on the right.
        Font font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);

        ArrayList<OptionData> responses = new ArrayList<>();
        responses.add(new OptionData("أتقن", "أتقن"));
        responses.add(new OptionData("لم يتقن", "لم يتقن"));
        responses.add(new OptionData("إلى حد ما", "إلى حد ما"));
        responses.add(new OptionData("غير محدد", "غير محدد"));

        // The column count follows responses, so 4 labels give 5 columns; the row loop adds
        // exactly 5 cells per student, so the two must change together.
        PdfPTable table = new PdfPTable( responses.size() + 1);
        table.setTotalWidth(PageSize.A4.getHeight() -60);
        table.setWidthPercentage(100);
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        try {
            // Width ratios are 1, 1, 1, 1, 3: one column is three times as wide as each other one
            // and takes 3/7 of the table width. setWidths throws DocumentException only when the
            // array length differs from the column count, which it cannot here.
            float[] columns = new float[ responses.size() +1];
            columns[columns.length -1] = 3;
            for (int i = 0; i < responses.size(); i++) {
                columns[i]=1;
            }
            table.setWidths(columns);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        PdfPCell cell = new PdfPCell(new Phrase("اسم الطالب",font));
        cell.setExtraParagraphSpace(5f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell);
        for (int i = 0; i < responses.size(); i++) {
            cell = new PdfPCell(new Phrase(responses.get(i).value,font));
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            table.addCell(cell);
        }
        // The first row is marked as header so it repeats at the top of each page.
        table.setHeaderRows(1);
        for (int i = 0; i < students.size(); i++) {
            cell = new PdfPCell(new Phrase(students.get(i).name,font));
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            // Count cells follow the label order above: trueNo, falseNo, halfTrueNo,
            // QuestionMarkNo; type 0 leaves all four blank for every student.
            cell = new PdfPCell(new Phrase (  ( type == 0? "":students.get(i).trueNo+"" )  ,font));
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(( type == 0? "": students.get(i).falseNo+"" )   ,font));
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(( type == 0? "": students.get(i).halfTrueNo+"" )  ,font));
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(( type == 0? "": students.get(i).QuestionMarkNo+""  ),font));
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell);
        }

        return table;
    }

    void openPdf(String path){
        File file = new File(path);
        if (file.exists()) {

            Uri pdfPath = Uri.fromFile(file);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfPath, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(Intent.createChooser(pdfIntent, "Open File"));
        }else{
            Toast.makeText(getActivity(), "The file not exists! ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the fragment tagged "fragment" and swaps in a ReportShowFragment only when one is
     * not already showing, so repeated taps do not replace it with a new instance.
     */
    void openReportClick(){
        Fragment f = getFragmentManager().findFragmentByTag("fragment");
        if(!(f instanceof ReportShowFragment)){
            FragmentHelper.changeFragment(getContext(), new ReportShowFragment());
        }
    }

}

/*
 * Builds a grade sheet as a landscape Arabic PDF from a chain of choices made in one bottom sheet
 * picker: system, level, department, section, course and period. Each choice clears every choice
 * below it and sends the picked tag to the activity's web view through a Javascript helper.
 * Choosing a period shows the save button. Saving sets HomeActivity.operation to the search step
 * and starts a script. generatePdf then writes a report row, builds the table from studentData and
 * the grade arrays, saves the file under a rasd/grades folder and offers it to a PDF viewer. The
 * static field holds the instance that resumed last.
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
import android.support.annotation.NonNull;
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
import net.pellemex.db.ReportTable;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.HeaderFooterPageEvent;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class ReportGradeFragment extends Fragment {

    /**
     * period is read from the period view's tag when save is pressed, not from its shown text.
     */
    public String period = "";
    /**
     * isOpened turns true at the end of the first onCreateView. When the view is built again on
     * the same instance, the lists, the school name and the first script call are kept and not
     * redone.
     */
    boolean isOpened = false;


    /**
     * createPage makes one header column for each gradeTitles entry, after the name column. It
     * reads gradeTypes at the same index as each student's grades entry, so gradeTypes must be at
     * least as long as every grades array.
     */
    public String[] gradeTitles;
    public String[] gradeTypes;
    public List<Double> gradeMax;
    public int[] gradePositions;

    public boolean isOneGrade = false;
    public double maxShort = 0;
    public double maxTool = 0;
    public double maxFinal = 0;

    public String shortTitle = "";
    public String toolTitle = "";
    public String semester = "";

    public String finalTitle = "";
    public String totalTitle = "";
    public String firstTermTitle = "";
    public boolean isFirstTermShow = false;

    TextView txtSystem;
    public TextView txtLevel, txtDepartment, txtSection, txtCourse, txtPeriod;
    public TextView msgTxt, progressTxt;
    public CardView progress;
    public CardView msgContainer;

    RadioButton radioEmpty, radioFilled;

    public Button btnSave;
    public CustomizedBottomSheet bottomSheetDialogFragment;

    public List<OptionData> systemData;
    public List<OptionData> levelsData;
    public List<OptionData> departmentData;
    public List<OptionData> classData;
    public List<OptionData> coursesData;
    public List<OptionData> periodData;
    public List<OptionData> studentData;
    public List<OptionData> presenceData;

    public static ReportGradeFragment fragment;


    NestedScrollView scrollView;



    HomeActivity homeActivity;
    /**
     * isScrolling is true while scrollToBottom's animation runs, and any call made during that
     * time returns at once.
     */
    boolean isScrolling = false;

    public String school = "";
    public String reportTitle = "كشف الدرجات";
    public String level = "";
    public String department = "";
    public String section = "";
    public String course = "";
    /**
     * type 0 makes an empty sheet: every grade cell is blank and the file name ends in Empty. type
     * 1 prints the grades and the name ends in Filled. The radio buttons set it, and it stays 0
     * until one of them is clicked.
     */
    public int type = 0;

    /**
     * The font is loaded with Identity-H encoding and embedded so the Arabic text in the cells is
     * drawn with its own glyphs. The tables also set right-to-left run direction.
     */
    public final String FONT = "assets/fonts/trado.ttf";
    public final String ARABIC = "عربي";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_grade, container, false);

        // This runs only on the first build, and the context must be a HomeActivity or the cast
        // throws. school is the activity's position with one fixed word removed. The operation is
        // set before the first script starts, so anything reading homeActivity.operation while the
        // script runs sees the load step.
        if (!isOpened) {
            homeActivity = (HomeActivity) getContext();
            school = homeActivity.position.replace("معلم", "");
            homeActivity.operation = OperationType.RsdGradeLoad;
            Javascript.LoadRsdGrade(homeActivity.webview);
        }


        radioEmpty = view.findViewById(R.id.emptyRadio);
        radioFilled = view.findViewById(R.id.rsdRadio);


        // A new picker is made for each built view. Every click handler below shows this one
        // instance, filling it each time with a different list and target TextView.
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = view.findViewById(R.id.progressContainer);
        ProgressBar p = view.findViewById(R.id.progressBar1);
        // Tints the spinner with the primary color. SRC_ATOP keeps the drawable's shape and
        // replaces only its color.
        p.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        scrollView = view.findViewById(R.id.scrollview);
        txtSystem = view.findViewById(R.id.systemTxt);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        btnSave = view.findViewById(R.id.saveBtn);
        msgContainer = view.findViewById(R.id.msgContainer);
        msgTxt = view.findViewById(R.id.msgTxt);

        progressTxt = view.findViewById(R.id.progressTxt);

        // The option lists are created once per instance, so a rebuilt view keeps what was loaded
        // into them before. presenceData gets its four fixed entries here.
        if (!isOpened) {
            levelsData = new ArrayList<>();
            departmentData = new ArrayList<>();
            classData = new ArrayList<>();
            systemData = new ArrayList<>();
            coursesData = new ArrayList<>();
            periodData = new ArrayList<>();
            studentData = new ArrayList<>();
            loadPresenceData();
        }

        // Listeners are attached on every build because the views are new objects each time.
        setupListener();


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without storage permission the click only asks for it and stops. The user has to
                // press save again after granting.
                if (!checkPrimision())
                    return;
                // studentData is emptied so students from an earlier sheet are not added to the
                // new one.
                studentData.clear();
                progressTxt.setText("جاري انشاء الكشف");
                level = txtLevel.getText().toString().trim();
                department = txtDepartment.getText().toString().trim();
                section = txtSection.getText().toString().trim();
                course = txtCourse.getText().toString().trim();
                // The button is hidden and the progress card shown while the sheet is built. The
                // period watcher shows the button again when a period is next chosen.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // The period tag must be set, because a null tag throws here on toString. The same
                // trimmed tag goes to the script two lines down, after operation has been switched
                // to the search step.
                period = txtPeriod.getTag().toString().trim();
                homeActivity.operation = OperationType.RsdGradeSearch;
                Javascript.UpdatePeriodGrade(homeActivity.webview, txtPeriod.getTag().toString().trim(), false);

            }
        });

        ImageView open = view.findViewById(R.id.openBtn);

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReportClick();
            }
        });


        // Permission is asked for as soon as the view opens, not only when save is pressed.
        checkPrimision();
        isOpened = true;
        return view;
    }


    /**
     * Each code is its list position plus one: code "1" sits at index 0 and code "4" at index 3.
     * The presence cells look up code n at index n - 1, so the order of these four adds must not
     * change.
     */
    void loadPresenceData() {
        presenceData = new ArrayList<>();
        presenceData.add(new OptionData("حاضر", "1"));
        presenceData.add(new OptionData("غائب", "2"));
        presenceData.add(new OptionData("غاش", "3"));
        presenceData.add(new OptionData("صفر", "4"));

    }

    /**
     * The current fragment is looked up by the tag "fragment". If a ReportShowFragment is already
     * showing, nothing happens, so repeated taps do not replace it with a fresh copy.
     */
    void openReportClick() {
        Fragment fragment = getFragmentManager().findFragmentByTag("fragment");
        if (fragment instanceof ReportShowFragment)
            return;

        FragmentHelper.changeFragment(getContext(), new ReportShowFragment());
    }


    /**
     * Scrolls to a fixed y of 800 pixels over 300 ms and drives scrollX to 0 at the same time. It
     * does nothing while an earlier scroll runs or when the remaining diff is under 10. At scrollY
     * 795 the diff is 5 and it returns, and at 1000 the diff is -200 and it also returns. At 300
     * the diff is 500 and it animates.
     */
    public void scrollToBottom() {
        if (isScrolling) return;
        int diff = 800 - scrollView.getScrollY();
        if (diff < 10) return;
        ObjectAnimator animX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator animY = ObjectAnimator.ofInt(scrollView, "scrollY", 800);
        AnimatorSet s = new AnimatorSet();
        s.setDuration(300);
        s.playTogether(animX, animY);
        s.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel clears the flag as well, since otherwise every later call would return
                // early.
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        s.start();
    }


    /**
     * Wires the chain of pickers. Each watcher ignores empty text, so the setText("") calls that
     * clear lower fields do not start those fields' own watchers. Only a real choice clears the
     * fields below it and sends its tag to the web view.
     */
    void setupListener() {

        txtSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemClick(view);
            }
        });


        radioEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 0;
            }
        });


        radioFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
            }
        });

        txtSystem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new system resets all five lower choices and their lists. The tag must be set
                // by the picker, or toString throws.
                if (txtSystem.getText().toString().trim().equals(""))
                    return;
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                levelsData.clear();
                txtLevel.setText("");
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateSystem(homeActivity.webview, txtSystem.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new level is the same pattern one step down: it clears department, section,
                // course and period, then sends the level tag.
                if (txtLevel.getText().toString().trim().equals(""))
                    return;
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
                Javascript.UpdateLevelGrade(homeActivity.webview, txtLevel.getTag().toString().trim());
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
                // A new department clears section, course and period before sending its tag.
                if (txtDepartment.getText().toString().trim().equals(""))
                    return;
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateDepartmentGrade(homeActivity.webview, txtDepartment.getTag().toString().trim());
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
                // A new section clears course and period before sending its tag.
                if (txtSection.getText().toString().trim().equals(""))
                    return;
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateSectionGrade(homeActivity.webview, txtSection.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // A new course clears only the period. The period must then be picked again before
                // save reappears.
                if (txtCourse.getText().toString().trim().equals(""))
                    return;
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateCourseGrade(homeActivity.webview, txtCourse.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Picking a period is the last step. It shows save and hides the progress card, so
                // the button hidden by an earlier save comes back.
                if (txtPeriod.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });
    }

    void systemClick(View view) {

        bottomSheetDialogFragment.setItems(systemData, (TextView) view, "النظام الدراسي");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void levelsClick(View view) {
        // Each picker needs the one above it, so with no system chosen the user is warned and the
        // system picker opens instead. The lower handlers chain the same way. Clicking period with
        // nothing chosen gives five toasts (course, section, department, level, system) and ends
        // at the system picker.
        if (txtSystem.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر النظام ادراسي اولاً", Toast.LENGTH_SHORT).show();
            systemClick(txtSystem);
            return;
        }

        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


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


    void courseClick(View view) {
        if (txtSection.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }

        bottomSheetDialogFragment.setItems(coursesData, (TextView) view, "المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view) {
        if (txtCourse.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }

        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    /**
     * Returns true only when write access to external storage is granted. Otherwise it requests
     * that permission with code 1, shows a toast and returns false. onRequestPermissionsResult
     * below checks for the same code 1.
     */
    boolean checkPrimision() {
        int permissionCheck = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام وحده التخزين الخاصة بك", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The toast is wrapped so that a failure to show it, for example with a null
                // context, is ignored.
                try {
                    Toast.makeText(getContext(), "تم منح الصلاحية", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Writes the sheet, posting all UI work through runOnUiThread so the method can be called from
     * a worker thread. The steps run in this order: report row, PDF, row removal on failure, a
     * script click on the page's back-to-search button, then the viewer.
     */
    public void generatePdf() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressTxt.setText("جاري حفظ الكشف");
            }
        });
        // Landscape A4 with 36 point side and bottom margins and 120 points at the top. The writer
        // gets the same rotated size below.
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 120, 36);
        File file;
        // From API 30 the files go under the public Documents folder. Before that they go under
        // the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            file = Environment.getExternalStorageDirectory();
        }

        // mkdir creates one level only, so rasd must exist before grades is made. If the base
        // folder is missing, neither folder is created and opening the stream below throws
        // IOException.
        File folder = new File(file + "/rasd");
        if (!folder.exists())
            folder.mkdir();

        File gradesFolder = new File(file + "/rasd" + "/grades");
        if (!gradesFolder.exists())
            gradesFolder.mkdir();

        // Example: level 1, department A, section 3/1, course Math, period P1 and type 1 give
        // grade_1_A_3/1_Math_P1_Filled, which the next line turns into
        // grade_1_A_31_Math_P1_Filled. The same choices and type always map to the same file, and
        // FileOutputStream truncates it, so saving again overwrites it.
        String name = "grade_" + txtLevel.getText().toString().trim() + "_" + txtDepartment.getText().toString().trim() + "_" + txtSection.getText().toString().trim() + "_" + txtCourse.getText().toString().trim() + "_" + txtPeriod.getText().toString().trim() + "_" + (type == 0 ? "Empty" : "Filled");
        // "/" (as in a section named "3/1") would make a folder of the path.
        name = name.replace("/", "");
        // p is the absolute file path. It is both the output file and the key that is stored in
        // the report table and later used to remove the row.
        String p = file + "/rasd" + "/grades/" + name + ".pdf";

        ReportTable table = new ReportTable(getContext());
        // Open and close bracket each use of the table, and it is opened again below only for the
        // removal.
        table.Open();
        // Update first and insert only when the update reports no match. This keeps one report row
        // per selection and type. The row is written before the PDF and taken back below if writing
        // the PDF fails.
        boolean result = table.updateReport(txtLevel.getText().toString().trim(), txtSection.getText().toString().trim(), txtPeriod.getText().toString().trim(), txtCourse.getText().toString().trim(), "درجات", type == 0 ? "فارغ" : "مرصود", p.trim());
        if (!result) {
            table.InsertReport(txtLevel.getText().toString().trim(), txtSection.getText().toString().trim(), txtPeriod.getText().toString().trim(), txtCourse.getText().toString().trim(), "درجات", type == 0 ? "فارغ" : "مرصود", p.trim());
        }
        table.close();


        // written turns true only after document.close, so a throw anywhere before that leaves it
        // false.
        boolean written = false;
        PdfWriter writer;
        // The stream is closed when the try ends, also when building or adding the table throws.
        try (FileOutputStream out = new FileOutputStream(p)) {
            // Only these two exceptions are caught, and each handler just shows a toast. Execution
            // still continues, and openPdf runs only for a written file.
            writer = PdfWriter.getInstance(document, out);
            writer.setPageSize(PageSize.A4.rotate());
            // The page event gets semester, and it is set on the writer before document.open so it
            // applies from the first page.
            writer.setPageEvent(new HeaderFooterPageEvent(getContext(), semester));
            document.open();
            document.add(createPage());

            document.close();
            written = true;

        } catch (DocumentException e) {
            e.printStackTrace();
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
        // The row is removed by the same path p that was stored above.
        if (!written) {
            table.Open();
            table.RemoveReport(p.trim());
            table.close();
        }
        // The anonymous Runnable below needs a final copy of the flag.
        final boolean created = written;


        // allow passing a file:// uri to the pdf viewer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The method is looked up by name because it is not part of the public SDK. If the
                // lookup or call fails, the error is only printed and the flow goes on.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // This runs whether or not the file was written. The operation is set to the back step
        // before the script clicks the page's back-to-search button, so the web view leaves the
        // result page in both cases.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (created)
                    Toast.makeText(getContext(), "تم انشاء ملف ال pdf", Toast.LENGTH_SHORT).show();
                homeActivity.operation = OperationType.RsdGradeBack;
                Javascript.BackJs(homeActivity.webview, "$('#ctl00_PlaceHolderMain_ibtnBackToSearch').click()");
            }
        });
        // Any exception from openPdf is shown as a toast with its message, such as a refused file
        // URI after the StrictMode call above failed. A null message shows as the text null.
        try {
            if (created)
                openPdf(p);
        } catch (final Exception ex) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    /**
     * Offers the file through a chooser to apps that handle application/pdf. If no file exists at
     * the path, only a toast is shown.
     */
    void openPdf(String p) {
        File file = new File(p);
        if (file.exists()) {
            Uri path = Uri.fromFile(file);
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setDataAndType(path, "application/pdf");
            objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Intent.createChooser(objIntent, "Open File"));
        } else {
            Toast.makeText(getActivity(), "The file not exists! ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds one table with a name column followed by one column per gradeTitles entry. Each grade
     * cell depends on gradeTypes at the same index: select turns a code into a presence word, and
     * every other type prints the raw string. With type 0 all grade cells are empty but the names
     * still print, which gives a blank sheet to fill by hand.
     */
    public PdfPTable createPage() {

        Font fontArbCell = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);
        PdfPTable typeTable = new PdfPTable(gradeTitles.length + 1);
        // setTotalWidth gives 842 - 60 = 782 points from the portrait height, which equals the
        // landscape width. The width is not locked, though, so when the table is added to the
        // document the 100 percent width applies and it fills the 770 points between the margins.
        typeTable.setTotalWidth(PageSize.A4.getHeight() - 60);
        typeTable.setWidthPercentage(100);
        typeTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        try {
            float[] widths;
            // These are relative widths: the column at index gradeTitles.length counts 2 and every
            // other column counts 1. With 3 titles the widths are 1, 1, 1, 2, so that column gets
            // 2/5 of the width. The array length equals the column count, so setWidths does not
            // throw here.
            widths = new float[gradeTitles.length + 1];
            widths[gradeTitles.length] = 2f;
            for (int i = 0; i < gradeTitles.length; i++) {
                widths[i] = 1f;
            }
            typeTable.setWidths(widths);
        } catch (DocumentException e) {
            e.printStackTrace();
        }


        PdfPCell cellIdentity = new PdfPCell(new Phrase("اسم الطالب", fontArbCell));
        cellIdentity.setExtraParagraphSpace(5f);
        cellIdentity.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellIdentity.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellIdentity.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(cellIdentity);
        for (int i = 0; i < gradeTitles.length; i++) {
            PdfPCell title = new PdfPCell(new Phrase(gradeTitles[i], fontArbCell));
            title.setExtraParagraphSpace(5f);
            title.setHorizontalAlignment(Element.ALIGN_CENTER);
            title.setVerticalAlignment(Element.ALIGN_MIDDLE);
            title.setBackgroundColor(BaseColor.LIGHT_GRAY);
            typeTable.addCell(title);
        }

        // The title row repeats at the top of each page when the sheet runs past one page.
        typeTable.setHeaderRows(1);

        for (int i = 0; i < studentData.size(); i++) {

            PdfPCell name = new PdfPCell(new Phrase(studentData.get(i).name, fontArbCell));
            name.setExtraParagraphSpace(5f);
            name.setHorizontalAlignment(Element.ALIGN_LEFT);
            name.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(name);


            // A row is complete only when the student's grades array has exactly
            // gradeTitles.length entries, one cell each.
            for (int j = 0; j < studentData.get(i).grades.length; j++) {
                if (gradeTypes[j].trim().equals("text")) {
                    double shortG = 0;
                    // Only a number is read. A blank grade, the zero word used by presence option
                    // "4" and any other word count as 0, so no grade stops the sheet.
                    if (studentData.get(i).grades[j].trim().matches("[0-9]+(\\.[0-9]+)?"))
                        shortG = Double.parseDouble(studentData.get(i).grades[j].trim());


                    PdfPCell gradeCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).grades[j], fontArbCell));
                    gradeCell.setExtraParagraphSpace(5f);
                    gradeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    gradeCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    typeTable.addCell(gradeCell);
                } else if (gradeTypes[j].trim().equals("select")) {

                    // A select grade must hold a code from 1 to 4, so "3" reads
                    // presenceData.get(2), the third option. Any other text throws
                    // NumberFormatException or IndexOutOfBoundsException, which are not among the
                    // two exceptions generatePdf catches. For type 0 the ternary skips the parse
                    // altogether.
                    PdfPCell gradeCell = new PdfPCell(new Phrase(type == 0 ? "" : presenceData.get(Integer.parseInt(studentData.get(i).grades[j]) - 1).name, fontArbCell));
                    gradeCell.setExtraParagraphSpace(5f);
                    gradeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    gradeCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    typeTable.addCell(gradeCell);
                } else {
                    PdfPCell gradeCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).grades[j], fontArbCell));
                    gradeCell.setExtraParagraphSpace(5f);
                    gradeCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    gradeCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    typeTable.addCell(gradeCell);
                }


            }


        }


        return typeTable;

    }


    /**
     * Fixed six-column layout: name, short_ with its presence, tool with its presence, and a
     * total. It reads each student's separate shortGrade, toolGrade, finalGrade and presence
     * fields instead of the grades array.
     */
    public PdfPTable createPageOld() {

        Font fontArbCell = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);
        PdfPTable typeTable = new PdfPTable(6);
        typeTable.setTotalWidth(PageSize.A4.getHeight() - 60);
        typeTable.setWidthPercentage(100);
        typeTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPCell cellIdentity = new PdfPCell(new Phrase("اسم الطالب", fontArbCell));
        cellIdentity.setExtraParagraphSpace(5f);
        cellIdentity.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellIdentity.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellIdentity.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(cellIdentity);


        PdfPCell short_ = new PdfPCell(new Phrase("اختبارات قصيرة", fontArbCell));
        short_.setExtraParagraphSpace(5f);
        short_.setHorizontalAlignment(Element.ALIGN_CENTER);
        short_.setVerticalAlignment(Element.ALIGN_MIDDLE);
        short_.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(short_);

        PdfPCell shortPresence = new PdfPCell(new Phrase("الحضور", fontArbCell));
        shortPresence.setExtraParagraphSpace(5f);
        shortPresence.setHorizontalAlignment(Element.ALIGN_CENTER);
        shortPresence.setVerticalAlignment(Element.ALIGN_MIDDLE);
        shortPresence.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(shortPresence);

        PdfPCell tool = new PdfPCell(new Phrase("أدوات تقييم", fontArbCell));
        tool.setExtraParagraphSpace(5f);
        tool.setHorizontalAlignment(Element.ALIGN_CENTER);
        tool.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tool.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(tool);

        PdfPCell toolPresence = new PdfPCell(new Phrase("الحضور", fontArbCell));
        toolPresence.setExtraParagraphSpace(5f);
        toolPresence.setHorizontalAlignment(Element.ALIGN_CENTER);
        toolPresence.setVerticalAlignment(Element.ALIGN_MIDDLE);
        toolPresence.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(toolPresence);

        PdfPCell total = new PdfPCell(new Phrase("المجموع", fontArbCell));
        total.setExtraParagraphSpace(5f);
        total.setHorizontalAlignment(Element.ALIGN_CENTER);
        total.setVerticalAlignment(Element.ALIGN_MIDDLE);
        total.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(total);

        for (int i = 0; i < studentData.size(); i++) {

            PdfPCell name = new PdfPCell(new Phrase(studentData.get(i).name, fontArbCell));
            name.setExtraParagraphSpace(5f);
            name.setHorizontalAlignment(Element.ALIGN_LEFT);
            name.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(name);

            PdfPCell shortCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).shortGrade, fontArbCell));
            shortCell.setExtraParagraphSpace(5f);
            shortCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            shortCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(shortCell);

            // As in createPage, the presence code is parsed only for type 1 and must be from 1 to
            // 4.
            PdfPCell shortPresenceCell = new PdfPCell(new Phrase(type == 0 ? "" : presenceData.get(Integer.parseInt(studentData.get(i).shortPresence) - 1).name, fontArbCell));
            shortPresenceCell.setExtraParagraphSpace(5f);
            shortPresenceCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            shortPresenceCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(shortPresenceCell);

            PdfPCell toolCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).toolGrade, fontArbCell));
            toolCell.setExtraParagraphSpace(5f);
            toolCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            toolCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(toolCell);

            PdfPCell toolPresenceCell = new PdfPCell(new Phrase(type == 0 ? "" : presenceData.get(Integer.parseInt(studentData.get(i).toolPresence) - 1).name, fontArbCell));
            toolPresenceCell.setExtraParagraphSpace(5f);
            toolPresenceCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            toolPresenceCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(toolPresenceCell);


            // A null or blank grade counts as 0. Any other text must parse as a double, or
            // NumberFormatException is thrown.
            double shortG = 0, toolG = 0, finalG = 0;
            if (studentData.get(i).shortGrade != null && !studentData.get(i).shortGrade.trim().equals(""))
                shortG = Double.parseDouble(studentData.get(i).shortGrade);

            if (studentData.get(i).toolGrade != null && !studentData.get(i).toolGrade.trim().equals(""))
                toolG = Double.parseDouble(studentData.get(i).toolGrade);

            if (studentData.get(i).finalGrade != null && !studentData.get(i).finalGrade.trim().equals(""))
                finalG = Double.parseDouble(studentData.get(i).finalGrade);

            double totalDouble = shortG + toolG + finalG;


            // The total shows only for type 1 and a positive sum. Short 8.5, tool 10 and a blank
            // final give 18.5, printed as "18.5". A whole sum like 18 prints as "18.0" because the
            // double is turned straight into text, and a sum of 0 prints nothing.
            PdfPCell totalCell = new PdfPCell(new Phrase(totalDouble <= 0 ? "" : type == 0 ? "" : totalDouble + "", fontArbCell));
            totalCell.setExtraParagraphSpace(5f);
            totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            totalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(totalCell);
        }


        return typeTable;

    }

    /**
     * Three columns: name, the value of shortGrade and its presence word. For type 0 the last two
     * are left blank.
     */
    public PdfPTable createPageOneGrade() {

        Font fontArbCell = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);
        PdfPTable typeTable = new PdfPTable(3);
        typeTable.setTotalWidth(PageSize.A4.getHeight() - 60);
        typeTable.setWidthPercentage(100);
        typeTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPCell cellIdentity = new PdfPCell(new Phrase("اسم الطالب", fontArbCell));
        cellIdentity.setExtraParagraphSpace(5f);
        cellIdentity.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellIdentity.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellIdentity.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(cellIdentity);


        PdfPCell short_ = new PdfPCell(new Phrase("اختبارات نهاية الفصل", fontArbCell));
        short_.setExtraParagraphSpace(5f);
        short_.setHorizontalAlignment(Element.ALIGN_CENTER);
        short_.setVerticalAlignment(Element.ALIGN_MIDDLE);
        short_.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(short_);

        PdfPCell shortPresence = new PdfPCell(new Phrase("الحضور", fontArbCell));
        shortPresence.setExtraParagraphSpace(5f);
        shortPresence.setHorizontalAlignment(Element.ALIGN_CENTER);
        shortPresence.setVerticalAlignment(Element.ALIGN_MIDDLE);
        shortPresence.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(shortPresence);


        for (int i = 0; i < studentData.size(); i++) {

            PdfPCell name = new PdfPCell(new Phrase(studentData.get(i).name, fontArbCell));
            name.setExtraParagraphSpace(5f);
            name.setHorizontalAlignment(Element.ALIGN_LEFT);
            name.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(name);

            PdfPCell shortCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).shortGrade, fontArbCell));
            shortCell.setExtraParagraphSpace(5f);
            shortCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            shortCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(shortCell);

            PdfPCell shortPresenceCell = new PdfPCell(new Phrase(type == 0 ? "" : presenceData.get(Integer.parseInt(studentData.get(i).shortPresence) - 1).name, fontArbCell));
            shortPresenceCell.setExtraParagraphSpace(5f);
            shortPresenceCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            shortPresenceCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(shortPresenceCell);

        }


        return typeTable;

    }


    /**
     * Six columns: name, short, tool, final, the final presence and a total that adds the three
     * grades.
     */
    public PdfPTable createPageFinal() {

        Font fontArbCell = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);
        PdfPTable typeTable = new PdfPTable(6);
        typeTable.setTotalWidth(PageSize.A4.getHeight() - 60);
        typeTable.setWidthPercentage(100);
        typeTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPCell cellIdentity = new PdfPCell(new Phrase("اسم الطالب", fontArbCell));
        cellIdentity.setExtraParagraphSpace(5f);
        cellIdentity.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellIdentity.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellIdentity.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(cellIdentity);


        PdfPCell short_ = new PdfPCell(new Phrase("اختبارات قصيرة", fontArbCell));
        short_.setExtraParagraphSpace(5f);
        short_.setHorizontalAlignment(Element.ALIGN_CENTER);
        short_.setVerticalAlignment(Element.ALIGN_MIDDLE);
        short_.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(short_);


        PdfPCell tool = new PdfPCell(new Phrase("أدوات تقييم", fontArbCell));
        tool.setExtraParagraphSpace(5f);
        tool.setHorizontalAlignment(Element.ALIGN_CENTER);
        tool.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tool.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(tool);

        PdfPCell finalColum = new PdfPCell(new Phrase("نهاية الفصل", fontArbCell));
        finalColum.setExtraParagraphSpace(5f);
        finalColum.setHorizontalAlignment(Element.ALIGN_CENTER);
        finalColum.setVerticalAlignment(Element.ALIGN_MIDDLE);
        finalColum.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(finalColum);


        PdfPCell presence = new PdfPCell(new Phrase("الحضور", fontArbCell));
        presence.setExtraParagraphSpace(5f);
        presence.setHorizontalAlignment(Element.ALIGN_CENTER);
        presence.setVerticalAlignment(Element.ALIGN_MIDDLE);
        presence.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(presence);

        PdfPCell total = new PdfPCell(new Phrase("المجموع", fontArbCell));
        total.setExtraParagraphSpace(5f);
        total.setHorizontalAlignment(Element.ALIGN_CENTER);
        total.setVerticalAlignment(Element.ALIGN_MIDDLE);
        total.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(total);

        for (int i = 0; i < studentData.size(); i++) {

            PdfPCell name = new PdfPCell(new Phrase(studentData.get(i).name, fontArbCell));
            name.setExtraParagraphSpace(5f);
            name.setHorizontalAlignment(Element.ALIGN_LEFT);
            name.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(name);

            PdfPCell shortCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).shortGrade, fontArbCell));
            shortCell.setExtraParagraphSpace(5f);
            shortCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            shortCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(shortCell);

            PdfPCell toolCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).toolGrade, fontArbCell));
            toolCell.setExtraParagraphSpace(5f);
            toolCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            toolCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(toolCell);


            PdfPCell finalCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).finalGrade, fontArbCell));
            finalCell.setExtraParagraphSpace(5f);
            finalCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            finalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(finalCell);


            PdfPCell finalPresence = new PdfPCell(new Phrase(type == 0 ? "" : presenceData.get(Integer.parseInt(studentData.get(i).finalPresence) - 1).name, fontArbCell));
            finalPresence.setExtraParagraphSpace(5f);
            finalPresence.setHorizontalAlignment(Element.ALIGN_LEFT);
            finalPresence.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(finalPresence);

            double shortG = 0, toolG = 0, finalG = 0;
            if (studentData.get(i).shortGrade != null && !studentData.get(i).shortGrade.trim().equals(""))
                shortG = Double.parseDouble(studentData.get(i).shortGrade);

            if (studentData.get(i).toolGrade != null && !studentData.get(i).toolGrade.trim().equals(""))
                toolG = Double.parseDouble(studentData.get(i).toolGrade);

            if (studentData.get(i).finalGrade != null && !studentData.get(i).finalGrade.trim().equals(""))
                finalG = Double.parseDouble(studentData.get(i).finalGrade);

            double totalDouble = shortG + toolG + finalG;


            // Unlike createPageOld, the total depends on finalGrade being filled, not on the sum.
            // Short 5, tool 3 and final 0 print "8.0", while short 5, tool 3 and a blank final
            // print nothing.
            PdfPCell totalCell = new PdfPCell(new Phrase(type == 0 ? "" : (studentData.get(i).finalGrade == null || studentData.get(i).finalGrade.trim().equals("")) ? "" : totalDouble + "", fontArbCell));
            totalCell.setExtraParagraphSpace(5f);
            totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            totalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(totalCell);
        }


        return typeTable;

    }


    /**
     * Two columns: name and one grade cell whose text comes from each student's toolGrade.
     */
    public PdfPTable createPageFinalOneGrade() {

        Font fontArbCell = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);
        PdfPTable typeTable = new PdfPTable(2);
        typeTable.setTotalWidth(PageSize.A4.getHeight() - 60);
        typeTable.setWidthPercentage(100);
        typeTable.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        PdfPCell cellIdentity = new PdfPCell(new Phrase("اسم الطالب", fontArbCell));
        cellIdentity.setExtraParagraphSpace(5f);
        cellIdentity.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellIdentity.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellIdentity.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(cellIdentity);


        PdfPCell finalColum = new PdfPCell(new Phrase("نهاية الفصل", fontArbCell));
        finalColum.setExtraParagraphSpace(5f);
        finalColum.setHorizontalAlignment(Element.ALIGN_CENTER);
        finalColum.setVerticalAlignment(Element.ALIGN_MIDDLE);
        finalColum.setBackgroundColor(BaseColor.LIGHT_GRAY);
        typeTable.addCell(finalColum);


        for (int i = 0; i < studentData.size(); i++) {

            PdfPCell name = new PdfPCell(new Phrase(studentData.get(i).name, fontArbCell));
            name.setExtraParagraphSpace(5f);
            name.setHorizontalAlignment(Element.ALIGN_LEFT);
            name.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(name);


            PdfPCell finalCell = new PdfPCell(new Phrase(type == 0 ? "" : studentData.get(i).toolGrade, fontArbCell));
            finalCell.setExtraParagraphSpace(5f);
            finalCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            finalCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            typeTable.addCell(finalCell);

        }


        return typeTable;

    }


    @Override
    public void onResume() {
        super.onResume();
        // fragment is set on every resume, so it points to whichever instance resumed last. The
        // toolbar title is set here as well.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الإختبارات");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static is cleared only when it still points here, so an instance that resumed since
        // then keeps its reference.
        if (fragment == this)
            fragment = null;
    }
}

/*
 * Drives a web page held in HomeActivity's WebView through the Javascript helpers to record an
 * evaluation for all sections and courses. On creation it marks the activity's operation as
 * RsdCourseLoad and opens the page. The user then picks a period and an evaluation from bottom
 * sheets, and each choice's tag is stored in periodValue or evalValue. A non-empty evaluation
 * shows the save button. Pressing it resets levelIndex, shows the progress card and sends the
 * first level's value to the page. The static fragment field holds this instance from onResume
 * until onDestroy.
 */
package net.pellemex.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class RsdAllSectionsCoursesFragment extends Fragment {
    public List<OptionData> levelsData;
    public List<OptionData> departmentData;
    public List<OptionData> classData;
    public List<OptionData> coursesData;
    public List<OptionData> periodData;
    public List<OptionData> rsdData;
    public List<OptionData> skillsData;

    TextView txtPeriod;
    TextView txtEval;
    /**
     * The selection indexes start at -1, and the save button puts levelIndex back to -1.
     */
    public int levelIndex = -1;
    public int departmentIndex = -1;
    public int classIndex = -1;
    public int courseIndex = -1;
    /**
     * Copied from the period TextView's tag whenever its text becomes non-empty.
     */
    public String periodValue = "";
    public boolean isPeriod =false;
    public int mharahPosition;
    public int skillIndex = -1;
    boolean isScrolling = false;
    HomeActivity homeActivity;
    /**
     * Copied from the evaluation TextView's tag whenever its text becomes non-empty.
     */
    public String evalValue;
    public TextView levelTxt,sectionTxt,courseTxt,mharahTxt,mharahTitleTxt;
    public Button btnRsd;

    public CardView progressContainer;
    public ProgressBar progress;
    public CardView rsdInfoContainer;
    public CardView mharahContainer;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    NestedScrollView scrollView;

    /**
     * Set on each resume and cleared in onDestroy. It is non-null only between the first onResume
     * and onDestroy.
     */
    public static RsdAllSectionsCoursesFragment fragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rsd_all_sections_courses, container, false);

        // The host activity must be a HomeActivity; any other host fails this cast with a
        // ClassCastException.
        homeActivity = (HomeActivity) getContext();
        // Records RsdCourseLoad as the activity's current operation, then loads the page in its
        // WebView.
        homeActivity.operation = OperationType.RsdCourseLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = view.findViewById(R.id.progressBar1);
        progressContainer = view.findViewById(R.id.progressContainer);
        // Looks up the same view as progress again, to tint its spinning drawable with the primary
        // color.
        ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        scrollView = view.findViewById(R.id.scrollview);
        txtPeriod = view.findViewById(R.id.periodTxt);
        txtEval = view.findViewById(R.id.evalTxt);
        btnRsd = view.findViewById(R.id.saveBtn);
        mharahContainer = view.findViewById(R.id.mharahContainer);
        mharahTitleTxt = view.findViewById(R.id.mharahTitleTxt);
        mharahTxt = view.findViewById(R.id.mharahTxt);
        rsdInfoContainer = view.findViewById(R.id.rsdInfoContainer);
        levelTxt = view.findViewById(R.id.levelTxt);
        sectionTxt = view.findViewById(R.id.sectionTxt);
        courseTxt = view.findViewById(R.id.courseTxt);

        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();

        setupRsdData();
        setupListener();

        btnRsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button and the info cards and shows progress while the page works.
                // levelsData must hold at least one entry here, or get(0) throws
                // IndexOutOfBoundsException.
                levelIndex=-1;
                btnRsd.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                rsdInfoContainer.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                Javascript.UpdateLevel(homeActivity.webview, levelsData.get(0).value);
            }
        });


        return view;
    }


    /**
     * Fixed evaluation choices, each pairing a display label with the value string stored when it
     * is chosen.
     */
    void setupRsdData() {
        rsdData.add(new OptionData("متقن للمعيار 100%","1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%","3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%","4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%","0,0"));
        rsdData.add(new OptionData("غائب","2,0"));
        rsdData.add(new OptionData("غير محدد",",0"));

    }


    /**
     * Animates the scroll view to y=800 over 300 ms. It is skipped while already animating or when
     * 800 - scrollY is below 10, so at scrollY 795 or higher it does nothing.
     */
    public void scrollToBottom()
    {
        if (isScrolling)
            return;
        final int targetScrollY=800;
        int diff =targetScrollY-scrollView.getScrollY();
        int TOLERANCE=10;
        if (diff<TOLERANCE)
            return;
        ObjectAnimator animX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator animY = ObjectAnimator.ofInt(scrollView, "scrollY", targetScrollY);
        AnimatorSet animation = new AnimatorSet();
        animation.setDuration(300);
        animation.playTogether(animX, animY);
        // The flag is set on start and cleared on end or cancel, so calls made during the
        // animation are ignored.
        animation.addListener(new Animator.AnimatorListener() {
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
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
// Starts the animation
        animation.start();

    }
    void setupListener() {
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodClick(v);
            }
        });
        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Empty text is ignored. Otherwise the chosen value is read from the tag, so the tag
            // must be set whenever the text is non-empty, or toString on a null tag throws.
            @Override
            public void afterTextChanged(Editable s) {
                String period=txtPeriod.getText().toString().trim();
                if (period.equals(""))
                    return;
                periodValue =txtPeriod.getTag().toString().trim();
            }
        });

        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evalClick(v);
            }
        });
        txtEval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The save button follows the evaluation: empty text hides it, and a chosen value
            // stores its tag and shows it.
            @Override
            public void afterTextChanged(Editable s) {
                String eval=txtEval.getText().toString().trim();
                if (eval.equals("")) {
                    btnRsd.setVisibility(View.GONE);
                    return;
                }
                evalValue=txtEval.getTag().toString().trim();
                btnRsd.setVisibility(View.VISIBLE);

            }
        });
    }


    void periodClick(View view)
    {
        bottomSheetDialogFragment.setItems(periodData, (TextView)view,"الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(),bottomSheetDialogFragment.getTag());
    }

    /**
     * An evaluation can be picked only after a period. Without one, a toast is shown and the
     * period sheet opens on txtPeriod instead.
     */
    void evalClick(View view)
    {
        if (txtPeriod.getText().toString().equals(""))
        {
            Toast.makeText(getContext(),"من فضلك اختر الفترة اولاً",Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }
        bottomSheetDialogFragment.setItems(rsdData, (TextView)view,"التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());

    }

    /**
     * Publishes this instance through the static field and retitles the toolbar on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        fragment =this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "رصد المواد والفصول");
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Clears the static reference, so nothing reaches this instance after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }
}

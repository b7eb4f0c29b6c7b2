/*
 * Screen for applying one chosen evaluation across levels, driven by the host activity's webview.
 * On creation it marks the host's operation as the edit-load step and asks the webview to open the
 * student page. The public option lists start empty except for the four fixed evaluations; the
 * other lists are filled from outside through the public fields. Picking an evaluation from the
 * bottom sheet changes txtEval, which hides the earlier panels and reveals the save button. Save
 * then resets the indices, sends the first level to the webview and leaves levelIndex pointing at
 * the next level.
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

public class WhdaAllRsdFragment extends Fragment {
    public static WhdaAllRsdFragment fragment;

    HomeActivity homeActivity;
    public TextView txtDepartment,txtLevel,txtMsg,txtSkill,txtWhda,txtSkillTitle;
    TextView txtEval;
    Button btnSave;
    /**
     * Only rsdData is filled in this class; the others are created empty in onCreateView and read
     * later, levelsData in the save handler.
     */
    public List<OptionData>
            levelsData,
            departmentData,classData,
            coursesData,whdaTypeData,rsdData,systemData,
            whdaData,skillsData,studentData;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Cursors into the matching lists; after a save, levelIndex names the next level to send
     * rather than the one already sent.
     */
    public int levelIndex=0,
            departmentIndex=0,
            classIndex=0,
            courseIndex=0,
            whdaTypeIndex=0,
            whdaIndex=0,
            skillIndex=0,
            studentIndex=0;
    /**
     * Taken from txtEval's tag at save time, not from its visible text.
     */
    public String eval="";
    public CardView progress,evalContainer,msgContainer,skillContainer;
    public TextView txtProgress;
    CardView infoContainer;
    NestedScrollView scrollView;
    /**
     * Guards scrollToBottom so that a new animation does not start while one is running.
     */
    boolean isScrolling = false;

    /**
     * The second argument is the code for each option, "0" to "3"; the first is the text shown to
     * the user.
     */
    void setupRsdData(){
        rsdData.add(new OptionData("أتقن","0"));
        rsdData.add(new OptionData("لم يتقن","1"));
        rsdData.add(new OptionData("إلى حد ما","2"));
        rsdData.add(new OptionData("غير محدد","3"));
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rsd_whda_all_,container,false);
        // The host must be a HomeActivity, otherwise this cast throws.
        homeActivity = (HomeActivity)getContext();
        homeActivity.operation = OperationType.RsdWhdaEditLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);

        txtProgress = view.findViewById(R.id.progressTxt);
        evalContainer = view.findViewById(R.id.evalContainer);
        msgContainer = view.findViewById(R.id.msgContainer);
        txtMsg = view.findViewById(R.id.msgTxt);
        scrollView = view.findViewById(R.id.scrollview);
        btnSave = view.findViewById(R.id.saveBtn);

        infoContainer = view.findViewById(R.id.rsdInfoContainer);
        txtEval = view.findViewById(R.id.evalTxt);
        txtLevel = view.findViewById(R.id.levelTxt);
        txtDepartment = view.findViewById(R.id.departmentTxt);
        txtWhda = view.findViewById(R.id.whdaTxt);
        skillContainer = view.findViewById(R.id.mharahContainer);
        txtSkill = view.findViewById(R.id.mharahTxt);
        txtSkillTitle = view.findViewById(R.id.mharahTitleTxt);
        progress = view.findViewById(R.id.progressContainer);
        btnSave = view.findViewById(R.id.saveBtn);

        ProgressBar progressBar = view.findViewById(R.id.progressBar1);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // Lists are created before setupRsdData, which adds to rsdData, and before any listener
        // can read them.
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        systemData = new ArrayList<>();
        whdaTypeData = new ArrayList<>();
        whdaData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();
        studentData = new ArrayList<>();

        setupRsdData();
        // Runs after txtEval is looked up, because it attaches listeners to that view.
        setupListener();

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no levels there is nothing to send, so the handler stops here and leaves
                // the screen unchanged.
                if(levelsData.size()==0){
                    Toast.makeText(homeActivity,"نأسف لا يوجد صفوف لهذا الحساب", Toast.LENGTH_SHORT).show();
                    return;
                }
                msgContainer.setVisibility(View.GONE);
                infoContainer.setVisibility(View.VISIBLE);
                // All cursors restart at zero, so a second save begins again from the first level.
                levelIndex = 0;
                whdaIndex = 0;
                departmentIndex = 0;
                skillIndex = 0;
                studentIndex = 0;
                txtLevel.setText(levelsData.get(levelIndex).name);
                txtWhda.setText("-");
                txtDepartment.setText("-");
                // The save button is shown only once txtEval has non-blank text, and the tag read
                // here is expected to have been set along with that text.
                eval = txtEval.getTag().toString();
                progress.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                // Sends the first level's value, then advances the cursor: with three levels,
                // levelIndex is 1 once the click returns.
                Javascript.UpdateLevelWhda(homeActivity.webview,levelsData.get(levelIndex).value);
                levelIndex++;
                scrollToBottom();
            }
        });
        return view;
    }

    public void scrollToBottom() {
        if (isScrolling) {
            return;
        }

        // Room left before the fixed target of 800: at scrollY 795 it is 5, below 10, so no
        // animation starts; at scrollY 0 it is 800.
        int canScroll = 800 - scrollView.getScrollY();
        if (canScroll < 10) {
            return;
        }

        // Both axes are animated together for 300 ms, pinning scrollX to 0 while scrollY moves to
        // 800.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofInt(scrollView, "scrollY", 800);
        AnimatorSet bottomDown = new AnimatorSet();
        bottomDown.setDuration(300);
        bottomDown.playTogether(objectAnimatorX, objectAnimatorY);
        // The flag is cleared on both end and cancel; otherwise a cancelled scroll would block
        // every later call.
        bottomDown.addListener(new Animator.AnimatorListener() {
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
        bottomDown.start();
    }

    void setupListener(){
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

            @Override
            public void afterTextChanged(Editable s) {
                // Any change of evaluation hides the earlier result panels; blank text returns
                // early and does not show the save button.
                infoContainer.setVisibility(View.GONE);
                skillContainer.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                if(txtEval.getText().toString().trim().equals(""))return;
                btnSave.setVisibility(View.VISIBLE);
            }
        });
    }

    void evalClick(View v){
        // Passes the four fixed options and the tapped TextView to the sheet under a title.
        bottomSheetDialogFragment.setItems(rsdData,(TextView) v,"التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(),bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolbarHelper.CustomizeToolbar((AppCompatActivity)getActivity(),"رصد");
        // Set on resume and cleared on destroy, so the static field holds only a fragment that has
        // not been destroyed.
        fragment = this;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }
}

/*
 * Shows student skill entries in a RecyclerView under header text for level, course and student
 * count. That header text comes from public fields, which must be set before the view is built.
 * The items list starts empty, and the same list object goes to MharatStudentAdapter together with
 * this fragment. Save hides the list and button, shows the progress card and prunes entries that
 * already carry an EvalValue. It then sets the activity's operation to RsdSkillStudentSave and
 * calls Javascript.SaveRsdSkillStudentEval on the activity's webview.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.MharatStudentAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.SkillStudent;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class RsdMharatStudentFragment extends Fragment {
    /**
     * Points at this instance from onResume until onDestroy, so it is null before the first resume
     * and after destruction.
     */
    public static RsdMharatStudentFragment fragment;
    public MharatStudentAdapter adapter;
    public RecyclerView recyclerView;
    public List<SkillStudent> items;
    public TextView txtProgress,txtLevel,txtCourse,txtNoStudent;
    public Button btnSave;

    /**
     * Level, course and noStudent are copied into the header TextViews only in onCreateView, so
     * they must be assigned before the view is created.
     */
    public String Level;
    public String course;
    public String noStudent;

    HomeActivity homeActivity;
    public CardView progressContainer;

    NestedScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_rsd_mharat_student, container, false);

        // The host must be HomeActivity; for any other context this cast throws
        // ClassCastException.
        homeActivity = (HomeActivity) getContext();

        btnSave = rootview.findViewById(R.id.saveBtn);
        progressContainer = rootview.findViewById(R.id.progressContainer);
        ProgressBar progress = rootview.findViewById(R.id.progressBar1);
        // Tints the spinner's indeterminate drawable with colorPrimary; SRC_ATOP keeps the
        // drawable's shape and replaces only its colour.
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        txtProgress = rootview.findViewById(R.id.progressTxt);
        txtLevel = rootview.findViewById(R.id.levelTxt);
        txtCourse = rootview.findViewById(R.id.courseTxt);
        txtNoStudent = rootview.findViewById(R.id.studentNoTxt);
        recyclerView = rootview.findViewById(R.id.recyclerView);
        scrollView = rootview.findViewById(R.id.scrollview);

        txtLevel.setText(Level);
        txtCourse.setText(course);
        txtNoStudent.setText(noStudent);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClick();
            }
        });

        setupRecycleview();

        return rootview;
    }

    /**
     * The progress card replaces the button and list before the pruning. homeActivity.operation is
     * set before the script call, so the activity already holds this save operation when the
     * webview request is issued.
     */
    void saveClick(){
        txtProgress.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // Drop students that already have an evaluation
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).EvalValue.trim().equals("")) {
                items.remove(i);
                // Stepping back keeps the index on the element that shifted into slot i. For evals
                // "", "3", "4": "3" is removed at i=1 and "4" moves to index 1. i then drops to 0,
                // and the loop increment checks index 1 again.
                i--;
            }
        }
        adapter.notifyDataSetChanged();

        homeActivity.operation = OperationType.RsdSkillStudentSave;
        Javascript.SaveRsdSkillStudentEval(homeActivity.webview);

    }

    /**
     * True while the scroll animation runs, so calls to scrollToBottom during those 300 ms return
     * without starting a second animation.
     */
    boolean isScrolling = false;
    public void scrollToBottom() {
        if(isScrolling)
            return;

        final int scrollToY = 800;
        // Skips the animation when the view is within 10 px of the target or already past it. At
        // scrollY 795 the gap is 5 and at 900 it is -100, so both return; at 0 the view animates
        // to 800.
        if((scrollToY - scrollView.getScrollY()) < 10)
            return;

        ObjectAnimator animX = ObjectAnimator.ofInt(scrollView,"scrollX",0);
        ObjectAnimator animY = ObjectAnimator.ofInt(scrollView,"scrollY",scrollToY);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(300);
        animSetXY.playTogether(animX,animY);
        animSetXY.addListener(new Animator.AnimatorListener() {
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
        animSetXY.start();
    }

    void setupRecycleview(){
        items = new ArrayList<>();
        // Fixed size lets RecyclerView skip re-measuring itself on item changes, and disabling
        // nested scrolling leaves all scrolling to the enclosing NestedScrollView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MharatStudentAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment = this;

        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "رصد بالمادة");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment != null)
            fragment = null;
    }
}

/*
 * Lists courses for a department and section in a RecyclerView under header text taken from
 * department, section and noCourses. Those fields must be set before onCreateView runs. The items
 * list starts empty, and the same list object goes to SectionCourseAdapter along with this
 * fragment. View setup also looks up a progress card, a skill card with its title and text, and an
 * evaluation label, and keeps each in a field. A static field exposes the resumed instance, and
 * scrollToBottom animates the scroll view to a fixed offset.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.SectionCourseAdapter;
import net.pellemex.data.Course;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.ToolbarHelper;

public class RsdSectionCourseFragment extends Fragment {
    /**
     * Assigned in onResume and cleared in onDestroy, so it is null before the first resume.
     */
    public static RsdSectionCourseFragment fragment;
    public SectionCourseAdapter adapter;
    public RecyclerView recyclerView;
    public List<Course> items;
    public TextView txtProgress,mharahTxt,mharahTitleTxt;
    public CardView progressContainer,mharahContainer;

    public String department;
    public String section;
    public String noCourses;

    HomeActivity homeActivity;

    NestedScrollView scrollView;
    TextView txtDepartment,txtSection,txtEval;
    public TextView txtNoCourses;
    /**
     * Start at 0, 1 and empty strings; nothing in this class changes them after construction.
     */
    public int noSkills = 0;
    public int currentSkill = 1;
    public String eval = "";
    public String CourseName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_rsd_section_course, container, false);

        // The host must be HomeActivity, or this cast throws ClassCastException.
        homeActivity = (HomeActivity) getContext();
        progressContainer = rootview.findViewById(R.id.progressContainer);
        ProgressBar progress = rootview.findViewById(R.id.progressBar1);
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        txtProgress = rootview.findViewById(R.id.progressTxt);
        mharahContainer = rootview.findViewById(R.id.mharahContainer);
        mharahTitleTxt = rootview.findViewById(R.id.mharahTitleTxt);
        mharahTxt = rootview.findViewById(R.id.mharahTxt);
        scrollView = rootview.findViewById(R.id.scrollview);
        txtDepartment = rootview.findViewById(R.id.departTxt);
        txtSection = rootview.findViewById(R.id.sectionTxt);
        txtNoCourses = rootview.findViewById(R.id.courseNoTxt);
        txtEval = rootview.findViewById(R.id.evalTxt);
        recyclerView = rootview.findViewById(R.id.recyclerView);

        // The header is filled only here, so values assigned to these fields after the view exists
        // do not reach the screen through this class.
        txtDepartment.setText(department);
        txtSection.setText(section);
        txtNoCourses.setText(noCourses);

        setupRecycleview();

        return rootview;
    }

    /**
     * Guards against overlapping animations: it is set in onAnimationStart and reset on end or
     * cancel.
     */
    boolean isScrolling = false;
    public void scrollToBottom() {
        if(isScrolling)
            return;

        final int scrollToY = 800;
        // At scrollY 792 the gap is 8, so the call returns. At 500 the gap is 300, so X animates
        // to 0 and Y to 800 together over 300 ms. A position past 800 gives a negative gap, so the
        // view is never scrolled back up.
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
        // Fixed size avoids re-measuring the RecyclerView on item changes, and turning off nested
        // scrolling hands scrolling to the outer NestedScrollView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SectionCourseAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Published only once resumed, so code reading the static field sees this instance only
        // while it is on screen.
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

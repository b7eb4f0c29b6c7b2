/*
 * Runs a two-step rating prompt driven by the type field, which starts at 0 and becomes 1 after
 * the first ok tap. The first ok tap swaps the prompt text and button labels for a second
 * question. The next ok tap hides the host HomeActivity's rate menu entry and starts a RateTask
 * under the action name addevalute, passing it the buttons container and progress card. The
 * not-sure button leaves differently at each step, and onResume resets the toolbar title.
 */
package net.pellemex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.tasks.RateTask;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.ToolbarHelper;

public class RateFragment extends Fragment {


    Button btnOk, btnNotSure;
    TextView txtTitle, txtThanks;
    /**
     * 0 means the first question is showing and 1 means the follow-up is showing; only okClick
     * changes it, and never back to 0.
     */
    int type = 0;
    RelativeLayout btns;
    CardView progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);

        txtTitle = view.findViewById(R.id.titleTxt);
        txtThanks = view.findViewById(R.id.thanksTxt);
        btns = view.findViewById(R.id.btns);
        progress = view.findViewById(R.id.progressContainer);
        ProgressBar prg = view.findViewById(R.id.progressBar1);
        prg.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        btnOk = view.findViewById(R.id.okBtn);
        btnNotSure = view.findViewById(R.id.notSureBtn);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okClick();
            }
        });
        btnNotSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notSureClick();
            }
        });

        //get not rate skip
        SharedPreferences sharedPref = getContext().getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE);
        sharedPref.getInt(UserData.NoRateSkip.toString(), 5);


        return view;
    }

    void okClick() {
        // The first tap only rewrites the screen and hides the thanks text; no request is sent
        // until a second tap.
        if (type == 0) {
            txtTitle.setText("هل قمت بتقيمنا علي جوجل بلاي من قبل، اذ لم تقم، فهل تريد تقيمنا؟");
            txtThanks.setVisibility(View.GONE);
            btnNotSure.setText("ليس الأن");
            btnOk.setText("نعم");
        } else {
            ((HomeActivity) getContext()).menuRate.setVisibility(View.GONE);
            RateTask task = new RateTask(getContext(), btns, progress);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "addevalute");
            } else
                task.execute("addevalute");
        }
        // Set after either branch, so any further ok tap starts another RateTask.
        type = 1;
    }

    void notSureClick() {
        if (type == 0) {
            // At the first step, popping with null and POP_BACK_STACK_INCLUSIVE removes every back
            // stack entry, including this fragment's, before ContactFragment is shown.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentHelper.changeFragment(getContext(), new ContactFragment());

        } else {
            // At the follow-up step, the fragment defers to the activity's own back handling
            // instead.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "التقييم");
    }
}

/*
 * Shows either a progress card or a verification card in one fragment, and its refresh button
 * moves the screen back to the progress card. The refresh click switches the two cards, records
 * the host activity's previous and new operation, and then calls a webview script to check the
 * code. A static reference to the live instance is set on resume and cleared on destroy, so other
 * code can reach this screen only while it exists.
 */
package net.pellemex.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.pellemex.data.OperationType;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

public class VerificationNafazFragment extends Fragment {
    public static VerificationNafazFragment fragment;
    public ProgressBar progress;
    public CardView progressContainer;
    public CardView verifyContainer;
    public TextView txtProgress,txtVerify;
    Button btnRefresh;
    SoftKeyboard keyboard;
    /**
     * Not assigned in this class, so it must be set before the refresh button is pressed; the
     * click handler dereferences it directly.
     */
    public HomeActivity homeActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_verification_nafaz,container,false);

        progressContainer = view.findViewById(R.id.progressContainer);
        txtProgress = view.findViewById(R.id.progressTxt);
        verifyContainer = view.findViewById(R.id.verifyContainer);
        txtVerify = view.findViewById(R.id.txtVerify);
        btnRefresh = view.findViewById(R.id.refreshBtn);
        keyboard = new SoftKeyboard(getActivity());

        progress = view.findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the primary color; SRC_ATOP keeps the drawable's
        // own shape and alpha.
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtProgress.setText("جاري تحديث موقع نفاذ");
                // The two cards are toggled as a pair, so only the progress card shows while the
                // refresh runs.
                progressContainer.setVisibility(View.VISIBLE);
                verifyContainer.setVisibility(View.GONE);
                // The current operation is copied into prevOperation before it is replaced, so the
                // earlier step stays on record once NafazRefresh takes over.
                homeActivity.prevOperation = homeActivity.operation;
                homeActivity.operation = OperationType.NafazRefresh;
                Javascript.CheckNafazCode(homeActivity.webview);
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ToolbarHelper.CustomizeToolbar((AppCompatActivity)getActivity(),"النفاذ الوطني");
        // Published on resume so that outside code updating this screen targets the instance now
        // in front.
        fragment = this;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so the static field does not keep a dead fragment and its views
        // alive.
        fragment = null;
    }
}

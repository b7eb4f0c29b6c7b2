/*
 * Shows a single ad page. setData must supply the image URL and link before the view is created;
 * onCreateView then loads the image with Picasso and, on tap, opens the link in whatever app the
 * system picks.
 */
package net.pellemex.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;

import net.pellemex.rasd.R;

public class AdFragment extends Fragment{
    String adUrl, splashIcon;
    public void setData(String splashIcon, String adUrl) {
        this.splashIcon = splashIcon;
        this.adUrl = adUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad, container, false);

        ((ProgressBar)view.findViewById(R.id.progressBar1)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

        // A blank image URL leaves the page without an image and without a click handler, so no
        // link can be opened from it.
        if (!splashIcon.trim().equals("")) {
            Picasso.get().load(splashIcon).into(((ImageView) view.findViewById(R.id.image)));
            ((ImageView) view.findViewById(R.id.image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed link lets Android choose a handler, such as a
                    // browser for an http link.
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(adUrl));
                    startActivity(intent);
                }
            });
        }

        return view;
    }
}

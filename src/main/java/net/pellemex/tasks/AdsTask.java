/*
 * Refreshes the ad slider. It posts an empty JSON body to the given endpoint, then replaces both
 * the local ads table and the pager adapter's fragment list with the returned items. The slider's
 * ball count is set from the new list size before the adapter is notified. A reply with any code
 * other than 1 empties both the table and the slider.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.db.AdsTable;
import net.pellemex.fragment.AdFragment;
import net.pellemex.fragment.AdsFragment;
import net.pellemex.theme.SliderButton;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsTask extends AsyncTask<String, String, String> {
    Context context;
    JSONObject input;
    AdsFragment.PagerAdapter mPagerAdapter;
    SliderButton sliderButtons;

    public AdsTask(Context context, AdsFragment.PagerAdapter adapter, SliderButton sliderButtons) {
        this.context = context;
        this.mPagerAdapter = adapter;
        this.sliderButtons = sliderButtons;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Offline, the task is cancelled with no message, and the ads already shown stay as they
        // are.
        if (!NetworkStatus.isOnline(context)) {
            cancel(true);
            return;
        }
        // The request body is always an empty object, built here rather than in the constructor.
        input = new JSONObject();
        Log.d("Request", input.toString());
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return Server.post(strings[0], input.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            JSONObject output = new JSONObject(s);
            if (output.getLong("code") == 1) {
                // Items sit under data.data, and each must hold id, image and ads_link, or getLong
                // and getString throw JSONException.
                JSONArray array = output.getJSONObject("data").getJSONArray("data");
                AdsTable table = new AdsTable(context);
                table.Open();
                // The table and the fragment list are cleared before the loop, so the result
                // mirrors the reply exactly; for example, 3 items give 3 rows, 3 fragments and 3
                // balls.
                table.deleteAll();
                mPagerAdapter.fragment.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ads = array.getJSONObject(i);
                    table.InsertAd(ads.getLong("id"), ads.getString("image"), ads.getString("ads_link"), true);
                    AdFragment fragment = new AdFragment();
                    fragment.setData(ads.getString("image"), ads.getString("ads_link"));
                    mPagerAdapter.fragment.add(fragment);
                }
                table.close();

                // The ball count follows the final list size and is set before
                // notifyDataSetChanged, so the indicator and the pages change together.
                sliderButtons.setBalls(mPagerAdapter.fragment.size());
                mPagerAdapter.notifyDataSetChanged();
            } else {
                // A code other than 1 clears the cached ads too, leaving zero balls and an empty
                // pager.
                AdsTable table = new AdsTable(context);
                table.Open();
                table.deleteAll();
                mPagerAdapter.fragment.clear();
                table.close();

                sliderButtons.setBalls(mPagerAdapter.fragment.size());
                mPagerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
        }
        Log.d("Server", s);
    }
}

/*
 * Shows the stored ads in a swipeable pager with a row of indicator balls. onCreateView first
 * builds the adapter, which reads every row of the ads table into one AdFragment per ad and sizes
 * the indicators to match. It then starts AdsTask, passing the same adapter and indicators, to
 * fetch ads in the background. Finally it clears the new-ad flag that the push receiver sets. Page
 * changes are mirrored into the indicators and into the static CUR_NUM_PAGES, which holds the
 * current page index.
 */
package net.pellemex.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.UserData;
import net.pellemex.db.AdsTable;
import net.pellemex.rasd.R;
import net.pellemex.tasks.AdsTask;
import net.pellemex.theme.SliderButton;
import net.pellemex.utilities.ToolbarHelper;

public class AdsFragment extends Fragment {
    /**
     * Static, so every instance shares it; it is reset to 0 whenever a pager is set up.
     */
    public static int CUR_NUM_PAGES = 0;
    public SliderButton sliderButtons;
    boolean isArabic = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads, container, false);

        setupPager(view);
        getAds();
        // AdsTask runs asynchronously, so this refresh reflects only the rows the adapter
        // constructor already loaded.
        mPagerAdapter.notifyDataSetChanged();

        //mark the ads as seen
        getContext().getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.NewAd.toString(), false).commit();
        return view;
    }


    public static class PagerAdapter extends FragmentStatePagerAdapter {
        SliderButton sliderButtons;
        public List<Fragment> fragment;

        /**
         * Rebuilds the page list from scratch. Cursor column 1 goes to setData as the image URL
         * and column 2 as the link, in that order. An empty table gives zero pages and zero balls,
         * and callers must notify the adapter after reloading.
         */
        void LoadData(Context context) {
            fragment.clear();

            AdsTable db = new AdsTable(context);
            db.Open();
            Cursor c = db.getAd();
            if (c.moveToFirst()) {
                do {
                    AdFragment frag = new AdFragment();
                    frag.setData(c.getString(1), c.getString(2));
                    fragment.add(frag);
                } while (c.moveToNext());
            }
            c.close();
            db.close();

            // Keeps the number of indicator balls equal to the number of pages.
            sliderButtons.setBalls(fragment.size());
        }

        public PagerAdapter(FragmentManager fragmentManager, Context context, SliderButton sliderButtons) {
            super(fragmentManager);
            this.sliderButtons = sliderButtons;
            fragment = new ArrayList<>();
            // Loading in the constructor means the pager already has pages when setAdapter is
            // called.
            LoadData(context);
        }

        @Override
        public Fragment getItem(int position) {
            return fragment.get(position);
        }

        @Override
        public int getCount() {
            return fragment.size();
        }
    }

    void linkPager(View view) {
        CUR_NUM_PAGES = 0;
        sliderButtons = view.findViewById(R.id.sliderButtons);

        mPager = view.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
    }

    void getAds(){
        AdsTask task = new AdsTask(getContext(),mPagerAdapter, sliderButtons);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getads");
        else
            task.execute("getads");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the toolbar shows this screen's title after returning from
        // another screen.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الصفحة الرئيسية");
    }

    /**
     * The pager widget, which shows the ads and allows swiping horizontally between them.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    void setupPager(View view) {
        CUR_NUM_PAGES = 0;
        sliderButtons = view.findViewById(R.id.sliderButtons);

        mPager = view.findViewById(R.id.pager);
        // The child fragment manager is used because the ad pages are nested inside this fragment.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), getContext(), sliderButtons);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("e", "" + mPager.getCurrentItem());
                // The indicator is moved only when it disagrees with the pager. For example, when
                // a swipe from page 1 settles on page 2, ball 2 becomes active and CUR_NUM_PAGES
                // becomes 2.
                if (sliderButtons.getCurrentItem() != mPager.getCurrentItem()) {
                    sliderButtons.setActiveBall(mPager.getCurrentItem());
                    CUR_NUM_PAGES = mPager.getCurrentItem();
                }
            }
        });
    }
}

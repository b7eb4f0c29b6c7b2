/*
 * Opens the ads screen from the side menu against a backend of its own and checks what it shows:
 * the pager's pages and indicator match the backend's ads, the cached ads follow that list, the
 * NewAd flag is cleared, and tapping an ad opens its link.
 */
package net.pellemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import net.pellemex.AppTest;
import net.pellemex.backend.Backend;
import net.pellemex.data.UserData;
import net.pellemex.db.AdsTable;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Server;

import org.junit.After;
import org.junit.Test;

public class AdsFragmentTest extends AppTest {
    /** A backend of its own, so that the ads are only the test's. */
    Backend ads;

    void startWithOwnBackend() throws Exception {
        // baseUrl is switched before storeNoorSignIn, so the stored token comes from this backend
        // and the screen asks this backend for ads.
        ads = Backend.start(0);
        Server.baseUrl = ads.url();
        storeNoorSignIn("ads1");
        startHome();
    }

    /**
     * Runs after each test so the extra backend does not outlive it; if a test never started one,
     * ads is null and nothing is stopped.
     */
    @After
    public void stopOwnBackend() {
        if (ads != null)
            ads.stop();
    }

    long cached() {
        AdsTable table = new AdsTable(context()).Open();
        long count = table.getCount();
        table.close();
        return count;
    }

    @Test
    public void sliderShowsTheAdsAndATapOpensItsLink() throws Exception {
        startWithOwnBackend();
        ads.addAd(ads.url() + "ads/1.png", "https://example.com/offer1");
        ads.addAd(ads.url() + "ads/2.png", "https://example.com/offer2");
        prefs().edit().putBoolean(UserData.NewAd.toString(), true).commit();
        menu("الإعلانات");
        AdsFragment slider = (AdsFragment) screen();
        ViewPager pager = slider.getView().findViewById(R.id.pager);
        // The ads arrive from the backend on another thread, so the looper runs until both pages
        // exist.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(2, cached());
        assertEquals(2, slider.sliderButtons.getChildCount());
        assertEquals(View.VISIBLE, slider.sliderButtons.getVisibility());
        // Opening the screen has cleared the NewAd flag that was set just before.
        assertFalse(prefs().getBoolean(UserData.NewAd.toString(), true));

        // Waits until a page's image view is attached before tapping the first ad.
        waitFor(() -> pager.findViewById(R.id.image) != null);
        AdFragment first = (AdFragment) ((AdsFragment.PagerAdapter) pager.getAdapter()).getItem(0);
        first.getView().findViewById(R.id.image).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/offer1", open.getDataString());

        pager.setCurrentItem(1, true);
        // The smooth scroll only finishes as the main looper's clock moves on, so a second of
        // looper time passes before the indicator is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, slider.sliderButtons.getCurrentItem());
    }

    @Test
    public void noAdsClearsTheCachedOnes() throws Exception {
        startWithOwnBackend();
        AdsTable table = new AdsTable(context()).Open();
        // Ad 9 is in the cache but not on this backend, which has no ads.
        table.InsertAd(9, ads.url() + "ads/9.png", "https://example.com/old", true);
        table.close();
        menu("الإعلانات");
        AdsFragment slider = (AdsFragment) screen();
        ViewPager pager = slider.getView().findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getCount() == 0);
        assertEquals(0, cached());
        // With no ads the indicator is INVISIBLE, so it is hidden but still keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, slider.sliderButtons.getVisibility());
    }
}

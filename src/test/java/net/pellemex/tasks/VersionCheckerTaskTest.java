/*
 * Hands VersionCheckerTask a listed version straight through onPostExecute and checks what
 * follows. A differing version on the home screen finishes it, stores the Update flag and opens
 * UpdateActivity. The same check run from the update screen leads back home once the versions
 * match. Run on a plain context with a title and text, the task posts a notification whose tap
 * reaches UpdateActivity by way of HomeActivity. The Update preference is the state these steps
 * share.
 */
package net.pellemex.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.pellemex.AppTest;
import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.rasd.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The store page can't be reached here: each test hands the task the version the store lists. */
public class VersionCheckerTaskTest extends AppTest {

    @Test
    public void anotherListedVersionOpensTheUpdateScreenWhichLeadsBackOnceItMatches() throws Exception {
        storeNoorSignIn("update1");
        startHome();
        // The third constructor argument is the installed version, so an empty listing and 1.0
        // against 1.0 both leave home running with nothing started.
        new VersionCheckerTask(home, home.getPackageName(), "1.0").onPostExecute("");
        new VersionCheckerTask(home, home.getPackageName(), "1.0").onPostExecute("1.0");
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        new VersionCheckerTask(home, home.getPackageName(), "1.0").onPostExecute("1.1");
        assertTrue(home.isFinishing());
        assertTrue(prefs().getBoolean(UserData.Update.toString(), false));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        update.findViewById(R.id.updateBtn).performClick();
        assertEquals("market://details?id=net.pellemex.mharat.pro", shadowOf(update).getNextStartedActivity().getDataString());
        // A check that reaches no store keeps the update screen and its flag.
        new VersionCheckerTask(update, update.getPackageName(), "1.1", true).onPostExecute("");
        assertFalse(update.isFinishing());
        assertTrue(prefs().getBoolean(UserData.Update.toString(), false));
        // Installed and listed versions now agree at 1.1, so the four-argument check run from the
        // update screen toasts, clears the flag and returns to HomeActivity.
        new VersionCheckerTask(update, update.getPackageName(), "1.1", true).onPostExecute("1.1");
        assertEquals("تم تنزيل اخر نسخه", ShadowToast.getTextOfLatestToast());
        // Reading with a default of true shows the flag was written false, not just left absent.
        assertFalse(prefs().getBoolean(UserData.Update.toString(), true));
        assertEquals(HomeActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertTrue(update.isFinishing());
    }

    @Test
    public void newVersionIsNotifiedAndItsTapOpensTheUpdateScreen() {
        new VersionCheckerTask(context(), context().getPackageName(), "1.0", "تحديث جديد", "نسخة 1.1 متاحة", true).onPostExecute("1.1");
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("تحديث جديد", shadowOf(shown).getContentTitle().toString());
        assertEquals("نسخة 1.1 متاحة", shadowOf(shown).getContentText().toString());
        assertTrue(prefs().getBoolean(UserData.Update.toString(), false));

        // The tap's PendingIntent carries ShowMessage. HomeActivity, built from that intent while
        // the flag is still set, forwards to UpdateActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("ShowMessage", false));
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        assertEquals(UpdateActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }
}

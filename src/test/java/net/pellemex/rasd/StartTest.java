/*
 * Checks where HomeActivity sends a user at start. With nothing stored, it finishes and starts
 * LoginActivity. With a stored Noor sign-in, it loads the login page in its web view; once that
 * page finishes, it shows VerificationFragment and runs script naming img_Captcha. With the Update
 * flag set, it starts UpdateActivity.
 */
package net.pellemex.rasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.pellemex.AppTest;
import net.pellemex.data.UserData;
import net.pellemex.fragment.VerificationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void newUserLandsOnLogin() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedNoorSignInAsksThePageForTheCaptcha() throws Exception {
        storeNoorSignIn("start1");
        startHome();
        assertEquals(LOGIN_PAGE, shadowOf(home.webview).getLastLoadedUrl());
        pageFinished(LOGIN_PAGE);
        assertTrue(screen() instanceof VerificationFragment);
        assertTrue(lastJs().contains("img_Captcha"));
    }

    @Test
    public void pendingUpdateOpensUpdateScreen() {
        // commit, unlike apply, writes the flag synchronously, so the flag is in place before the
        // activity built next reads it.
        prefs().edit().putBoolean(UserData.Update.toString(), true).commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(UpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

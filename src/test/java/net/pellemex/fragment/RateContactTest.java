/*
 * Covers rating the app and sending feedback by mail. Rating posts to a backend and opens the
 * store page. Contact builds a mail body from the message, phone, sender and order number and
 * hands it to a chooser. Choosing "not sure" on the rating screen leads to the contact form, whose
 * name and message checks run before any mail is composed.
 */
package net.pellemex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.pellemex.AppTest;
import net.pellemex.backend.Backend;
import net.pellemex.data.UserData;
import net.pellemex.rasd.R;
import net.pellemex.utilities.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RateContactTest extends AppTest {

    @Test
    public void ratingIsSentAndTheStoreOpened() throws Exception {
        Backend own = Backend.start(0); // a backend of its own, where the account is not rated yet
        // Every server call in this test goes to that backend, including the sign-in check at the
        // end.
        Server.baseUrl = own.url();
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        menu("قيم التطبيق");
        View rate = screen().getView();
        click(rate, R.id.okBtn);
        // The first press only turns the button into a confirmation labelled نعم; the second press
        // sends the rating.
        assertEquals("نعم", ((TextView) rate.findViewById(R.id.okBtn)).getText().toString());
        click(rate, R.id.okBtn);
        assertEquals(View.GONE, home.menuRate.getVisibility());
        // The rating is sent in the background, so the test waits until the flag is saved.
        waitFor(() -> prefs().getBoolean(UserData.IsEvaluated.toString(), false));
        assertEquals("market://details?id=net.pellemex.mharat.pro", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(!(screen() instanceof RateFragment));
        // Signing in again returns the account as the backend now holds it, where is_evaluate must
        // be true.
        JSONObject account = new JSONObject(Server.post("noor_login", "{\"noor_user_name\":\"teacher1\",\"noor_password\":\"secret\"}"));
        assertTrue(account.getJSONObject("data").getJSONObject("user").getBoolean("is_evaluate"));
        own.stop();
    }

    @Test
    public void mailComposerGetsTheMessageWithNoOrder() throws Exception {
        storeNoorSignIn("contact1");
        startHome();
        menu("الملاحظات والاقتراحات");
        View form = screen().getView();
        type(form, R.id.nameTxt, "أحمد");
        type(form, R.id.phoneTxt, "0551234567");
        type(form, R.id.messageTxt, "اقتراح");
        click(form, R.id.sendBtn);
        // The mail intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@contact.example", mail.getData().getSchemeSpecificPart());
        // The body is the message, then the phone line, the sender and the order line. With no
        // purchase the order line reads لا يوجد اشتراك.
        assertEquals("اقتراح\nالتواصل عبر الجوال: 0551234567\nمن:أحمد\nرقم الطلب: لا يوجد اشتراك", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notSureLeadsToContactWhichNeedsNameAndMessageAndNamesTheOrder() throws Exception {
        signedIn("معلم - مدرسة ابتدائية", 2, -1, 3, 4);
        menu("قيم التطبيق");
        click(screen().getView(), R.id.notSureBtn);
        assertTrue(screen() instanceof ContactFragment);
        View form = screen().getView();

        type(form, R.id.messageTxt, "اقتراح");
        click(form, R.id.sendBtn);
        assertEquals("من فضلك قم بادخال اسم المرسل", ShadowToast.getTextOfLatestToast());
        type(form, R.id.nameTxt, "أحمد");
        type(form, R.id.messageTxt, " ");
        click(form, R.id.sendBtn);
        // A message made of one space counts as empty, and no mail is started.
        assertEquals("من فضلك قم بادخال محتوي الرسالة", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // The order number the store gave (set here as the store would) replaces "no subscription".
        home.purchaseToken = "GPA.3300-1111";
        type(form, R.id.messageTxt, "اقتراح");
        click(form, R.id.sendBtn);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no phone typed, the phone line is left out of the body.
        assertEquals("اقتراح\nمن:أحمد\nرقم الطلب: GPA.3300-1111", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}

/*
 * Feeds push messages straight to the notification service and checks their effect on the cached
 * ads table and the NewAd preference: a new ad is stored and flagged, while a repeated ad only
 * overwrites its row.
 */
package net.pellemex.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;

import net.pellemex.AppTest;
import net.pellemex.data.UserData;
import net.pellemex.db.AdsTable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationReceiverTest extends AppTest {

    /**
     * Each push creates a fresh service through Robolectric and hands it a message whose data
     * carries the type and the JSON content.
     */
    void push(String type, String content) {
        NotificationReceiver receiver = Robolectric.buildService(NotificationReceiver.class).create().get();
        receiver.onMessageReceived(new RemoteMessage.Builder("x").addData("type", type).addData("content", content).build());
    }

    /**
     * Dumps every cached ad as "id image link;", so a single string compares whole rows and their
     * order.
     */
    String ads() {
        AdsTable table = new AdsTable(context()).Open();
        StringBuilder rows = new StringBuilder();
        Cursor c = table.getAd();
        while (c.moveToNext())
            rows.append(c.getLong(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
        table.close();
        return rows.toString();
    }

    @Test
    public void newAdIsStoredAndFlagged() {
        push("new_ad", "{\"id\":7,\"image\":\"https://example.com/7.png\",\"ads_link\":\"https://example.com/7\"}");
        assertEquals("7 https://example.com/7.png https://example.com/7;", ads());
        assertTrue(prefs().getBoolean(UserData.NewAd.toString(), false));
    }

    @Test
    public void repeatedAdIsUpdatedAndUnknownOrBrokenMessagesChangeNothing() {
        push("new_ad", "{\"id\":7,\"image\":\"https://example.com/7.png\",\"ads_link\":\"https://example.com/7\"}");
        // Clearing the flag here lets the final assertion show that none of the three later pushes
        // sets it again.
        prefs().edit().putBoolean(UserData.NewAd.toString(), false).commit();
        push("new_ad", "{\"id\":7,\"image\":\"https://example.com/7b.png\",\"ads_link\":\"https://example.com/7b\"}");
        push("promotion", "{\"id\":8,\"image\":\"https://example.com/8.png\",\"ads_link\":\"https://example.com/8\"}");
        // This ad has no ads_link, and like the promotion above it adds no row.
        push("new_ad", "{\"id\":9,\"image\":\"https://example.com/9.png\"}");
        assertEquals("7 https://example.com/7b.png https://example.com/7b;", ads());
        assertFalse(prefs().getBoolean(UserData.NewAd.toString(), false));
    }
}

/*
 * Fetches the app's Play Store page with Jsoup, reads a version string from one element chosen by
 * a fixed CSS path, and compares it with the installed version on the UI thread. The constructor
 * used decides the outcome. When the versions differ, the Update preference is set to true and
 * either a notification is posted or UpdateActivity is started and the current activity finished.
 * When they match and isUpdateView is set, the flag is cleared and HomeActivity is opened. No
 * execute arguments are read. Whenever an activity is finished, context must be an
 * AppCompatActivity.
 */
package net.pellemex.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.rasd.UpdateActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VersionCheckerTask extends AsyncTask<String, String, String> {
    Context context;
    /**
     * Remains empty when the fetch fails or the selector matches nothing.
     */
    String newVersion = "";
    String currVersion;
    String appPackageName;
    /**
     * Used only as the notification's title and text, so they stay empty unless the notification
     * constructor is used.
     */
    String title = "", content = "";
    boolean isNotification = false, isUpdateView = false;

    public VersionCheckerTask(Context context, String appPackageName, String currVersion) {
        this.context = context;
        this.currVersion = currVersion;
        this.appPackageName = appPackageName;


    }


    /**
     * Notification variant: a newer listing is reported through showNotification instead of
     * opening UpdateActivity.
     */
    public VersionCheckerTask(Context context, String appPackageName, String currVersion, String title, String content, boolean isNotification) {
        this.context = context;
        this.currVersion = currVersion;
        this.appPackageName = appPackageName;
        this.title = title;
        this.content = content;
        this.isNotification = isNotification;

    }

    /**
     * Update-screen variant: a matching version clears the Update flag and returns to
     * HomeActivity. Because isNotification stays false, a differing version starts UpdateActivity
     * again.
     */
    public VersionCheckerTask(Context context, String appPackageName, String currVersion, boolean isUpdateView) {
        this.context = context;
        this.currVersion = currVersion;
        this.appPackageName = appPackageName;
        this.isUpdateView = isUpdateView;

    }

    @Override
    protected String doInBackground(String... params) {
        try {
            Document doc = Jsoup
                    .connect("https://play.google.com/store/apps/details?id="
                            + appPackageName + "&hl=en")
                    .timeout(30000)
                    .userAgent(
                            "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            // The path depends on the page's element layout; if nothing matches, first() returns
            // null and newVersion stays empty.
            Elements e = doc.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
            Element first = e.first();
            if (first != null) {
                // ownText takes only this element's direct text, not the text of its children.
                newVersion = first.ownText();
            }

        } catch (IOException e) {
            e.printStackTrace();

        }

        return newVersion;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // Any difference counts, not only a higher version: "1.2" installed against "1.1" listed
        // also triggers. currVersion is trimmed but res is not, so a stray space in res counts as
        // different. An empty result, from a failed fetch or no match, triggers neither branch.
        if (!currVersion.trim().equals(res) && !res.trim().equals("")) {

            // The flag is set before choosing the branch, so it is stored in both the notification
            // and the activity case.
            context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.Update.toString(), true).commit();
            if (isNotification) {
                // The fixed id 1 means a later check replaces this notification rather than adding
                // a second one.
                showNotification(context, 1, title, content);

            } else {
                // The cast on the next line throws ClassCastException if context is not an
                // AppCompatActivity.
                context.startActivity(new Intent(context, UpdateActivity.class));
                ((AppCompatActivity) context).finish();
            }

        } else if (isUpdateView && !res.trim().equals("")) {
            Toast.makeText(context,"تم تنزيل اخر نسخه",Toast.LENGTH_SHORT).show();
            // Clears the flag that the differing-version branch sets, once the listed and
            // installed versions match.
            context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.Update.toString(), false).commit();
            context.startActivity(new Intent(context, HomeActivity.class));
            ((AppCompatActivity) context).finish();

        }
    }

    /**
     * Builds a high-priority notification with default sound, vibration and lights, whose tap
     * opens HomeActivity with a ShowMessage extra. id is narrowed to int for
     * NotificationManager.notify.
     */
    public void showNotification(Context context, long id, String title, String content) {

        Intent intent = new Intent(context, HomeActivity.class);

        intent.putExtra("ShowMessage", true);
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task, instead of
        // stacking a new one on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and
        // replaces its extras with this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(content))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(context.getResources().getColor(R.color.colorPrimary));
        notification
                .setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify((int) id, notification.build());

    }
}

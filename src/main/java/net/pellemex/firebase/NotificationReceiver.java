/*
 * Receives Firebase Cloud Messaging pushes and routes each data payload by its "type" field. A
 * "new_ad" payload stores an ad in the local ads table, and a "new_version" payload starts a
 * version check that carries the push title and body. The data map is wrapped in a JSONObject, and
 * its "content" value is itself a JSON string that gets parsed a second time. An ad whose id
 * already exists is updated in place; a new id is inserted and also raises the new-ad flag in
 * shared preferences, which the ads screen clears when shown.
 */
package net.pellemex.firebase;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.pellemex.data.UserData;
import net.pellemex.db.AdsTable;
import net.pellemex.tasks.VersionCheckerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends FirebaseMessagingService {
    long userId;
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d("Notification", message.getData().toString());

        // Pushes that carry only a notification part have an empty data map, so they are logged
        // and nothing else happens.
        if (message.getData().size() > 0) {
            handleData(message);
        }
    }

    private void handleData(RemoteMessage remoteMessage) {
        try {

            Map<String, String> params = remoteMessage.getData();
            JSONObject object = new JSONObject(params);

            // getString throws JSONException when "type" or "content" is missing, and the catch
            // below only prints it. Types other than the two cases fall through the switch with no
            // effect.
            String type = object.getString("type").trim();

            switch (type) {
                case "new_ad":
                {
                    handleAd(new JSONObject(object.getString("content")));
                    break;
                }
                case "new_version": {
                    handleNewVersion(new JSONObject(object.getString("content")));
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void handleAd(JSONObject object) throws JSONException {
        AdsTable db = new AdsTable(getApplicationContext());
        db.Open();
        // A false result from updateAd is taken to mean no row had this id, so the same values are
        // then inserted. A repeated push for one id therefore updates the row rather than adding a
        // second one.
        if (!db.updateAd(object.getLong("id"), object.getString("image"),
                object.getString("ads_link"), true)) {
            //no existing ad was updated, so insert it and flag a new ad
            db.InsertAd(object.getLong("id"), object.getString("image"),
                    object.getString("ads_link"), true);
            // commit writes the flag synchronously before the table is closed.
            getSharedPreferences(UserData.Rassad.toString(), MODE_PRIVATE).edit().putBoolean(UserData.NewAd.toString(), true).commit();
        }
        db.close();
    }

    void handleNewVersion(JSONObject json) throws JSONException {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            VersionCheckerTask versionCheckerTask = new VersionCheckerTask(this, getPackageName(),
                    version, json.getString("title"), json.getString("body"), true);
            // From API 11, plain execute runs AsyncTasks one at a time on a single thread. The
            // thread pool executor lets this check run alongside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                versionCheckerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getPackageName());
            else
                versionCheckerTask.execute(getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Builds a plain Dialog where the user picks a subscription length with three radio buttons and
 * confirms with a subscribe button. CreateAlert has to run before show, because it sets the window
 * feature and layout and attaches the listeners; it returns this so the two calls can be chained.
 * The radio listeners store a code in type. The subscribe listener maps that code to a purchase
 * identifier, opens it through HomeActivity, and then records the subscription in shared
 * preferences.
 */
package net.pellemex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Point;
import android.os.RemoteException;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.pellemex.data.UserData;
import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;

public class PriceDialog {
    Context context;
    /**
     * type is -1 until a radio button is clicked; codes 1, 2 and 3 stand for 3, 6 and 12 months.
     */
    int width, type = -1;
    Dialog dialog;

    /**
     * The context must be an Activity, or the cast throws a ClassCastException.
     */
    public PriceDialog(Context _context){
        context = _context;
        dialog = new Dialog(context);
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
    }

    public PriceDialog CreateAlert(final HomeActivity activity) {
        // Create view controlls
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.delete_dialog_bg);
        // requestFeature has to come before setContentView, because Android throws if features are
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_prices);
        RadioButton yearRadio = (RadioButton) dialog.findViewById(R.id.yearRadio);
        yearRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // one year
                type = 3;
            }
        });
        RadioButton sixMonthRadio = (RadioButton) dialog.findViewById(R.id.sixMonRadio);
        sixMonthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 6 month
                type = 2;
            }
        });
        RadioButton threeMonthRadio = (RadioButton) dialog.findViewById(R.id.threeMonRadio);
        threeMonthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 3 month
                type = 1;
            }
        });
        Button dismissBtn = (Button) dialog.findViewById(R.id.dismissBtn);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button subscribeBtn = (Button) dialog.findViewById(R.id.subscribeBtn);
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 0 when no choice was made, and in that case the preference writes below
                // are skipped.
                int subDuration = 0;
                try {
                    switch(type) {
                        case 1: // 3 mon.
                            subDuration = 3;
                            activity.openPurchasingView("rasd.pro.three.months");
                            break;
                        case 2: // 6 mon.
                            subDuration = 6;
                            activity.openPurchasingView("rasd.pro.six.months");
                            break;
                        case 3: // one year
                            subDuration = 12;
                            activity.openPurchasingView("rasd.pro.yearly");
                            break;
                        default:
                            Toast.makeText(context, "من فضلك قم باختيار السعر", Toast.LENGTH_SHORT).show();

                    }
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Each value is committed synchronously to the same preferences file: the
                // subscribed flag, the duration in months, and today's date as yyyy-MM-dd.
                // Example: type 2 stores 6.
                if(type > 0) { // ok then
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.IsSubscribed.toString(), true).commit();
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putInt(UserData.SubscribeDuration.toString(), subDuration).commit();
                    context.getSharedPreferences(UserData.Rassad.toString(), Context.MODE_PRIVATE).edit().putString(UserData.SubscribeStartDate.toString(), dateFormat.format(Calendar.getInstance().getTime())).commit();
                    dialog.dismiss();
                }
            }
        });
        // Sets the window animation after setup, so show uses this style when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.scale_from_bottom_to_top;
        return this;
    }

    public void show(){
        dialog.show();
    }

}

/*
 * Lets the user send feedback by email. The name and message are required, and the phone number is
 * optional. The send button builds a single message body and hands it to an email app through a
 * chooser. The body is the message, then a phone line only when a phone was entered, then the
 * sender's name. It ends with the purchase token from the hosting HomeActivity, or a
 * no-subscription text when that token is blank.
 */
package net.pellemex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import net.pellemex.rasd.HomeActivity;
import net.pellemex.rasd.R;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

public class ContactFragment extends Fragment {
    SoftKeyboard keyboard;
    EditText nameTxt, phoneTxt, messageTxt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        keyboard = new SoftKeyboard(getActivity());
        nameTxt = view.findViewById(R.id.nameTxt);
        phoneTxt = view.findViewById(R.id.phoneTxt);
        messageTxt = view.findViewById(R.id.messageTxt);

        view.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendBtnClick(view);
            }
        });

        return view;
    }

    void SendBtnClick(View view) {
        if (!handleInput())
            return;

        // The host must be HomeActivity, because the context is cast to it to read purchaseToken.
        // Every field is trimmed before it is used.
        sendEmail(messageTxt.getText().toString().trim() + (
                phoneTxt.getText().toString().trim().equals("") ? "" : "\nالتواصل عبر الجوال: "+phoneTxt.getText().toString().trim())
        + "\nمن:" + nameTxt.getText().toString().trim() + "\n" + "رقم الطلب: " + (((HomeActivity)getContext()).purchaseToken.trim().equals("") ? "لا يوجد اشتراك" : ((HomeActivity)getContext()).purchaseToken.trim()));
    }

    /**
     * Fields are checked in order, so when both are blank only the name is flagged. The first
     * empty field gets focus, the soft keyboard and a toast, and returning false stops the send.
     */
    boolean handleInput() {
        if (nameTxt.getText().toString().trim().equals("")) {
            nameTxt.requestFocus();
            keyboard.ShowKeyboard(nameTxt);
            Toast.makeText(getContext(), "من فضلك قم بادخال اسم المرسل", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (messageTxt.getText().toString().trim().equals("")) {
            messageTxt.requestFocus();
            keyboard.ShowKeyboard(messageTxt);
            Toast.makeText(getContext(), "من فضلك قم بادخال محتوي الرسالة", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    void sendEmail(String msg) {
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The address,
            // subject and body are prefilled for the user to review before sending.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "feedback@contact.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "الملاحضات والمقترحات");
            emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(emailIntent, "Send Email..."));
        } catch (Exception ex) {
            // Any exception raised while building or starting the intent shows a retry toast
            // instead of crashing the screen.
            Toast.makeText(getContext(), "حدث خطأ. من فضلك حاول مره اخري", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the toolbar title for this screen each time it resumes.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الملاحظات والاقتراحات");
    }
}

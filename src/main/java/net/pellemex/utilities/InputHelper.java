package net.pellemex.utilities;

import android.util.Patterns;
import android.widget.EditText;

public class InputHelper {

    /**
     * False when the field is blank; the field then takes the focus and the keyboard. The caller
     * shows the message.
     */
    public static boolean checkMessage(EditText field, SoftKeyboard keyboard) {
        return check(field, keyboard, !field.getText().toString().trim().equals(""));
    }

    public static boolean checkEmail(EditText field, SoftKeyboard keyboard) {
        return check(field, keyboard, Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches());
    }

    /**
     * A Saudi mobile number: 05 followed by eight digits, e.g. 0512345678.
     */
    public static boolean CheckPhone(String phone) {
        return phone.matches("05[0-9]{8}");
    }

    static boolean check(EditText field, SoftKeyboard keyboard, boolean valid) {
        if (!valid) {
            field.requestFocus();
            keyboard.ShowKeyboard(field);
        }
        return valid;
    }
}

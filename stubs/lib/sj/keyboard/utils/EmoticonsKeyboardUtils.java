// Stand-in for XhsEmoticonsKeyboard's EmoticonsKeyboardUtils: soft keyboard helpers.
package sj.keyboard.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Only openSoftKeyboard exists here; the library also has closeSoftKeyboard.
 */
public class EmoticonsKeyboardUtils {

    public static void openSoftKeyboard(EditText et) {
        if (et == null) {
            return;
        }
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, 0);
        }
    }
}

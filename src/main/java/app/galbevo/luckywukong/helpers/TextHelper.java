/*
 * Two text utilities: an emptiness check that treats null like "", and a clipboard copy that
 * confirms itself with a toast.
 */
package app.galbevo.luckywukong.helpers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class TextHelper {

    /**
     * True for null and "".
     */
    public static boolean isTextEmpty(String text) {
        // Whitespace-only text such as " " counts as not empty.
        return text == null || text.isEmpty();
    }

    /**
     * Puts text on the clipboard and toasts message.
     */
    public static void copyMessage(Context context, String message, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // message serves as both the clip's label and the text of the toast.
        clipboard.setPrimaryClip(ClipData.newPlainText(message, text));
        ToastHelper.showShort(context, message);
    }
}

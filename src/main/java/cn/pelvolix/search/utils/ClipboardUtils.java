/*
 * Static helpers around the system ClipboardManager: one reads the first clip item as text, the
 * other empties the clipboard. If the clipboard service is missing, reading returns an empty
 * string and clearing does nothing.
 */
package cn.pelvolix.search.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * Clipboard access of the clipboard scene.
 */
public class ClipboardUtils {

    /**
     * The text of the first clipboard item, or "" when the clipboard is empty. Never null.
     */
    public static CharSequence getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() <= 0) {
            return "";
        }
        // coerceToText also turns URI or intent items into text, so clips that are not text still
        // give a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text != null ? text : "";
    }

    /**
     * Clears the clipboard.
     */
    public static void clearClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            // Before Android P there is no clearPrimaryClip, so an empty plain-text clip takes the
            // place of the old one.
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}

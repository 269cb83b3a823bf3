/*
 * Static helpers for converting dp to px, sharing text through the system chooser and formatting
 * times.
 */
package util;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest px: 8 dp at density 2.75 gives 22; 3 dp at 1.5 gives 4.5, rounded
        // up to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Offers the text to the apps that take a send intent, through the system chooser.
     */
    public static void share(Context context, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Needed when context is not an Activity, since starting an activity from another context
        // requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}

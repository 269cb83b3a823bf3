/*
 * Starts an app's launcher activity by its explicit package and class. NEW_TASK lets any Context
 * start it, and RESET_TASK_IF_NEEDED brings an existing task of that app to the front rather than
 * opening a second copy.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;

import com.ralrefen.openlauncher.model.App;

public class AppLauncher {
    public static void launch(Context context, App app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app.getPackageName(), app.getClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}

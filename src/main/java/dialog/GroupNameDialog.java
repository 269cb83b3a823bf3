/*
 * Shows a rename dialog whose text field starts with the item's label, and passes the trimmed
 * result to the callback on Yes.
 */
package dialog;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.Item;

/**
 * Asks for a name, prefilled with the item's label. An empty name is refused: the listener is not
 * called.
 */
public class GroupNameDialog {
    public interface OnGroupNamed {
        void onNamed(String name);
    }

    public static void show(Item item, Activity activity, OnGroupNamed onGroupNamed) {
        EditText editText = new EditText(activity);
        editText.setText(item.getLabel());
        // Cancel has no listener, so it only dismisses the dialog and the callback isn't called.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rename)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    // Trimming runs before the empty check, so "   " is refused too and "Play "
                    // arrives as "Play".
                    String name = editText.getText().toString().trim();
                    if (!name.isEmpty()) {
                        onGroupNamed.onNamed(name);
                    }
                })
                .show();
    }
}

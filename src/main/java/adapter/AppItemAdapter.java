/*
 * Builds the rows of an item's long-press menu and turns a tapped row into a call on a
 * PopupMenuListener. The constructor picks the rows once from the item's type and always ends with
 * close. getContentHeight lets the caller size the popup from the row count. onBindViewHolder sets
 * each row's text from the same list. Each RowHolder's click handler reads that list at its
 * current adapter position and dispatches on the string id, so the row list and the switch must
 * stay in step.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rows of the long-press menu for the item's type. Each row is a string id and calls the
 * PopupMenuListener method of that action.
 */
public class AppItemAdapter extends RecyclerView.Adapter<AppItemAdapter.RowHolder> {
    // dp, the height of popup_window_app_item_row
    private static final int ROW_HEIGHT = 44;
    private Activity activity;
    private PopupMenuListener listener;
    /**
     * String resource ids in display order. The list is filled only in the constructor, so the row
     * count never changes after construction.
     */
    private ArrayList<Integer> rows = new ArrayList<>();

    public AppItemAdapter(Activity activity, Item item, PopupMenuListener listener, boolean hasAnim) {
        this.activity = activity;
        this.listener = listener;
        switch (item.getType()) {
            case APP:
                rows.addAll(Arrays.asList(R.string.rename, R.string.app_info, R.string.share, R.string.remove, R.string.hide_app));
                // Home's icons get the edit mode; the slide menu's apps, shown without the press
                // animation, can be added to home.
                rows.add(hasAnim ? R.string.edit_home_screen : R.string.add_to_home);
                break;
            case SHORTCUT:
                rows.addAll(Arrays.asList(R.string.rename, R.string.remove));
                break;
            case GROUP:
                rows.add(R.string.rename);
                break;
            case WIDGET:
                rows.addAll(Arrays.asList(R.string.edit_widget, R.string.remove));
                break;
        }
        // Close is appended for every type, so the list is never empty. A GROUP menu, for example,
        // has two rows: rename and close.
        rows.add(R.string.close);
    }

    /**
     * In dp.
     */
    public int getContentHeight() {
        // Worked example: an APP item has five fixed rows, plus one edit or add row, plus close,
        // which is 7 rows. That gives 7 * 44 = 308 dp, not pixels.
        return rows.size() * ROW_HEIGHT;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(activity.getLayoutInflater().inflate(R.layout.popup_window_app_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ((TextView) holder.itemView).setText(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View view) {
            super(view);
            view.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION (-1) while the holder is detached or an
                // adapter change is pending. The guard drops such clicks instead of indexing rows
                // with -1.
                int p = getAdapterPosition();
                if (p < 0) return;
                // Any id without its own case, which here is only close, falls to default and
                // calls onClose.
                switch (rows.get(p)) {
                    case R.string.edit_home_screen: listener.onEditHomeScreen(); break;
                    case R.string.edit_widget: listener.onEditWidget(); break;
                    case R.string.rename: listener.onRename(); break;
                    case R.string.app_info: listener.onAppInfo(); break;
                    case R.string.remove: listener.onRemove(); break;
                    case R.string.add_to_home: listener.onAddToHome(); break;
                    case R.string.hide_app: listener.onHideApp(); break;
                    case R.string.share: listener.onShare(); break;
                    default: listener.onClose(); break;
                }
            });
        }
    }
}

/*
 * Callbacks that the item menu's rows invoke, one per action, none taking arguments.
 */
package adapter;

public interface PopupMenuListener {
    void onEditHomeScreen();

    void onEditWidget();

    void onClose();

    void onRename();

    void onAppInfo();

    void onRemove();

    void onAddToHome();

    void onHideApp();

    void onShare();
}

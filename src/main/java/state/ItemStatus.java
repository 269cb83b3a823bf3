/*
 * Item states that ItemDatabase lists items by, as in getItems(Visible).
 */
package state;

/**
 * Visible: on the home screen; Delete: off the home screen, still installed; Gone: hidden from
 * the home screen and the app lists.
 */
public enum ItemStatus {
    Visible, Delete, Gone
}

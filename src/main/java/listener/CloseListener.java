/*
 * One no-argument callback for a close; a lambda can implement it.
 */
package listener;

public interface CloseListener {
    void onClose();
}

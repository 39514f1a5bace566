package app.ui.event;

import java.util.EventListener;

/**
 * Listener to close the tab
 *
 */
public interface TabCloseListener extends EventListener {
	/**
	 * Close the tab with the given index
	 */
    public boolean closeTab(int index);
}

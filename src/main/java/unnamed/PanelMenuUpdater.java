/*
 * Rebuilds the window's panel menu. It clears the menu, asks the window callback to create and
 * then prepare panel 0, and empties the menu again if either step declines. When the menu is a
 * MenuBuilder, updates are suspended for the rebuild and resumed in a finally block, so an
 * exception cannot leave them suspended.
 */
package unnamed;

import android.view.Menu;

/**
 * Implementation of {@link Runnable} for updating the panel menu
 * in response to an invalidation.
 */
final class PanelMenuUpdater implements Runnable {
    final MenuWindow owner;

    PanelMenuUpdater(MenuWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MenuWindow menuWindow = this.owner;
        Menu menu = menuWindow.getMenu();

        final MenuBuilder menuBuilder;
        if (menu instanceof MenuBuilder) {
            menuBuilder = (MenuBuilder) menu;
        } else {
            menuBuilder = null;
        }
        if (menuBuilder != null) {
            menuBuilder.suspendUpdates();
        }
        try {
            menu.clear();
            // Prepare runs only when create returns true; if either returns false, the menu ends
            // up empty rather than partly filled.
            if (!menuWindow.windowCallback.onCreatePanelMenu(0, menu) || !menuWindow.windowCallback.onPreparePanel(0, null, menu)) {
                menu.clear();
            }
        } finally {
            if (menuBuilder != null) {
                menuBuilder.resumeUpdates();
            }
        }
    }
}

/*
 * Passes menu presenter events on to the owning window's callback. Open and close are reported for
 * panel 108, while preparation runs for panel 0. Each mode change toggles: a menu already showing
 * on the toolbar is reported closed; otherwise the menu is prepared and reported open only if
 * preparation succeeds.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Implementation of {@link MenuPresenterListener} that closes the menu panel
 * when it is showing and otherwise prepares and opens it.
 */
final class MenuPresenterCallback implements MenuPresenterListener {
    final MenuWindow owner;

    private MenuPresenterCallback(MenuWindow owner) {
        this.owner = owner;
    }

    /**
     * The extra byte only selects this package-visible constructor; its value is unused.
     */
    MenuPresenterCallback(MenuWindow owner, byte ignored) {
        this(owner);
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder subMenu, MenuItem item) {
        // Returning false leaves item selection unhandled here.
        return false;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder subMenuToClose) {
        // With no window callback, nothing is reported.
        if (this.owner.windowCallback != null) {
            if (this.owner.toolbar.isMenuShowing()) {
                this.owner.windowCallback.onPanelClosed(108, subMenuToClose);
            } else if (this.owner.windowCallback.onPreparePanel(0, null, subMenuToClose)) {
                this.owner.windowCallback.onMenuOpened(108, subMenuToClose);
            }
        }
    }
}

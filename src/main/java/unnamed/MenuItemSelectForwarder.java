package unnamed;

import android.view.MenuItem;

/**
 * Implementation of {@link MenuItemSelectedListener} for forwarding
 * MenuItem selections to the containing window.
 */
final class MenuItemSelectForwarder implements MenuItemSelectedListener {
    final MenuWindow owner;

    MenuItemSelectForwarder(MenuWindow owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return owner.windowCallback.onMenuItemSelected(0, item);
    }
}

package unnamed;

/**
 * Implementation of {@link PanelCallbacks} that forwards opening and
 * closing of the menu panel to the window callback.
 */
final class WindowPanelCallback implements PanelCallbacks {
    final MenuWindow owner;
    private boolean closing;

    private WindowPanelCallback(MenuWindow owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    WindowPanelCallback(MenuWindow owner, byte ignored) {
        this(owner);
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder subMenu) {
        // Returns false when there is no window callback to report feature 108 to.
        if (this.owner.windowCallback != null) {
            this.owner.windowCallback.onMenuOpened(108, subMenu);
            return true;
        }
        return false;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Guards against re-entrant calls while the popups are being dismissed
        if (!this.closing) {
            this.closing = true;
            this.owner.toolbar.dismissPopups();
            if (this.owner.windowCallback != null) {
                this.owner.windowCallback.onPanelClosed(108, menu);
            }
            // If dismissPopups or the callback throws, this reset is skipped and later close calls
            // are ignored.
            this.closing = false;
        }
    }
}

/*
 * Forwards panel 0 events to the window callback. Every close is reported when a callback exists.
 * An open is reported only for a null submenu, and opening always returns true.
 */
package unnamed;

/**
 * Implementation of {@link PanelCallbacks} that forwards opening and
 * closing of panel 0 to the window callback.
 */
final class PanelStateCallback implements PanelCallbacks {
    final MenuWindow owner;

    private PanelStateCallback(MenuWindow owner) {
        this.owner = owner;
    }

    PanelStateCallback(MenuWindow owner, byte ignored) {
        this(owner);
    }

    @Override
    public final void onCloseMenu(MenuBuilder subMenu, boolean allMenusAreClosing) {
        // Skipped when the window has no callback.
        if (this.owner.windowCallback != null) {
            this.owner.windowCallback.onPanelClosed(0, subMenu);
        }
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder subMenu) {
        // A non-null submenu is not passed on, but true is still returned.
        if (subMenu == null
                && this.owner.windowCallback != null) {
            this.owner.windowCallback.onMenuOpened(0, subMenu);
        }
        return true;
    }
}

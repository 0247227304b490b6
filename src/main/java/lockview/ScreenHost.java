/*
 * Intercepts the back key on the overlay lock window and hands one back press per key release to
 * the service's lock view. Every other key goes through the normal FrameLayout dispatch.
 */
package lockview;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import logging.Logger;

import dev.soldavo.android.applocker.locker.LockScreenService;

/**
 * Root view of the overlay lock window: the lock layout is inflated into it. Back on the overlay
 * leaves the locked app for home, as back does on the lock activity.
 */
public final class ScreenHost extends FrameLayout {

    public final LockScreenService service;

    public ScreenHost(LockScreenService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Acting only on ACTION_UP makes one press fire once. Down and up are both consumed
            // below, even with no lock view, so back never reaches the app underneath.
            if (event.getAction() == KeyEvent.ACTION_UP && service.lockView != null) {
                Logger.debug("ScreenHost: dispatchKeyEvent: back");
                service.lockView.onLockStateChanged(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

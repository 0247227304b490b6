/*
 * Exercises AppStore's per-package lock rows: selection, lock frequency, unlock interval, the
 * lock-needed flag and the name, plus the static next-lock-time computation and the bulk resets.
 * Each Robolectric test gets a fresh application, so the store starts from its first-start state.
 */
package app.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.AppItem;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppStore store = new AppStore(context);

    @Test
    public void firstStartLocksSettingsAndAppsKeepTheirLockState() {
        // Written by XApplication's version 36 step, on a table that had no Settings row.
        assertTrue(store.isSelected("com.android.settings"));

        // setSelected is expected to report success both when selecting and when clearing.
        assertTrue(store.setSelected("com.example.mail", true));
        assertTrue(store.setSelected("com.example.bank", true));
        store.setLockFrequency("com.example.mail", 2);
        store.setUnlockInterval("com.example.mail", 60000L);
        store.setLockNeeded("com.example.mail", false);
        store.setAppName("com.example.mail", "Mail");
        // Bank is cleared again, so it must read as unselected with default values.
        assertTrue(store.setSelected("com.example.bank", false));

        assertTrue(store.isSelected("com.example.mail"));
        assertFalse(store.isSelected("com.example.bank"));
        AppItem mail = store.getAppByPackageName("com.example.mail");
        assertEquals("Mail", mail.name);
        assertEquals(2, mail.lockFrequency);
        assertEquals(60000L, mail.unlockInterval);
        assertFalse(mail.lockNeeded);
        // An unselected row keeps frequency 0 and lockNeeded true.
        assertEquals(0, store.getLockFrequency("com.example.bank"));
        assertTrue(store.getAppByPackageName("com.example.bank").lockNeeded);
    }

    @Test
    public void lockTimesAndResets() {
        long now = System.currentTimeMillis();
        AppItem item = new AppItem(0, 0, 0, "Mail", "com.example.mail", null, false, true);
        item.unlockInterval = 60000L;
        item.unlockedLastTime = now;
        // Unlocked just now with a 60000 ms interval, so the next lock is at now + 60000.
        assertEquals(now + 60000L, AppStore.getNextLockTimeMs(store, item, "com.example.mail", false));
        item.unlockedLastTime = now - 120000L;
        // Unlocked 120000 ms ago: now - 120000 + 60000 lies in the past, so 0 comes back instead
        // of a past time.
        assertEquals(0L, AppStore.getNextLockTimeMs(store, item, "com.example.mail", false));
        // A package with no row reads as NO_LOCK.
        assertEquals(AppItem.NO_LOCK, store.getUnlockInterval("com.example.none"));

        store.setSelected("com.example.mail", true);
        store.setLockFrequency("com.example.mail", 2);
        store.setLockNeeded("com.example.mail", false);
        store.setSelected("com.example.news", true);
        store.setLockFrequency("com.example.news", 1);
        store.setLockNeeded("com.example.news", false);
        // markLocksNeeded(true) changes one row: mail's frequency 2 drops to 0, while news at 1
        // stays.
        assertEquals(1, store.markLocksNeeded(true));
        assertEquals(0, store.getLockFrequency("com.example.mail"));
        // markSelectedLocksNeeded then touches one row: news keeps frequency 1 and gets lockNeeded
        // set again.
        assertEquals(1, store.markSelectedLocksNeeded());
        assertEquals(1, store.getLockFrequency("com.example.news"));
        assertTrue(store.getAppByPackageName("com.example.news").lockNeeded);
    }
}

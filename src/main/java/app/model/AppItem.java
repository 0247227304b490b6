/*
 * Mutable model of one app row. The constructor sets the package-manager facts, and lock settings
 * are assigned afterwards from the store or from AppUtils. lockNeeded and lockByService start
 * true, matching the column defaults of 1.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the "apps" table, plus the values computed for display (lockNextTime,
 * columnMatched, icon).
 */
public class AppItem {
    public static final long NO_LOCK = -1L;
    public static long defaultIntervalTime = 5;

    /**
     * Row id in the apps table; AppUtils passes 0 for an app not yet stored.
     */
    public int id;
    /**
     * The uid modulo 100000 as built by AppUtils, meaning the uid without its user part.
     */
    public int appId;
    public int uid;
    public String name;
    public String packageName;
    public String summary;
    public boolean isSystem;
    public boolean isLaunchable;
    public boolean isSelected;
    public int userId;
    public long selectedLastTime;
    public long unlockedLastTime;
    public long unlockInterval;
    public int lockFrequency;
    public boolean lockNeeded = true;
    public boolean lockByService = true;
    public long lockNextTime;
    public String columnMatched;
    public Drawable icon;

    public AppItem(int id, int appId, int uid, String name, String packageName, String summary,
            boolean isSystem, boolean isLaunchable) {
        this.id = id;
        this.appId = appId;
        this.uid = uid;
        this.name = name;
        this.packageName = packageName;
        this.summary = summary;
        this.isSystem = isSystem;
        this.isLaunchable = isLaunchable;
    }

    @Override
    public String toString() {
        // Summary, the time fields other than the interval, lockNextTime, columnMatched and icon
        // are left out of this text.
        return "AppItem{id=" + id + ", appId=" + appId + ", uid=" + uid + ", name=" + name
                + ", package=" + packageName + ", isSystem=" + isSystem + ", isLaunchable=" + isLaunchable
                + ", isSelected=" + isSelected + ", userId=" + userId + ", lockFrequency=" + lockFrequency
                + ", unlockInterval=" + unlockInterval + ", lockNeeded=" + lockNeeded
                + ", lockByService=" + lockByService + "}";
    }
}

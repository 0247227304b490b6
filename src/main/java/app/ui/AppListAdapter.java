/*
 * Drives a RecyclerView of AppRow entries: rows of kind 1 show an app with its icon, lock state,
 * subtitle and status text, and kind 2 is a native ad header prepended at index 0 when ads are
 * allowed. Every method here that reads or swaps items does so inside synchronized(lock), and
 * binding, counting and list replacement all share that monitor. replaceList adopts a new list at
 * once, while updateList clears the current one and posts follow-up runnables to the list view
 * based on the last visible position. Both record today's date and the search query, which
 * onBindViewHolder later uses for lock-time text and match highlighting.
 */
package app.ui;

import dev.soldavo.android.applocker.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.ads.AdsUtil;
import app.ads.HeaderViewHolder;
import app.locker.AppStore;
import app.locker.AppUtils;
import app.locker.ViewUtils;
import app.text.LogBuilder;
import logging.Logger;
import app.model.AppItem;
import app.model.AppRow;

import dev.soldavo.android.applocker.MainActivity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final MainActivity context;
    public int pendingCount;
    /** Cached results — guarded by {@link #lock}. */
    public ArrayList items;
    /**
     * Monitor shared by item reads, binds and list swaps; insertAdHeader re-enters it from
     * updateList and replaceList, which Java monitors allow.
     */
    public final Object lock;
    /**
     * Set true by every updateList or replaceList call and never cleared here, so it is false only
     * for binds before the first list update; frequency-1 rows bound then get their one-time
     * unlock reset.
     */
    public boolean updated;
    /**
     * Guards only the iconCache lookup in getIcon, not the icon load that may follow.
     */
    public final Object iconLock;
    /**
     * Result of ViewUtils.measureMaxWidth over the two-entry popup adapter, computed once at
     * construction.
     */
    public final int helperId;
    public Calendar today;
    /**
     * Holds {day of month, Calendar month, year} from the same instant as today; both are passed
     * to AppUtils.formatLockTime.
     */
    public int[] todayParts;
    /**
     * Popup entries for opening the app and showing its info, in that order.
     */
    public final ArrayAdapter adapter;

    public boolean hasNativeAd;
    /**
     * Keyed by package name; null until assigned elsewhere, in which case getIcon always loads
     * icons through AppUtils.
     */
    public HashMap iconCache;
    public final boolean is24Hour;
    /**
     * Query of the last list update; null or empty means titles and status are shown without
     * highlighting.
     */
    public String query;
    /** From prefs, defaults to 3 when unset. */
    public final int fullscreenAdCount;
    public final MainActivity activity;

    /**
     * Constructor.
     *
     * @param activity activity that owns this adapter
     * @param context  context used for resources and formatting
     */
    public AppListAdapter(MainActivity activity, MainActivity context) {
        this.lastVisiblePosition = 0;
        this.items = new ArrayList();
        this.lock = new Object();
        this.iconCache = null;
        this.iconLock = new Object();
        this.updated = false;
        this.hasNativeAd = false;
        this.pendingCount = 0;
        this.activity = activity;
        this.context = context;
        // Stable ids come from getItemId: the app id for app rows and -1 for any other row, so at
        // most one non-app row keeps ids distinct.
        setHasStableIds(true);

        int configuredCount = activity.passStore.getInt("count_for_fullscreen_ad");
        // Any negative stored value maps to 3, while 0 is kept: a stored -1 gives 3 and a stored 0
        // gives 0.
        this.fullscreenAdCount = configuredCount < 0 ? 3 : configuredCount;

        is24Hour = DateFormat.is24HourFormat(context);
        String[] spinnerItems = new String[]{
                context.getResources().getString(R.string.popup_open_app),
                context.getResources().getString(R.string.popup_app_info)
        };
        adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, spinnerItems);
        // The popup adapter is built first because its entries are what gets measured here.
        helperId = ViewUtils.measureMaxWidth(context, adapter);
    }

    /**
     * Does nothing unless a native ad header is present; forceLoad zeroes lastLoadTime before the
     * call.
     */
    public static void reloadNativeAd(AppListAdapter self, boolean forceLoad) {
        if (self.hasNativeAd) {
            Logger.debug("MainActivity: reloading native ad");
            if (forceLoad)
                self.activity.nativeAdHolder.lastLoadTime = 0;
            // A full rebind runs onBindViewHolder for the header row, which hands it to
            // nativeAdHolder.bind.
            self.notifyDataSetChanged();
        }
    }

    /**
     * Despite counting, this changes state: for each app row whose isSelected differs from
     * lockedState it calls recentAppsStore.setSelected and counts the calls that return true.
     * Example: three apps, two unlocked, lockedState true gives two calls and a result of 0 to 2.
     * Rows with a null item, such as the ad header, are skipped, and item.isSelected is not
     * updated here.
     */
    public static int countMatching(AppListAdapter self, boolean lockedState) {
        int count = 0;
        synchronized (self.lock) {
            ArrayList list = self.items;
            if (list != null) {
                for (AppRow row : (ArrayList<AppRow>) list) {
                    AppItem item = row.item;
                    if (item == null) continue;
                    boolean currentlyLocked = item.isSelected;
                    if (currentlyLocked != lockedState) {
                        String pkg = item.packageName;
                        if (self.activity.recentAppsStore.setSelected(pkg, lockedState)) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        ArrayList list;
        synchronized (lock) {
            list = items;
            if (list == null) return 0;
            return list.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Past the end or on a non-app row the id is -1; with the ad header at position 0,
        // getItemId(0) is -1.
        synchronized (lock) {
            ArrayList list = items;
            if (list != null && position < list.size()) {
                AppRow row = (AppRow) items.get(position);
                boolean isApp = row.kind == 1;
                if (isApp) {
                    return (long) row.item.id;
                }
                return -1L;
            }
            return -1L;
        }
    }

    /**
     * The row kind doubles as the view type passed to onCreateViewHolder; past the end it is 0.
     */
    @Override
    public int getItemViewType(int position) {
        // The kinds used are 1 for app rows and 2 for the ad header, matching onCreateViewHolder.
        synchronized (lock) {
            ArrayList list = items;
            if (list == null || position >= list.size()) return 0;
            return ((AppRow) items.get(position)).kind;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The whole bind holds lock so items cannot be replaced between the bounds check and the
        // reads; a position past the end binds nothing.
        synchronized (lock) {
            if (items == null || position >= items.size()) return;
            AppRow row = (AppRow) items.get(position);
            if (holder instanceof AppViewHolder) {
                AppViewHolder vh = (AppViewHolder) holder;
                AppItem app = row.item;

                // divider visibility
                if (position == items.size() - 1) {
                    boolean inputFocusedFlag;
                    if (this.activity.appListLayoutManager != null) {
                        inputFocusedFlag = this.activity.appListLayoutManager.getReverseLayout();
                    } else {
                        inputFocusedFlag = false;
                    }

                    if (inputFocusedFlag) {
                        vh.divider.setVisibility(View.VISIBLE);
                    } else {
                        vh.divider.setVisibility(View.GONE);
                    }

                } else {
                    vh.divider.setVisibility(View.GONE);
                }

                // icon
                Drawable icon = getIcon(app);
                vh.icon.setImageDrawable(icon);

                // lock state UI
                boolean appLocked = app.isSelected;
                if (appLocked) {
                    vh.statusIcon.setImageResource(R.drawable.ic_status_locked);
                    ColorStateList tint = ColorStateList.valueOf(this.activity.getResources().getColor(R.color.row_locked_accent));
                    vh.statusIcon.setImageTintList(tint);
                    vh.title.setTextColor(context.getResources().getColor(R.color.row_locked_accent));
                    vh.subtitle.setTextColor(context.getResources().getColor(R.color.row_text_primary));
                } else {
                    vh.statusIcon.setImageResource(R.drawable.ic_status_unlocked);
                    ColorStateList tint = ColorStateList.valueOf(this.activity.getResources().getColor(R.color.row_text_primary));
                    vh.statusIcon.setImageTintList(tint);
                    vh.title.setTextColor(context.getResources().getColor(R.color.row_text_primary));
                    vh.subtitle.setTextColor(context.getResources().getColor(R.color.row_text_secondary));
                }

                // subtitle determined by package name overrides
                Context ctx = context;
                String pkg = app.packageName;
                String subtitle = null;
                // Only these four package cases get a subtitle; every other app has its subtitle
                // hidden.
                if (AppUtils.isPackageInstaller(pkg)) {
                    subtitle = ctx.getString(R.string.subtitle_package_installer);
                } else if (pkg.equals("com.android.systemui")) {
                    subtitle = ctx.getString(R.string.subtitle_system_ui);
                } else if (pkg.equals("com.android.shell")) {
                    subtitle = ctx.getString(R.string.subtitle_shell);
                } else if (pkg.equals("com.android.settings")) {
                    subtitle = ctx.getString(R.string.subtitle_settings);
                }

                if (TextUtils.isEmpty(subtitle)) {
                    vh.subtitle.setVisibility(View.GONE);
                } else {
                    vh.subtitle.setVisibility(View.VISIBLE);
                    vh.subtitle.setText(subtitle);
                }

                // Status text: default hidden; shown only when we have something to say.
                vh.lockIcon.setVisibility(View.GONE);
                vh.status.setVisibility(View.GONE);

                int state = app.lockFrequency;
                // For lockFrequency 2 a positive next-lock time shows the unlocked-until text;
                // zero or less instead marks the package as needing a lock in the store and leaves
                // the status hidden.
                if (state == 2) {
                    long lockedUntilTs = AppStore.getNextLockTimeMs(this.activity.recentAppsStore, app, app.packageName, false);

                    boolean lockedUntilFlavor = 0L < lockedUntilTs;
                    if (lockedUntilFlavor) {
                        vh.lockIcon.setVisibility(View.VISIBLE);
                        vh.status.setVisibility(View.VISIBLE);

                        // An empty formatted time falls back to a duration from now; for a lock
                        // time 90000 ms after the current time, formatDuration receives 90000.
                        String timeText = AppUtils.formatLockTime(lockedUntilTs, today, todayParts, is24Hour);
                        if (!TextUtils.isEmpty(timeText)) {
                            vh.status.setText(this.activity.getResources().getString(R.string.status_unlocked_until, timeText));
                        } else {
                            long delta = lockedUntilTs - System.currentTimeMillis();
                            String durationText = AppUtils.formatDuration(delta);
                            vh.status.setText(this.activity.getResources().getString(R.string.status_unlocked_for, durationText));
                        }
                    } else {
                        this.activity.recentAppsStore.setLockNeeded(app.packageName, true);
                    }
                } else if (state == 1) {
                    // With frequency 1 after a list update, the "unlocked once" text appears only
                    // while lockNeeded is false; before any update the item is reset to frequency
                    // 0 with lockNeeded true and the store clears all frequency-1 locks.
                    boolean updatedFlavor = updated;
                    if (updatedFlavor) {
                        boolean shown = app.lockNeeded;
                        if (!shown) {
                            vh.status.setVisibility(View.VISIBLE);
                            vh.status.setText(R.string.status_unlocked_once);
                        }
                    } else {
                        app.lockFrequency = 0;
                        app.lockNeeded = true;
                        this.activity.recentAppsStore.resetFrequencyOneLocks();
                    }
                }

                // Titles are trimmed before display and before highlighting, so highlight offsets
                // are measured on the trimmed text.
                String q = query;
                if (TextUtils.isEmpty(q)) {
                    String title = app.name;
                    if (title == null) title = "";
                    vh.title.setText(title.trim());
                } else {
                    String mode = app.columnMatched;
                    if ("name".equals(mode)) {
                        String title = app.name;
                        if (title == null) title = "";
                        vh.title.setText(highlightQuery(title.trim()));
                    } else {
                        // When the match was not on the name, the status line is forced visible
                        // and replaced by the matched value, overriding any lock status set above.
                        String title = app.name;
                        if (title == null) title = "";
                        vh.title.setText(title.trim());
                        vh.status.setVisibility(View.VISIBLE);
                        String matchedColumn = app.columnMatched;
                        if ("uid".equals(matchedColumn)) {
                            int uid = app.uid;
                            vh.status.setText(highlightQuery("UID=" + uid));
                        } else {
                            vh.status.setText(highlightQuery(app.packageName));
                            MainActivity main = context;
                            int colorRes = R.color.row_text_secondary;
                            // getColor with a theme exists from API 23; older versions use the
                            // single-argument form.
                            int color = Build.VERSION.SDK_INT >= 23
                                    ? main.getResources().getColor(colorRes, main.getTheme())
                                    : main.getResources().getColor(colorRes);
                            vh.status.setTextColor(color);
                        }
                    }
                }

                // Each bind attaches fresh listeners bound to this row's app and holder; the two
                // constructor overloads take the arguments in different orders.
                vh.container.setOnClickListener(new RowClickListener(this, app, vh));
                vh.anchor.setOnClickListener(new RowClickListener(this, vh, app));

            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder vh = (HeaderViewHolder) holder;
                // next row color hint
                if (position + 1 < items.size()) {
                    AppRow next = (AppRow) items.get(position + 1);
                    boolean isApp = next.kind == 1;
                    if (isApp && next.item.isSelected) {
                        vh.primaryText.setTextColor(context.getResources().getColor(R.color.row_locked_accent));
                        vh.secondaryText.setTextColor(context.getResources().getColor(R.color.row_text_primary));
                        vh.accentText.setTextColor(context.getResources().getColor(R.color.row_locked_accent));
                    } else {
                        vh.primaryText.setTextColor(context.getResources().getColor(R.color.row_text_primary));
                        vh.secondaryText.setTextColor(context.getResources().getColor(R.color.row_text_secondary));
                        vh.accentText.setTextColor(context.getResources().getColor(R.color.row_text_primary));
                    }
                }
                MainActivity main = this.activity;
                main.nativeAdHolder.bind(main, vh);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainActivity context = this.context;
        // viewType is the row kind from getItemViewType; any other value throws with a message
        // built by LogBuilder.concat.
        if (viewType == 1) {
            android.view.LayoutInflater inf = android.view.LayoutInflater.from(context);
            View view = inf.inflate(R.layout.app_list_row, parent, false);
            return new AppViewHolder(view);
        } else if (viewType == 2) {
            android.view.LayoutInflater inf = android.view.LayoutInflater.from(context);
            View view = inf.inflate(R.layout.native_ad_header, parent, false);
            return new HeaderViewHolder(context, inf, view);
        } else {
            throw new ClassCastException(LogBuilder.concat(viewType, "Unknown viewType "));
        }
    }

    /**
     * Mutates the caller's list: hasNativeAd is cleared, then, only when AdsUtil.ensureAdsAllowed
     * agrees, a new AppRow is prepended at index 0 and the flag set. Each call prepends another
     * row, so a given list should pass through once.
     */
    public final void insertAdHeader(ArrayList items) {
        synchronized (lock) {
            hasNativeAd = false;
            MainActivity main = context;
            boolean ok = AdsUtil.ensureAdsAllowed(main, this.activity.passStore);
            if (ok) {
                hasNativeAd = true;
                items.add(0, new AppRow());
            }
        }
    }

    /**
     * The cache lookup holds iconLock only for the map read; on a miss AppUtils.getAppIcon loads
     * outside the lock, and the result is stored on app.icon so this runs once per AppItem.
     */
    public final Drawable getIcon(AppItem app) {
        if (app.icon == null) {
            Drawable cached = null;
            synchronized (iconLock) {
                HashMap cache = iconCache;
                if (cache != null) {
                    cached = (Drawable) cache.get(app.packageName);
                }
            }
            app.icon = (cached == null) ? AppUtils.getAppIcon(context, app.packageName) : cached;
        }
        return app.icon;
    }

    /**
     * Requires a non-null query. Finds the first case-insensitive match and makes it colored and
     * bold (style 1 is Typeface.BOLD); no match returns the text unstyled. Example: text "Google
     * Maps", query "map" gives idx 7 and end 10, styling "Map".
     */
    public final SpannableString highlightQuery(String text) {
        String q = query;
        SpannableString ss = new SpannableString(text);

        String source = text.toLowerCase();
        String target = q.toLowerCase();
        int idx = source.indexOf(target);
        if (idx < 0) {
            return ss;
        }

        int end = q.length() + idx;

        int sdkInt = Build.VERSION.SDK_INT;
        MainActivity context = this.context;

        int colorRes = R.color.search_highlight;
        int color = sdkInt >= 23
                ? context.getResources().getColor(colorRes, context.getTheme())
                : context.getResources().getColor(colorRes);

        ForegroundColorSpan color_span = new ForegroundColorSpan(color);
        ss.setSpan(color_span, idx, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan weight_span = new StyleSpan(1);
        ss.setSpan(weight_span, idx, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Last layout position seen by updateList; set to -1 when a new run starts with id 0, which
     * sends that call's equality check to the else branch since -1 fails lastIndex >= 0.
     */
    public int lastVisiblePosition;
    /**
     * With id 0 the call starts a run; empty or null nextItems clears items and hides the list.
     * Otherwise the header goes into nextItems, date and query are recorded, items is cleared and
     * rebound, and the list is shown without a scrollbar. Every call then compares the stored
     * position to the layout manager's last visible one: a repeat of a non-negative position posts
     * DispatchRunnable, otherwise the position is recorded and ValidationRunnable or
     * ScrollEnableRunnable is posted depending on id against nextItems.size().
     */
    public static void updateList(int id, AppListAdapter self, String query, ArrayList nextItems
            , boolean flag) {

        synchronized (self.lock) {
            self.updated = true;

            boolean wasZero = (id == 0);
            if (wasZero) {
                if (nextItems == null || nextItems.size() < 1) {
                    self.items.clear();
                    self.activity.appListView.setVisibility(View.INVISIBLE);
                    return;
                }
                // The header is added before the size checks below, so nextItems.size() seen by
                // the id comparison includes it.
                self.insertAdHeader(nextItems);
                Calendar cal = Calendar.getInstance();
                self.today = cal;
                int d = self.today.get(Calendar.DATE);
                int m = self.today.get(Calendar.MONTH);
                int y = self.today.get(Calendar.YEAR);
                self.todayParts = new int[]{d, m, y};
                self.query = query;
                self.lastVisiblePosition = -1;
                // This empties the list object currently held in items; nextItems is not assigned
                // here.
                self.items.clear();
                self.notifyDataSetChanged();
                self.activity.appListView.setVisibility(View.VISIBLE);
                self.activity.appListView.setVerticalScrollBarEnabled(false);

                // scrollToPosition(0) on the list view runs only when flag is false, here and in replaceList.
                if (!flag) self.activity.appListView.scrollToPosition(0);
            }

            // Compute last visible item position
            NoScrollLayoutManager lm = self.activity.appListLayoutManager;
            int lastIndex = lm.findLastVisibleItemPosition();

            if (self.lastVisiblePosition == lastIndex && lastIndex >= 0) {
                Logger.verbose("AppListAdapter: updateList: LastVisibleItemIndex=" + self.lastVisiblePosition);
                DispatchRunnable runnable = new DispatchRunnable(self, flag, nextItems);
                self.activity.appListView.post(runnable);
            } else {
                self.lastVisiblePosition = lastIndex;
                // Example: after a reset with id 0 and the layout reporting 5, position 5 is
                // stored and, since 0 is less than the size, ValidationRunnable is posted; a later
                // call finding 5 again posts DispatchRunnable.
                if (id < nextItems.size()) {
                    ValidationRunnable runnable = new ValidationRunnable(id, self, query, nextItems, flag);
                    self.activity.appListView.post(runnable);
                } else {
                    ScrollEnableRunnable runnable = new ScrollEnableRunnable(self, flag);
                    self.activity.appListView.post(runnable);
                }
            }
        }
    }

    /**
     * Unlike updateList, the caller's list becomes items directly after the header is prepended,
     * so later changes to that list show in the adapter; empty or null input clears items and
     * hides the list.
     */
    public static void replaceList(AppListAdapter self, String query, ArrayList nextItems,
                             boolean flag, boolean smooth) {
        synchronized (self.lock) {
            self.updated = true;
            if (nextItems == null || nextItems.size() < 1) {
                self.items.clear();
                self.activity.appListView.setVisibility(View.INVISIBLE);
                return;
            }
            Calendar cal = Calendar.getInstance();
            self.today = cal;
            int d = self.today.get(Calendar.DATE);
            int m = self.today.get(Calendar.MONTH);
            int y = self.today.get(Calendar.YEAR);
            self.todayParts = new int[]{d, m, y};
            self.query = query;
            self.activity.appListView.setVisibility(View.VISIBLE);
            // The header is inserted before the swap so it is present at index 0 when the rebind
            // runs.
            self.insertAdHeader(nextItems);
            self.items = nextItems;
            if (smooth) {
                self.notifyDataSetChanged();
            } else {
                self.notifyDataSetChanged();
            }
            // scrollToPosition(0) runs only when flag is false, as in updateList.
            if (!flag) self.activity.appListView.scrollToPosition(0);
        }
    }
}

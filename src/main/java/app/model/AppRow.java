/*
 * Parcelable list row carrying an optional AppItem. writeToParcel emits the kind, a presence flag
 * and then every stored item field in a fixed order, and the Parcel constructor reads them back in
 * that same order. The icon is never written, so it is null after unparceling.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the app list: kind 1 holds an app, kind 2 is the native-ad header row.
 */
public class AppRow implements Parcelable {
    public static final int KIND_APP = 1;
    public static final int KIND_AD = 2;

    public int kind;
    public AppItem item;

    /**
     * The default row is the ad row and has no item.
     */
    public AppRow() {
        this.kind = KIND_AD;
    }

    public AppRow(AppItem item) {
        this.kind = KIND_APP;
        this.item = item;
    }

    protected AppRow(Parcel in) {
        kind = in.readInt();
        // The 1/0 presence flag lets an ad row with a null item round-trip without any item fields
        // being read.
        if (in.readInt() == 1) {
            // Java evaluates arguments left to right, so these reads follow the written order: id,
            // appId, uid, name, package, summary, isSystem, isLaunchable.
            item = new AppItem(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(),
                    in.readString(), in.readInt() == 1, in.readInt() == 1);
            item.isSelected = in.readInt() == 1;
            item.userId = in.readInt();
            item.selectedLastTime = in.readLong();
            item.unlockedLastTime = in.readLong();
            item.unlockInterval = in.readLong();
            item.lockFrequency = in.readInt();
            item.lockNeeded = in.readInt() == 1;
            item.lockByService = in.readInt() == 1;
            item.lockNextTime = in.readLong();
            item.columnMatched = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor, or
        // every later read shifts.
        dest.writeInt(kind);
        dest.writeInt(item != null ? 1 : 0);
        if (item != null) {
            dest.writeInt(item.id);
            dest.writeInt(item.appId);
            dest.writeInt(item.uid);
            dest.writeString(item.name);
            dest.writeString(item.packageName);
            dest.writeString(item.summary);
            dest.writeInt(item.isSystem ? 1 : 0);
            dest.writeInt(item.isLaunchable ? 1 : 0);
            dest.writeInt(item.isSelected ? 1 : 0);
            dest.writeInt(item.userId);
            dest.writeLong(item.selectedLastTime);
            dest.writeLong(item.unlockedLastTime);
            dest.writeLong(item.unlockInterval);
            dest.writeInt(item.lockFrequency);
            dest.writeInt(item.lockNeeded ? 1 : 0);
            dest.writeInt(item.lockByService ? 1 : 0);
            dest.writeLong(item.lockNextTime);
            dest.writeString(item.columnMatched);
        }
    }

    @Override
    public int describeContents() {
        // 0 because the row holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable; this static field is looked up to rebuild rows from a Parcel.
     */
    public static final Creator<AppRow> CREATOR = new Creator<AppRow>() {
        @Override
        public AppRow createFromParcel(Parcel in) {
            return new AppRow(in);
        }

        @Override
        public AppRow[] newArray(int size) {
            return new AppRow[size];
        }
    };
}

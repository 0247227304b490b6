/*
 * Holds the ad header row's view and its three TextViews, found once in the constructor so binding
 * needs no further lookups. NativeAdManager.bind sizes and hides this holder's itemView.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.soldavo.android.applocker.R;

/**
 * The ad header row of the app list (layout native_ad_header): three text lines.
 */
public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final LayoutInflater inflater;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final TextView accentText;

    public HeaderViewHolder(Context context, LayoutInflater inflater, View itemView) {
        super(itemView);
        this.context = context;
        this.inflater = inflater;
        // Each lookup yields null when the inflated layout lacks that id, and the field then stays
        // null.
        this.primaryText = itemView.findViewById(R.id.header_primary_text);
        this.secondaryText = itemView.findViewById(R.id.header_secondary_text);
        this.accentText = itemView.findViewById(R.id.header_accent_text);
    }
}

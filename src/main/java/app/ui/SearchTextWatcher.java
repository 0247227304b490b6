/*
 * Reruns the main activity's app search with the full current text after every edit of the search
 * box. The before-change and on-change callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import dev.soldavo.android.applocker.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity target)
    {
        this.activity = target;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        String query = s.toString();
        // The second argument is true only for an empty query, for example after the box is
        // cleared.
        activity.searchAppList(query, TextUtils.isEmpty(query));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}

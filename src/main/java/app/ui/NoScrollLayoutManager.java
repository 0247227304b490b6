package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The only change from LinearLayoutManager is that supportsPredictiveItemAnimations() always
 * returns false.
 */
public final class NoScrollLayoutManager extends LinearLayoutManager {
    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations()
    {
        return false;
    }
}

package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The only change from LinearLayoutManager is that w0() always returns false.
 */
public final class NoScrollLayoutManager extends LinearLayoutManager {
    @Override
    public boolean w0()
    {
        return false;
    }
}

// Stand-in for com.andrognito.patternlockview.listener.PatternLockViewListener (PatternLockView
// library 1.0.0, not served by any registry here): callbacks of the pattern view.
package com.andrognito.patternlockview.listener;

import java.util.List;

import com.andrognito.patternlockview.PatternLockView;

public interface PatternLockViewListener {

    /**
     * Only onComplete exists here. The library's listener also declares onStarted, onProgress and
     * onCleared.
     */
    void onComplete(List<PatternLockView.Dot> pattern);
}

/*
 * Forwards every completed pattern from the owner's pattern view to its InputVerifier, first
 * storing the pattern's string form on the owner so it can be read later. The owner passed to the
 * constructor is the only object whose fields it reads and writes.
 */
package app.locker.ui;

import java.util.List;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

public final class PatternViewListener implements PatternLockViewListener {

  public final LockInputView owner;

  public PatternViewListener(final LockInputView owner) {
    this.owner = owner;
  }

  /**
   * Records the drawn pattern and hands it to the verifier as type 1.
   */
  @Override
  public void onComplete(List<PatternLockView.Dot> pattern) {
    owner.lastPattern = PatternLockUtils.patternToString(owner.patternView, pattern);
    owner.verifier.verify(1, owner.lastPattern);
  }
}

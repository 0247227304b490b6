package app.locker.ui;

/**
 * Registered on the pattern view by LockInputView; it keeps that owner.
 */
public final class PatternViewListener {

  public final LockInputView owner;

  public PatternViewListener(final LockInputView owner) {
    this.owner = owner;
  }
}

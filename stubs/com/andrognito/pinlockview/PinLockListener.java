// Stand-in for com.andrognito.pinlockview.PinLockListener (PinLockView library 2.1.0, not served
// by any registry here): callbacks of the PIN pad.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}

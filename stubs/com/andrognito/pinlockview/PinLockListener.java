// Stand-in for PinLockView's PinLockListener: what the PinLockView stand-in reports as keys are pressed.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}

// Stands in for the emulator-check callback of the root and emulator check library (com.lahm.library, not served here);
// written from MainActivity.checkDeviceSafety only.
package com.lahm.library;

public interface EmulatorCheckCallback {
    /** Receives what the emulator check looked at. */
    void findEmulator(String emulatorInfo);
}

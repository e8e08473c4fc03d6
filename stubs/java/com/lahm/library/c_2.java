// Stands in for the emulator-check callback of the root and emulator check library (com.lahm.library, not served here), under the
// short name the first commit uses; written from MainActivity.checkDeviceSafety only.
package com.lahm.library;

public interface c_2 {
    /** Receives what the emulator check looked at. */
    void a(String errMsg);
}

// Stands in for the root and emulator check library (com.lahm.library, not served here), as
// MainActivity.checkDeviceSafety calls it: checkIsRoot(), checkIsRunningInEmulator(context, callback).
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class EasyProtectorLib {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su"};

    /** Rooted: an su binary in one of the usual places. */
    public static boolean checkIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Emulator: the build names an emulator image; callback gets the build values looked at. */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL
                + ", hardware=" + Build.HARDWARE + ", product=" + Build.PRODUCT;
        if (callback != null) {
            callback.findEmulator(info);
        }
        String s = info.toLowerCase();
        return s.contains("generic") || s.contains("emulator") || s.contains("goldfish")
                || s.contains("ranchu") || s.contains("vbox") || s.contains("google_sdk") || s.contains("product=sdk");
    }
}

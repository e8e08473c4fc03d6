// Stands in for the root and emulator check library (com.lahm.library, not served here), under the short names the
// first commit uses; as MainActivity.checkDeviceSafety calls them: a() root, a(context, callback) emulator.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class b_2 {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su"};

    /** Rooted: an su binary in one of the usual places. */
    public static boolean a() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Emulator: the build names an emulator image; callback gets the build values looked at. */
    public static boolean a(Context context, c_2 callback) {
        String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL
                + ", hardware=" + Build.HARDWARE + ", product=" + Build.PRODUCT;
        if (callback != null) {
            callback.a(info);
        }
        String s = info.toLowerCase();
        return s.contains("generic") || s.contains("emulator") || s.contains("goldfish")
                || s.contains("ranchu") || s.contains("vbox") || s.contains("google_sdk") || s.contains("product=sdk");
    }
}

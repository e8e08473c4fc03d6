/*
 * Checks and requests the state of the device's default Bluetooth adapter; a device without an
 * adapter reports disabled and ignores enable.
 */
package com.example.xotucher.obu.tools;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {

    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 请求打开蓝牙；打开后系统发出 STATE_ON 广播
     */
    public static void enable(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Returns at once; the adapter turns on later, asynchronously.
            adapter.enable();
        }
    }
}

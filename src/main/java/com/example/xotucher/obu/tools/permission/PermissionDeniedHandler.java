/*
 * Shows a dialog naming the denied permissions and, on the positive button, opens this app's
 * details page in system settings.
 */
package com.example.xotucher.obu.tools.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * 权限被永久拒绝时，引导用户去应用设置中开启
 */
public class PermissionDeniedHandler {
    private Activity activity;

    public PermissionDeniedHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list is rendered through List.toString, for example [android.permission.CAMERA].
     */
    public void handleDenied(List<String> permissions) {
        new AlertDialog.Builder(activity)
                .setTitle("权限被拒绝")
                .setMessage("请在设置中开启以下权限：" + permissions)
                .setPositiveButton("去设置", (d, w) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("取消", null)
                .show();
    }
}

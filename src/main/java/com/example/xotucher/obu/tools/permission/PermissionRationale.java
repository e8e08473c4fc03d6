/*
 * Lists the permissions about to be requested in a dialog and lets the user resume or abort the
 * pending com.yanzhenjie.permission request.
 */
package com.example.xotucher.obu.tools.permission;

import android.app.AlertDialog;
import android.content.Context;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 申请权限前说明用途，用户可继续或取消
 */
public class PermissionRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("读卡和充值需要以下权限：" + permissions)
                .setPositiveButton("继续", (d, w) -> executor.execute())
                .setNegativeButton("取消", (d, w) -> executor.cancel())
                .show();
    }
}

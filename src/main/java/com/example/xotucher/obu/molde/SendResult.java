/*
 * Turns a text, a status model or a ResultStaus into a long toast, and for two statuses also opens
 * another screen.
 */
package com.example.xotucher.obu.molde;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;

/**
 * 把充值流程的结果告诉用户：成功回到首页，写卡失败前往补写
 */
public class SendResult {
    private Context context;

    /**
     * The context must be able to start activities; Android can refuse startActivity from a
     * non-Activity context that lacks FLAG_ACTIVITY_NEW_TASK.
     */
    public SendResult(ResultStatusModel model, Context context) {
        this.context = context;
    }

    public void send(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public void send(ResultStatusModel status) {
        send(status.getContent());
    }

    public void send(ResultStaus status) {
        switch (status) {
            case SUCCESS_MAIN:
                send("充值成功");
                // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainActivity
                // and hands it this intent instead of creating a new one.
                context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case ERROR_SUPPLY_GO:
                send("写卡失败，请补写");
                context.startActivity(new Intent(context, SupplyActivity.class));
                break;
            // ERROR_NET_TRY lands here: a toast and no navigation.
            default:
                send("网络异常，请重试");
                break;
        }
    }
}

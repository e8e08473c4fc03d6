/*
 * Shows one reusable dialog in four ways: loading text, a two-button confirm, a one-button message
 * and a version-update prompt. Every public method goes through open, which rewrites all four
 * views and then shows the dialog, so each call replaces whatever the previous one set. A button
 * click calls only the given listener and does not close the dialog, so listeners must call
 * dismiss themselves, as the update prompt's listeners do.
 */
package com.example.xotucher.obu.ui.common.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.molde.VersionApp;

/**
 * 页面共用的对话框：加载提示、确认、消息、版本更新
 */
public class ConfirmDialog extends Dialog {
    private TextView title;
    private TextView content;
    private TextView confirm;
    private TextView cancel;

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        title = findViewById(R.id.dialog_title);
        content = findViewById(R.id.dialog_content);
        confirm = findViewById(R.id.dialog_confirm);
        cancel = findViewById(R.id.dialog_cancel);
    }

    /**
     * A button's visibility follows its click handler, not its label, so a button with text but a
     * null handler stays hidden. The title is hidden for null or empty text. Each call sets every
     * field, including null handlers, so calling showLoading after showConfirm leaves no stale
     * buttons.
     */
    private void open(String titleText, String text, String confirmText, View.OnClickListener onConfirm,
                      String cancelText, View.OnClickListener onCancel) {
        title.setText(titleText);
        title.setVisibility(titleText == null || titleText.isEmpty() ? View.GONE : View.VISIBLE);
        content.setText(text);
        confirm.setText(confirmText);
        confirm.setOnClickListener(onConfirm);
        confirm.setVisibility(onConfirm == null ? View.GONE : View.VISIBLE);
        cancel.setText(cancelText);
        cancel.setOnClickListener(onCancel);
        cancel.setVisibility(onCancel == null ? View.GONE : View.VISIBLE);
        show();
    }

    public void showLoading(String text) {
        // With no title and no handlers, only the text shows and there is no button to close the
        // dialog, so hideLoading must be called.
        open(null, text, null, null, null, null);
    }

    /**
     * Overloads Dialog's no-argument show and behaves exactly like showLoading.
     */
    public void show(String text) {
        showLoading(text);
    }

    public void hideLoading() {
        dismiss();
    }

    public void showConfirm(ConfirmListener listener, String titleText, String text, String confirmText, String cancelText) {
        // Both lambdas are non-null, so both buttons always show. The listener is only called when
        // a button is clicked.
        open(titleText, text, confirmText, v -> listener.onConfirm(), cancelText, v -> listener.onCancel());
    }

    public void showMessage(Runnable listener, String text) {
        open(null, text, "确定", v -> listener.run(), null, null);
    }

    public void showUpdateDialog(VersionApp version) {
        showConfirm(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed first, then the version's URL is parsed as a Uri and
                // opened with ACTION_VIEW.
                dismiss();
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        }, "发现新版本", "新版本：" + version.getVersion_num(), "立即更新", "以后再说");
    }
}

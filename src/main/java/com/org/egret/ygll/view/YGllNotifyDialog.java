/*
 * Two-button confirm dialog: each button closes it and reports the choice through the listener,
 * onCancel for the cancel button and onSure for the sure button.
 */
package com.org.egret.ygll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.org.egret.ygll.R;

public class YGllNotifyDialog extends Dialog implements View.OnClickListener {

    private Button id_notify_cancel;

    private Button id_notify_sure;

    private DialogListener mDialogListener;

    public YGllNotifyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener listener) {
        this.mDialogListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 將R.layout.ygll_notify_dialog作為當前對話框的佈局文件
        setContentView(R.layout.ygll_notify_dialog);

        // 通過findViewById方法實例化組件
        id_notify_cancel = findViewById(R.id.id_notify_cancel);
        id_notify_sure = findViewById(R.id.id_notify_sure);
        // 設置組件的監聽器
        id_notify_cancel.setOnClickListener(this);
        id_notify_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The listener is called without a null check, so it
        // must be set before either button is pressed, and dismiss runs first so the dialog is
        // already closed when the listener acts.
        switch (v.getId()) {
            case R.id.id_notify_cancel:
                dismiss();
                mDialogListener.onCancel();
                break;
            case R.id.id_notify_sure:
                dismiss();
                mDialogListener.onSure();
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    public interface DialogListener {
        void onCancel();

        void onSure();
    }

}

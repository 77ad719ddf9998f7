/*
 * Cancel/OK dialog that picks OK by itself after seven seconds. A countdown started in onCreate
 * shows the remaining seconds on the OK button. The cancel button, the OK button and the timeout
 * each stop the timer, dismiss the dialog and call one listener method. Cancelling by other means,
 * such as the back key, goes through the cancel override, which also reports onCancel.
 */
package com.org.egret.ygll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.org.egret.ygll.R;

public class YGllRepairDialogView extends Dialog implements View.OnClickListener {

    private Button id_button1;

    private Button id_button2;

    private DialogListener mListener;

    private CountDownTimer mCountDownTimer;

    public YGllRepairDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygll_dialog_view);
        id_button1 = findViewById(R.id.id_button1);
        id_button2 = findViewById(R.id.id_button2);
        id_button1.setOnClickListener(this);
        id_button2.setOnClickListener(this);
        // 7000 ms in total, with one tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(7 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 6500 ms left shows "確定 (6s)".
                id_button2.setText(String.format("確定 (%ds)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Here this is the timer, so the dialog's cancel override and its onCancel are not
                // reached.
                this.cancel();
                dismiss();
                mListener.onOk();
            }
        };
        mCountDownTimer.start();
    }


    /**
     * 返回键等取消弹框时与取消按钮相同
     */
    @Override
    public void cancel() {
        // The timer is stopped before the dialog closes, so onOk cannot follow onCancel.
        mCountDownTimer.cancel();
        super.cancel();
        mListener.onCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_button1:
                // 取消倒計時
                mCountDownTimer.cancel();
                // Uses dismiss rather than cancel, so the cancel override does not run and
                // onCancel is reported only once.
                dismiss();
                mListener.onCancel();
                break;
            case R.id.id_button2:
                // 取消倒計時
                mCountDownTimer.cancel();
                dismiss();
                mListener.onOk();
                break;
            default:
                break;
        }
    }



    public interface DialogListener {
        void onCancel();

        void onOk();
    }

}

/*
 * One-button dialog that closes itself after seven seconds. A countdown timer started in onCreate
 * shows the remaining seconds on the button, and both the timeout and a button press dismiss the
 * dialog and call onOk.
 */
package com.org.egret.ygll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.org.egret.ygll.R;

public class YGllLoadingDialogView extends Dialog implements View.OnClickListener {

    private Button id_button;

    private DialogListener mListener;

    private CountDownTimer mCountDownTimer;

    public YGllLoadingDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener listener) {
        this.mListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_dialog_view);

        id_button = findViewById(R.id.id_button);

        id_button.setOnClickListener(this);

        // 7000 ms in total, with one tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(7 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 6500 ms left shows "確定 (6s)".
                id_button.setText(String.format("確定 (%ds)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Here this is the timer, not the dialog, so only the timer is stopped.
                this.cancel();
                dismiss();
                mListener.onOk();
            }
        };

        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == id_button.getId()) {
            // Stopping the timer first keeps onFinish from calling onOk a second time.
            mCountDownTimer.cancel();
            dismiss();
            mListener.onOk();
        }
    }

    public interface DialogListener {
        void onOk();
    }
}

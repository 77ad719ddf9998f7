/*
 * Cancel/confirm dialog in the CustomDialog style; either button closes it and calls onCancel or
 * onOk on the listener.
 */
package com.org.egret.ygll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.org.egret.ygll.R;

public class YGllPermissionDialogView extends Dialog implements View.OnClickListener {


    private Button id_button_cancel;

    private Button id_button_confirm;

    private DialogListener mListener;

    public YGllPermissionDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygll_permission_dialog);
        id_button_cancel = findViewById(R.id.id_button_cancel);
        id_button_confirm = findViewById(R.id.id_button_confirm);
        id_button_cancel.setOnClickListener(this);
        id_button_confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Compares against the ids of the buttons found in onCreate, and other views are ignored.
        // The listener has no null check and must be set before a button is pressed.
        if (v.getId() == id_button_cancel.getId()) {
            dismiss();
            mListener.onCancel();
        } else if (v.getId() == id_button_confirm.getId()) {
            dismiss();
            mListener.onOk();
        }
    }


    public interface DialogListener {
        void onCancel();

        void onOk();
    }

}

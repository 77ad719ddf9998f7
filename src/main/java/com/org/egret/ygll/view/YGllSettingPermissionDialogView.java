/*
 * Confirm/cancel dialog using the default dialog theme, unlike the others here, which use
 * CustomDialog. Pressing a button calls onConfirm or onCancel without closing the dialog, so it
 * stays open unless the caller dismisses it.
 */
package com.org.egret.ygll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.org.egret.ygll.R;

public class YGllSettingPermissionDialogView extends Dialog implements View.OnClickListener {

    private Button id_confirm;

    private Button id_cancel;

    private DialogListener mListener;

    public YGllSettingPermissionDialogView(Context context) {
        super(context);
    }

    public void setDialogListener(DialogListener listener){
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ygll_setting_permission_dialog);

        id_confirm = findViewById(R.id.id_confirm);

        id_cancel = findViewById(R.id.id_cancel);

        id_confirm.setOnClickListener(this);

        id_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids are compared with those of the buttons found in onCreate. The listener is called
        // without a null check, so it must be set first.
        if (v.getId() == id_confirm.getId()){
            mListener.onConfirm();
        } else if (v.getId() == id_cancel.getId()){
            mListener.onCancel();
        }
    }

    public interface DialogListener{

        void onConfirm();

        void onCancel();

    }
}

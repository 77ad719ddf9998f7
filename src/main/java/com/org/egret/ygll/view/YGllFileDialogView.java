/*
 * Shows a one-button dialog in the CustomDialog style; pressing the button closes it and then
 * calls the listener's onSure.
 */
package com.org.egret.ygll.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.org.egret.ygll.R;

public class YGllFileDialogView extends Dialog implements View.OnClickListener {

    private Button id_button;

    private DialogListener mListener;

    public YGllFileDialogView(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setDialogListener(DialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygll_file_dialog_view);
        id_button = findViewById(R.id.id_file_button);
        id_button.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setDialogListener must run before the
        // button can be pressed; dismiss comes first, so the dialog is closed before onSure runs.
        if (v.getId() == id_button.getId()) {
            dismiss();
            mListener.onSure();
        }
    }

    public interface DialogListener {
        void onSure();
    }

}

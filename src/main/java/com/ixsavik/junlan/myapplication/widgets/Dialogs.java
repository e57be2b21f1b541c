/*
 * Builds the waiting dialog from its layout; touches outside it do not dismiss it.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.ixsavik.junlan.myapplication.R;

public class Dialogs {
    public static AlertDialog getWaittingDialog(@NonNull Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.layout_waitting_dialog)
                .create();
        // The back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

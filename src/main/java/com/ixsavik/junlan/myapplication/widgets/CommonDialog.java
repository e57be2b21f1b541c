/*
 * Wraps any view the caller builds in a Dialog styled with the app's my_dialog style.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixsavik.junlan.myapplication.R;

/**
 * 显示给定内容的对话框；内容只设置一次，可反复 show/dismiss
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, View contentView) {
        super(context, R.style.my_dialog);
        setContentView(contentView);
    }
}

/*
 * Shows a modal download dialog whose only content is a progress bar and a percentage label
 * inflated from a layout. It can be dismissed neither by the back key nor by an outside tap.
 * Callers push updates through setProgress, which moves the bar and rewrites the text together.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;

public class ProgressDialog extends AlertDialog {

    private ProgressBar progressBar;
    private TextView tvProgress;
    private View contentView;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Both flags are off, so the dialog closes only when code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog_view, null);
            progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
            tvProgress = (TextView) contentView.findViewById(R.id.tv_progress);
            // With a maximum of 100, the value given to setProgress is read directly as a
            // percentage.
            progressBar.setMax(100);
            setView(contentView);
            setTitle("下载中...");
        }
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // A value of 42 sets the bar to 42 of 100 and the label to "42%". This method itself
        // applies no clamping.
        tvProgress.setText(progress + "%");
    }

}

/*
 * Static wearing-instructions screen built from its layout, where the toolbar back button closes
 * the activity.
 */
package com.ixsavik.junlan.myapplication.registerinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ixsavik.junlan.myapplication.R;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 佩戴说明：几段说明文字和一个返回按钮。
 */
public class ShowWearInfoActivity extends AutoLayoutActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showwearinfo);
        Button toolbackButton = (Button) this.findViewById(R.id.toolbar_back);
        // The activity itself is the click listener, so onClick below receives this button's
        // clicks.
        toolbackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            finish();
        }
    }
}

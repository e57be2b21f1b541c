/*
 * Shows a HandsSelectView and, on each click, toasts the side value that the view reports through
 * getClickSide.
 */
package com.ixsavik.junlan.myapplication.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.widgets.HandsSelectView;

public class TestInterfaceActivity extends AppCompatActivity {
    private HandsSelectView hsv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_interface);

        hsv = (HandsSelectView) findViewById(R.id.hsv);
        hsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The side is read fresh on every click and shown as a raw number, with no mapping
                // to a label.
                int click = hsv.getClickSide();
                Toast.makeText(TestInterfaceActivity.this, click+"", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

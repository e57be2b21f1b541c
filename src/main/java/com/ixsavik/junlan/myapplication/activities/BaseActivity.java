/*
 * Shared AppCompatActivity base that MainActivity and ProxyActivity extend; its onCreate only
 * forwards to the superclass.
 */
package com.ixsavik.junlan.myapplication.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the AutoLayout library's activity, which no package registry serves; written for
 * this project from its callers. It scales nothing: it is a plain AppCompatActivity.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}

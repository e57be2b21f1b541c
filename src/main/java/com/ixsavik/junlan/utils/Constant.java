/*
 * Holds app-wide constants: keys, the external storage folder path, an alarm prefix and the
 * package name.
 */
package com.ixsavik.junlan.utils;

import android.os.Environment;

public class Constant {
    /**
     * The product is computed in int arithmetic as 86,400,000, which fits before it is widened to
     * long.
     */
    public static final long aDayGap = 1000 * 3600 * 24; //一天的毫秒数
    public static final String AES_KEY = "YOUR_AES_KEY";
    public static final String VECTOR_KEY = "YOUR_VECTOR_KEY";
    public static final String APP_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/junlan/";
    public static final String URI_ALARM = "id:";
    public static final String APP_PACKAGE = "com.ixsavik.junlan.myapplication";
}

/*
 * Lists four possible origins of a scan request, including NONE.
 */
package com.ixsavik.junlan.zxing.android;

/**
 * 扫描请求的来源
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}

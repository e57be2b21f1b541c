/*
 * Holds a single static ShareSDK reference shared across the app.
 */
package com.ixsavik.junlan.utils;

import cn.sharesdk.framework.ShareSDK;

/**
 * 公开的全局变量
 **/
public class PublicStaticData {
    public static ShareSDK myShareSDK;
}

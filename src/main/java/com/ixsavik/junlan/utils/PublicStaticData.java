package com.ixsavik.junlan.utils;

import cn.sharesdk.framework.ShareSDK;

/**
 * 公开的全局变量
 **/
public class PublicStaticData {
    /**
     * Starts as null and is shared across the whole process.
     */
    public static ShareSDK myShareSDK;
}

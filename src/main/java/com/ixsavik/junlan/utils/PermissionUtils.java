/*
 * Checks runtime permissions and, when any is missing, starts the system request with the given
 * request code, optionally after a confirm dialog. Both methods return at once: false means a
 * request was started or offered, and the grant result arrives later in the Activity's permission
 * callback with that code. The context is cast to Activity, so it must be one.
 */
package com.ixsavik.junlan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils{

    /**
     * 权限检测，未授权时请求权限，必要时先显示提示
     * @param context 上下文（须为Activity）
     * @param permission 权限
     * @param type 请求码
     * @param tips 提示文字，为null时直接请求
     * @return 已有权限时返回true
     */
    public static boolean checkPermission(final Context context, final String permission,final int type, String tips){
        boolean isPermissionOk = true;
        // Below Android M permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 权限未授予
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // A direct request is made when the system says a rationale is due or no tips are
                // given; otherwise the tips dialog comes first and only its positive button
                // requests.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission) || tips == null) {
                    ActivityCompat.requestPermissions((Activity)context,
                            new String[]{permission}, type);
                }else{
                    new AlertDialog.Builder(context)
                            .setMessage(tips)
                            .setNegativeButton("取消",null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity)context,
                                            new String[]{permission}, type);
                                }
                            })
                            .create()
                            .show();
                }
                // False is returned on both branches, before the user has answered.
                isPermissionOk = false;
            }
        }
        return isPermissionOk;
    }

    /**
     * 检测权限，不给出任何提示
     * @param context 上下文
     * @param permissions 权限数组
     * @param requestCode 请求码
     * @return 全部已授权时返回true
     */
    public static boolean checkPermissions(Context context, String[] permissions, int requestCode){
        boolean isPermissionOk = true;
        // A null or empty array counts as all granted, as do API levels below 23.
        if(Build.VERSION.SDK_INT < 23 || permissions == null || permissions.length <= 0){
            return isPermissionOk;
        }

        List<String> needRequestPermissionList = new ArrayList<>();//需要请求的权限
        for(int i=0;i<permissions.length;i++){
            String permission = permissions[i];
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){//没有权限
                needRequestPermissionList.add(permission);
            }
        }

        if(needRequestPermissionList.size() > 0){
            isPermissionOk = false;
            // Only the missing permissions are requested, e.g. three checked with one already
            // granted gives a request for two.
            ActivityCompat.requestPermissions((Activity) context, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), requestCode);//弹出系统的请求提示框
        }
        return isPermissionOk;
    }

}

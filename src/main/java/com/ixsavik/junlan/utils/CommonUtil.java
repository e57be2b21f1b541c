/*
 * Gathers stateless static helpers: date formatting, dp and sp to pixel conversion, showing and
 * hiding the keyboard, AES and SHA-1 encoding of strings, conversion between Bitmap, PNG and
 * Base64, file writing, circular image cropping, resolving an image Uri to a path, and reading the
 * package's version. No method keeps state between calls, and the AES key and IV are derived from
 * Constant again on each call.
 */
package com.ixsavik.junlan.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 公共工具方法
 */
public class CommonUtil {

    /**
     * A new SimpleDateFormat is created on every call, so no formatter instance is shared. The
     * date is in the device's default time zone.
     */
    public static String getDateString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String getDateStringWithMillis(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }

    /**
     * The (int) cast truncates. At density 2.75, 1 dp is 2.75 px and the method returns 2.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * COMPLEX_UNIT_SP scales by the user's font scale as well as by density, and the result is
     * truncated the same way.
     */
    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns a fresh DisplayMetrics filled from the default display; the screen size is in
     * widthPixels and heightPixels.
     */
    public static DisplayMetrics getScreenWH(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard however it was shown. The view must be attached, or it has no
        // window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus comes first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * AES/CBC 加密，结果为 Base64。AES_KEY 和 VECTOR_KEY 的长度不是 AES 所用的，
     * 所以取它们 SHA-256 摘要的前 16 字节作密钥和向量。
     */
    public static String aesEncode(String content) {
        // The key and IV are the same on every call, so the same content always gives the same
        // Base64 text. With PKCS5 padding the output is rounded up to the next multiple of 16
        // bytes: a 14-byte "+86" phone string gives 16 bytes, which is 24 Base64 characters.
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sha256First16(Constant.AES_KEY), "AES"),
                    new IvParameterSpec(sha256First16(Constant.VECTOR_KEY)));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null content, is wrapped in an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256First16(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes. Keeping the first 16 matches both the AES-128 key size and the
        // CBC IV size.
        return Arrays.copyOf(digest, 16);
    }

    /**
     * SHA-1 摘要的十六进制字符串
     */
    public static String shaEncode(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so that %02x prints exactly two
                // digits; for example, -1 becomes ff. The 20 digest bytes give 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored. NO_WRAP keeps the result on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static byte[] base64ToByteArray(String content) {
        // DEFAULT decoding also accepts the line breaks that NO_WRAP leaves out, so it reads
        // either form.
        return Base64.decode(content, Base64.DEFAULT);
    }

    public static void writeToFile(String path, byte[] data) {
        File file = new File(path);
        // getParentFile is null for a bare file name, and then there is no directory to create.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
        } catch (IOException e) {
            // Write errors are printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * 把图片裁成直径为 size 的圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int size) {
        // A filled circle is drawn first. SRC_IN then keeps source pixels only where the circle
        // has alpha, so the corners stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Uses the centred square of the source. A 400x300 image gives side 300, left 50 and top
        // 0, and that square is scaled to size by size.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 相册返回的 Uri 对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        return getRealFilePath(context, uri);
    }

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme, or with the file scheme, already carries the path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives 0.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string, not null, when the package is not found.
            return "";
        }
    }
}

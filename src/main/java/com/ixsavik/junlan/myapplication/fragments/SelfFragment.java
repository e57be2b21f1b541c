/*
 * Shows the user's profile page: avatar, name, cycle state label, wristband battery icon and a
 * column of menu rows. On each resume it fetches the user record, labels the cycle state, caches
 * the record, and downloads the avatar only when its server edition differs from the cached one.
 * Tapping the avatar opens a photo dialog. A camera or gallery result goes through
 * onActivityResult to a square crop, and setPicToView then rounds, shows and uploads the image and
 * deletes the temporary files. The imageUri field carries the camera output and then the crop
 * output between these steps, so they must run in that order.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixsavik.junlan.myapplication.App;
import com.ixsavik.junlan.myapplication.R;
import com.ixsavik.junlan.myapplication.activities.ProxyActivity;
import com.ixsavik.junlan.myapplication.registerinfo.WearInstructionActivity;
import com.ixsavik.junlan.myapplication.widgets.Dialogs;
import com.ixsavik.junlan.myapplication.widgets.GetPhotoDialog;
import com.ixsavik.junlan.object.UserInfoObject;
import com.ixsavik.junlan.utils.CommonUtil;
import com.ixsavik.junlan.utils.Constant;
import com.ixsavik.junlan.utils.ErrorStringUtils;
import com.ixsavik.junlan.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SelfFragment";
    private ImageView ivHeader;
    private TextView tvTitle;
    private TextView tvDesc;
    private GetPhotoDialog getPhotoDialog;

    /**
     * Request codes tell apart the results in onActivityResult and onRequestPermissionsResult; the
     * crop request is sent with the literal 1 in startPhotoZoom and matched by the same literal.
     */
    private static final int REQUEST_CAMERA_CODE = 2;
    private static final int REQUEST_SELECT_PHOTO_CODE = 3;
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final int REQUEST_TO_SET_MENSTRUAL_TYPE = 4;

    private LinearLayout llYumaiWristbandContainer;
    private LinearLayout llAddYumaiWristbandContainer;
    private LinearLayout llHealthInfoContainer;
    private LinearLayout llMyConstitutionContainer;
    private LinearLayout llMensContainer;
    private LinearLayout llRemindContainer;
    private LinearLayout llHelpContainer;
    private LinearLayout llFeedbackContainer;
    private LinearLayout llSettingContainer;
    private LinearLayout llAboutYumaiContainer;
    private LinearLayout llLogoutContainer;
    /**
     * Latest user record from the server, replaced on every successful fetch in onResume.
     */
    private UserInfoObject userInfoObject;
    /**
     * Every camera or crop output path made so far, so setPicToView can delete the files once the
     * avatar is decoded; paths are only appended.
     */
    private List<String> tempFilePath = new ArrayList<>();
    private AlertDialog waittingDialog;
    private ImageView battery_self_iv;
    /**
     * Last battery percentage read from preferences; it also serves as the default for the next
     * read, so it keeps its value when nothing is stored.
     */
    private int batteryByte;
    /**
     * 拍照及裁剪图片的输出地址
     */
    private Uri imageUri;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_self, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Binds every view, points all clickable rows and the avatar at this fragment's onClick, and
     * wires the three buttons of the photo dialog.
     */
    private void initView(View rootView) {
        getPhotoDialog = new GetPhotoDialog(getActivity());
        waittingDialog = Dialogs.getWaittingDialog(getActivity());
        ivHeader = (ImageView) rootView.findViewById(R.id.iv_header);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
        llYumaiWristbandContainer = (LinearLayout) rootView.findViewById(R.id.ll_yumai_wristband_container);
        llAddYumaiWristbandContainer = (LinearLayout) rootView.findViewById(R.id.ll_add_yumai_wristband_container);
        llHealthInfoContainer = (LinearLayout) rootView.findViewById(R.id.ll_health_info_container);
        llMyConstitutionContainer = (LinearLayout) rootView.findViewById(R.id.ll_my_constitution_container);
        llMensContainer = (LinearLayout) rootView.findViewById(R.id.ll_mens_container);
        llRemindContainer = (LinearLayout) rootView.findViewById(R.id.ll_remind_container);
        llHelpContainer = (LinearLayout) rootView.findViewById(R.id.ll_help_container);
        llFeedbackContainer = (LinearLayout) rootView.findViewById(R.id.ll_feedback_container);
        llSettingContainer = (LinearLayout) rootView.findViewById(R.id.ll_setting_container);
        llAboutYumaiContainer = (LinearLayout) rootView.findViewById(R.id.ll_about_yumai_container);
        llLogoutContainer = (LinearLayout) rootView.findViewById(R.id.ll_logout_container);
        battery_self_iv = (ImageView) rootView.findViewById(R.id.iv_self_battery);
        ivHeader.setOnClickListener(this);
        llYumaiWristbandContainer.setOnClickListener(this);
        llAddYumaiWristbandContainer.setOnClickListener(this);
        llHealthInfoContainer.setOnClickListener(this);
        llMyConstitutionContainer.setOnClickListener(this);
        llMensContainer.setOnClickListener(this);
        llRemindContainer.setOnClickListener(this);
        llHelpContainer.setOnClickListener(this);
        llFeedbackContainer.setOnClickListener(this);
        llSettingContainer.setOnClickListener(this);
        llAboutYumaiContainer.setOnClickListener(this);
        llLogoutContainer.setOnClickListener(this);
        // Draws the battery icon at once; onResume and onHiddenChanged redraw it later.
        setBatteryInfo();
        getPhotoDialog.setTakePictureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotoDialog.dismiss();
                // When the permission is not already held, this fragment asks for it, so the answer
                // comes to its onRequestPermissionsResult, which takes the picture once granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
            }
        });
        getPhotoDialog.setSelectPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotoDialog.dismiss();
                // The capture action set here is replaced by setAction below, so the started
                // activity is a content picker filtered to images.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO_CODE);
            }
        });

        getPhotoDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhotoDialog.dismiss();
            }
        });
        // Makes sure the app folder exists, because takePicture, startPhotoZoom and the avatar
        // writes all place files there without creating it.
        File file = new File(Constant.APP_FILE_DIR);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

    }

    /**
     * 更新电量图标
     */
    private void setBatteryInfo() {
        // Uses the field as the fallback, so with no stored "batteryLevel" the first call sees 0
        // and shows the empty icon.
        batteryByte = SharedPreferencesUtil.getValue(getActivity(), "batteryLevel", batteryByte);
        // Buckets: 0 is empty, 1 to 24 very low, 25 to 49 low, 50 to 74 mid, 75 to 99 high and
        // exactly 100 full; for example 60 falls to the mid icon. A value below 0 or above 100
        // matches no branch and leaves the icon as it was.
        if (batteryByte == 0) {
            battery_self_iv.setImageResource(R.drawable.battery_level_empty);
        } else if (batteryByte < 25) {
            battery_self_iv.setImageResource(R.drawable.battery_level_verylow);
        } else if (batteryByte < 50) {
            battery_self_iv.setImageResource(R.drawable.battery_level_low);
        } else if (batteryByte < 75) {
            battery_self_iv.setImageResource(R.drawable.battery_level_mid);
        } else if (batteryByte < 100) {
            battery_self_iv.setImageResource(R.drawable.battery_level_high);
        } else if (batteryByte == 100) {
            battery_self_iv.setImageResource(R.drawable.battery_level_full);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the first entry is read, because the camera request asks for a single
            // permission. An interrupted request delivers no entry and counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                Toast.makeText(getActivity(), "没有拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 拍照
     */
    private void takePicture() {
        //生成完整的图片路径
        String path = Constant.APP_FILE_DIR + System.currentTimeMillis() + ".png";
        tempFilePath.add(path);
        // The camera writes the full-size photo to this file Uri, and onActivityResult hands the
        // same imageUri to the crop step.
        imageUri = Uri.fromFile(new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 指定图片输出地址
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Turns the numeric result of getStateOrCount into a label: 0, 1, 2 and 3 each map to a fixed
     * state, with 1 and 3 sharing the same text. Any other result leaves the empty string, which
     * then shows as blank text.
     */
    private String getStateString(String userlastmenstime, int usermenscycle, int usermensday, long currentTime) {
        String stateStr = "";
        int stateOrCount = getStateOrCount(userlastmenstime, usermenscycle, usermensday, currentTime, true);
        switch (stateOrCount) {
            case 0:
                stateStr = "危险期";
                break;
            case 1:
                stateStr = "安全期";
                break;
            case 2:
                stateStr = "月经期";
                break;
            case 3:
                stateStr = "安全期";
                break;
        }

        return stateStr;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The battery level may have changed in preferences while another screen was in front, so
        // the icon is redrawn before the network request.
        setBatteryInfo();
        getUserInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("dddd", "" + response.toString());
                // A "result" of "0" marks success; any other value shows the server "reason"
                // mapped through ErrorStringUtils as a toast.
                if (TextUtils.equals(response.optString("result"), "0")) {
                    String userinfo = response.optString("userinfo");
                    Gson gson = new Gson();
                    userInfoObject = gson.fromJson(userinfo, UserInfoObject.class);
                    // This must run before the record is cached below, because checkImageTime
                    // compares against the cached "user_info"; caching first would make the
                    // editions always match and skip the download of a new avatar.
                    checkImageTime(userInfoObject);
                    SharedPreferencesUtil.cacheValue(getActivity(), "user_info", userInfoObject.toString());
                    SharedPreferencesUtil.cacheValue(getActivity(), "diseasetype", userInfoObject.getUserdiseasetype());//存疾病类型
                    // An empty or missing user name falls back to the fixed app title.
                    tvTitle.setText(TextUtils.isEmpty(userInfoObject.getUsername()) ? "玉脉" : userInfoObject.getUsername());
                    String stateString = null;
                    try {
                        // Cycle length and day count arrive as strings; if either is empty, null
                        // or not a whole number, parseInt throws and the catch clears the label
                        // instead of failing the whole update.
                        stateString = getStateString(userInfoObject.getUserlastmenstime(), Integer.parseInt(userInfoObject.getUsermenscycle()), Integer.parseInt(userInfoObject.getUsermensday()), System.currentTimeMillis());
                        tvDesc.setText(stateString);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        tvDesc.setText("");
                    }
                } else {
                    String reason = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                    Toast.makeText(getActivity(), "" + reason, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // The wristband row shows when a paired address is stored under "btMac", otherwise the row
        // that starts pairing shows; exactly one of the two is visible.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getValue(getActivity(), "btMac", ""))) {
            llYumaiWristbandContainer.setVisibility(View.VISIBLE);
            llAddYumaiWristbandContainer.setVisibility(View.GONE);
        } else {
            llYumaiWristbandContainer.setVisibility(View.GONE);
            llAddYumaiWristbandContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setBatteryInfo();
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getValue(getActivity(), "btMac", ""))) {
                llYumaiWristbandContainer.setVisibility(View.VISIBLE);
                llAddYumaiWristbandContainer.setVisibility(View.GONE);
            } else {
                llYumaiWristbandContainer.setVisibility(View.GONE);
                llAddYumaiWristbandContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 检查是否有新的头像
     */
    private void checkImageTime(final UserInfoObject userInfoObject) {
        // Decides whether the avatar must be fetched: with no edition on the record nothing
        // happens; with an edition it either downloads the image or loads the file already saved
        // under that name.
        String iconDir = Constant.APP_FILE_DIR;
        String iconName = userInfoObject.getHeadediton();
        if (TextUtils.isEmpty(iconName)) {
            return;
        }

        // The name is built the same way below and in saveHeaderImage, so a server edition such
        // as "a b" maps to "a_b.png". All three must stay identical or the saved avatar will not
        // be found.
        iconName = iconName.replace(" ", "_") + ".png";
        Gson gson = new Gson();
        // If the cached text is empty or cannot be parsed, the exception is swallowed and
        // oldUserInfoObject stays null, which forces a download.
        UserInfoObject oldUserInfoObject = null;
        try {
            oldUserInfoObject = gson.fromJson(SharedPreferencesUtil.getValue(getActivity(), "user_info", ""), UserInfoObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A download happens when nothing was cached or the edition strings differ; when they
        // match, the file saved earlier under the same name is shown without a request.
        if (oldUserInfoObject == null || !TextUtils.equals(userInfoObject.getHeadediton(), oldUserInfoObject.getHeadediton())) {//发现了新的头像
            getHeaderImage(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("dddd", response.toString());
                    if (TextUtils.equals(response.optString("result"), "0")) {
                        // The image arrives as Base64 in "v"; it is decoded to bytes, written
                        // under the edition-based name, and then shown through setImage.
                        String content = response.optString("v");
                        //写入到本地
                        String iconDir = Constant.APP_FILE_DIR;
                        String iconName = userInfoObject.getHeadediton();
                        iconName = iconName.replace(" ", "_") + ".png";
                        CommonUtil.writeToFile(iconDir + iconName, CommonUtil.base64ToByteArray(content));
                        setImage(iconDir + iconName);
                    } else {
                        String reason = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                        Toast.makeText(getActivity(), "" + reason, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
        } else {
            setImage(iconDir + iconName);
        }
    }

    /**
     * 通过路径设置图片
     */
    private void setImage(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // The bitmap's own width is passed as the size for the round shape, and the
                // decoded bitmap is recycled once the view has received the rounded result.
                ivHeader.setImageBitmap(CommonUtil.toRoundBitmap(bitmap, bitmap.getWidth()));
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header:
                getPhotoDialog.show();
                break;
            case R.id.ll_yumai_wristband_container:
                Intent wristIntent = new Intent(getActivity(), ProxyActivity.class);
                wristIntent.putExtra("fragment_tag", "WristbandFragment");
                startActivity(wristIntent);
                break;
            case R.id.ll_add_yumai_wristband_container:
                Intent wearInstructionIntent = new Intent(getActivity(), WearInstructionActivity.class);
                startActivity(wearInstructionIntent);
                break;
            case R.id.ll_health_info_container:
                Intent healthInfoIntent = new Intent(getActivity(), ProxyActivity.class);
                healthInfoIntent.putExtra("fragment_tag", "HealthInfoFragment");
                startActivity(healthInfoIntent);
                break;
            case R.id.ll_my_constitution_container:
                Intent myconstitutionintent = new Intent(getActivity(), ProxyActivity.class);
                myconstitutionintent.putExtra("fragment_tag", "MyConstitutionFragment");
                startActivity(myconstitutionintent);
                break;
            case R.id.ll_mens_container:
                Intent mensIntent = new Intent(getActivity(), ProxyActivity.class);
                mensIntent.putExtra("fragment_tag", "MensTypeFragment");
                // The flag is false here because this path edits an existing setting rather than
                // running first-time setup; the screen is started for a result under
                // REQUEST_TO_SET_MENSTRUAL_TYPE.
                mensIntent.putExtra("isFisrtTime", false);
                startActivityForResult(mensIntent, REQUEST_TO_SET_MENSTRUAL_TYPE);
                break;
            case R.id.ll_remind_container:
                Intent remindIntent = new Intent(getActivity(), ProxyActivity.class);
                remindIntent.putExtra("fragment_tag", "RemindFragment");
                startActivity(remindIntent);
                break;
            case R.id.ll_help_container:
                Intent helpIntent = new Intent(getActivity(), ProxyActivity.class);
                helpIntent.putExtra("fragment_tag", "HelpYumaiFragment");
                startActivity(helpIntent);
                break;
            case R.id.ll_feedback_container:
                Intent feedbackIntent = new Intent(getActivity(), ProxyActivity.class);
                feedbackIntent.putExtra("fragment_tag", "FeedBackYumaiFragment");
                startActivity(feedbackIntent);
                break;
            case R.id.ll_setting_container:
                Intent settingIntent = new Intent(getActivity(), ProxyActivity.class);
                settingIntent.putExtra("fragment_tag", "SettingFragment");
                startActivity(settingIntent);
                break;
            case R.id.ll_about_yumai_container:
                Intent aboutYumaiIntent = new Intent(getActivity(), ProxyActivity.class);
                aboutYumaiIntent.putExtra("fragment_tag", "AboutYumaiFragment");
                startActivity(aboutYumaiIntent);
                break;
            case R.id.ll_logout_container:
                App.logout();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped at this check, so a cancelled crop leaves its
        // temporary files on disk until a later crop succeeds.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO_CODE) {
                //相册选择
                File file = new File(CommonUtil.getPath(getActivity(), data.getData()));
                startPhotoZoom(Uri.fromFile(file));

            } else if (requestCode == REQUEST_CAMERA_CODE) {
                //拍照
                startPhotoZoom(imageUri);
            } else if (requestCode == 1) {//裁剪
                // The crop result is read from the file at imageUri, not from this intent, because
                // the crop was asked not to return data.
                setPicToView(data);
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        //先生成裁剪之后的路径
        //生成完整的图片路径
        String path = Constant.APP_FILE_DIR + System.currentTimeMillis() + ".png";
        // The crop output path is tracked with the camera path so both are deleted in
        // setPicToView.
        tempFilePath.add(path);
        // imageUri now points at the crop output, and setPicToView decodes from it.
        imageUri = Uri.fromFile(new File(path));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // With return-data false the cropped image is only written to EXTRA_OUTPUT, which keeps
        // large bitmaps out of the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The literal 1 is the crop request code that onActivityResult checks in its last branch.
        startActivityForResult(intent, 1);
    }

    /**
     * 这里把图片转为圆形，为后面 的显示方便
     */
    private void setPicToView(Intent data) {
        String path = CommonUtil.getRealFilePath(getActivity(), imageUri);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        bitmap = CommonUtil.toRoundBitmap(bitmap, bitmap.getWidth());
        ivHeader.setImageBitmap(bitmap);
        // The upload works from the rounded bitmap already in memory, so deleting the files
        // afterwards does not affect it.
        saveHeaderImage(bitmap);

        // Only files that still exist are deleted; the paths remain in the list, so later calls
        // check them again and skip them.
        for (int i = 0; i < tempFilePath.size(); i++) {
            if (new File(tempFilePath.get(i)).exists()) {
                new File(tempFilePath.get(i)).delete();//删除临时文件
            }
        }
    }

    /**
     * Sends the rounded avatar as Base64 with the "SaveHeadImg" method and the stored session id.
     * The waiting dialog opens before the request and is closed on success, on a network error and
     * on a JSON build failure, so it never stays open after this call finishes.
     */
    private void saveHeaderImage(final Bitmap bitmap) {//保存头像
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("m", "SaveHeadImg");
            jsonObject.put("sid", SharedPreferencesUtil.getValue(getActivity(), "sid", ""));
            jsonObject.put("v", CommonUtil.bitmapToBase64(bitmap));
            waittingDialog.show();
            saveHeaderImage(jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    waittingDialog.dismiss();
                    Log.d("dddd", "" + response.toString());
                    if (TextUtils.equals(response.optString("result"), "0")) {
                        // The server returns the new edition in "editon"; spaces become
                        // underscores and ".png" is added, the same naming checkImageTime uses, so
                        // the next check finds this file. For example, an edition "x y" is saved
                        // as "x_y.png".
                        String fileName = response.optString("editon").replaceAll(" ", "_");
                        String iconDir = Constant.APP_FILE_DIR;
                        // The folder is checked again here because its contents may have been
                        // removed since initView created it.
                        if (!new File(iconDir).exists() || !new File(iconDir).isDirectory()) {
                            new File(iconDir).mkdirs();
                        }

                        fileName = fileName + ".png";
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();//新建内部缓存流
                        // The bitmap is saved at PNG quality 100; PNG is lossless, so the file
                        // matches the pixels shown.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);//往缓存中写入数据
                        CommonUtil.writeToFile(iconDir + fileName, bos.toByteArray());
                        Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String reason = ErrorStringUtils.formatString(getActivity(), response.optString("reason"));
                        Toast.makeText(getActivity(), "" + reason, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    waittingDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            waittingDialog.dismiss();
        }
    }
}

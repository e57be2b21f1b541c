/*
 * A dialog offering three choices, take a picture, select a photo or cancel, each forwarded to a
 * listener the caller sets. The constructor inflates the content, wires the three text views to
 * onClick and stretches the window to the display width. The dialog never dismisses itself, so the
 * listeners must do that.
 */
package com.ixsavik.junlan.myapplication.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsavik.junlan.myapplication.R;

public class GetPhotoDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private TextView tvTakePicture;
    private TextView tvSelectPhoto;
    private TextView tvCancel;
    private View.OnClickListener selectPhotoListener;
    private View.OnClickListener takePictureListener;
    private View.OnClickListener cancelListener;

    public GetPhotoDialog(Context context) {
        // The my_dialog style supplies the window theme.
        super(context, R.style.my_dialog);
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_get_photo_dialog_content, null);
        setContentView(contentView);
        tvTakePicture = (TextView) contentView.findViewById(R.id.tv_take_picture);
        tvSelectPhoto = (TextView) contentView.findViewById(R.id.tv_select_photo);
        tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);


        tvTakePicture.setOnClickListener(this);
        tvSelectPhoto.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


        // The window width becomes the display width in pixels, and its y offset the display
        // height.
        WindowManager windowManager = getWindow().getWindowManager();
        Display d = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.x = 0;
        p.y = d.getHeight();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

    }


    @Override
    public void onClick(View view) {
        // Taps are routed by view id; a choice with no listener set is ignored.
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                break;
            case R.id.tv_take_picture:
                if (takePictureListener != null) {
                    takePictureListener.onClick(view);
                }
                break;
            case R.id.tv_select_photo:
                if (selectPhotoListener != null) {
                    selectPhotoListener.onClick(view);
                }
                break;
        }
    }

    /**
     * Listeners are read at tap time, so they can be set after construction or replaced later.
     */
    public void setTakePictureListener(View.OnClickListener takePictureListener) {
        this.takePictureListener = takePictureListener;
    }

    public void setSelectPhotoListener(View.OnClickListener selectPhotoListener) {
        this.selectPhotoListener = selectPhotoListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}

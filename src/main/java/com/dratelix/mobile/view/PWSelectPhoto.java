/*
 * A popup anchored to the bottom of the screen offers two choices: take a photo with the camera or
 * pick one from the gallery. Each choice launches its activity through the fragment given to the
 * constructor. When that fragment is null, the launch goes through the Context cast to an
 * Activity. For a camera launch, the target file name, full path and Uri are kept in fields so the
 * host can read them with the getters once the result comes back. ShowPop must run before onClick,
 * because it assigns the buttons that onClick compares against. initCommentImage and initPhotoImg
 * set an ImageView's picture and a "0" or "1" tag.
 */
package com.dratelix.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelix.mobile.R;
import com.dratelix.mobile.fragment.BaseFragment;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

import java.io.File;

/**
 * 图片选择
 */
public class PWSelectPhoto extends LinearLayout implements LQConstants,
        View.OnClickListener {
    /**
     * Created anew on each ShowPop call and null before the first one, which is why onClick checks
     * it before dismissing.
     */
    private PopupWindow aPopuwindow;
    private Context context;
    private TextView tv_take_photo, tv_picture;

    /**
     * When non-null, activities are launched through this fragment so its onActivityResult
     * receives the result; when null, context must be an Activity.
     */
    private BaseFragment fra;
    private OKClick okClick;

    public void setOkClick(OKClick okClick) {
        this.okClick = okClick;
    }

    private View showView;
    /**
     * These start empty and are only filled by a camera launch that passes the SD card check; a
     * gallery pick leaves them unchanged.
     */
    private String uploadFileName = "";
    private String filePath = "";
    private Uri imgUri;//拍照后的照片存储的位置
    private ImageView iv;

    public PWSelectPhoto(Context context, BaseFragment fra, ImageView iv) {
        super(context);
        this.context = context;
        this.iv = iv;
        this.fra = fra;
    }

    public interface OKClick {
        void okClick(String okId, int wh);
    }

    @Override
    public void onClick(View v) {
        // Identity comparison against the buttons assigned in ShowPop.
        if (v == tv_take_photo) {
            String st = Environment.getExternalStorageState();
            if (st.equals(Environment.MEDIA_MOUNTED)) {
                if (fra == null)
                    takePhoto();
                else
                    takePhotoF(fra);
            } else {
                ToastCustom.toastShow(context, "没有SD卡!", Toast.LENGTH_SHORT);
            }
            // The popup is dismissed whether or not the camera activity was launched.
            if (aPopuwindow != null)
                aPopuwindow.dismiss();

        } else if (v == tv_picture) {
            // startActivityForResult throws when no app handles an image pick, and the Activity
            // cast throws if context is not an Activity; both are turned into a toast here.
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // 3021 is the request code for a gallery pick; the host's onActivityResult must
                // check this same value.
                if (fra == null)
                    ((Activity) context).startActivityForResult(intent, 3021);
                else
                    fra.startActivityForResult(intent, 3021);
            } catch (Exception e) {
                ToastCustom.toastShow(context, "找不到手机相册!", Toast.LENGTH_SHORT);
            }
            if (aPopuwindow != null)
                aPopuwindow.dismiss();
        }
    }

    /**
     * Inflates a fresh layout and popup on every call, replacing the previous references; view
     * only serves as the anchor whose window the full-screen popup attaches to.
     */
    public void ShowPop(View view) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showView = inflater.inflate(R.layout.pw_select_photo, null);
        tv_picture = (TextView) showView.findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(this);
        tv_take_photo = (TextView) showView.findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(this);
        TextView tv_cancle = (TextView) showView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aPopuwindow.dismiss();
            }
        });

        // The last argument makes the popup focusable from construction; MATCH_PARENT in both
        // dimensions makes it cover the whole window.
        aPopuwindow = new PopupWindow(showView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        aPopuwindow.setAnimationStyle(R.style.popwin_anim_style);
        aPopuwindow.setFocusable(true);
        aPopuwindow.setOutsideTouchable(false);// 不允许在外点击消失
        aPopuwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_popupwindow_bg));
        aPopuwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软件弹出控制
        aPopuwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Used when no fragment was given; launches through context cast to Activity, so context must
     * be an Activity.
     */
    public void takePhoto() {
        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // This local filePath shadows the field; the field receives the full file path only once
        // the SD card check passes.
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "DCIM" + File.separator + "camera";//获取路径
        File fileTemp = new File(filePath);
        if (!fileTemp.exists()) {// 如果文件夹不存在就创建一个文件夹

            fileTemp.mkdirs();
        }
        if (Utils.checkSDCard()) {//判断是否有SD卡
            // The file name comes from the current time in milliseconds, e.g. a clock value of
            // 1234 gives "1234.jpg" and a path ending in "/DCIM/camera/1234.jpg".
            uploadFileName = System.currentTimeMillis() + ".jpg";//设置存储的文件名
            File out = new File(filePath, uploadFileName);//建立文件
            this.filePath = filePath + "/" + uploadFileName;
            // The camera app writes the picture to this file Uri, so the location is kept in
            // fields for the host to read back through getImgUri or getFilePath.
            imgUri = Uri.fromFile(out);//返回图片的存储位置
            getImageByCamera.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    imgUri);//设置Intent的EXTRA_OUTPUT参数为uri,即图片的存储位置
            ((Activity) context).startActivityForResult(
                    getImageByCamera,
                    3023);
        } else {
            ToastCustom.toastShow(context, "没有SD卡!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same steps as takePhoto, but the launch goes through the given fragment (which shadows the
     * field) so that fragment's onActivityResult receives 3023.
     */
    public void takePhotoF(BaseFragment fra) {
        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "DCIM" + File.separator + "camera";//获取路径
        File fileTemp = new File(filePath);
        if (!fileTemp.exists()) {// 如果文件夹不存在就创建一个文件夹

            fileTemp.mkdirs();
        }
        if (Utils.checkSDCard()) {//判断是否有SD卡
            uploadFileName = System.currentTimeMillis() + ".jpg";//设置存储的文件名
            File out = new File(filePath, uploadFileName);//建立文件
            this.filePath = filePath + "/" + uploadFileName;
            imgUri = Uri.fromFile(out);//返回图片的存储位置
            getImageByCamera.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    imgUri);//设置Intent的EXTRA_OUTPUT参数为uri,即图片的存储位置
            fra.startActivityForResult(
                    getImageByCamera,
                    3023);
        } else {
            ToastCustom.toastShow(context, "没有SD卡!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the name from the latest successful camera launch, or "" if there has been none.
     */
    public String getFileName() {
        return uploadFileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    /**
     * Acts on the ImageView passed in, not the field iv; tag "0" pairs with the launcher icon.
     */
    public void initCommentImage(ImageView iv) {
        iv.setTag("0");
        iv.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * A null bitmap leaves the view as it is; otherwise the constructor's iv gets the bitmap and
     * tag "1", the counterpart of initCommentImage's "0".
     */
    public void initPhotoImg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        iv.setTag("1");
        iv.setImageBitmap(bitmap);
    }
}

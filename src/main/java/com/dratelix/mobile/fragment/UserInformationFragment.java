/*
 * Edits the signed-in member's profile and avatar. onResume calls getData, whose callback fills
 * the fields and keeps the loaded UserModel for its ID. An avatar picked from the gallery (request
 * 3021) or camera (3023) goes to the system crop (3025), and a finished crop makes filePath name
 * the cropped file. On save, with no new image the fields are posted at once; otherwise MyTask
 * Base64-encodes the file in the background and updateData posts it as "appfile". Both request
 * callbacks set and clear the shared isBusy flag, and getData skips while it is set.
 */
package com.dratelix.mobile.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.InformationProtocol;
import com.dratelix.mobile.http.UpdateUserInfoProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.PWSelectPhoto;
import com.dratelix.mobile.view.RoundImageView;
import com.dratelix.mobile.view.ToastCustom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UserInformationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Popup offering photo sources. It is given this fragment, and it supplies the camera file
     * path and Uri read back for request 3023.
     */
    private PWSelectPhoto pw;
    private TextView tv_change, tv_phone;
    private EditText et_company, et_contact, et_email;
    private RoundImageView iv_icon;
    private Button btn_ok;
    private InformationProtocol proGetData;
    private IResponseCallback<DataSourceModel<UserModel>> cbGetData;

    private UpdateUserInfoProtocol proUpdate;
    private IResponseCallback<DataSourceModel<UserModel>> cbUpdate;

    /**
     * Uri of the camera photo, passed to startPhotoZoom.
     */
    private Uri imgUri;
    /**
     * An empty filePath means no new avatar was chosen, and save then sends the text fields only.
     */
    private String filePath = "";
    /**
     * Crop output file named in startPhotoZoom. It becomes filePath only when the crop finishes.
     */
    private String cropPath = "";
    /**
     * Holds at most one encoding task; a new save cancels the previous one first.
     */
    private MyTask mTask;
    /**
     * The extension taken from filePath in startPhotoZoom; bitmapToBase64 picks the compression
     * format from it, defaulting to jpg.
     */
    private String suffix = "jpg";
    /**
     * Starts as an empty model so updateData can read getID before the load finishes; the load
     * replaces it with the server's data.
     */
    private UserModel userModel = new UserModel();

    /**
     * True from a request's onStart until its onSuccess or onFailure, for both the load and the
     * update.
     */
    private boolean isBusy = false;

    @Override
    protected void initView(View view) {
        tv_change = (TextView) view.findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_contact = (EditText) view.findViewById(R.id.et_contact);
        et_email = (EditText) view.findViewById(R.id.et_email);
        iv_icon = (RoundImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(this);
        // The stored head image is shown at once, before the server data arrives.
        String heardImage = spUtils.getStringData("headimage");
        if (!TextUtils.isEmpty(heardImage)) {
            GlideUtil.load(mActivity, heardImage, iv_icon);
        }
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);


        pw = new PWSelectPhoto(mActivity, this, iv_icon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each protocol's cancle is given the endpoint URL its requests are posted to.
        proUpdate.cancle("https://mall.example/App/AppRequestPost");
        proGetData.cancle("https://mall.example/App/AppRequestPost");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, unless a request from this screen is still running.
        getData();
    }

    @Override
    protected void initData() {
        proGetData = new InformationProtocol(mActivity, mActivity.okHttpClient);
        cbGetData = new IResponseCallback<DataSourceModel<UserModel>>() {

            @Override
            public void onSuccess(DataSourceModel<UserModel> data) {
                LoadingD.hideDialog();
                // userModel is replaced with the server model, which supplies the MemberID on the
                // next save.
                userModel = data.temp;
                tv_phone.setText(userModel.getMobile() + "");
                et_company.setText(userModel.getCompanyName() + "");
                et_contact.setText(userModel.getLinkMan() + "");
                et_email.setText(userModel.getEMail() + "");
                isBusy = false;
            }

            @Override
            public void onFailure(ErrorModel data) {
                LoadingD.hideDialog();
                isBusy = false;
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
                isBusy = true;
            }
        };

        proUpdate = new UpdateUserInfoProtocol(mActivity, mActivity.okHttpClient);
        cbUpdate = new IResponseCallback<DataSourceModel<UserModel>>() {

            @Override
            public void onSuccess(DataSourceModel<UserModel> data) {
                LoadingD.hideDialog();
                isBusy = false;
                ToastCustom.show(mActivity, "修改成功");
                // The new head image is stored under "headimage", which this screen and
                // SettingFragment read when their views load or resume.
                if (data.temp != null) {
                    if (!TextUtils.isEmpty(data.temp.getHeadImage()))
                        spUtils.setStringData("headimage", data.temp.getHeadImage());
                }
            }

            @Override
            public void onFailure(ErrorModel data) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, data.getRtnMsg());
                isBusy = false;
            }

            @Override
            public void onStart() {
                // Hiding before showing keeps a single loading dialog, even when MyTask's
                // onPreExecute already opened one.
                LoadingD.hideDialog();
                LoadingD.showDialog(mActivity);
                isBusy = true;
            }
        };
    }

    @Override
    protected void getData() {
        // Because isBusy is shared, a pending profile update also blocks this reload.
        if (isBusy) return;
        Map<String, String> map = new HashMap<String, String>();
        // The real target path travels in the "URL" parameter, and everything is posted to the one
        // AppRequestPost endpoint.
        map.put("URL", "https://mall.example/User/GetLoginMember");
        map.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        map.put("v", UtilsDate.getCurrentTime() + "");
        proGetData.getData(1, "https://mall.example/App/AppRequestPost", map, cbGetData);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("基本资料");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_change || v == iv_icon) {
            pw.ShowPop(iv_icon);
        }else if (v == btn_ok) {
            // Passing "" makes updateData leave out "appfile".
            if (TextUtils.isEmpty(filePath)) {
                updateData("");
            } else {
                if (mTask != null) {
                    mTask.cancel(true);
                    mTask = null;
                }
                mTask = new MyTask();
                mTask.execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       UtilsLog.d("====", "5==" + requestCode + "==" + resultCode);
        if (resultCode == mActivity.RESULT_OK) {
            UtilsLog.d("====", "1");
            //上传头像相关
            if (data != null && requestCode == 3021) {
                //处理系统相册中的回调
                Uri uri = data.getData();
                // For a gallery pick, the DATA column of the returned Uri gives a file path;
                // moveToFirst assumes the query returned a row.
                String[] proj = {MediaStore.Images.Media.DATA};

                Cursor actualimagecursor = mActivity.managedQuery(uri, proj, null,
                        null, null);// 返回Cursor对象（根据Uri）
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);// 获得列的数据的路径
                actualimagecursor.moveToFirst();// 游标（查找）移到第一个(Cursor cursor=...)。
                filePath = actualimagecursor
                        .getString(actual_image_column_index);
                if (filePath != null && uri != null) {
                    Glide.with(mActivity).load(filePath).into(iv_icon);
                    startPhotoZoom(uri);
                }
            }

            // For a camera shot, the file path and Uri come from the popup, which created them
            // before the camera launched.
            if (requestCode == 3023) {
                //处理系统相机中的数据回传
                filePath = pw.getFilePath();
                imgUri = pw.getImgUri();
                if (filePath != null && imgUri != null) {
                    startPhotoZoom(imgUri);
                    Glide.with(mActivity).load(filePath).into(iv_icon);
                }
            }

            // 3025 is the request code startPhotoZoom uses. Only a finished crop makes filePath
            // name the crop output file.
            if (requestCode == 3025) {
                // If the crop is cancelled, resultCode is not RESULT_OK and filePath keeps the
                // uncropped gallery or camera file, which is then what gets uploaded.
                filePath = cropPath;
                try {
                    Glide.with(mActivity).load(filePath).into(iv_icon);
                    UtilsLog.d("filepath==" + filePath);
                } catch (Exception e) {

                }
            }
        }
    }

    //调整图片位置
    public void startPhotoZoom(Uri imgUri) {
        // Builds the crop output name from filePath. Example: "/a/img.png" gives suffix "png" and
        // the output "/a/img1234.png", with 1234 standing for the current milliseconds. A path
        // with no dot makes lastIndexOf return -1, so substring throws, the catch swallows it and
        // no crop starts.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imgUri, "image/*");
            //开启裁剪
            intent.putExtra("crop", "true");
            // 裁剪框的比例，1：1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            //获取裁剪图片的名字和后缀
            String outImage = filePath.substring(0, filePath.lastIndexOf("."));
            outImage = outImage + Calendar.getInstance().getTimeInMillis();
            suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
            outImage += "." + suffix;
            //创建裁剪之后的存放文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outImage)));
            //裁剪图片格式
            intent.putExtra("outputFormat", suffix);
            //返回数据
            cropPath = outImage;
            // cropPath is recorded before launching, so the 3025 result can adopt it.
            startActivityForResult(intent, 3025);
        } catch (Exception e) {

        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground reads and encodes filePath
     * off it, and onPostExecute hands the string to updateData on the UI thread.
     */
    private class MyTask extends AsyncTask<Bitmap, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingD.showDialog(mActivity);
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap bitmap = null;
            try {
                // Returns null when filePath is empty or the read throws; updateData then sends no
                // "appfile".
                if (!TextUtils.isEmpty(filePath)) {
                    FileInputStream in = new FileInputStream(filePath);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // If decodeStream cannot read the file it yields null, and bitmapToBase64 then
                    // returns null.
                    return bitmapToBase64(bitmap);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            updateData(s);
        }
    }

    /**
     * Sends the edited fields to the update endpoint. The image is attached only when a new file
     * was chosen and the encoding produced text.
     */
    private void updateData(String s) {
        Map<String, String> params = new HashMap<String, String>();
        try{
            params.put("URL", "https://mall.example/User/UpdateUserInfoandImg");
            params.put("SessionID", spUtils.getStringData("SessionID", "") + "");
            params.put("CompanyName", et_company.getText().toString() + "");
            params.put("MemberRealName", et_contact.getText().toString());
            params.put("ContactEmail", et_email.getText().toString());
            // MemberID comes from the model loaded in getData.
            params.put("MemberID", userModel.getID() + "");
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(s))
                params.put("appfile", URLEncoder.encode(s + "", "UTF-8"));
            proUpdate.getData(1, "https://mall.example/App/AppRequestPost", params, cbUpdate);
        }catch (Exception e){
            // Any exception here is only logged, and the request is not sent.
            UtilsLog.d("eeee==="+e.getMessage());
        }
    }

    //图片base64
    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                if (suffix.toLowerCase().contains("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                } else if (suffix.toLowerCase().contains("webp")) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                }
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected int initLayoutResources() {
        // Layout inflated for this screen.
        return R.layout.fragment_information;
    }
}

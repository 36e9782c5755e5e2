package com.dratelix.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.fragment.PayDetailFragment;
import com.dratelix.mobile.fragment.ProductListFragment;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Des:公共工具类 and the state shared by all screens.
 */
public class Utils {

    /** 小程序原始id (placeholder) for sharing a mini-program page. */
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    /** 屏幕宽高(px), set by MainActivity.onCreate. */
    public static int deviceWidth;
    public static int deviceHeight;
    /** 购物车数量: the cart badge text. */
    public static String carQty = "0";
    /** 分类数据: the category page loaded at the start. */
    public static DataSourceModel<HomeBaseModel> DATA_CATEGORY;
    /** 首页数据 */
    public static DataSourceModel<HomeBaseModel> DATA_HOME;
    /** 首页一级分类ID, for the hot sale list of activity pages. */
    public static String topClassID;
    /** 商品详情网页滚动位置 */
    public static int webViewScroll;

    /**
     * 申请运行权限 (storage) at the start. A refusal comes back to
     * MainActivity.onRequestPermissionsResult with request code 1.
     */
    public static void checkV(Activity activity) {
        requestPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 申请存储权限 before a download.
     */
    public static void checkVStorage(Activity activity) {
        requestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void requestPermissions(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * 网络状态
     * @return 1 without a connected network, otherwise 0
     */
    public static int checkNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 0 : 1;
    }

    /**
     * 是否有SD卡 (external storage mounted)
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 设备号: the Android ID of this device.
     */
    public static String getDID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 版本号 (versionCode), 0 if unknown.
     */
    @SuppressWarnings("deprecation")
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 版本名 (versionName), "" if unknown.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 拨打电话: opens the dial screen with the number filled in.
     */
    public static void callPhone(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 拨打电话 for tel: links of web pages and the help centre: the same dial screen.
     */
    public static void callPhoneDetail(Activity activity, String phone) {
        callPhone(activity, phone);
    }

    /**
     * 用浏览器打开网址
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * 打开链接 through the app's own link handling (product, category, web page ...).
     */
    public static void jumpToMe(MainActivity mActivity, String url, String title) {
        mActivity.changeWebView(title, url, 0, "");
    }

    /**
     * 商品详情
     */
    public static void jumpToProductDetail(MainActivity mActivity, String productId) {
        GoodDetailFragment fragment = new GoodDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", productId);
        fragment.setArguments(bundle);
        mActivity.changeFragment(fragment);
    }

    /**
     * 商品列表
     * @param keyword 搜索关键字
     * @param displayClassId 分类ID
     * @param pageLinkText 分类名称
     */
    public static void jumpToProductList(MainActivity mActivity, String keyword, String displayClassId, String pageLinkText) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("displayclassid", displayClassId);
        bundle.putString("pagelinktext", pageLinkText);
        fragment.setArguments(bundle);
        mActivity.changeFragment(fragment);
    }

    /**
     * 支付详情
     * @param orderId 订单号
     * @param payId the callers pass the order id again or ""; the pay screen needs only the order id
     */
    public static void jumpToPayDetail(MainActivity mActivity, String orderId, String payId) {
        PayDetailFragment fragment = new PayDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderId);
        fragment.setArguments(bundle);
        mActivity.changeFragment(fragment);
    }

    /**
     * 微信分享
     * @param title 标题
     * @param description 描述
     * @param thumb 缩略图, may be null
     * @param url a web address, or a mini-program page path starting with "/" (shared as that
     *            mini program's page, to a chat only)
     * @param type 0:好友 1:朋友圈
     */
    public static void shareWX(MainActivity mActivity, String title, String description, Bitmap thumb, String url, int type) {
        WXMediaMessage msg;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (url.startsWith("/")) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = "https://mall.example"; // 低版本微信打开的网页
            miniProgram.userName = MINI_PROGRAM_ID;
            miniProgram.path = url;
            miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            msg = new WXMediaMessage(miniProgram);
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(url));
            req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        }
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        MyApplication.getSelf().api.sendReq(req);
    }

    /**
     * 生成二维码, black on white, size x size pixels.
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 金额保留小数, rounded half up, e.g. ("37.5", 2) gives "37.50" and ("3.0", 0) gives "3".
     */
    public static String formatMoney(String money, int scale) {
        return new BigDecimal(money).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 金额保留两位小数, as a number, e.g. "37.499" gives 37.5.
     */
    public static float formatMoney(String money) {
        return new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 价格两位小数, e.g. 12.5 gives "12.50".
     */
    public static String formatDouble(float value) {
        return formatMoney(String.valueOf(value), 2);
    }

    /**
     * 价格显示: the leading "￥" and the decimals are drawn smaller than the whole amount.
     */
    public static CharSequence changTVsize(String price) {
        SpannableString text = new SpannableString(price);
        if (price.startsWith("￥")) {
            text.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int dot = price.indexOf('.');
        if (dot >= 0) {
            text.setSpan(new RelativeSizeSpan(0.7f), dot, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * 去掉小数末尾的0, e.g. "3.0" gives "3" and "2.50" gives "2.5".
     */
    public static String replaceZero(String number) {
        if (number.contains(".")) {
            number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return number;
    }

    /**
     * 取字符串中的数字: the first run of digits, e.g. "/Date(1589000000000)/" gives
     * "1589000000000". Without digits "" is returned.
     */
    public static String getNumberFromString(String str) {
        Matcher matcher = Pattern.compile("\\d+").matcher(str);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 空字符串: null, "" or the text "null".
     */
    public static boolean isNull(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * 纯数字
     */
    public static boolean isNumber(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    /**
     * 小数或整数, e.g. "7.5"
     */
    public static boolean isDouble(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+(\\.[0-9]+)?");
    }

    /**
     * 只包含数字和字母
     */
    public static boolean isLetterDigit(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[a-zA-Z0-9]+");
    }

    /**
     * 加入/修改购物车结果: the cart line of {"MemberCart":[{"ID":…,"Qty":…}]}, its ID in info and
     * its quantity in noticeNum. Unreadable text leaves info null and noticeNum 0.
     */
    public static <T> DataSourceModel<T> initJson(String json) {
        DataSourceModel<T> model = new DataSourceModel<>();
        try {
            JSONObject cart = new JSONObject(json).getJSONArray("MemberCart").getJSONObject(0);
            model.info = cart.getString("ID");
            model.noticeNum = (int) cart.getDouble("Qty");
        } catch (Exception e) {
        }
        return model;
    }
}

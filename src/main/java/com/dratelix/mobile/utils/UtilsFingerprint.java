package com.dratelix.mobile.utils;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;

/**
 * Des:指纹识别工具类
 */
public class UtilsFingerprint implements LQConstants {
    KeyguardManager mKeyManager;
    FingerprintManager fingerprintManager;
    private MainActivity mainActivity;
    private UtilsSP utilsSP;

    //获取系统KeyguardManager,FingerprintManager实例

    public UtilsFingerprint(MainActivity mainActivity) {
        fingerprintManager = (FingerprintManager) mainActivity.getSystemService
                (Context.FINGERPRINT_SERVICE);
        mKeyManager = (KeyguardManager) mainActivity.getSystemService(Context
                .KEYGUARD_SERVICE);
        this.mainActivity = mainActivity;
        utilsSP=new UtilsSP(mainActivity);
    }


    /**
     * 判断手机是否支持指纹验证
     *
     * @return true:支持指纹验证
     **/
    public boolean isFinger() {
        // Once every check below has passed, true is stored under "CANFINGER". Later calls then
        // return true at once if the lock screen and enrolled fingerprints are still present.
        if(utilsSP.getBooleanData("CANFINGER") && Build.VERSION.SDK_INT >= 23
                && mKeyManager.isKeyguardSecure() && fingerprintManager.hasEnrolledFingerprints()){
            return true;
        }
        // FingerprintManager and the checks below need API 23, so older devices always report no
        // support.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        //检测是否有指纹识别权限
        if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission
                .USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        //硬件是否支持指纹
        if (!fingerprintManager.isHardwareDetected()) {
            return false;
        }
        //是否设置锁屏
        if(!mKeyManager.isKeyguardSecure()){
            return false;
        }
        //是否录入指纹
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return false;
        }
        // Reached only when all checks pass. This method never writes false.
        utilsSP.setBooleanData("CANFINGER",true);
        return true;
    }

    /**
     *指纹方面验证
     **/
    public void showAuthenticationScreen() {
        // Create the Confirm Credentials screen. You can customize the title and
        // description. Or we will provide a generic one for you if you leave it
        // null
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        String title = mainActivity.getString(R.string.finger_pwd);
        String description = mainActivity.getString(R.string.finger_prompt);
        // This returns null when no secure lock screen is set, and then nothing is launched.
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent(title,
                description);
        if (intent != null) {
            // The result comes back to MainActivity's onActivityResult under request code 1007.
            mainActivity.startActivityForResult(intent, 1007);
        }
    }

}

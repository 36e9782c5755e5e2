package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay payment SDK (the payment service is a billing host that is not
 * served here). startPay opens this screen for a result, as the SDK opens its pay screen; it takes
 * no payment and answers at once with pay_result=fail, so no order is ever paid.
 * Needs an activity entry in AndroidManifest.xml.
 */
public class UPPayAssistEx extends Activity {

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(context, UPPayAssistEx.class);
        intent.putExtra("tn", orderInfo);
        ((Activity) context).startActivityForResult(intent, 10);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        setResult(RESULT_OK, data);
        finish();
    }
}

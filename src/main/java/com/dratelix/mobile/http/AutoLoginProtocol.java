/*
 * Treats the auto-login reply as a yes/no check on its Result text and extracts no account fields.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.dratelix.mobile.model.AccountModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class AutoLoginProtocol extends BaseProtocol<DataSourceModel<AccountModel>> {

    private DataSourceModel<AccountModel> dataSourceModel;

    public AutoLoginProtocol(Context mContent,OkHttpClient okClient){
        super(mContent,okClient);
    }

    @Override
    public void getData(int method,String tag,Map<String,String> params,IResponseCallback<DataSourceModel<AccountModel>> target) {
        super.getData(method,tag, params, target);
    }

    @Override
    protected DataSourceModel<AccountModel> parseJson(JSONObject json) {
        if(dataSourceModel == null){
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        // Never filled, so a good reply yields an empty, non-null list and a bad one yields a null
        // list.
        ArrayList<AccountModel> mList = new ArrayList<>();
        try {
            // Backslashes are stripped first so escaped JSON text becomes parseable. A missing
            // Result throws and leaves list null.
            String tempStr = json.getString("Result").replace("\\", "");
            // only checks that the result is a valid JSON object
            new JSONObject(tempStr);
            dataSourceModel.list = mList;
        }catch (Exception e){
        }
        return dataSourceModel;
    }
}

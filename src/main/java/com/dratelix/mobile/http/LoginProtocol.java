/*
 * Parses a login response into a UserModel and attaches the session id sent beside it. It also
 * stores the user's member company type through utilsSP under the key user_type. The user travels
 * in the temp field of a DataSourceModel that this instance reuses.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.UtilsSP;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class LoginProtocol extends BaseProtocol<DataSourceModel<UserModel>> {
    private DataSourceModel<UserModel> dataSourceModel;

    private UtilsSP utilsSP;
    public LoginProtocol(Context context, OkHttpClient client) {
        super(context, client);
        utilsSP = new UtilsSP(context);
    }

    @Override
    protected DataSourceModel<UserModel> parseJson(JSONObject obj) {
        if (dataSourceModel == null) {
            dataSourceModel = new DataSourceModel<>();
        }
        dataSourceModel.list = null;
        UserModel model = new UserModel();
        try {
            // SessionID is read before Result. If either fails to read or parse, the catch leaves
            // temp as the empty UserModel made above, and user_type is not written.
            String sessionId = obj.getString("SessionID");
            model = new Gson().fromJson(obj.getString("Result"), UserModel.class);
            model.setSessionId(sessionId);
            utilsSP.setStringData("user_type", model.getMemberCompanyType());
        } catch (Exception e) {

        }

        dataSourceModel.temp = model;
        return dataSourceModel;
    }

    @Override
    public void getData(int requestCode, String url, Map<String, String> params, IResponseCallback<DataSourceModel<UserModel>> callBack) {
        super.getData(requestCode, url, params, callBack);
    }

}

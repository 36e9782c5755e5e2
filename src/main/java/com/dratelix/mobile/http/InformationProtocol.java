/*
 * Parses the user Result into a UserModel stored in temp of a reused model. The second constructor
 * also passes showHint to the base class.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.UserModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONObject;

public class InformationProtocol extends BaseProtocol<DataSourceModel<UserModel>> {
	private DataSourceModel<UserModel> dataSourceModel;

	public InformationProtocol(Context context, OkHttpClient client){
		super(context,client);
	}
	public InformationProtocol(Context context, boolean showHint, OkHttpClient client) {
		super(context, showHint, client);

	}

	@Override
	public void getData(int method, String url, Map<String, String> params,IResponseCallback<DataSourceModel<UserModel>> callback) {
 		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<UserModel> parseJson(JSONObject jsonObject) {
		if(dataSourceModel == null)
		{
			dataSourceModel = new DataSourceModel<>();
		}
		dataSourceModel.list = null;
		try {
            // Strips all backslashes and the quotes around objects, so objects sent as strings
            // parse inline. Example: {"A":"{\"B\":1}"} becomes {"A":{"B":1}}.
            String info = jsonObject.getString("Result").replace("\\","")
					.replace("\"{","{")
					.replace("}\"","}");

			UserModel user = new Gson().fromJson(info, UserModel.class);

			dataSourceModel.temp = user;
		} catch (Exception e) {
			// On failure temp gets a fresh UserModel instead of keeping the previous user.
			dataSourceModel.temp = new UserModel();
		}


		return dataSourceModel;
	}
}

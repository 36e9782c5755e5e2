/*
 * Parses the invite Result into an InviteModel, then adds each ShareList entry to that model's
 * list. The result is stored in temp of a reused model.
 */
package com.dratelix.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.InviteModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteListProtocol extends BaseProtocol<DataSourceModel<InviteModel>> {
	private DataSourceModel<InviteModel> dataSourceModel;

	public InviteListProtocol(Context context, OkHttpClient client){
		super(context,client);
	}

	@Override
	public void getData(int method, String url, Map<String, String> params,IResponseCallback<DataSourceModel<InviteModel>> callback) {
 		super.getData(method, url, params, callback);
	}

	@Override
	protected DataSourceModel<InviteModel> parseJson(JSONObject jsonObject) {
		if(dataSourceModel == null)
		{
			dataSourceModel = new DataSourceModel<>();
		}
		dataSourceModel.list = null;
        // Replaced on every call; if the Gson step fails, temp is this empty model.
        InviteModel inviteModel=new InviteModel();
		try {
			// Only backslashes are removed here; quotes around nested values stay.
			String info = jsonObject.getString("Result").replace("\\","");
            inviteModel= new Gson().fromJson(info,InviteModel.class);
			JSONObject object = new JSONObject(info);
			// If ShareList is missing, temp is still the model Gson returned, just with nothing
			// appended.
			JSONArray array = object.getJSONArray("ShareList");
			for (int i = 0; i < array.length(); i++) {
				InviteModel.InviteListModel invite = new Gson().fromJson(array.get(i).toString(), InviteModel.InviteListModel.class);
				inviteModel.getList().add(invite);
			}
		} catch (Exception e) {
		}
		dataSourceModel.temp=inviteModel;
		return dataSourceModel;
	}
}

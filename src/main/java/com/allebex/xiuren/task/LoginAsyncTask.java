/*
 * Logs a user in with email and password. LoginTask shows a progress dialog, sends the credentials
 * to the "user"/"oauth" endpoint through HttpUtils.getJson off the UI thread, and parses the JSON
 * into a User. onPostExecute forwards the result to handler as LOGIN_SUCCESS or LOGIN_ERROR. On
 * success the handler stores the token and profile through Xiuren, opens the guide on first start
 * or the main activity otherwise, and finishes the context, which must be a LoginActivity. The
 * constructor starts the task at once, so it must run on the UI thread.
 */
package com.allebex.xiuren.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.allebex.xiuren.R;
import com.allebex.xiuren.Xiuren;
import com.allebex.xiuren.models.User;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.ui.LoginActivity;
import com.allebex.xiuren.ui.XiurenActivity;
import com.allebex.xiuren.ui.XiurenGuideActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask {

	private String controller = "user";
	private String action = "oauth";
	private User user;
    private Xiuren mXiuren;
	private Context mContext;
	private ProgressDialog mProgressDialog;
    
	public static final String PREFS_NAME = "prefs";
	public static final String FIRST_START = "first";
	private SharedPreferences spn;
	private boolean first;
	
	public LoginAsyncTask(Context context,String email,String password) {
		this.mContext = context;
		mXiuren = new Xiuren(mContext);
		LoginTask task = new LoginTask();
		task.execute(email,password);
	}
	/**
	 * Holds whichever activity intent the success branch picks.
	 */
	private Intent intent;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, the UI thread here, so it
	 * may start activities and show toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		
			// onPostExecute has already dismissed the dialog, so this check normally finds it
			// hidden.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			
			switch (msg.what) {
			case LOGIN_SUCCESS:

				user = (User) msg.obj;

				String access_token = user.getAccess_token();
				String secret = user.getSecret();
				String email = user.getEmail();
				String open_id = user.getOpenid();
				int uid = user.getUid();
				long expires = user.getExpires();
				String user_type = user.getUserType();
				String nickname = user.getNickname();
				float credits = user.getCredits();
				int extvantages = user.getExtvantages();
				
				// Persists every field read from the server response in one call.
				mXiuren.storeAccessToken(open_id, access_token, secret, expires, uid, email, user_type, nickname, credits,extvantages);

				spn = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// Defaults to true when the key has never been written, so a fresh install counts
				// as a first start.
				first = spn.getBoolean(FIRST_START, true);
				SharedPreferences.Editor editor = spn.edit();
				// The first-start flag is cleared on the first successful login, which opens the guide.
				if (first) {
					editor.putBoolean(FIRST_START, false);
					editor.commit();
					intent = new Intent(mContext, XiurenGuideActivity.class);
				} else {
					intent = new Intent(mContext, XiurenActivity.class);
				}

				// The context is cast to LoginActivity right after, so passing any other Context
				// throws ClassCastException here.
				mContext.startActivity(intent);
				((LoginActivity)mContext).finish();
				break;
			case LOGIN_ERROR:
				Toast.makeText(mContext, R.string.login_error, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	private static final int LOGIN_ERROR = 1;
	private static final int LOGIN_SUCCESS = 0;

	class LoginTask extends AsyncTask<String, Integer, User> {

		@Override
		protected User doInBackground(String... params) {
			// Request parameters in the order the caller passed them to execute: email, then
			// password, with "from" fixed to "android".
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("email", params[0]);
			mMap.put("password", params[1]);
			mMap.put("from", "android");
			String json = HttpUtils.getJson(controller, action, mMap);
			
			return Resolve(json);

		}

		/**
		 * Returns null when json is null or empty, when o_code is not 0, or when the top-level
		 * JSON cannot be parsed; a successful response carries the account fields under "datas".
		 */
		private User Resolve(String json) {
			JSONObject dataJson = null;
			JSONObject goodJson = null;
			User user = null;
			if (json != null && json != "") {
				try {
					dataJson = new JSONObject(json);
					if (dataJson.getInt("o_code") == 0) {
						goodJson = dataJson.getJSONObject("datas");
						user = new User();
						user.setAccess_token(goodJson.getString("access_token"));
						user.setSecret(goodJson.getString("secret"));
						user.setExpires(goodJson.getLong("expires"));
						user.setUid(goodJson.getInt("uid"));
						user.setEmail(goodJson.getString("email"));
						user.setOpenid(goodJson.getString("openid"));
						user.setNickname(goodJson.getString("nickname"));
						user.setUserType(goodJson.getString("user_type"));
						// credits is read as a double and narrowed to float.
						user.setCredits((float)goodJson.getDouble("credits"));
						user.setExtvantages(goodJson.getInt("extvantages"));
					}
				} catch (JSONException e) {
					if (mProgressDialog.isShowing()){mProgressDialog.dismiss();}				
					e.printStackTrace();
				}
			}

			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			// Runs on the UI thread; the message is handled afterwards by handler on the same
			// looper.
			if (mProgressDialog.isShowing()){mProgressDialog.dismiss();}
			if (result == null) {
				
				Message msg = new Message();
				msg.what = LOGIN_ERROR;
				handler.sendMessage(msg);
			} else {
				
				Message msg = new Message();
				msg.what = LOGIN_SUCCESS;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}

		@Override
		protected void onPreExecute() {
			// Created before doInBackground runs; Resolve and handler both use mProgressDialog and
			// expect it to be set.
			mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.login_loading));
		}

	}
}

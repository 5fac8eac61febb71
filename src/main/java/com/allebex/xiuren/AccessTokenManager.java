/*
 * Keeps the signed-in user's token, secret, open id, expiry and profile values in memory and
 * mirrors them in the private preferences file "xiuren_config". The constructor reads every key
 * back. When the saved expiry is before now, it wipes the token fields at once, so an instance
 * never starts out holding an expired token. storeAccessToken overwrites memory and file together,
 * while the setters change memory only.
 */
package com.allebex.xiuren;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenManager {
	private Context mContext;
	private String mOpenId;
	private String mAccessToken;
	private String mSecret;
	/**
	 * Absolute expiry in epoch milliseconds, because it is compared with
	 * System.currentTimeMillis(); a duration such as 7200000 stored here would already count as
	 * past.
	 */
	private long mExpriesTime;
	/**
	 * Set only by storeAccessToken, to the moment of storing; callers never supply it.
	 */
	private long mCreateTime;
	private int mUid;
	private String mEmail;
	private String mUserType;
	private String mNickname;
	private float mCredits;
	private int mExtvantages;

	public AccessTokenManager(Context context) {
		this.mContext = context;
		initAccessToken();
	}

	private void initAccessToken() {
		// With a null context nothing is read, so every field keeps its Java default and
		// isAccessTokenExist reports false.
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("xiuren_config", Context.MODE_PRIVATE);
			mAccessToken = sp.getString("xiuren_accesstoken",
					null);
			mOpenId = sp.getString("xiuren_openid", null);
			mSecret = sp.getString("xiuren_secret", null);
			mExpriesTime = sp.getLong("xiuren_expriestime", 0);
			mCreateTime = sp.getLong("xiuren_createtime", 0);
			mUid = sp.getInt("xiuren_uid", 0);
			mEmail = sp.getString("xiuren_email", null);
			mUserType = sp.getString("xiuren_usertype", null);
			mNickname = sp.getString("xiuren_nickname", null);
			mCredits = sp.getFloat("xiuren_credits", 0.0f);
			mExtvantages = sp.getInt("xiuren_extvantages", 0);
			// A missing expiry key reads back as 0, which is always before now, so a file with no
			// saved login also goes through clearAccessToken.
			if (mExpriesTime < System.currentTimeMillis()) {
				// 过期的token不再使用
				clearAccessToken();
			}
		}

	}

	/**
	 * Only the presence of the token is tested here; a token found expired when the file is read
	 * back has already been cleared.
	 */
	public boolean isAccessTokenExist() {
		return mAccessToken != null;
	}

	public void storeAccessToken(String open_id, String accessToken,
			String secret, long expriesTime,int uid, String email, String user_type,
			String nickname, float credits, int extvantages) {
		// 存内存
		this.mAccessToken = accessToken;
		this.mOpenId = open_id;
		this.mSecret = secret;
		this.mExpriesTime = expriesTime;
		this.mEmail = email;
		this.mUid = uid;
		this.mUserType = user_type;
		this.mNickname = nickname;
		this.mCredits = credits;
		this.mExtvantages = extvantages;

		this.mCreateTime = System.currentTimeMillis();
		System.out.println("mOpenIdmOpenIdmOpenId:" + this.mOpenId);// develop_code
		// 存文件
		SharedPreferences sp = mContext.getSharedPreferences("xiuren_config", Context.MODE_PRIVATE);
		// commit() writes before returning, so an instance built right after this call reads the
		// new values.
		sp.edit().putString("xiuren_accesstoken",
				this.mAccessToken)
				.putString("xiuren_openid", this.mOpenId)
				.putString("xiuren_secret", this.mSecret)
				.putLong("xiuren_expriestime",
						this.mExpriesTime)
				.putLong("xiuren_createtime", this.mCreateTime)
				.putInt("xiuren_uid", this.mUid)
				.putString("xiuren_email", this.mEmail)
				.putString("xiuren_usertype", this.mUserType)
				.putString("xiuren_nickname", this.mNickname)
				.putFloat("xiuren_credits", this.mCredits)
				.putInt("xiuren_extvantages", this.mExtvantages)
				.commit();

	}

	/**
	 * Removes only the token, secret, open id, expiry and creation time from memory and file; uid,
	 * email, user type, nickname, credits and extvantages stay in both.
	 */
	public void clearAccessToken() {
		SharedPreferences sp = mContext
				.getSharedPreferences("xiuren_config", Context.MODE_PRIVATE);
		sp.edit().remove("xiuren_accesstoken").remove("xiuren_secret")
				.remove("xiuren_openid").remove("xiuren_expriestime")
				.remove("xiuren_createtime").commit();
		this.mAccessToken = null;
		this.mSecret = null;
		this.mOpenId = null;
		this.mExpriesTime = 0;
		this.mCreateTime = 0;
	}

	public Context getmContext() {
		return mContext;
	}

	/**
	 * Swapping the context changes which preferences later stores and clears use, but does not
	 * reload any field.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getmOpenId() {
		return mOpenId;
	}

	public void setmOpenId(String mOpenId) {
		this.mOpenId = mOpenId;
	}

	public String getmAccessToken() {
		return mAccessToken;
	}

	/**
	 * Like the other setters, this changes memory only; nothing reaches the preferences file until
	 * storeAccessToken runs, and the next load discards the change.
	 */
	public void setmAccessToken(String mAccessToken) {
		this.mAccessToken = mAccessToken;
	}

	public String getmSecret() {
		return mSecret;
	}

	public void setmSecret(String mSecret) {
		this.mSecret = mSecret;
	}

	public long getmExpriesTime() {
		return mExpriesTime;
	}

	public void setmExpriesTime(long mExpriesTime) {
		this.mExpriesTime = mExpriesTime;
	}

	public long getmCreateTime() {
		return mCreateTime;
	}

	public void setmCreateTime(long mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public int getmUid() {
		return mUid;
	}

	public void setmUid(int mUid) {
		this.mUid = mUid;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public String getmUserType() {
		return mUserType;
	}

	public void setmUserType(String mUserType) {
		this.mUserType = mUserType;
	}

	public String getmNickname() {
		return mNickname;
	}

	public void setmNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public float getmCredits() {
		return mCredits;
	}

	public void setmCredits(float mCredits) {
		this.mCredits = mCredits;
	}

	public int getmExtvantages() {
		return mExtvantages;
	}

	public void setmExtvantages(int mExtvantages) {
		this.mExtvantages = mExtvantages;
	}

	
}

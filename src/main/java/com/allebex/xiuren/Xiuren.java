/*
 * Facade over one static AccessTokenManager: the first instance creates it with its context and
 * every later instance reuses it, so all getters and setters, on whichever instance, read and
 * write the same stored credentials. getSignature signs a parameter map with the stored token and
 * secret.
 */
package com.allebex.xiuren;

import android.content.Context;

import com.allebex.xiuren.utils.MD5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Xiuren {

	private static AccessTokenManager mAccessTokenManager;

	public Xiuren(Context context) {
		// Created only once; contexts passed to later constructors are ignored.
		if (null == mAccessTokenManager) {
			mAccessTokenManager = new AccessTokenManager(context);
		}
	}

	public String getAccessToken() {
		return mAccessTokenManager.getmAccessToken();
	}

	public String getEmail() {
		return mAccessTokenManager.getmEmail();
	}

	public int getUId() {
		return mAccessTokenManager.getmUid();
	}

	public String getSecret() {
		return mAccessTokenManager.getmSecret();
	}

	public String getOpenId() {
		return mAccessTokenManager.getmOpenId();
	}

	public String getUserType() {
		return mAccessTokenManager.getmUserType();
	}

	public String getNickname() {
		return mAccessTokenManager.getmNickname();
	}

	public float getCredits() {
		return mAccessTokenManager.getmCredits();
	}

	public int getExtvantages() {
		return mAccessTokenManager.getmExtvantages();
	}

	public void setCredits(float credits) {
		mAccessTokenManager.setmCredits(credits);
	}

	public void setExtvantages(int extvantages) {
		mAccessTokenManager.setmExtvantages(extvantages);
	}

	public boolean isAccessTokenExist() {
		return mAccessTokenManager.isAccessTokenExist();
	}

	public void storeAccessToken(String openId, String token, String secret,
			long expires_in, int uid, String email, String userType,
			String nickName, float crendits, int extvantages) {
		mAccessTokenManager.storeAccessToken(openId, token, secret, expires_in,
				uid, email, userType, nickName, crendits, extvantages);
	}

	public void clearAccessToken() {
		mAccessTokenManager.clearAccessToken();
	}

	/**
	 * Signs params as the MD5 of the sorted key=value pairs plus access_token, joined without
	 * separators, followed by the secret. With {b=2, a=1}, token T and secret S, sorting gives
	 * a=1, access_token=T, b=2 (since '=' sorts before 'c'), so the digest input is
	 * a=1access_token=Tb=2S.
	 */
	public String getSignature(Map<String, String> params) {
		List<String> signatureParams = new ArrayList<String>(params.size());
		for (Map.Entry<String, String> param : params.entrySet()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(param.getKey());
			stringBuilder.append("=");
			stringBuilder.append(param.getValue());
			signatureParams.add(stringBuilder.toString());
		}
		signatureParams.add("access_token=" + getAccessToken());
		// Sorting makes the result independent of the map's iteration order.
		Collections.sort(signatureParams);
		StringBuffer stringBuffer = new StringBuffer();
		for (String signatureParam : signatureParams) {
			stringBuffer.append(signatureParam);
		}
		stringBuffer.append(getSecret());
		return MD5.digest(stringBuffer.toString());
	}
}

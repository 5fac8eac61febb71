/*
 * Builds the form parameters for a registration request: the constructor stores the inputs and
 * signs them at once, and getParams later adds the signature to the same map. The signature covers
 * eight entries (openid, from, email, nickname, password, regtype, invited_code, user_type) but
 * not sign itself, so getSignature has to run before getParams.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class RegistRequestParam extends RequestParam {

	private Xiuren mXiuren = null;
	private String mSign  = null;
	private  Map<String, String> mMap = null;

	private String mEmail;
	private String mPassword;
	private String mNickname;
	private String mInvitedCode;
	private String mUserType;
	private int mType;

	public RegistRequestParam(Xiuren xiuren, int type, String email, String password, String nickname, String invited_code, String user_type) {
		mMap = new HashMap<String, String>();

		mXiuren = xiuren;
		mEmail = email;
		mPassword = password;
		mType = type;
		mNickname = nickname;
		mInvitedCode = invited_code;
		mUserType = user_type;
		// Must follow the field assignments, since getSignature reads them.
		mSign = getSignature();
	}

	@Override
	public Map<String, String> getParams() {
		mMap.put("sign",mSign);
		return mMap;
	}

	public String getSignature(){
		mMap.put("openid",mXiuren.getOpenId() );
		mMap.put("from","android");
		mMap.put("email",mEmail );
		mMap.put("nickname",mNickname );
		mMap.put("password",mPassword );
		mMap.put("regtype",String.valueOf(mType) );
		mMap.put("invited_code",mInvitedCode );
		mMap.put("user_type",mUserType );
		return mXiuren.getSignature(mMap);
	}

	
}

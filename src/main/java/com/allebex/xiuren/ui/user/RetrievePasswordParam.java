/*
 * Holds the password-retrieval parameters: openid, from and mail_address go into one map, which
 * the constructor signs through Xiuren.getSignature, and getParams adds sign to that map
 * afterwards, so the signature never covers itself.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordParam extends RequestParam {

	private Xiuren mXiuren = null;
	private String mSign  = null;
	private String mEmail  = null;
	private  Map<String, String> mMap = null;
// openid    Y    String    用于身份识别    
// mail_address   Y     String     邮箱号码   
// from   Y   String  android   
// sign    Y    String    数据签名   
	public RetrievePasswordParam(Xiuren xiuren, String email) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mEmail = email;
		// The fields must be set before this call.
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
		mMap.put("mail_address",mEmail );
		return mXiuren.getSignature(mMap);
	}

	
}

/*
 * Packs the edited profile into a signed request. The constructor stores each field, then
 * getSignature writes all of them plus openid and the platform "android" into the map and has
 * Xiuren sign it; getParams adds that signature as "sign". Every value is sent as a string,
 * including the numeric body measurements and the birthday split into year, month and day.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.RequestParam;
import com.allebex.xiuren.Xiuren;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改资料
 * 
 */
public class ModifyProfileRequestParam extends RequestParam {
	private Xiuren mXiuren = null;
	private int mPageId = 1;
	private String mSign = null;
	private Map<String, String> mMap = null;
	private String mNickname;
	private String mGender;
	private String mProvince;
	private String mCity;
	private String mAboutMe;
	private String mBust;
	private String mWaist;
	private String mHips;
	private String mHeight;
	private String mYear;
	private String mMonth;
	private String mDay;
	private String mDomain;
	private String mSafeEmail;
	private String mQQ;
	private String mMSN;

	public ModifyProfileRequestParam(Xiuren xiuren, String nickname, String gender, String province, String city,
			String aboutme, String bust, String waist, String hips, String height, String year, String month,
			String day, String domain, String safeEmail, String qq, String msn) {
		mMap = new HashMap<String, String>();
		mXiuren = xiuren;
		mNickname = nickname;
		mGender = gender;
		mProvince = province;
		mCity = city;
		mAboutMe = aboutme;
		mBust = bust;
		mWaist = waist;
		mHips = hips;
		mHeight = height;
		mYear = year;
		mMonth = month;
		mDay = day;
		mDomain = domain;
		mSafeEmail = safeEmail;
		mQQ = qq;
		mMSN = msn;
		// Signing must come last in the constructor, because getSignature reads the fields
		// assigned above; called earlier, it would put nulls into the map.
		mSign = getSignature();
	}

	/**
	 * 返回用户信息接口URL请求参数Map
	 */
	@Override
	public Map<String, String> getParams() {
		mMap.put("sign", mSign);
		return mMap;
	}

	public String getSignature() {
		mMap.put("openid", mXiuren.getOpenId());
		mMap.put("nickname", mNickname);
		mMap.put("from", "android");
		mMap.put("gender", mGender);
		mMap.put("province", mProvince);
		mMap.put("city", mCity);
		mMap.put("aboutme", mAboutMe);
		mMap.put("bust", mBust);
		mMap.put("waist", mWaist);
		mMap.put("hips", mHips);
		mMap.put("height", mHeight);
		mMap.put("year", mYear);
		mMap.put("month", mMonth);
		mMap.put("day", mDay);
		mMap.put("domain", mDomain);
		// The request key is safe_email, unlike the safeEmail key read in the detail response.
		mMap.put("safe_email", mSafeEmail);
		mMap.put("qq", mQQ);
		mMap.put("msn", mMSN);
		return mXiuren.getSignature(mMap);
	}
}

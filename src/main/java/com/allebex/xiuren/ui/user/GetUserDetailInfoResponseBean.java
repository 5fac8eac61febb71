/*
 * Turns the user-detail reply into a Member stored in the shared static
 * XiurenData.mUserDetailInfo, so the bean itself carries only the error flag. Callers check error
 * and then read that static. The reply's datas text is reparsed as JSON and copied field by field;
 * some keys are optional and the rest are required.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Member;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细信息Response
 *
 */
public class GetUserDetailInfoResponseBean extends ResponseBean {
	public int error = 0; // 出错标志，0表示无误，1表示有错
	public GetUserDetailInfoResponseBean(String responseString) {

		super(responseString);
		Resolve(responseString);

	}

	public void Resolve(String responseString) {

		try {
			if (responseString != null && !"".equals(responseString)) {
				// error is reset here so a reused bean starts clean; each failure path below sets
				// it back to 1.
				error = 0;
				JSONObject object = new JSONObject(responseString);
				int o_code = object.getInt("o_code");
				// A nonzero o_code or empty datas is an error and leaves the previous
				// mUserDetailInfo untouched.
				if (o_code == 0) {
					String datas = object.getString("datas");
					// datas != "" compares references, so only the equals check really
					// rejects an empty string.
					if (datas != "" && !"".equals(datas)) {
						JSONObject obj = new JSONObject(datas);
						// 初始化xiurenData的值
						XiurenData.mUserDetailInfo = new Member();
						XiurenData.mUserDetailInfo.setNickname(obj.getString("nickname"));
						XiurenData.mUserDetailInfo.setUid(obj.getInt("uid"));
						XiurenData.mUserDetailInfo.setUserDomain(obj.getString("domain"));
						// Only email, avatar_original, extvantages, vantage_honor, vantage_rank,
						// bust, waist, hips and height are guarded by has(); every other
						// getString, getInt or getDouble here throws JSONException when its key is
						// absent.
						if (obj.has("email")) {
							XiurenData.mUserDetailInfo.setEmail(obj.getString("email"));
						}
						XiurenData.mUserDetailInfo.setAvatar_thumb(obj.getString("avatar_thumb"));
						XiurenData.mUserDetailInfo.setAvatar_middle(obj.getString("avatar_middle"));
						if (obj.has("avatar_original")) {
							XiurenData.mUserDetailInfo.setAvatar_original(obj.getString("avatar_original"));
						}
						XiurenData.mUserDetailInfo.setGender(obj.getString("gender"));
						XiurenData.mUserDetailInfo.setUserType(obj.getString("user_type"));
						XiurenData.mUserDetailInfo.setActivity(obj.getInt("activity"));
						XiurenData.mUserDetailInfo.setVantages(obj.getInt("vantages"));
						if (obj.has("extvantages")) {
							XiurenData.mUserDetailInfo.setExtvantages(obj.getInt("extvantages"));
						}
						// credits arrives as a double and is narrowed to float.
						XiurenData.mUserDetailInfo.setCredits((float) obj.getDouble("credits"));
						if (obj.has("vantage_honor")) {
							XiurenData.mUserDetailInfo.setVantage_honor(obj.getString("vantage_honor"));
						}
						if (obj.has("vantage_rank")) {
							XiurenData.mUserDetailInfo.setVantage_rank(obj.getInt("vantage_rank"));
						}
						if (obj.has("bust")) {
							XiurenData.mUserDetailInfo.setBust(obj.getInt("bust"));
						}
						if (obj.has("waist")) {
							XiurenData.mUserDetailInfo.setWaist(obj.getInt("waist"));
						}
						if (obj.has("hips")) {
							XiurenData.mUserDetailInfo.setHips(obj.getInt("hips"));
						}
						if (obj.has("height")) {
							XiurenData.mUserDetailInfo.setHeight(obj.getInt("height"));
						}
						XiurenData.mUserDetailInfo.setMblogsCount(obj.getInt("mblog_count"));
						XiurenData.mUserDetailInfo.setTaotuCount(obj.getInt("taotu_count"));
						XiurenData.mUserDetailInfo.setFollowsCount(obj.getInt("follow_count"));
						XiurenData.mUserDetailInfo.setFansCount(obj.getInt("fans_count"));
						XiurenData.mUserDetailInfo.setDescription(obj.getString("aboutme"));
						XiurenData.mUserDetailInfo.setProvince(obj.getString("province"));
						XiurenData.mUserDetailInfo.setCity(obj.getString("city"));
						XiurenData.mUserDetailInfo.setQq(obj.getString("qq"));
						XiurenData.mUserDetailInfo.setMsn(obj.getString("msn"));
						String bday = obj.getString("bday");
						// An empty bday skips the date. A value that does not match the full
						// date-time pattern, such as one holding only the date part, is caught
						// here, so birthday stays unset while error remains 0.
						if (bday != null && !"".equals(bday)) {

							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							try {
								XiurenData.mUserDetailInfo.setBirthday(format.parse(bday));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// safeEmail is read last, so if it is missing the whole parse fails even
						// though every earlier field was already stored.
						XiurenData.mUserDetailInfo.setSafeEmail(obj.getString("safeEmail"));
					} else {
						error = 1;
					}
				} else {
					error = 1;
				}
			} else {
				error = 1;
			}
		} catch (JSONException e) {
			error = 1;
			e.printStackTrace();
		}

	}
}

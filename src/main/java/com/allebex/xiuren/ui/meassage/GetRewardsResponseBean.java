/*
 * Parses a page of rewards from a JSON response into Reward objects appended to
 * XiurenData.mRewards, which is replaced by an empty list first unless isAdd is true. Each reward
 * needs content and a create_at in yyyy-MM-dd HH:mm:ss form.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Reward;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRewardsResponseBean extends ResponseBean {
	private static final String FORMAT = "^[a-z,A-Z].*$";
	public int error = 0;
	public int totle_pages = 0;
	private String mResponse;

	public GetRewardsResponseBean(String response) {
		super(response);
		mResponse = response;
	}

	public void Resolve(boolean isAdd) {
		System.out.println(mResponse);

		if (!isAdd) {
			XiurenData.mRewards = new ArrayList<Reward>();
		}

		try {
			if (null != mResponse && !"".equals(mResponse)) {
				error = 0;
				JSONObject obj = new JSONObject(mResponse);
				// A nonzero o_code leaves error at 0 and adds nothing.
				if (obj.getInt("o_code") == 0) {
					obj = obj.getJSONObject("datas");
					totle_pages = obj.getInt("pagecount");
					if (obj.has("rewards")) {
						JSONArray data = obj.getJSONArray("rewards");
						// No per-entry catch: if the third of five rewards has a bad date, the
						// first two stay in the list, the last three are lost and error becomes 1.
						for (int i = 0; i < data.length(); i++) {
							Reward mReward = new Reward();

							mReward.setContent(data.getJSONObject(i).getString(
									"content"));
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							mReward.setCreateAt(sdf.parse(data.getJSONObject(i)
									.getString("create_at")));

							XiurenData.mRewards.add(mReward);
						}
					}
				}
			} else {
				error = 1;
			}
		} catch (Exception e) {
			error = 1;
			e.printStackTrace();
		}
	}
}

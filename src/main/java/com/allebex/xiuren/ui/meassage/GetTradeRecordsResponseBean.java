/*
 * Parses a page of trade records from a JSON response into TradeRecord objects appended to
 * XiurenData.mTradeRecords, which is replaced by an empty list first unless isAdd is true. Each
 * record needs uid, action, content and a create_at in yyyy-MM-dd HH:mm:ss form.
 */
package com.allebex.xiuren.ui.meassage;

import com.allebex.xiuren.ResponseBean;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.TradeRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTradeRecordsResponseBean extends ResponseBean {
	public int error = 0;
	public int totle_pages = 0;
	private String mResponse;

	public GetTradeRecordsResponseBean(String response) {
		super(response);
		mResponse = response;
	}

	public void Resolve(boolean isAdd) {

		if (!isAdd) {
			XiurenData.mTradeRecords = new ArrayList<TradeRecord>();
		}

		try {
			if (null != mResponse && !"".equals(mResponse)) {
				System.out.println(mResponse);

				error = 0;
				JSONObject obj = new JSONObject(mResponse);
				if (obj.getInt("o_code") == 0) {
					obj = obj.getJSONObject("datas");
					totle_pages = obj.getInt("pagecount");
					if (obj.has("records")) {
						JSONArray data = obj.getJSONArray("records");
						// An entry that fails, for example on an unparsable date, ends the loop
						// through the outer catch; records already added stay in the list and
						// error becomes 1.
						for (int i = 0; i < data.length(); i++) {
							TradeRecord mTradeRecord = new TradeRecord();

							mTradeRecord.setUid(data.getJSONObject(i).getInt("uid"));
							mTradeRecord.setAction(data.getJSONObject(i).getString("action"));
							mTradeRecord.setContent(data.getJSONObject(i)
									.getString("content"));
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							mTradeRecord.setCreateAt(sdf.parse(data
									.getJSONObject(i).getString("create_at")));

							XiurenData.mTradeRecords.add(mTradeRecord);
						}
					}
				} else {
					// Here a nonzero o_code also sets error to 1, so error is 0 only when the
					// server code is 0 and every record parsed.
					error = 1;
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

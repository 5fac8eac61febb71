/*
 * Reads one integer, extvantages, from the reply; error is 0 only when o_code is 0 and datas is
 * non-empty JSON text holding that key, and 1 on empty input, a parse failure or any other case.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得贡献值
 * 
 */
public class GetExtvantagesResponseBean extends ResponseBean {
	public int error = 0; // 出错标志，0表示无误，1表示有错
	public int extvantages = 0;

	public GetExtvantagesResponseBean(String responseString) {

		super(responseString);
		Resolve(responseString);

	}

	public void Resolve(String responseString) {
		try {
			if (responseString != null && !"".equals(responseString)) {
				JSONObject object = new JSONObject(responseString);
				int o_code = object.getInt("o_code");
				// A nonzero o_code is an error, not a real zero.
				if (o_code == 0) {
					String datas = object.getString("datas");

					if (datas != null && !"".equals(datas)) {
						error = 0;
						JSONObject ob = new JSONObject(datas);
						// For example {"o_code":0,"datas":{"extvantages":12}} gives extvantages 12
						// and error 0; a datas without the key throws, and the catch sets error to
						// 1.
						extvantages = ob.getInt("extvantages");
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

/*
 * Reads the feedback reply: error is 1 when the reply is null, empty, or not JSON with an integer
 * o_code, and code is 1 only when o_code is 0.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitFeedbackResponseBean extends ResponseBean {

    public int error = 0;                        // 请求结果 是否成功
    public int code = 0;                     // 返回码
    public String error_message = "";                 // 异常说明
    
    public SubmitFeedbackResponseBean(String response) {
        super(response);
        Resolve(response);
    }

    public void Resolve(String response) {
        try {
            if(response != null && !"".equals(response)) {
                error = 0;
                JSONObject jResponse = new JSONObject(response);
            int oCode = jResponse.getInt("o_code");
            if (oCode == 0) {
                code = 1;
            } else {
                code = 0;
                // A rejected submission keeps error 0 but sets code 0 and takes its explanation
                // from datas; a missing datas key raises JSONException and sets error to 1.
                error_message = jResponse.getString("datas");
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

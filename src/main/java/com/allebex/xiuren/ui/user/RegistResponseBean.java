/*
 * Parses the registration reply: o_code 0 means success, and any other code is a failure whose
 * text comes from datas.
 */
package com.allebex.xiuren.ui.user;

import com.allebex.xiuren.ResponseBean;

import org.json.JSONObject;

public class RegistResponseBean extends ResponseBean {

    /**
     * Starts at 1, so a null or empty response, or one that fails to parse, counts as failure with
     * an empty message; e.g. {"o_code":0} sets it to 0.
     */
    public int error = 1;                        // 请求结果 是否成功
    public String error_message = "";                 // 异常说明
    
    public RegistResponseBean(String response) {
        super(response);
        Resolve(response);
    }

    public void Resolve(String response) {
        try {
            if(response != null && !"".equals(response)) {
                JSONObject jResponse = new JSONObject(response);
                int oCode = jResponse.getInt("o_code");
                if (oCode == 0) {
                    error = 0;
                } else {
                    error = 1;
                    error_message = jResponse.getString("datas");
                }
            }
        } catch (Exception e) {
            error = 1;
            e.printStackTrace();
        }
    }

}

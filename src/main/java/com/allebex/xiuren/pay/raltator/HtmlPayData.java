/*
 * Order fields for the touch-screen web payment, all held as public strings. getSignContent joins
 * them in a fixed order through WeiBoRequest.append into the text that gets signed; signMsg is
 * left out because it holds the result of that signing.
 */
package com.allebex.xiuren.pay.raltator;

/**
 * 网页触屏版支付的订单数据：RaltaTorActivity 填好并签名后以JSON交给 WebViewActivity。
 */
public class HtmlPayData {
	public String bgUrl;
	public String inputCharset;
	public String version;
	public String language;
	public String signType;
	public String merchantAcctId;
	public String orderId;
	public String orderAmount;// 单位：分
	public String orderTime;
	public String productName;
	public String productNum;
	public String productId;
	public String productDesc;
	public String payType;// 10：移动钱包网页触屏版
	public String pid;
	public String ip;
	public String signMsg;

	/** 待签名的订单串，规则同 WeiBoRequest，不含 signMsg */
	public String getSignContent() {
		// The order of the calls here, not the order of the field declarations, defines the signed
		// string; for example inputCharset comes before bgUrl, and reordering changes every
		// signature.
		StringBuilder sb = new StringBuilder();
		WeiBoRequest.append(sb, "inputCharset", inputCharset);
		WeiBoRequest.append(sb, "bgUrl", bgUrl);
		WeiBoRequest.append(sb, "version", version);
		WeiBoRequest.append(sb, "language", language);
		WeiBoRequest.append(sb, "signType", signType);
		WeiBoRequest.append(sb, "merchantAcctId", merchantAcctId);
		WeiBoRequest.append(sb, "pid", pid);
		WeiBoRequest.append(sb, "orderId", orderId);
		WeiBoRequest.append(sb, "orderAmount", orderAmount);
		WeiBoRequest.append(sb, "orderTime", orderTime);
		WeiBoRequest.append(sb, "productName", productName);
		WeiBoRequest.append(sb, "productNum", productNum);
		WeiBoRequest.append(sb, "productId", productId);
		WeiBoRequest.append(sb, "productDesc", productDesc);
		WeiBoRequest.append(sb, "payType", payType);
		WeiBoRequest.append(sb, "ip", ip);
		return sb.toString();
	}
}

/*
 * Holds the order fields of a wallet payment request as strings and turns them into the text to be
 * signed. getSignContent joins the fields in a fixed order and includes only those set beforehand.
 * The signature computed from that text comes back through addSign and is stored in signMsg, the
 * key that getMD5KeyProperty names.
 */
package com.allebex.xiuren.pay.raltator;

/**
 * 钱包客户端支付的订单请求：getSignContent 给出待签名的订单串（"键=值"用"&"相连，空值不拼），
 * 签名后由 RaltaTorActivity 拼上 signMsg 交给支付插件。
 */
public class WeiBoRequest implements ProtocolData {
	private String inputCharset;
	private String bgUrl;
	private String version;
	private String language;
	private String signType;
	private String merchantAcctId;
	private String pid;
	private String orderId;
	private String orderAmount;// 单位：分
	private String orderTime;
	private String redoFlag;
	private String productName;
	private String productNum;
	private String productId;
	private String productDesc;
	private String deviceId;
	/**
	 * Not part of getSignContent, so the signature never covers itself. It is written only by
	 * addSign.
	 */
	private String signMsg;

	public void setInputCharset(String inputCharset) {
		this.inputCharset = inputCharset;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignType() {
		return signType;
	}

	public void setMerchantAcctId(String merchantAcctId) {
		this.merchantAcctId = merchantAcctId;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setRedoFlag(String redoFlag) {
		this.redoFlag = redoFlag;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getSignContent() {
		// The order of these calls is the order of the keys in the signed text, so reordering them
		// changes the text and therefore the signature. For example, inputCharset "1", version
		// null and orderId "A7" give "inputCharset=1&orderId=A7".
		StringBuilder sb = new StringBuilder();
		append(sb, "inputCharset", inputCharset);
		append(sb, "bgUrl", bgUrl);
		append(sb, "version", version);
		append(sb, "language", language);
		append(sb, "signType", signType);
		append(sb, "merchantAcctId", merchantAcctId);
		append(sb, "pid", pid);
		append(sb, "orderId", orderId);
		append(sb, "orderAmount", orderAmount);
		append(sb, "orderTime", orderTime);
		append(sb, "redoFlag", redoFlag);
		append(sb, "productName", productName);
		append(sb, "productNum", productNum);
		append(sb, "productId", productId);
		append(sb, "productDesc", productDesc);
		append(sb, "deviceId", deviceId);
		return sb.toString();
	}

	@Override
	public String getMD5KeyProperty() {
		// The key name under which the signature is sent. It matches the signMsg field filled by
		// addSign.
		return "signMsg";
	}

	@Override
	public void addSign(String md5Value) {
		signMsg = md5Value;
	}

	// 拼接"键=值"，空值不拼
	static void append(StringBuilder sb, String key, String value) {
		// Null and empty values are both skipped, so an unset field leaves no bare "key=" in the
		// text.
		if (value == null || "".equals(value))
			return;
		// The separator goes before every pair except the first one written. Leading fields that
		// were skipped therefore never cause a leading "&".
		if (sb.length() > 0)
			sb.append("&");
		sb.append(key).append("=").append(value);
	}
}

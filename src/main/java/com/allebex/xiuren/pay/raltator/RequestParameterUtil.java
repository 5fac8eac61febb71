/*
 * Signs and verifies order data. getSign always returns null and checkMd5Sign always returns
 * false; checkSign decodes an X.509 RSA public key from Base64 and checks a SHA1withRSA signature
 * over the UTF-8 bytes of the content.
 */
package com.allebex.xiuren.pay.raltator;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 订单签名与验签。商户的MD5密钥和RSA私钥不在本工程中，所以无法签名（返回null），
 * MD5验签总是失败；RSA验签用支付方的公钥，只有支付方真正签过的内容才能通过。
 */
public class RequestParameterUtil {

	/** signType 为奇数用MD5密钥签名，偶数用RSA私钥签名；两种密钥都没有，返回null */
	public static String getSign(String content, String signType) {
		return null;
	}

	/** 用支付方公钥（X.509，Base64）验证RSA签名 */
	public static boolean checkSign(String content, String signature, String publicKeyBase64) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(key);
			verifier.update(content.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// A bad key, bad Base64, a null argument or any verification error is reported as a
			// failed check, not thrown.
			return false;
		}
	}

	/** MD5(content + 商户密钥) 与签名比较；没有密钥，无法验证 */
	public static boolean checkMd5Sign(String content, String signature) {
		return false;
	}
}

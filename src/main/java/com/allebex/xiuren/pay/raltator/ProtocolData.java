/*
 * Contract for objects that supply content to sign and take back its MD5 signature.
 */
package com.allebex.xiuren.pay.raltator;

public interface ProtocolData {

    // 返回字段与返回签名的字段数据签名规则
    public String getSignContent();

    // 返回签名字段的MD5Key对应的属性名称
    public String getMD5KeyProperty();

    // 把当前对象的MD5Key属性赋值
    public void addSign(String md5Value);
}

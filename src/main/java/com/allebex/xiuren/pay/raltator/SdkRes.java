/*
 * Serializable response holder: a signature, the content it covers, and a head with a numeric code
 * and message.
 */
package com.allebex.xiuren.pay.raltator;

import java.io.Serializable;

public class SdkRes implements Serializable {

    private static final long serialVersionUID = -3565162952311885118L;

    public String signature;
    public String signContent;
    public Head head;

    public static class Head implements Serializable {

        private static final long serialVersionUID = 5186059155583656915L;
        public int code;
        public String msg;

    }
}

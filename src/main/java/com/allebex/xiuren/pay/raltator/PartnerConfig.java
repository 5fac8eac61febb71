/*
 * Maps a pay_sandbox mode number to the order-page URL, payout and share account IDs, and partner
 * IDs used for payment requests, plus one fixed asynchronous notify URL. Each getter starts from a
 * test-environment default and overrides it only for specific mode values. Any unmatched number,
 * negatives included, therefore falls back to that default. The getters do not all treat a mode
 * alike: 1 selects the debug URL and debug account, while getPid returns the test ID and
 * getSharePid the online share ID for it.
 */
package com.allebex.xiuren.pay.raltator;

public class PartnerConfig {
    private static final String MERCHANT_ACCT_ID_ONLINE = "YOUR_MERCHANT_ACCT_ID"; // 出款账号，正式环境
    private static final String MERCHANT_ACCT_ID_TEST = "YOUR_MERCHANT_ACCT_ID"; // 出款账号，计费包测试环境

    private static final String SHARE_ID_ONLINE = "YOUR_MERCHANT_ACCT_ID"; // 分账账号，正式环境
    private static final String SHARE_ID_TEST = "YOUR_MERCHANT_ACCT_ID"; // 分账账号，计费包测试环境
    private static final String SHARE_ID_DEBUG = "YOUR_MERCHANT_ACCT_ID"; // 分账账号,试用环境

    private static final String MERCHANT_ACCT_ID_DEBUG = "YOUR_MERCHANT_ACCT_ID"; // 出款账号,试用环境

    private static final String PID_ONLINE = "YOUR_PARTNER_ID"; // 商户合作ID,正式环境
    private static final String PID_TEST = "YOUR_PARTNER_ID"; // 商户合作ID，计费包测试环境
    private static final String PID_DEBUG = "YOUR_PARTNER_ID"; // 商户合作ID,试用环境

    private static final String SHARE_PID_ONLINE = "YOUR_PARTNER_ID"; // 分账合作ID,正式环境
    private static final String SHARE_PID_TEST = "YOUR_PARTNER_ID"; // 分账合作ID，计费包测试环境
    private static final String SHARE_PID_DEBUG = "YOUR_PARTNER_ID"; // 分账合作ID,试用环境

    private static final String URL_ONLINE = "https://mpay.sina.com.cn/sdk/client_order.html"; // 需要访问支付环境。
    private static final String URL_TEST = "https://funcm.pay.sina.com.cn/sdk/client_order.html"; // 需要访问支付环境。
    private static final String URL_DEBUG = "https://devm.pay.sina.com.cn/sdk/client_order.html"; // sdk环境

    /**
     * Returned for every mode; no getter selects it by pay_sandbox.
     */
    public static final String BG_URL = "http://app.shop.example/pay/raltaTorNotifyurl"; // 异步通知URL

    /**
     * 0 gives the online URL and 1 the debug URL; any other value, such as 2 or -1, gives the test
     * URL.
     */
    public static String htmlUrl(int pay_sandbox) {
        String url = URL_TEST;
        if (pay_sandbox == 0) {
            url = URL_ONLINE;
        } else if (1 == pay_sandbox) {
            url = URL_DEBUG;
        }
        return url;
    }

    /**
     * Same mapping as htmlUrl: 0 online, 1 debug, anything else the test account.
     */
    public static String getAcctId(int pay_sandbox) {
        String acct_id = MERCHANT_ACCT_ID_TEST;
        if (pay_sandbox == 0) {
            acct_id = MERCHANT_ACCT_ID_ONLINE;
        } else if (1 == pay_sandbox) {
            acct_id = MERCHANT_ACCT_ID_DEBUG;
        }
        return acct_id;
    }

    /**
     * Only 0 changes the result, to PID_ONLINE; 2 and every other value return PID_TEST.
     */
    public static String getPid(int pay_sandbox) {
        String pid = PID_TEST;
        if (pay_sandbox == 0) {
            pid = PID_ONLINE;
        } else if (2 == pay_sandbox) {
            pid = PID_TEST;
        }
        return pid;
    }

    /**
     * 0 gives SHARE_ID_ONLINE and 2 gives SHARE_ID_TEST; any other value, 1 included, returns
     * MERCHANT_ACCT_ID_TEST.
     */
    public static String getShareAcctId(int pay_sandbox) {
        String acct_id = MERCHANT_ACCT_ID_TEST;
        if (pay_sandbox == 0) {
            acct_id = SHARE_ID_ONLINE;
        } else if (2 == pay_sandbox) {
            acct_id = SHARE_ID_TEST;

        }
        return acct_id;
    }

    /**
     * 0 and 1 both give SHARE_PID_ONLINE; any other value returns PID_TEST.
     */
    public static String getSharePid(int pay_sandbox) {
        String pid = PID_TEST;
        if (pay_sandbox == 0) {
            pid = SHARE_PID_ONLINE;
        } else if (1 == pay_sandbox) {
            pid = SHARE_PID_ONLINE;
        }

        return pid;
    }
}

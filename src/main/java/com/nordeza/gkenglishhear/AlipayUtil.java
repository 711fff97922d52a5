/*
 * Plain holders for payment data: PayInfo and PayParams carry the request fields, with orderInfo
 * for Alipay and the other fields for WeChat, while PayResult reads the resultStatus and result
 * entries from the returned map.
 */
package com.nordeza.gkenglishhear;

import java.util.Map;

/**
 * 页面发起支付的参数与支付宝返回结果
 */
public class AlipayUtil {

    /**
     * 页面 startPay 传来的 JSON
     */
    public static class PayInfo {
        public String payType; // "Alipay" 或 "Weixin"
        public String onError;
        public String onResult;
        public PayParams payParams;
    }

    public static class PayParams {
        public String orderInfo; // 支付宝
        // 微信
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        public String packageValue;
        public String sign;
    }

    /**
     * PayTask.payV2 的结果，resultStatus "9000" 为成功
     */
    public static class PayResult {
        private String resultStatus;
        private String result;

        /**
         * A null map leaves both fields null, so getResultStatus then returns null rather than a
         * status; a missing key gives null in the same way.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }
    }
}

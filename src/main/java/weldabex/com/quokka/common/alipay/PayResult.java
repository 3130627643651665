/*
 * Holds the three fields read from the map that Alipay's payment call returns, and formats them in
 * toString.
 */
package weldabex.com.quokka.common.alipay;

import java.util.Map;

/**
 * What Alipay answered: resultStatus ("9000" paid, "8000" processing, "6001" cancelled, "4000"
 * failed), the result text and a memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> raw) {
        // A null map leaves all three fields null, so callers must null-check the status before
        // comparing it.
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

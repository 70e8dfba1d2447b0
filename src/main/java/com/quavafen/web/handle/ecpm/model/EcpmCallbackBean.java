/*
 * Result object that the activity turns into Gson JSON for AppReturnEcpm messages. It carries a
 * status code, ecpm, an error message and signE. @Keep stops shrinking from renaming the fields,
 * so Gson writes keys such as error_message as declared.
 */
package com.quavafen.web.handle.ecpm.model;

import androidx.annotation.Keep;

@Keep
public class EcpmCallbackBean {

    /**
     *
     * code,0成功
     * 1: 接口失败
     * 2: 请求广告失败
     * 3：广告播放失败
     * 4：重复回调（一次视频播放只能回调一次）
     *
     *
     * */
    private int code;
    private double ecpm;
    private String error_message;

    /**
     * Encrypted EncryptBean JSON; comparing it with the previous value detects repeated reports.
     */
    private String signE;

    public int getCode() {
        return code;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getError_message() {
        return error_message;
    }

    public String getSignE() {
        return signE;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setSignE(String signE) {
        this.signE = signE;
    }
}

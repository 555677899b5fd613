/*
 * Mutable holder for an error code and its message, both null until set; the setters accept any
 * value, null included.
 */
package com.ralvalor.iam.model;

/**
 * IAM调用失败时返回的错误信息。
 */
public class ErrorInfo {

    private String errCode;

    private String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}

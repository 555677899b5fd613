/*
 * Carries the authorization code taken from the callback redirect, plus a nonce, as input to
 * getTokenByAuthCode; both stay null until set.
 */
package com.ralvalor.iam.model;

/**
 * 通过授权码获取token的请求参数。
 */
public class TokenRequest {

    private String code;

    private String nonce;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}

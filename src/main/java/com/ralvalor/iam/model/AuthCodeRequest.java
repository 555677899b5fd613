/*
 * Holds the scope, state and client type that go into the authorize URL's query; a field left null
 * shows there as the text null, as DefaultIAMClientTest expects.
 */
package com.ralvalor.iam.model;

/**
 * 获取授权码请求参数。
 */
public class AuthCodeRequest {

    private String scope;

    private String state;

    private String clientType;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}

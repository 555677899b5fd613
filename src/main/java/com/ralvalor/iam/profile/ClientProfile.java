/*
 * Base for profiles holding the IAM host, port, app id, secret and callback URL; there are no
 * setters, so only subclasses or this package can write the protected fields.
 */
package com.ralvalor.iam.profile;

/**
 * 客户端配置文件基类，由initProfile填充。<br/>
 */
public abstract class ClientProfile {

    protected String iamIp;

    /** 0 means the port is left out of the URL. */
    protected int iamPort;

    protected String appId;

    protected String secret;

    protected String callbackUrl;

    public String getIamIp() {
        return iamIp;
    }

    public int getIamPort() {
        return iamPort;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}

/*
 * Keeps a single process-wide configuration for the operations client, built on first newInstance
 * call; initProfile must populate the inherited ClientProfile fields before use.
 */
package com.ralvalor.iam.profile;

/**
 * 运营应用接入的客户端配置文件。<br/>
 */
public class OperateClientProfile extends ClientProfile{

    private OperateClientProfile() {}

    private static class SingletonHolder {
        private static OperateClientProfile instance = new OperateClientProfile();
    }

    /**
     * Always hands back the one shared instance; no new object is made.
     */
    public static OperateClientProfile newInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Replaces all five settings at once, so later calls override earlier ones everywhere.
     */
    public void initProfile(String iamIp, int iamPort, String appId, String secret, String callbackUrl) {
        this.appId = appId;
        this.iamIp = iamIp;
        this.iamPort = iamPort;
        this.secret = secret;
        this.callbackUrl = callbackUrl;
    }
}

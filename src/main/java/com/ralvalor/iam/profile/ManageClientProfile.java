/*
 * Holds one shared configuration for the management client, created when newInstance is first
 * called; callers should run initProfile before relying on the inherited ClientProfile fields it
 * fills.
 */
package com.ralvalor.iam.profile;

/**
 * 管理应用接入的客户端配置文件。<br/>
 */
public class ManageClientProfile extends ClientProfile{

    private ManageClientProfile() {}

    private static class SingletonHolder {
        private static ManageClientProfile instance = new ManageClientProfile();
    }

    /**
     * Returns the same instance on every call, despite the name.
     */
    public static ManageClientProfile newInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each call overwrites all five values for every holder of the singleton.
     */
    public void initProfile(String iamIp, int iamPort, String appId, String secret, String callbackUrl) {
        this.appId = appId;
        this.iamIp = iamIp;
        this.iamPort = iamPort;
        this.secret = secret;
        this.callbackUrl = callbackUrl;
    }
}

/*
 * Shared codes for picking the form of an HTTP reply (string, bytes or stream), the request
 * protocol, and which client profile, operate or manage, applies.
 */
package com.ralvalor.iam.tool;

public class IAMConstants {

    /**
     * http请求，返回的类型。<br/>
     */
    public static final int HTTP_RESULT_STRING = 1;
    public static final int HTTP_RESULT_BYTES = 2;
    public static final int HTTP_RESULT_INPUTSTREAM = 3;

    public static final String HTTP_REQUEST = "HTTP";
    public static final String HTTPS_REQUEST = "HTTPS";

    /**
     * 应用接入配置文件。<br/>
     */
    public static final String PROFILE_OPERATE = "operate";
    public static final String PROFILE_MANAGE = "manage";

}

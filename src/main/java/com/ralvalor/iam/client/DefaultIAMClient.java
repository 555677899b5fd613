/*
 * Builds a client that calls an IAM service over HTTPS, using a configuration profile chosen once
 * in the constructor and checked there. Every request method derives its base URL from that
 * profile through createHttpsRequestHead. The four server calls share one flow: they post form
 * parameters with HttpClientUtils.doPost and throw IAMRequestException on a transport failure or a
 * non-200 status. They then parse the body as an IAMResult and turn an unsuccessful result's info
 * into an ErrorInfo that is thrown. On success the info becomes the method's result, except for
 * revocation, which only logs.
 */
package com.ralvalor.iam.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.iam.exception.IAMRequestException;
import com.ralvalor.iam.exception.ProfileInvalidException;
import com.ralvalor.iam.logger.LoggerUtil;
import com.ralvalor.iam.model.AuthCodeRequest;
import com.ralvalor.iam.model.ErrorInfo;
import com.ralvalor.iam.model.HttpClientResult;
import com.ralvalor.iam.model.IAMResult;
import com.ralvalor.iam.model.TokenRequest;
import com.ralvalor.iam.model.TokenResponse;
import com.ralvalor.iam.profile.ClientProfile;
import com.ralvalor.iam.profile.ManageClientProfile;
import com.ralvalor.iam.profile.OperateClientProfile;
import com.ralvalor.iam.tool.HttpClientUtils;
import com.ralvalor.iam.tool.IAMConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpStatus;

/**
 * IAM客户端，提供getToken、刷新token、撤销token等api
 * 
 */
public class DefaultIAMClient implements IAMClient{
	/**iam客户端配置	 */
	private ClientProfile clientProfile;
	
	/**
	 * 初始化
	 * @param profileType 客户端配置类型
	 */
	public DefaultIAMClient(String profileType) {
		// A null profileType throws NullPointerException here, and any value other than the two
		// known types is rejected as an invalid profile.
		if(profileType.equals(IAMConstants.PROFILE_OPERATE)) {
			this.clientProfile = OperateClientProfile.newInstance();
		}else if(profileType.equals(IAMConstants.PROFILE_MANAGE)) {
			this.clientProfile = ManageClientProfile.newInstance();
		}else {
			throw new ProfileInvalidException("unknown profile type");
		}
		// Must run after the assignment above, because the check reads the chosen profile.
		checkClientProfile();
	}

	@Override
	public String constructAuthCodeUrl(AuthCodeRequest authCodeRequest) {
		// A null request is rejected up front; null fields inside it are still accepted by encode.
		if(authCodeRequest == null) {
			throw new IAMRequestException("auth code request param can not be null");
		}
		// scope, state and clientType come from the request, while appId and callbackUrl always
		// come from the profile. Values are URL-encoded as UTF-8; a null one is sent as "null".
		String httpHeader = createHttpsRequestHead(this.clientProfile);
		StringBuffer authCodeUrl = new StringBuffer(httpHeader + "/api/v1/web/authorize/authCode");
		authCodeUrl.append("?scope=" + encode(authCodeRequest.getScope()));
		authCodeUrl.append("&state=" + encode(authCodeRequest.getState()));
		authCodeUrl.append("&appId=" + encode(this.clientProfile.getAppId()));
		authCodeUrl.append("&clientType=" + encode(authCodeRequest.getClientType()));
		authCodeUrl.append("&callbackUrl=" + encode(this.clientProfile.getCallbackUrl()));
		return authCodeUrl.toString();
	}
	
	/** URL参数值编码 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IAMRequestException(e.getMessage());
		}
	}
	
	private String createHttpsRequestHead(ClientProfile clientProfile) {
		StringBuffer stringBuffer = new StringBuffer("https://");
		stringBuffer.append(clientProfile.getIamIp());
		if(clientProfile.getIamPort() != 0){
			stringBuffer.append(":" + clientProfile.getIamPort());
		}
		stringBuffer.append("/uas");
		return stringBuffer.toString();
	}

	@Override
	public TokenResponse getTokenByAuthCode(TokenRequest request) throws IAMRequestException {		
		// Exchanges an authorization code for tokens; the fields come from
		// constructAuthCodeParams.
		String url = createHttpsRequestHead(this.clientProfile) + "/api/v1/token";
		Map<String, String> params = constructAuthCodeParams(request);
		HttpClientResult<String> result = null;
		try {
			// Any exception from the HTTP call is rethrown as IAMRequestException carrying only
			// its message.
			result = HttpClientUtils.doPost(url, params);
		} catch (Exception e) {
			throw new IAMRequestException(e.getMessage());
		}
		// A non-200 status is thrown with the default code "553" and "REQUEST ERROR", without
		// reading the body.
		if(result.getCode() != HttpStatus.SC_OK) {
			throw new IAMRequestException();
		}
		// Here the HTTP call succeeded, but the IAM body still reports its own success flag; on
		// failure its info is mapped to ErrorInfo.
		IAMResult iamResult = JSONObject.parseObject(result.getContent(), IAMResult.class);
		if(!iamResult.isSuccess()) {
			ErrorInfo errorInfo = JSONObject.toJavaObject((JSON) iamResult.getInfo(), ErrorInfo.class);
			throw new IAMRequestException(errorInfo);
		}
		return JSONObject.toJavaObject((JSON) iamResult.getInfo(), TokenResponse.class);
	}
	
	/**
	 * The code and nonce come from the request, while appId and secret come from the profile. A
	 * null request throws NullPointerException on the first getter.
	 */
	private Map<String, String> constructAuthCodeParams(TokenRequest request) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "authorization_code");
		params.put("code", request.getCode());
		params.put("appId", this.clientProfile.getAppId());
		params.put("secret", this.clientProfile.getSecret());
		params.put("nonce", request.getNonce());
		return params;
	}
	
	@Override
	public Object getUserInfo(String accessToken) throws IAMRequestException {
		// Posts the access token with the profile's appId and returns the success info as a raw
		// JSONObject, not mapped to a model class.
		String url = createHttpsRequestHead(this.clientProfile) + "/api/v1/token/personInfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("appId", clientProfile.getAppId());
		HttpClientResult<String> result = null;
		try {
			result = HttpClientUtils.doPost(url, params);
		} catch (Exception e) {
			throw new IAMRequestException(e.getMessage());
		}
		if(result.getCode() != HttpStatus.SC_OK) {
			throw new IAMRequestException();
		}
		IAMResult iamResult = JSONObject.parseObject(result.getContent(), IAMResult.class);
		if(!iamResult.isSuccess()) {
			ErrorInfo errorInfo = JSONObject.toJavaObject((JSON) iamResult.getInfo(), ErrorInfo.class);
			throw new IAMRequestException(errorInfo);
		}
		return (JSONObject) iamResult.getInfo();
	}
	
	@Override
	public void logOutToken(String refreshToken) throws IAMRequestException {
		// Revokes the given refresh token; success produces only a log line, and failures surface
		// as IAMRequestException.
		String url = createHttpsRequestHead(this.clientProfile) + "/api/v1/token/revoke";
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "revoke_token");
		params.put("refresh_token", refreshToken);
		params.put("appId", clientProfile.getAppId());
		HttpClientResult<String> result = null;
		try {
			result = HttpClientUtils.doPost(url, params);
		} catch (Exception e) {
			throw new IAMRequestException(e.getMessage());
		}
		if(result.getCode() != HttpStatus.SC_OK) {
			throw new IAMRequestException();
		}
		IAMResult iamResult = JSONObject.parseObject(result.getContent(), IAMResult.class);
		if(!iamResult.isSuccess()) {
			ErrorInfo errorInfo = JSONObject.toJavaObject((JSON) iamResult.getInfo(), ErrorInfo.class);
			throw new IAMRequestException(errorInfo);
		}
		LoggerUtil.info("revoke token from IAM success，appId:{}", clientProfile.getAppId());
	}
	
	@Override
	public TokenResponse refreshToken(String refreshToken) throws IAMRequestException {
		// Posts a refresh_token grant and maps the success info to a new TokenResponse, the same
		// way getTokenByAuthCode does.
		String url = createHttpsRequestHead(this.clientProfile) + "/api/v1/token/refresh";
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		params.put("appId", clientProfile.getAppId());
		HttpClientResult<String> result = null;
		try {
			result = HttpClientUtils.doPost(url, params);
		} catch (Exception e) {
			throw new IAMRequestException(e.getMessage());
		}
		if(result.getCode() != HttpStatus.SC_OK) {
			throw new IAMRequestException();
		}
		IAMResult iamResult = JSONObject.parseObject(result.getContent(), IAMResult.class);
		if(!iamResult.isSuccess()) {
			ErrorInfo errorInfo = JSONObject.toJavaObject((JSON) iamResult.getInfo(), ErrorInfo.class);
			throw new IAMRequestException(errorInfo);
		}
		return JSONObject.toJavaObject((JSON) iamResult.getInfo(), TokenResponse.class);
	}
	
	/**
	 * StringUtils.isEmpty treats null and "" as empty, but a whitespace-only value passes. The
	 * port and callbackUrl are not checked here.
	 */
	private void checkClientProfile(){
		if(StringUtils.isEmpty(this.clientProfile.getIamIp()) || StringUtils.isEmpty(this.clientProfile.getAppId())
				|| StringUtils.isEmpty(this.clientProfile.getSecret())){
			throw new ProfileInvalidException("iamIp or appId or secret is empty");
		}
	}
}

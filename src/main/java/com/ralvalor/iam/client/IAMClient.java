package com.ralvalor.iam.client;

import com.ralvalor.iam.exception.IAMRequestException;
import com.ralvalor.iam.model.AuthCodeRequest;
import com.ralvalor.iam.model.TokenRequest;
import com.ralvalor.iam.model.TokenResponse;

/**
 * Contract for talking to IAM. IAMRequestException is unchecked, so the throws clauses document
 * failures without forcing callers to handle them. constructAuthCodeUrl only builds a URL and
 * declares no exception.
 */
public interface IAMClient {
	
	/**
	 * 构造获取授权码url
	 * @param authCodeRequest 获取授权码请求，内包含scope、state等请求参数
	 * @return 返回授权码url
	 */
	String constructAuthCodeUrl(AuthCodeRequest authCodeRequest);
	
	/**
	 * 通过授权码获取token
	 * @param request 请求参数，包含授权码code和nonce
	 * @return TokenResponse 返回前端jwt令牌信息
	 * @throws IAMRequestException 请求token过程中出现异常
	 */
	TokenResponse getTokenByAuthCode(TokenRequest request) throws IAMRequestException;
	
	/**
	 * 通过accessToken向IAM获取用户基本信息
	 * @param accessToken 前端取得的access token信息
	 * @return 返回用户基本信息
	 * @throws IAMRequestException 服务端请求出现异常
	 */
	Object getUserInfo(String accessToken) throws IAMRequestException;
	
	/**
	 * 向IAM发起撤销token请求
	 * @param refreshToken 刷新端jwt令牌信息
	 * @throws IAMRequestException 服务端请求出现异常 
	 */
	void logOutToken(String refreshToken) throws IAMRequestException;
	
	/**
	 * 向IAM发起刷新token请求
	 * @param refreshToken 刷新端jwt令牌信息
	 * @return TokenResponse 新的前端jwt令牌信息
	 * @throws IAMRequestException 服务端请求出现异常 
	 */
	TokenResponse refreshToken(String refreshToken) throws IAMRequestException;
}

/*
 * Unchecked exception for a failed IAM request, carrying a code, a message and a level.
 * Constructors without an ErrorInfo use code "553" and the default ERROR level. The ErrorInfo
 * constructors copy the server's code and message.
 */
package com.ralvalor.iam.exception;

import com.ralvalor.iam.model.ErrorInfo;

/**
 * 通过IAM客户端向服务端请求过程中出现异常
 * 
 */
public class IAMRequestException extends RuntimeException{
	
	public enum Level{
		ERROR,WARN,DEBUG,INFO;
	}
	
	private static Level DEFAULTLEVEL = Level.ERROR;
	/** 异常值 */
	private String errCode = "553";
	/** 异常信息 */
	private String errInfo;
	/** 异常级别*/
	private Level level;

	private static final long serialVersionUID = 1L;
	
	public IAMRequestException() {
		this.errCode = "553";
		this.errInfo = "REQUEST ERROR";
		this.level = DEFAULTLEVEL;
	}
	
	/**
	 * Keeps the text only in errInfo, so getMessage() returns null for this constructor.
	 */
	public IAMRequestException(String info) {
		this.errCode = "553";
		this.errInfo = info;
		this.level = DEFAULTLEVEL;
	}
	
	public IAMRequestException(ErrorInfo errorInfo) {
		this(errorInfo, DEFAULTLEVEL);
	}
	
	public IAMRequestException(ErrorInfo errorInfo, Level level) {
		// Passing the message to super makes getMessage() return the server's text. A null
		// errorInfo throws NullPointerException.
		super(errorInfo.getErrMsg());
		this.errCode = errorInfo.getErrCode();
		this.errInfo = errorInfo.getErrMsg();
		this.level = level;
	}

	public String getCode() {
		return errCode;
	}

	public String getInfo() {
		return errInfo;
	}

	public Level getLevel() {
		return level;
	}
}

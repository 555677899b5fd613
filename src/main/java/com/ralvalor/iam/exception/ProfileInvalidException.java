/*
 * Unchecked exception that DefaultIAMClient throws for an unknown profile type or a profile
 * missing required values.
 */
package com.ralvalor.iam.exception;

/**
 * 客户端配置无效异常
 * 
 */
public class ProfileInvalidException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public ProfileInvalidException() {
		super();
	}
	
	public ProfileInvalidException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProfileInvalidException(String message) {
		super(message);
	}
}

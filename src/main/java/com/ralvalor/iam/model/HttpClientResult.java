/*
 * Immutable pair of an HTTP status code and a body of type T; HttpClientUtils.doPost fills it with
 * the String body.
 */
package com.ralvalor.iam.model;

/**
 * http请求返回结果。
 * int code : 响应状态码。
 * T content : 响应内容。
 */
public class HttpClientResult<T> {

    private int code;

    private T content;

    public HttpClientResult(int code, T content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public T getContent() {
        return content;
    }
}

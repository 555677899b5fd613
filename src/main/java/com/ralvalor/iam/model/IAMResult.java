/*
 * Carries a call's outcome as a success flag plus a typed payload, both filled in through setters
 * after construction.
 */
package com.ralvalor.iam.model;

/**
 * 程序调用返回结果封装类。
 * boolean isSuccess : 调用是否成功。
 * T info : 调用后返回的信息。
 */
public class IAMResult<T> {

    /**
     * Starts as false, so an unset result reads as a failure.
     */
    private boolean isSuccess;

    private T info;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}

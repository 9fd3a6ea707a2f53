package com.draverio.easymonitoring.utils;

/**
 * 异步操作结果回调
 * <p/>
 * Callers override only the method their operation reports through and call super first; both
 * defaults do nothing.
 */
public class ResultCallback {

    /**
     * @param code 1 成功, 0 失败或没有数据
     * @param data 结果数据, 失败时可能为null
     */
    public void onResult(int code, Object data) {
    }

    /**
     * @param state 状态码, 由调用方定义 (如 1 成功, 0 失败)
     */
    public void onStateChanged(int state) {
    }
}

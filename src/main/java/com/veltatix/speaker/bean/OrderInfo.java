/*
 * Holds an order's id, status, audio durations, expiry time and failure type for one order.
 */
package com.veltatix.speaker.bean;

public class OrderInfo {

    public String orderId;

    public int status;

    /**
     * 原始音频时长
     */
    public int originalDuration;
    /**
     * 实际转写音频时长
     */
    public int realDuration;
    /**
     * 订单过期时间
     */
    public long expireTime;

    public int failType;

}

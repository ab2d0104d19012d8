/*
 * Pairs an order's details with its result, which is kept as raw text.
 */
package com.veltatix.speaker.bean;

public class Content {

    public OrderInfo orderInfo;

    public String orderResult;
}

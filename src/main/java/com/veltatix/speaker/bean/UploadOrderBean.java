package com.veltatix.speaker.bean;

/**
 * taskEstimateTime is boxed, so it stays null when never set.
 */
public class UploadOrderBean {

    public String code;
    /**
     * 后台返回的内容
     */
    public UploadOrderBean.Content content;

    public String descInfo;

    public static class Content {

        public String orderId;

        public Integer taskEstimateTime;
    }
}

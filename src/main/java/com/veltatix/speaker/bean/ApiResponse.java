/*
 * Holds a server reply: a code, description text and content payload.
 */
package com.veltatix.speaker.bean;

public class ApiResponse {

    public String code;
    /**
     * 接口返回内容
     */
    public Content content;
    public String descInfo;
}

/*
 * Wraps one St value and includes it in toString output.
 */
package com.veltatix.speaker.bean;

public class Json1Best {

    public St st;

    @Override
    public String toString() {
        return "Json1Best{" +
                "st=" + st +
                '}';
    }
}

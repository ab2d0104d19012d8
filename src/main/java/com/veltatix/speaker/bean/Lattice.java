/*
 * Wraps one St value and includes it in toString output.
 */
package com.veltatix.speaker.bean;

public class Lattice {

    public St st;

    @Override
    public String toString() {
        return "Lattice{" +
                "st=" + st +
                '}';
    }
}

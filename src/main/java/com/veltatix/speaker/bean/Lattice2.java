package com.veltatix.speaker.bean;

/**
 * Times are kept as strings. toString prints null when json_1best is null.
 */
public class Lattice2 {

    public String lid;
    public String end;

    public String begin;
    public Json1Best json_1best;
    public String spk;

    @Override
    public String toString() {
        return "Lattice2{" +
                "lid='" + lid + '\'' +
                ", end='" + end + '\'' +
                ", begin='" + begin + '\'' +
                ", json_1best=" + json_1best +
                ", spk='" + spk + '\'' +
                '}';
    }
}

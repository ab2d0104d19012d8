/*
 * Holds two lists of lattice entries, one list for each lattice kind.
 */
package com.veltatix.speaker.bean;

import java.util.List;

public class OrderResult {

    public List<Lattice> lattice;
    public List<Lattice2> lattice2;
}

package com.veltatix.speaker.bean;

/**
 * A sentence node of a transcription order's result (Lattice.st, Json1Best.st). Nothing reads its
 * contents yet, so it declares none.
 */
public class St {
}

/*
 * Declares one string constant, sss, in the interface TTT.
 */
package com.dh.framework.utils;

public interface TTT {
    String sss = "sssss";

}

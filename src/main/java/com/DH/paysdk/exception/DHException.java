package com.dh.paysdk.exception;

/**
 * A pay request the legacy pay SDK refuses (missing or bad order fields).
 */
public class DHException extends Exception {
    public DHException(String message) {
        super(message);
    }
}

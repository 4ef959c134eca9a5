package com.lorradex.engine;

/** Reads a strategy expression as the settings write it: bare, or wrapped as ${...}. */
public final class WorkerHandlerProvider {
    private WorkerHandlerProvider() {
    }

    public static String parse(String el) {
        String text = el.trim();
        return text.startsWith("${") && text.endsWith("}") ? text.substring(2, text.length() - 1) : text;
    }
}

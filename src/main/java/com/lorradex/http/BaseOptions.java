package com.lorradex.http;

/** The base of the http client's options. */
public class BaseOptions {
}

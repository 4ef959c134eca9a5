package com.lorradex.http;

/** The body stream of an http response. */
public abstract class ResponseBody {
}

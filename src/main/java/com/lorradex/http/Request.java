package com.lorradex.http;

/** The request that an http response answers. */
public abstract class Request {
}

package com.lorradex.request;

/** A request sent on a session. */
public class SessionRequest {
}

package com.lorradex.http2;

/** Why a peer reset a stream. */
public enum ErrorCode {
    NO_ERROR,
    PROTOCOL_ERROR,
    REFUSED_STREAM,
    CANCEL
}

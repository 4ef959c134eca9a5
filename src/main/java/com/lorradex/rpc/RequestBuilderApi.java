package com.lorradex.rpc;

/** A request being built by a resource or remote service (FileSpec.RequestBuilder is the local one). */
public interface RequestBuilderApi {
}

/*
 * Adapts an OpenRequestBody to the networking library's TypedOutput by forwarding the file name,
 * content type, length and body writing to the wrapped body, and supplies no MD5 stub.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet

import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody
import java.io.OutputStream

/**
 * Type output wrapper
 *
 */
class OpenTypeOutputWrapper(private val requestBody: OpenRequestBody):TypedOutput {

    override fun fileName(): String? {
        return requestBody.fileName()
    }

    override fun mimeType(): String {
        return requestBody.contentType()
    }

    override fun length(): Long {
        return requestBody.length()
    }

    override fun writeTo(out: OutputStream) {
        requestBody.writeTo(out)
    }

    override fun md5Stub(): String? {
        return null
    }
}

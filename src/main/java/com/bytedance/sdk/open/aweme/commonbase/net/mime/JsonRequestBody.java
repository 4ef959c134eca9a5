package com.bytedance.sdk.open.aweme.commonbase.net.mime;

import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A JSON request body. */
public class JsonRequestBody extends OpenRequestBody {
    private final byte[] bytes;

    public JsonRequestBody(JSONObject json) {
        this(json == null ? "{}" : json.toString());
    }

    public JsonRequestBody(String json) {
        this.bytes = (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String contentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }
}

package com.obbezo.sdk.common.models;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * The device's ids. (protobuf message)
 */
public final class DeviceId extends Message<DeviceId, DeviceId.Builder> {
    public static final ProtoAdapter<DeviceId> ADAPTER = new ProtoAdapter_DeviceId();

    public final String android_id;
    public final String oaid;

    public DeviceId(String android_id, String oaid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.android_id = android_id;
        this.oaid = oaid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.android_id = android_id;
        builder.oaid = oaid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (android_id != null) builder.append(", android_id=").append(android_id);
        if (oaid != null) builder.append(", oaid=").append(oaid);
        return builder.replace(0, 2, "DeviceId{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DeviceId, Builder> {
        public String android_id;
        public String oaid;

        public Builder android_id(String android_id) {
            this.android_id = android_id;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        @Override
        public DeviceId build() {
            return new DeviceId(android_id, oaid, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DeviceId extends ProtoAdapter<DeviceId> {
        ProtoAdapter_DeviceId() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceId.class);
        }

        @Override
        public int encodedSize(DeviceId value) {
            return (value.android_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.android_id) : 0)
                    + (value.oaid != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.oaid) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceId value) throws IOException {
            if (value.android_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.android_id);
            if (value.oaid != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.oaid);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceId decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.android_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.oaid(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DeviceId redact(DeviceId value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

package com.obbezo.sdk.common.models;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * The network: connection type, carrier and the IPv6 addresses. (protobuf message)
 */
public final class Network extends Message<Network, Network.Builder> {
    public static final ProtoAdapter<Network> ADAPTER = new ProtoAdapter_Network();

    public final Integer connection_type;
    public final String carrier;
    public final String all_ipv6;

    public Network(Integer connection_type, String carrier, String all_ipv6, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.connection_type = connection_type;
        this.carrier = carrier;
        this.all_ipv6 = all_ipv6;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.connection_type = connection_type;
        builder.carrier = carrier;
        builder.all_ipv6 = all_ipv6;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (connection_type != null) builder.append(", connection_type=").append(connection_type);
        if (carrier != null) builder.append(", carrier=").append(carrier);
        if (all_ipv6 != null) builder.append(", all_ipv6=").append(all_ipv6);
        return builder.replace(0, 2, "Network{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Network, Builder> {
        public Integer connection_type;
        public String carrier;
        public String all_ipv6;

        public Builder connection_type(Integer connection_type) {
            this.connection_type = connection_type;
            return this;
        }

        public Builder carrier(String carrier) {
            this.carrier = carrier;
            return this;
        }

        public Builder all_ipv6(String all_ipv6) {
            this.all_ipv6 = all_ipv6;
            return this;
        }

        @Override
        public Network build() {
            return new Network(connection_type, carrier, all_ipv6, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Network extends ProtoAdapter<Network> {
        ProtoAdapter_Network() {
            super(FieldEncoding.LENGTH_DELIMITED, Network.class);
        }

        @Override
        public int encodedSize(Network value) {
            return (value.connection_type != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.connection_type) : 0)
                    + (value.carrier != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.carrier) : 0)
                    + (value.all_ipv6 != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.all_ipv6) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Network value) throws IOException {
            if (value.connection_type != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.connection_type);
            if (value.carrier != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.carrier);
            if (value.all_ipv6 != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.all_ipv6);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Network decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.connection_type(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.carrier(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.all_ipv6(ProtoAdapter.STRING.decode(reader)); break;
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
        public Network redact(Network value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

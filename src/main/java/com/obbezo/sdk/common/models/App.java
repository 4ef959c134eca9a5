package com.obbezo.sdk.common.models;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * The media app: package and version. (protobuf message)
 */
public final class App extends Message<App, App.Builder> {
    public static final ProtoAdapter<App> ADAPTER = new ProtoAdapter_App();

    public final String app_package;
    public final String app_version;

    public App(String app_package, String app_version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_package = app_package;
        this.app_version = app_version;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app_package = app_package;
        builder.app_version = app_version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (app_package != null) builder.append(", app_package=").append(app_package);
        if (app_version != null) builder.append(", app_version=").append(app_version);
        return builder.replace(0, 2, "App{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<App, Builder> {
        public String app_package;
        public String app_version;

        public Builder app_package(String app_package) {
            this.app_package = app_package;
            return this;
        }

        public Builder app_version(String app_version) {
            this.app_version = app_version;
            return this;
        }

        @Override
        public App build() {
            return new App(app_package, app_version, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_App extends ProtoAdapter<App> {
        ProtoAdapter_App() {
            super(FieldEncoding.LENGTH_DELIMITED, App.class);
        }

        @Override
        public int encodedSize(App value) {
            return (value.app_package != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_package) : 0)
                    + (value.app_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.app_version) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, App value) throws IOException {
            if (value.app_package != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_package);
            if (value.app_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.app_version);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public App decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.app_package(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.app_version(ProtoAdapter.STRING.decode(reader)); break;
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
        public App redact(App value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

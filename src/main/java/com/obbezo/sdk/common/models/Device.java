package com.obbezo.sdk.common.models;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * The device: system version, vendor, model and ROM. (protobuf message)
 */
public final class Device extends Message<Device, Device.Builder> {
    public static final ProtoAdapter<Device> ADAPTER = new ProtoAdapter_Device();

    public final String os_version;
    public final String vendor;
    public final String model;
    public final String rom_name_v2;
    public final String rom_version_v2;

    public Device(String os_version, String vendor, String model, String rom_name_v2, String rom_version_v2, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.os_version = os_version;
        this.vendor = vendor;
        this.model = model;
        this.rom_name_v2 = rom_name_v2;
        this.rom_version_v2 = rom_version_v2;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.os_version = os_version;
        builder.vendor = vendor;
        builder.model = model;
        builder.rom_name_v2 = rom_name_v2;
        builder.rom_version_v2 = rom_version_v2;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (os_version != null) builder.append(", os_version=").append(os_version);
        if (vendor != null) builder.append(", vendor=").append(vendor);
        if (model != null) builder.append(", model=").append(model);
        if (rom_name_v2 != null) builder.append(", rom_name_v2=").append(rom_name_v2);
        if (rom_version_v2 != null) builder.append(", rom_version_v2=").append(rom_version_v2);
        return builder.replace(0, 2, "Device{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Device, Builder> {
        public String os_version;
        public String vendor;
        public String model;
        public String rom_name_v2;
        public String rom_version_v2;

        public Builder os_version(String os_version) {
            this.os_version = os_version;
            return this;
        }

        public Builder vendor(String vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder rom_name_v2(String rom_name_v2) {
            this.rom_name_v2 = rom_name_v2;
            return this;
        }

        public Builder rom_version_v2(String rom_version_v2) {
            this.rom_version_v2 = rom_version_v2;
            return this;
        }

        @Override
        public Device build() {
            return new Device(os_version, vendor, model, rom_name_v2, rom_version_v2, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Device extends ProtoAdapter<Device> {
        ProtoAdapter_Device() {
            super(FieldEncoding.LENGTH_DELIMITED, Device.class);
        }

        @Override
        public int encodedSize(Device value) {
            return (value.os_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.os_version) : 0)
                    + (value.vendor != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.vendor) : 0)
                    + (value.model != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.model) : 0)
                    + (value.rom_name_v2 != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.rom_name_v2) : 0)
                    + (value.rom_version_v2 != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.rom_version_v2) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Device value) throws IOException {
            if (value.os_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.os_version);
            if (value.vendor != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.vendor);
            if (value.model != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.model);
            if (value.rom_name_v2 != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.rom_name_v2);
            if (value.rom_version_v2 != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.rom_version_v2);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Device decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.os_version(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.vendor(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.model(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.rom_name_v2(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.rom_version_v2(ProtoAdapter.STRING.decode(reader)); break;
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
        public Device redact(Device value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

/*
 * Immutable protobuf message built on Wire, holding one optional boolean field with tag 1.
 * `ADAPTER` encodes and decodes the wire format, and `CREATOR` reuses it so the message can travel
 * as an Android `Parcelable`. `Builder` creates instances, and `newBuilder` copies an existing
 * one. Unknown fields read during decoding are kept, so re-encoding, `equals` and `hashCode` all
 * take them into account.
 */
package com.obbezo.sdk.common.models;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;

public final class KSLiveReq extends AndroidMessage<KSLiveReq, KSLiveReq.Builder> {
    /**
     * `ADAPTER` is declared before `CREATOR` because static fields initialise in textual order and
     * `CREATOR` needs a non-null adapter.
     */
    public static final ProtoAdapter<KSLiveReq> ADAPTER = new ProtoAdapter_KSLiveReq();

    public static final Parcelable.Creator<KSLiveReq> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * Neither the constructors nor `decode` apply this default, so an absent field stays null.
     */
    public static final Boolean DEFAULT_LIVE_SDK = false;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean live_sdk;

    public KSLiveReq(Boolean live_sdk) {
        this(live_sdk, ByteString.EMPTY);
    }

    public KSLiveReq(Boolean live_sdk, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.live_sdk = live_sdk;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof KSLiveReq)) return false;
        KSLiveReq o = (KSLiveReq) other;
        // Two messages with the same `live_sdk` but different unknown bytes are unequal.
        // `Internal.equals` treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(live_sdk, o.live_sdk);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited `hashCode` field, where 0 means not yet computed.
        // For example, with `live_sdk` true the result is the unknown-field hash times 37 plus
        // 1231, which is `Boolean.TRUE.hashCode()`.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (live_sdk != null ? live_sdk.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.live_sdk = live_sdk;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (live_sdk != null) builder.append(", live_sdk=").append(live_sdk);
        // `replace(0, 2, ...)` overwrites the leading ", " of the first field. For example, ",
        // live_sdk=true" becomes "KSLiveReq{live_sdk=true}", and an empty builder becomes
        // "KSLiveReq{}".
        return builder.replace(0, 2, "KSLiveReq{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<KSLiveReq, Builder> {
        public Boolean live_sdk;

        public Builder() {
        }

        public Builder live_sdk(Boolean live_sdk) {
            this.live_sdk = live_sdk;
            return this;
        }

        @Override
        public KSLiveReq build() {
            // Any unknown fields added to the builder, such as those collected by `decode`, become
            // part of the built message.
            return new KSLiveReq(live_sdk, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_KSLiveReq extends ProtoAdapter<KSLiveReq> {
        public ProtoAdapter_KSLiveReq() {
            super(FieldEncoding.LENGTH_DELIMITED, KSLiveReq.class);
        }

        @Override
        public int encodedSize(KSLiveReq value) {
            // A set field costs one tag byte plus one value byte, so 2 bytes, and a null field
            // costs nothing. The raw unknown bytes are then added unchanged.
            return BOOL.encodedSizeWithTag(1, value.live_sdk)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, KSLiveReq value) throws IOException {
            BOOL.encodeWithTag(writer, 1, value.live_sdk);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public KSLiveReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // `nextTag` returns -1 at the end of this message's bounds. Unrecognised tags are read
            // raw by their wire encoding and kept, so the message round-trips without loss.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.live_sdk(BOOL.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // `endMessage` must match the token from `beginMessage` to close the length-delimited
            // region.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public KSLiveReq redact(KSLiveReq value) {
            // Redaction only drops unknown fields, because `live_sdk` carries no redaction marker
            // and is kept as is.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

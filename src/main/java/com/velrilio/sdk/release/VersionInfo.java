/*
 * Defines a Wire protobuf message with seven optional fields, four unsigned 32-bit numbers and
 * three strings, plus any unknown fields read from the wire. The nested Adapter is the codec: it
 * sizes, writes and reads fields by tags 1 to 7, and AndroidMessage uses it for Parcelable support
 * through CREATOR. Instances are immutable; toBuilder copies every field and the unknown fields
 * into a Builder, and build makes a new message from them.
 */
package com.velrilio.sdk.release;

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

public final class VersionInfo extends AndroidMessage<VersionInfo, VersionInfo.Builder> {

    /**
     * Must stay above CREATOR, since static fields initialize in textual order and CREATOR is
     * built from this adapter; moving it below would pass null.
     */
    public static final ProtoAdapter<VersionInfo> ADAPTER = new Adapter();
    public static final Parcelable.Creator<VersionInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);
    public static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_VERSION_CODE = 0;
    public static final Integer DEFAULT_MIN_VERSION = 0;
    public static final Integer DEFAULT_MAX_VERSION = 0;
    public static final Integer DEFAULT_BUILD_NUMBER = 0;
    public static final String DEFAULT_VERSION_NAME = "";
    public static final String DEFAULT_PLATFORM = "";
    public static final String DEFAULT_REGION = "";

    /**
     * Written as unsigned varints, so values 0 to 127 take a single byte after the tag.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer versionCode;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer minVersion;
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer maxVersion;
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String versionName;
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#UINT32")
    public final Integer buildNumber;
    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String platform;
    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String region;

    public VersionInfo(Integer versionCode, Integer minVersion, Integer maxVersion, String versionName, Integer buildNumber, String platform, String region) {
        this(versionCode, minVersion, maxVersion, versionName, buildNumber, platform, region, ByteString.EMPTY);
    }

    /**
     * Takes unknown fields from decoding or a builder so they survive re-encoding; the shorter
     * constructor passes ByteString.EMPTY.
     */
    public VersionInfo(Integer versionCode, Integer minVersion, Integer maxVersion, String versionName, Integer buildNumber, String platform, String region, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.versionCode = versionCode;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.versionName = versionName;
        this.buildNumber = buildNumber;
        this.platform = platform;
        this.region = region;
    }

    /**
     * Returns the same Builder as toBuilder, typed as the raw Message.Builder.
     */
    public Message.Builder newBuilder() {
        return toBuilder();
    }

    public Builder toBuilder() {
        VersionInfo.Builder builder = new VersionInfo.Builder();
        builder.versionCode = versionCode;
        builder.minVersion = minVersion;
        builder.maxVersion = maxVersion;
        builder.versionName = versionName;
        builder.buildNumber = buildNumber;
        builder.platform = platform;
        builder.region = region;
        // Copying unknown fields keeps tags this class does not know through a decode, modify and
        // encode round trip.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof VersionInfo)) {
            return false;
        }
        VersionInfo o = (VersionInfo) other;
        // Unknown fields take part in equality, so messages with equal known fields but different
        // extra bytes are not equal; Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields()) && (Internal.equals(versionCode, o.versionCode)) && (Internal.equals(minVersion, o.minVersion)) && (Internal.equals(maxVersion, o.maxVersion)) && (Internal.equals(versionName, o.versionName)) && (Internal.equals(buildNumber, o.buildNumber)) && (Internal.equals(platform, o.platform)) && (Internal.equals(region, o.region));
    }

    @Override
    public int hashCode() {
        // Uses the cache field inherited from Message, where 0 means not yet computed, so a hash
        // that truly comes out 0 is recomputed on every call; null fields add 0 and each step
        // multiplies by 37.
        int result = hashCode;
        if (0 == result) {
            result = unknownFields().hashCode();
            result = (37 * result) + (null != versionCode ? versionCode.hashCode() : 0);
            result = (37 * result) + (null != minVersion ? minVersion.hashCode() : 0);
            result = (37 * result) + (null != maxVersion ? maxVersion.hashCode() : 0);
            result = (37 * result) + (null != versionName ? versionName.hashCode() : 0);
            result = (37 * result) + (null != buildNumber ? buildNumber.hashCode() : 0);
            result = (37 * result) + (null != platform ? platform.hashCode() : 0);
            result = (37 * result) + (null != region ? region.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each non-null field adds ", name=value" and replace swaps the leading two characters for
        // the prefix, so versionCode 3 and region "eu" give VersionInfo{versionCode=3, region=eu};
        // with every field null the builder is empty and replace just inserts, giving
        // VersionInfo{}.
        StringBuilder builder = new StringBuilder();
        if (versionCode != null) builder.append(", versionCode=").append(versionCode);
        if (minVersion != null) builder.append(", minVersion=").append(minVersion);
        if (maxVersion != null) builder.append(", maxVersion=").append(maxVersion);
        if (versionName != null) builder.append(", versionName=").append(versionName);
        if (buildNumber != null) builder.append(", buildNumber=").append(buildNumber);
        if (platform != null) builder.append(", platform=").append(platform);
        if (region != null) builder.append(", region=").append(region);
        return builder.replace(0, 2, "VersionInfo{").append('}').toString();
    }

    /**
     * Fields are public and may be set directly, as decode does; unset fields stay null in the
     * built message.
     */
    public static final class Builder extends Message.Builder<VersionInfo, VersionInfo.Builder> {

        public Integer versionCode;
        public Integer minVersion;
        public Integer maxVersion;
        public String versionName;
        public Integer buildNumber;
        public String platform;
        public String region;

        /**
         * Returns build() under the raw Message type.
         */
        public Message a() {
            return build();
        }

        public VersionInfo.Builder setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public VersionInfo.Builder setMaxVersion(Integer maxVersion) {
            this.maxVersion = maxVersion;
            return this;
        }

        public VersionInfo.Builder setMinVersion(Integer minVersion) {
            this.minVersion = minVersion;
            return this;
        }

        public VersionInfo.Builder setBuildNumber(Integer buildNumber) {
            this.buildNumber = buildNumber;
            return this;
        }

        public VersionInfo.Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public VersionInfo.Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public VersionInfo.Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public VersionInfo build() {
            // buildUnknownFields hands over the unknown fields added through addUnknownFields or
            // addUnknownField.
            return new VersionInfo(versionCode, minVersion, maxVersion, versionName, buildNumber, platform, region, super.buildUnknownFields());
        }
    }

    public static final class Adapter extends ProtoAdapter<VersionInfo> {

        public Adapter() {
            // LENGTH_DELIMITED because a message of this type nested in another is written as a
            // length-prefixed field.
            super(FieldEncoding.LENGTH_DELIMITED, VersionInfo.class);
        }

        @Override
        public int encodedSize(VersionInfo value) {
            // Must match encode exactly: each non-null field adds its tag and value size, a null
            // field adds nothing, and unknown bytes count as written back verbatim; versionCode 5
            // alone gives 1 tag byte plus 1 value byte, so 2.
            int size = 0;
            size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.versionCode);
            size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.minVersion);
            size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.maxVersion);
            size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.versionName);
            size += ProtoAdapter.UINT32.encodedSizeWithTag(5, value.buildNumber);
            size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.platform);
            size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.region);
            size += value.unknownFields().size();
            return size;
        }

        @Override
        public VersionInfo redact(VersionInfo value) {
            // Drops only unknown fields; no known field is marked redacted, so all are kept.
            VersionInfo.Builder builder = value.toBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, VersionInfo value) throws IOException {
            // Fields go out in tag order with null ones skipped, followed by the raw unknown
            // bytes.
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.versionCode);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.minVersion);
            ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.maxVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.versionName);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.buildNumber);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.platform);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.region);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public VersionInfo decode(ProtoReader reader) throws IOException {
            VersionInfo.Builder builder = new VersionInfo.Builder();
            // beginMessage and endMessage bracket this message's bytes, so decoding stops at its
            // end when it is nested inside another message.
            long token = reader.beginMessage();
            int tag;
            // Fields may arrive in any order and a repeated tag overwrites the earlier value; tags
            // that never appear leave their field null rather than taking the DEFAULT_ values.
            while (-1 != (tag = reader.nextTag())) {
                switch (tag) {
                    case 1:
                        builder.versionCode = ProtoAdapter.UINT32.decode(reader);
                        break;
                    case 2:
                        builder.minVersion = ProtoAdapter.UINT32.decode(reader);
                        break;
                    case 3:
                        builder.maxVersion = ProtoAdapter.UINT32.decode(reader);
                        break;
                    case 4:
                        builder.versionName = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 5:
                        builder.buildNumber = ProtoAdapter.UINT32.decode(reader);
                        break;
                    case 6:
                        builder.platform = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 7:
                        builder.region = ProtoAdapter.STRING.decode(reader);
                        break;
                    default:
                        // Any other tag is read as raw data by its wire encoding and kept, so
                        // encode writes it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                        break;
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    }
}

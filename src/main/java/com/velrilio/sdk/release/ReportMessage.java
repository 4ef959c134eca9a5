/*
 * Defines an immutable protobuf message with ten report fields (names, ids, version codes, a
 * timestamp and a duration) for the Wire library, along with its builder and binary adapter, and
 * makes it Parcelable on Android. Values are gathered in Builder, which starts every field at an
 * empty string or zero, and build() freezes them into a ReportMessage; copyToBuilder goes the
 * other way. PayloadAdapter writes each field under tags 1 to 10, followed by any unknown fields.
 * It reads bytes back into a Builder and keeps tags it does not recognize, so they survive a
 * re-encode. equals, hashCode and toString cover the same ten fields plus the unknown bytes.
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

public final class ReportMessage extends AndroidMessage<ReportMessage, ReportMessage.Builder> {

    /**
     * Must stay above CREATOR: static fields initialize in source order, and newCreator below
     * reads ADAPTER, so moving this line after it would hand the creator a null adapter.
     */
    public static final ProtoAdapter<ReportMessage> ADAPTER = new PayloadAdapter();

    /**
     * Parcels through ADAPTER, so a message crosses a Parcel as its protobuf bytes and comes back
     * through decode, unknown fields included.
     */
    public static final Parcelable.Creator<ReportMessage> CREATOR = AndroidMessage.newCreator(ADAPTER);

    public static final long serialVersionUID = 0L;

    public static final String DEFAULT_PACKAGE_NAME = "";

    public static final String DEFAULT_VERSION_NAME = "";

    public static final String DEFAULT_CHANNEL_ID = "";

    public static final String DEFAULT_DEVICE_ID = "";

    public static final String DEFAULT_APP_NAME = "";

    public static final String DEFAULT_REQUEST_ID = "";

    public static final Integer DEFAULT_VERSION_CODE = 0;

    /**
     * Reuses the same boxed zero as DEFAULT_VERSION_CODE, so the two defaults are equal both by
     * value and by reference.
     */
    public static final Integer DEFAULT_SDK_VERSION_CODE = DEFAULT_VERSION_CODE;

    public static final Long DEFAULT_TIMESTAMP = 0L;

    /**
     * Likewise shares DEFAULT_TIMESTAMP's boxed 0L, so a fresh Builder holds zero for both
     * timestamp and duration.
     */
    public static final Long DEFAULT_DURATION = DEFAULT_TIMESTAMP;

    /**
     * 包名
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String packageName;

    /**
     * 版本名称
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String versionName;

    /**
     * 渠道id
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String channelId;

    /**
     * 设备id
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String deviceId;

    /**
     * 版本号
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer versionCode;

    /**
     * 应用名称
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String appName;

    /**
     * sdk版本号
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer sdkVersionCode;

    /**
     * 时间戳
     */
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long timestamp;

    /**
     * Tag 9, a string. Like the other fields it can be null when set through the constructor or a
     * setter, but decode yields an empty string when the tag is absent from the input.
     */
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String requestId;

    /**
     * 耗时
     */
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long duration;

    /**
     * Convenience form with no unknown fields, so a message built here encodes only the ten
     * declared tags.
     */
    public ReportMessage(String packageName, String versionName, String channelId, String deviceId, Integer versionCode, String appName, Integer sdkVersionCode, Long timestamp, String requestId, Long duration) {
        this(packageName, versionName, channelId, deviceId, versionCode, appName, sdkVersionCode, timestamp, requestId, duration, ByteString.EMPTY);
    }

    /**
     * Stores each argument as given, with no null or range check. A null field is later skipped by
     * the adapter, left out of toString and hashed as 0, while unknownFields are held by the
     * superclass and written back after tag 10.
     */
    public ReportMessage(String packageName, String versionName, String channelId, String deviceId, Integer versionCode, String appName, Integer sdkVersionCode, Long timestamp, String requestId, Long duration, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.packageName = packageName;
        this.versionName = versionName;
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.versionCode = versionCode;
        this.appName = appName;
        this.sdkVersionCode = sdkVersionCode;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.duration = duration;
    }

    /**
     * Returns the typed Builder through the raw Message.Builder signature; callers wanting the
     * typed setters get them from copyToBuilder.
     */
    public Message.Builder newBuilder() {
        return copyToBuilder();
    }

    /**
     * Copies every field and the unknown bytes into a new Builder, so editing the builder never
     * changes this message, whose fields are final.
     */
    public Builder copyToBuilder() {
        Builder builder = new Builder();
        builder.packageName = packageName;
        builder.versionName = versionName;
        builder.channelId = channelId;
        builder.deviceId = deviceId;
        builder.versionCode = versionCode;
        builder.appName = appName;
        builder.sdkVersionCode = sdkVersionCode;
        builder.timestamp = timestamp;
        builder.requestId = requestId;
        builder.duration = duration;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Mutable holder whose public fields may be set directly or through chained setters. Each
     * build() makes a new message from the current values, so one builder can yield several
     * messages.
     */
    public static final class Builder extends Message.Builder<ReportMessage, Builder> {

        public String packageName;

        public String versionName;

        public String channelId;

        public String deviceId;

        public Integer versionCode;

        public String appName;

        public Integer sdkVersionCode;

        public Long timestamp;

        public String requestId;

        public Long duration;

        /**
         * Starts from the declared defaults rather than null, which is why a decoded message has
         * an empty string or 0 for any tag missing from the input.
         */
        public Builder() {
            packageName = DEFAULT_PACKAGE_NAME;
            versionName = DEFAULT_VERSION_NAME;
            channelId = DEFAULT_CHANNEL_ID;
            deviceId = DEFAULT_DEVICE_ID;
            versionCode = DEFAULT_VERSION_CODE;
            appName = DEFAULT_APP_NAME;
            sdkVersionCode = DEFAULT_SDK_VERSION_CODE;
            timestamp = DEFAULT_TIMESTAMP;
            requestId = DEFAULT_REQUEST_ID;
            duration = DEFAULT_DURATION;
        }

        /**
         * Gives the same result as build(), typed as Message.
         */
        public Message a() {
            return build();
        }

        /**
         * 包名
         */
        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * 版本名称
         */
        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        /**
         * 渠道id
         */
        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * 设备id
         */
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 版本号
         */
        public Builder setVersionCode(Integer versionCode) {
            // Stored as a signed Integer but encoded as UINT32, so a negative value is written as
            // its bits read unsigned; for example, -1 goes out as 4294967295 and decodes back to
            // -1.
            this.versionCode = versionCode;
            return this;
        }

        /**
         * 应用名称
         */
        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * sdk版本号
         */
        public Builder setSdkVersionCode(Integer sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        /**
         * 时间戳
         */
        public Builder setTimestamp(Long timestamp) {
            // Encoded as UINT64, so the Long's bits are treated as unsigned on the wire in the
            // same way as the 32-bit codes.
            this.timestamp = timestamp;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * 耗时
         */
        public Builder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Passes buildUnknownFields() so that unknown tags collected during decode or copied by
         * copyToBuilder stay attached to the new message.
         */
        public ReportMessage build() {
            return new ReportMessage(packageName, versionName, channelId, deviceId, versionCode, appName, sdkVersionCode, timestamp, requestId, duration, super.buildUnknownFields());
        }
    }

    /**
     * Converts between ReportMessage and the protobuf wire format. encodedSize and encode must
     * list the same tags with the same adapters, because the computed size becomes the length
     * prefix when this message is embedded in another.
     */
    public static final class PayloadAdapter extends ProtoAdapter<ReportMessage> {
        public PayloadAdapter() {
            // LENGTH_DELIMITED because an embedded message is written as a length prefix followed
            // by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, ReportMessage.class);
        }

        @Override
        public int encodedSize(ReportMessage value) {
            // Adds the tagged size of each field plus the raw unknown bytes. Wire counts a null
            // field as 0 bytes, which matches encode writing nothing for it.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.packageName)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.versionName)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.channelId)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.deviceId)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.versionCode)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.appName)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.sdkVersionCode)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(8, value.timestamp)
                    + ProtoAdapter.STRING.encodedSizeWithTag(9, value.requestId)
                    + ProtoAdapter.UINT64.encodedSizeWithTag(10, value.duration)
                    + value.unknownFields().size();
        }

        @Override
        public ReportMessage redact(ReportMessage value) {
            // Keeps all ten declared fields, since none is marked redacted, and drops only the
            // unknown bytes.
            Builder builder = value.copyToBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, ReportMessage value) throws IOException {
            // Fields go out in tag order 1 to 10. Empty strings and zeros are still written; only
            // null values are skipped.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.packageName);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.versionName);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.channelId);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.deviceId);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.versionCode);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.appName);
            ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.sdkVersionCode);
            ProtoAdapter.UINT64.encodeWithTag(writer, 8, value.timestamp);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.requestId);
            ProtoAdapter.UINT64.encodeWithTag(writer, 10, value.duration);
            // Appends unknown fields last, so a message decoded with extra tags re-encodes them,
            // placed after tag 10.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ReportMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token returned here must be passed to endMessage. It marks where this message's
            // bytes end, so that reading stays aligned when the message is nested in a larger
            // stream.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // If a tag appears twice, it is decoded twice and the later value
                        // overwrites the earlier one through the setter.
                        builder.setPackageName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setVersionName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setChannelId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setDeviceId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setVersionCode(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 6:
                        builder.setAppName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.setSdkVersionCode(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 8:
                        builder.setTimestamp(ProtoAdapter.UINT64.decode(reader));
                        break;
                    case 9:
                        builder.setRequestId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 10:
                        builder.setDuration(ProtoAdapter.UINT64.decode(reader));
                        break;
                    default:
                        // Any other tag is read by its wire type into a raw value and kept on the
                        // builder. For example, a varint under tag 11 becomes an unknown field
                        // rather than an error.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ReportMessage)) return false;
        ReportMessage o = (ReportMessage) other;
        // Unknown bytes count toward equality, so two messages with identical fields but different
        // extra tags are not equal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(packageName, o.packageName)
                && Internal.equals(versionName, o.versionName)
                && Internal.equals(channelId, o.channelId)
                && Internal.equals(deviceId, o.deviceId)
                && Internal.equals(versionCode, o.versionCode)
                && Internal.equals(appName, o.appName)
                && Internal.equals(sdkVersionCode, o.sdkVersionCode)
                && Internal.equals(timestamp, o.timestamp)
                && Internal.equals(requestId, o.requestId)
                && Internal.equals(duration, o.duration);
    }

    @Override
    public int hashCode() {
        // hashCode is the superclass's cache field, and 0 means not yet computed, so a message
        // whose real hash is 0 recomputes on every call. Because the fields are final, the cached
        // value never goes stale.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the field's hash, or 0 for null, over the same
            // fields that equals compares.
            result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
            result = result * 37 + (versionName != null ? versionName.hashCode() : 0);
            result = result * 37 + (channelId != null ? channelId.hashCode() : 0);
            result = result * 37 + (deviceId != null ? deviceId.hashCode() : 0);
            result = result * 37 + (versionCode != null ? versionCode.hashCode() : 0);
            result = result * 37 + (appName != null ? appName.hashCode() : 0);
            result = result * 37 + (sdkVersionCode != null ? sdkVersionCode.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (requestId != null ? requestId.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each non-null field adds a ", name=value" piece; null fields are left out entirely.
        if (packageName != null) builder.append(", packageName=").append(packageName);
        if (versionName != null) builder.append(", versionName=").append(versionName);
        if (channelId != null) builder.append(", channelId=").append(channelId);
        if (deviceId != null) builder.append(", deviceId=").append(deviceId);
        if (versionCode != null) builder.append(", versionCode=").append(versionCode);
        if (appName != null) builder.append(", appName=").append(appName);
        if (sdkVersionCode != null) builder.append(", sdkVersionCode=").append(sdkVersionCode);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        if (requestId != null) builder.append(", requestId=").append(requestId);
        if (duration != null) builder.append(", duration=").append(duration);
        // Replaces the leading ", " with the class prefix. When every field is null the builder is
        // empty, replace clamps its end to length 0, and the result is "ReportMessage{}".
        return builder.replace(0, 2, "ReportMessage{").append('}').toString();
    }
}

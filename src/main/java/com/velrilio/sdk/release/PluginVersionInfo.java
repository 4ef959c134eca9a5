/*
 * Defines an immutable Wire protocol-buffer message with six fields: plugin metadata, an SDK
 * package name, API and plugin version names, an unsigned version code and a string-to-boolean
 * map. The nested Adapter writes the fields in tag order 1 to 6 and then appends any unknown
 * fields. To decode, it loops over the tags into a Builder, and the Builder then constructs the
 * message. The Parcelable CREATOR is built from the same adapter. equals and hashCode cover every
 * field plus the unknown-field bytes, and the hash is cached after the first computation.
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
import java.util.Map;

/**
 * Extending AndroidMessage ties the message to its adapter and gives it Parcelable support through
 * CREATOR.
 */
public final class PluginVersionInfo extends AndroidMessage<PluginVersionInfo, PluginVersionInfo.Builder> {
    public static final String DEFAULT_SDK_PACKAGE_NAME = "";
    public static final String DEFAULT_API_VERSION_NAME = "";
    public static final String DEFAULT_VERSION_NAME = "";
    /**
     * Plugin metadata.
     */
    @WireField(
            tag = 1,
            adapter = "com.velrilio.sdk.host.internal.models.PluginMetadata#ADAPTER"
    )
    public final ReportMessage metadata;
    /**
     * SDK package name.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sdkPackageName;
    /**
     * API version name.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String apiVersionName;
    /**
     * Version name.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String versionName;
    /**
     * The version code, encoded as unsigned int32 (uint32).
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer versionCode;
    /**
     * Local SDK version map.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            keyAdapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final Map<String, Boolean> localVersionMap;
    public static final long DEFAULT_TIMESTAMP = 0L;
    /**
     * ADAPTER must stay above CREATOR, which is built from it; static fields initialise in textual
     * order, so swapping the two lines would pass null to newCreator.
     */
    public static final ProtoAdapter<PluginVersionInfo> ADAPTER = new Adapter();
    public static final Parcelable.Creator<PluginVersionInfo> CREATOR = newCreator(ADAPTER);
    /**
     * Matches the Builder's initial versionCode of 0.
     */
    public static final Integer DEFAULT_VERSION_CODE = 0;

    /**
     * Convenience form for messages that carry no unknown fields; it passes the empty ByteString.
     */
    public PluginVersionInfo(ReportMessage metadata, String sdkPackageName, String apiVersionName, String versionName, Integer versionCode, Map<String, Boolean> localVersionMap) {
        this(metadata, sdkPackageName, apiVersionName, versionName, versionCode, localVersionMap, ByteString.EMPTY);
    }

    /**
     * unknownFields keeps fields whose tags this class does not recognise, so they survive a
     * decode and re-encode. The map is stored as an immutable copy, so later changes to the
     * caller's map do not reach the message.
     */
    public PluginVersionInfo(ReportMessage metadata, String sdkPackageName, String apiVersionName, String versionName, Integer versionCode, Map<String, Boolean> localVersionMap, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.metadata = metadata;
        this.sdkPackageName = sdkPackageName;
        this.apiVersionName = apiVersionName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.localVersionMap = Internal.immutableCopyOf("localVersionMap", localVersionMap);
    }

    /**
     * Satisfies the untyped Message contract by returning the typed builder.
     */
    public Message.Builder newBuilder() {
        return this.toBuilder();
    }

    /**
     * The map is copied into a mutable one, so edits on the builder cannot reach this message.
     * Unknown fields are carried over, so rebuilding preserves them.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.metadata = this.metadata;
        builder.sdkPackageName = this.sdkPackageName;
        builder.apiVersionName = this.apiVersionName;
        builder.versionName = this.versionName;
        builder.versionCode = this.versionCode;
        builder.localVersionMap = Internal.copyOf("localVersionMap", this.localVersionMap);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof PluginVersionInfo)) {
            return false;
        } else {
            PluginVersionInfo o = (PluginVersionInfo)other;
            // Unknown-field bytes and all six fields must match. Internal.equals handles null on
            // either side, but the map is compared without a null check, so the map field is
            // expected to be non-null.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.metadata, o.metadata) && Internal.equals(this.sdkPackageName, o.sdkPackageName) && Internal.equals(this.apiVersionName, o.apiVersionName) && Internal.equals(this.versionName, o.versionName) && Internal.equals(this.versionCode, o.versionCode) && this.localVersionMap.equals(o.localVersionMap);
        }
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message in which 0 means not yet computed, so a
        // message whose real hash is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each field folds in as result * 37 + its hash, with null contributing 0; for
            // example, an unknown-field hash of 1 and null metadata give 1 * 37 + 0 = 37 after
            // this step.
            result = result * 37 + (this.metadata != null ? this.metadata.hashCode() : 0);
            result = result * 37 + (this.sdkPackageName != null ? this.sdkPackageName.hashCode() : 0);
            result = result * 37 + (this.apiVersionName != null ? this.apiVersionName.hashCode() : 0);
            result = result * 37 + (this.versionName != null ? this.versionName.hashCode() : 0);
            result = result * 37 + (this.versionCode != null ? this.versionCode.hashCode() : 0);
            result = result * 37 + this.localVersionMap.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    public static final class Adapter extends ProtoAdapter<PluginVersionInfo> {
        /**
         * Map fields travel as repeated key/value entries; this adapter handles the string keys
         * and boolean values under tag 6.
         */
        public final ProtoAdapter<Map<String, Boolean>> localVersionMapAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.BOOL);

        public Adapter() {
            // LENGTH_DELIMITED because the message is written into a parent message as a
            // length-prefixed run of bytes.
            super(FieldEncoding.LENGTH_DELIMITED, PluginVersionInfo.class);
        }

        @Override
        public int encodedSize(PluginVersionInfo value) {
            // The size is the sum of each field's tagged size plus the raw unknown bytes, and it
            // must agree with what encode writes.
            return  ReportMessage.ADAPTER.encodedSizeWithTag(1, value.metadata) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.sdkPackageName) +
                    ProtoAdapter.STRING.encodedSizeWithTag(3, value.apiVersionName) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.versionName) +
                    ProtoAdapter.UINT32.encodedSizeWithTag(5, value.versionCode) +
                    this.localVersionMapAdapter.encodedSizeWithTag(6, value.localVersionMap) +
                    value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PluginVersionInfo value) throws IOException {
            // Fields are written in ascending tag order, and Wire's encodeWithTag writes nothing
            // for a null value. The unknown bytes go last, exactly as they were read.
            ReportMessage.ADAPTER.encodeWithTag(writer, 1, value.metadata);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sdkPackageName);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.apiVersionName);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.versionName);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.versionCode);
            this.localVersionMapAdapter.encodeWithTag(writer, 6, value.localVersionMap);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PluginVersionInfo decode(ProtoReader reader) throws IOException {
            PluginVersionInfo.Builder builder = new PluginVersionInfo.Builder();
            // The token from beginMessage must be handed back to endMessage, which checks that the
            // reader has consumed exactly this message.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once this message's bytes are exhausted; only then is the
                // builder turned into a message.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.buildMessage();
                }

                switch(tag) {
                    case 1:
                        // If a singular tag appears more than once, the later value overwrites the
                        // earlier one.
                        builder.metadata = ReportMessage.ADAPTER.decode(reader);
                        break;
                    case 2:
                        builder.sdkPackageName = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 3:
                        builder.apiVersionName = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 4:
                        builder.versionName = ProtoAdapter.STRING.decode(reader);
                        break;
                    case 5:
                        builder.versionCode = ProtoAdapter.UINT32.decode(reader);
                        break;
                    case 6:
                        // Each map entry arrives as its own tag-6 record, so decoded entries are
                        // merged into the builder's map rather than replacing it; a repeated key
                        // keeps its last value.
                        builder.localVersionMap.putAll(this.localVersionMapAdapter.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read with the raw adapter for its wire encoding
                        // and kept as an unknown field, so encode writes its bytes out again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        @Override
        public String toString(PluginVersionInfo value) {
            StringBuilder builder = new StringBuilder();
            if (value.metadata != null) builder.append(", metadata=").append(value.metadata);
            if (value.sdkPackageName != null) builder.append(", sdkPackageName=").append(value.sdkPackageName);
            if (value.apiVersionName != null) builder.append(", apiVersionName=").append(value.apiVersionName);
            if (value.versionName != null) builder.append(", versionName=").append(value.versionName);
            if (value.versionCode != null) builder.append(", versionCode=").append(value.versionCode);
            if (!value.localVersionMap.isEmpty()) builder.append(", localVersionMap=").append(value.localVersionMap);
            // Every present field is prefixed with ", ", and the first two characters are then
            // replaced by the opening text. For example, versionCode 5 alone gives
            // PluginVersionInfo{versionCode=5}, and with no fields set the result is
            // PluginVersionInfo{}.
            return builder.replace(0, 2, "PluginVersionInfo{").append('}').toString();
        }

        @Override
        public PluginVersionInfo redact(PluginVersionInfo value) {
            // Only metadata is redacted, through its own adapter; the strings, version code and
            // map are kept as they are, and unknown fields are dropped.
            Builder builder = value.toBuilder();
            if (builder.metadata != null) {
                builder.metadata = ReportMessage.ADAPTER.redact(builder.metadata);
            }

            builder.clearUnknownFields();
            return builder.buildMessage();
        }
    }

    /**
     * Fields start as empty strings, 0 and an empty mutable map rather than null, so a built
     * message holds these values for absent fields; only metadata starts as null.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<PluginVersionInfo, Builder> {
        public ReportMessage metadata;
        public String sdkPackageName = "";
        public String apiVersionName = "";
        public String versionName = "";
        public Integer versionCode = 0;
        public Map<String, Boolean> localVersionMap = Internal.newMutableMap();

        public Builder() {
        }

        public Builder setMetadata(ReportMessage metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setSdkPackageName(String sdkPackageName) {
            this.sdkPackageName = sdkPackageName;
            return this;
        }

        public Builder setApiVersionName(String apiVersionName) {
            this.apiVersionName = apiVersionName;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setLocalVersionMap(Map<String, Boolean> localVersionMap) {
            // Maps containing null keys or values are rejected before storing. The map is kept by
            // reference here and is copied only when the message is built.
            Internal.checkElementsNotNull(localVersionMap);
            this.localVersionMap = localVersionMap;
            return this;
        }

        public PluginVersionInfo buildMessage() {
            // super.buildUnknownFields returns the bytes gathered through addUnknownField and
            // addUnknownFields.
            return new PluginVersionInfo(this.metadata, this.sdkPackageName, this.apiVersionName, this.versionName, this.versionCode, this.localVersionMap, super.buildUnknownFields());
        }

        /**
         * build and buildMessage give the same result; decode and redact call buildMessage
         * directly.
         */
        public PluginVersionInfo build() {
            return this.buildMessage();
        }
    }
}

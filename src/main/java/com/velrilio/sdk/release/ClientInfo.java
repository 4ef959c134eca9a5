/*
 * Holds one client request descriptor as an immutable protobuf message built on Wire, with a
 * mutable builder to assemble it and an adapter that turns it into wire bytes and back. Callers
 * fill a ClientInfoBuilder, or get one from toBuilder, and call build. The constructor freezes the
 * repeated list, and ADAPTER encodes each field under its numbered tag. Decoding runs the other
 * way: the adapter fills a fresh builder tag by tag, keeps unrecognised tags as unknown fields,
 * then calls build. The Parcelable creator and redaction both go through the same adapter and
 * builder.
 */
package com.velrilio.sdk.release;

import android.os.Parcelable;

import com.obbezo.sdk.common.models.App;
import com.obbezo.sdk.common.models.Device;
import com.obbezo.sdk.common.models.DeviceId;
import com.obbezo.sdk.common.models.Network;
import com.obbezo.sdk.common.models.User;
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
import java.util.List;

/**
 * Each instance is immutable once built, so equals, hashCode and the encoded size depend only on
 * the values passed to the constructor.
 */
public final class ClientInfo extends AndroidMessage<ClientInfo, ClientInfo.ClientInfoBuilder> {
    
    /**
     * One shared adapter does all binary encoding and decoding for this type, and the base class
     * and the Parcelable creator both use it.
     */
    public static final ProtoAdapter<ClientInfo> ADAPTER = new ClientInfoAdapter();
    
    /**
     * Android parcelling writes the message through ADAPTER as protobuf bytes and reads it back
     * the same way, so a parcel holds exactly what encode would produce.
     */
    public static final Parcelable.Creator<ClientInfo> CREATOR = AndroidMessage.newCreator(ADAPTER);
    
    public static final long serialVersionUID = 0L;
    
    public static final String DEFAULT_REQUEST_ID = "";
    
    public static final String DEFAULT_PACKAGE_NAME = "";
    
    public static final String DEFAULT_CHANNEL_ID = "";
    
    public static final Integer DEFAULT_BUILD_CODE = 0;
    
    public static final String DEFAULT_SESSION_ID = "";
    
    public static final String DEFAULT_LANGUAGE_CODE = "";
    
    public static final String DEFAULT_APP_VERSION = "";
    
    /**
     * Both this default and DEFAULT_BUILD_CODE are 0, so an unset build code and an unset API
     * level start from the same value.
     */
    public static final Integer DEFAULT_API_LEVEL = DEFAULT_BUILD_CODE;
    
    public static final String DEFAULT_MEDIA_ID = "";
    
    public static final String DEFAULT_TIMEZONE = "";
    
    public static final String DEFAULT_REGION = "";
    
    public static final String DEFAULT_PLACEMENT = "";
    
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String requestId;
    
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sessionId;
    
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String packageName;
    
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String appVersion;
    
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String channelId;
    
    /**
     * Declared UINT32 but held in a Java Integer, so a decoded value above 2147483647 shows up as
     * a negative number here.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer buildCode;
    
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String languageCode;
    
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer apiLevel;
    
    /**
     * Repeated: each element is written as its own tag-9 entry, and decoding appends entries in
     * the order they arrive.
     */
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> localVersionList;
    
    /**
     * Nested messages have no builder default, so they stay null unless set or decoded, and null
     * ones are left out of the encoding.
     */
    @WireField(
            tag = 10,
            adapter = "com.obbezo.sdk.common.models.App#ADAPTER"
    )
    public final App app;
    
    @WireField(
            tag = 11,
            adapter = "com.obbezo.sdk.common.models.User#ADAPTER"
    )
    public final User user;
    
    @WireField(
            tag = 12,
            adapter = "com.obbezo.sdk.common.models.Device#ADAPTER"
    )
    public final Device device;
    
    @WireField(
            tag = 13,
            adapter = "com.obbezo.sdk.common.models.Network#ADAPTER"
    )
    public final Network network;
    
    @WireField(
            tag = 14,
            adapter = "com.obbezo.sdk.common.models.DeviceId#ADAPTER"
    )
    public final DeviceId deviceId;
    
    @WireField(
            tag = 15,
            adapter = "com.velrilio.sdk.host.internal.models.Version#ADAPTER"
    )
    public final VersionInfo sdkVersion;
    
    @WireField(
            tag = 16,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mediaId;
    
    @WireField(
            tag = 17,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String placement;
    
    @WireField(
            tag = 18,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String timezone;
    
    @WireField(
            tag = 19,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String region;
    
    /**
     * Convenience form for messages built in code; it passes an empty unknown-field payload to the
     * full constructor.
     */
    public ClientInfo(String requestId, String sessionId, String packageName, String appVersion, String channelId, Integer buildCode, String languageCode, Integer apiLevel, List<String> localVersionList, App app, User user, Device device, Network network, DeviceId deviceId, VersionInfo sdkVersion, String mediaId, String placement, String timezone, String region) {
        this(
                requestId,
                sessionId,
                packageName,
                appVersion,
                channelId,
                buildCode,
                languageCode,
                apiLevel,
                localVersionList,
                app,
                user,
                device,
                network,
                deviceId,
                sdkVersion,
                mediaId,
                placement,
                timezone,
                region,
                ByteString.EMPTY
        );
    }
    
    /**
     * Main constructor. The builder and the adapter's decode both reach it through build, carrying
     * whatever unknown fields they collected.
     */
    public ClientInfo(String requestId, String sessionId, String packageName, String appVersion, String channelId, Integer buildCode, String languageCode, Integer apiLevel, List<String> localVersionList, App app, User user, Device device, Network network, DeviceId deviceId, VersionInfo sdkVersion, String mediaId, String placement, String timezone, String region, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestId = requestId;
        this.sessionId = sessionId;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.channelId = channelId;
        this.buildCode = buildCode;
        this.languageCode = languageCode;
        this.apiLevel = apiLevel;
        // Stores an unmodifiable copy, so later changes to the caller's list cannot change this
        // message. equals, hashCode and encode then use the field without a null check.
        this.localVersionList = Internal.immutableCopyOf("localVersionList", localVersionList);
        this.app = app;
        this.user = user;
        this.device = device;
        this.network = network;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
        this.mediaId = mediaId;
        this.placement = placement;
        this.timezone = timezone;
        this.region = region;
    }
    
    public Builder newBuilder() {
        return toBuilder();
    }
    
    /**
     * Copies every field into a new builder, so editing the builder and building again leaves this
     * message untouched.
     */
    public ClientInfoBuilder toBuilder() {
        ClientInfoBuilder builder = new ClientInfoBuilder();
        builder.requestId = requestId;
        builder.sessionId = sessionId;
        builder.packageName = packageName;
        builder.appVersion = appVersion;
        builder.channelId = channelId;
        builder.buildCode = buildCode;
        builder.languageCode = languageCode;
        builder.apiLevel = apiLevel;
        // A mutable copy here, because the frozen list held by the message cannot be added to.
        builder.localVersionList = Internal.copyOf("localVersionList", localVersionList);
        builder.app = app;
        builder.user = user;
        builder.device = device;
        builder.network = network;
        builder.deviceId = deviceId;
        builder.sdkVersion = sdkVersion;
        builder.mediaId = mediaId;
        builder.placement = placement;
        builder.timezone = timezone;
        builder.region = region;
        // Carries over the unknown tags kept from decoding, so a copy made through the builder
        // still re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ClientInfo)) return false;
        ClientInfo o = (ClientInfo) other;
        // Unknown fields are compared first, so two messages with the same known values but
        // different unrecognised tags are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(requestId, o.requestId)
                && Internal.equals(sessionId, o.sessionId)
                && Internal.equals(packageName, o.packageName)
                && Internal.equals(appVersion, o.appVersion)
                && Internal.equals(channelId, o.channelId)
                && Internal.equals(buildCode, o.buildCode)
                && Internal.equals(languageCode, o.languageCode)
                && Internal.equals(apiLevel, o.apiLevel)
                && localVersionList.equals(o.localVersionList)
                && Internal.equals(app, o.app)
                && Internal.equals(user, o.user)
                && Internal.equals(device, o.device)
                && Internal.equals(network, o.network)
                && Internal.equals(deviceId, o.deviceId)
                && Internal.equals(sdkVersion, o.sdkVersion)
                && Internal.equals(mediaId, o.mediaId)
                && Internal.equals(placement, o.placement)
                && Internal.equals(timezone, o.timezone)
                && Internal.equals(region, o.region);
    }
    
    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field after the first call. If the computed
        // value happens to be 0, it is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash,
            // treating null as 0. For example, a running value of 2 and a field hash of 5 give 2 *
            // 37 + 5 = 79.
            result = result * 37 + (requestId != null ? requestId.hashCode() : 0);
            result = result * 37 + (sessionId != null ? sessionId.hashCode() : 0);
            result = result * 37 + (packageName != null ? packageName.hashCode() : 0);
            result = result * 37 + (appVersion != null ? appVersion.hashCode() : 0);
            result = result * 37 + (channelId != null ? channelId.hashCode() : 0);
            result = result * 37 + (buildCode != null ? buildCode.hashCode() : 0);
            result = result * 37 + (languageCode != null ? languageCode.hashCode() : 0);
            result = result * 37 + (apiLevel != null ? apiLevel.hashCode() : 0);
            // No null check is needed here because the constructor always stores a list.
            result = result * 37 + localVersionList.hashCode();
            result = result * 37 + (app != null ? app.hashCode() : 0);
            result = result * 37 + (user != null ? user.hashCode() : 0);
            result = result * 37 + (device != null ? device.hashCode() : 0);
            result = result * 37 + (network != null ? network.hashCode() : 0);
            result = result * 37 + (deviceId != null ? deviceId.hashCode() : 0);
            result = result * 37 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
            result = result * 37 + (mediaId != null ? mediaId.hashCode() : 0);
            result = result * 37 + (placement != null ? placement.hashCode() : 0);
            result = result * 37 + (timezone != null ? timezone.hashCode() : 0);
            result = result * 37 + (region != null ? region.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    
    @Override
    public String toString() {
        // Prints every field, including nested messages, through their own toString.
        return "ClientInfo{requestId=" + requestId
                + ", sessionId=" + sessionId
                + ", packageName=" + packageName
                + ", appVersion=" + appVersion
                + ", channelId=" + channelId
                + ", buildCode=" + buildCode
                + ", languageCode=" + languageCode
                + ", apiLevel=" + apiLevel
                + ", localVersionList=" + localVersionList
                + ", app=" + app
                + ", user=" + user
                + ", device=" + device
                + ", network=" + network
                + ", deviceId=" + deviceId
                + ", sdkVersion=" + sdkVersion
                + ", mediaId=" + mediaId
                + ", placement=" + placement
                + ", timezone=" + timezone
                + ", region=" + region
                + '}';
    }
    
    /**
     * Mutable holder for all nineteen fields. The adapter's decode writes its public fields
     * directly, and callers use the chained setters. Fields can be set to null, and a null nested
     * message is left out of the encoding.
     */
    public static final class ClientInfoBuilder extends Message.Builder<ClientInfo, ClientInfoBuilder> {
        
        public String requestId;
        
        public String sessionId;
        
        public String packageName;
        
        public String appVersion;
        
        public String channelId;
        
        public Integer buildCode;
        
        public String languageCode;
        
        public Integer apiLevel;
        
        public List<String> localVersionList;
        
        public App app;
        
        public User user;
        
        public Device device;
        
        public Network network;
        
        public DeviceId deviceId;
        
        public VersionInfo sdkVersion;
        
        public String mediaId;
        
        public String placement;
        
        public String timezone;
        
        public String region;
        
        /**
         * Every string and number field starts at its default instead of null, so build gives
         * non-null scalars even when nothing is set. The nested message fields start as null.
         */
        public ClientInfoBuilder() {
            requestId = DEFAULT_REQUEST_ID;
            sessionId = DEFAULT_REQUEST_ID;
            packageName = DEFAULT_PACKAGE_NAME;
            appVersion = DEFAULT_REQUEST_ID;
            channelId = DEFAULT_CHANNEL_ID;
            buildCode = DEFAULT_BUILD_CODE;
            languageCode = DEFAULT_LANGUAGE_CODE;
            apiLevel = DEFAULT_API_LEVEL;
            mediaId = DEFAULT_REQUEST_ID;
            placement = DEFAULT_REQUEST_ID;
            timezone = DEFAULT_REQUEST_ID;
            region = DEFAULT_REQUEST_ID;
            // Starts with an empty, growable list, which the adapter's decode relies on when it
            // appends tag-9 entries.
            localVersionList = Internal.newMutableList();
        }
        
        public ClientInfoBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
        
        public ClientInfoBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
        
        public ClientInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
        
        public ClientInfoBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
        
        public ClientInfoBuilder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }
        
        public ClientInfoBuilder setBuildCode(Integer buildCode) {
            this.buildCode = buildCode;
            return this;
        }
        
        public ClientInfoBuilder setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }
        
        public ClientInfoBuilder setApiLevel(Integer apiLevel) {
            this.apiLevel = apiLevel;
            return this;
        }
        
        /**
         * Sets {@link ClientInfo#localVersionList}; null elements are rejected.
         */
        public ClientInfoBuilder setLocalVersionList(List<String> localVersionList) {
            // The list is stored as given without a copy here; the frozen copy is only made when
            // build calls the constructor.
            Internal.checkElementsNotNull(localVersionList);
            this.localVersionList = localVersionList;
            return this;
        }
        
        public ClientInfoBuilder setApp(App app) {
            this.app = app;
            return this;
        }
        
        public ClientInfoBuilder setUser(User user) {
            this.user = user;
            return this;
        }
        
        public ClientInfoBuilder setDevice(Device device) {
            this.device = device;
            return this;
        }
        
        public ClientInfoBuilder setNetwork(Network network) {
            this.network = network;
            return this;
        }
        
        public ClientInfoBuilder setDeviceId(DeviceId deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        
        public ClientInfoBuilder setSdkVersion(VersionInfo sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }
        
        public ClientInfoBuilder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }
        
        public ClientInfoBuilder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }
        
        public ClientInfoBuilder setTimezone(String timezone) {
            this.timezone = timezone;
            return this;
        }
        
        public ClientInfoBuilder setRegion(String region) {
            this.region = region;
            return this;
        }
        
        /**
         * Passes the current values together with the unknown fields gathered through
         * addUnknownField or addUnknownFields. The builder can be used again afterwards.
         */
        @Override
        public ClientInfo build() {
            return new ClientInfo(
                    requestId,
                    sessionId,
                    packageName,
                    appVersion,
                    channelId,
                    buildCode,
                    languageCode,
                    apiLevel,
                    localVersionList,
                    app,
                    user,
                    device,
                    network,
                    deviceId,
                    sdkVersion,
                    mediaId,
                    placement,
                    timezone,
                    region,
                    super.buildUnknownFields()
            );
        }
    }
    
    /**
     * Maps each field to its protobuf tag. encodedSize, encode and decode must all use the same
     * tag and adapter for a field, or bytes written by one will not read back through the other.
     */
    public static final class ClientInfoAdapter extends ProtoAdapter<ClientInfo> {
        
        /**
         * A ClientInfo is itself written as one length-delimited field when it is nested inside
         * another message.
         */
        public ClientInfoAdapter() {
            super(
                    FieldEncoding.LENGTH_DELIMITED,
                    ClientInfo.class
            );
        }
        
        @Override
        public int encodedSize(ClientInfo value) {
            // Sums the bytes each field takes with its tag key. A null field adds 0, but an empty
            // string still adds 2: one key byte and one zero length byte. For example, requestId
            // "ab" takes 0x0A 0x02 plus two bytes, so 4 in all.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.requestId)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.sessionId)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.packageName)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.appVersion)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.channelId)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(6, value.buildCode)
                    + ProtoAdapter.STRING.encodedSizeWithTag(7, value.languageCode)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(8, value.apiLevel)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(9, value.localVersionList)
                    + App.ADAPTER.encodedSizeWithTag(10, value.app)
                    + User.ADAPTER.encodedSizeWithTag(11, value.user)
                    + Device.ADAPTER.encodedSizeWithTag(12, value.device)
                    + Network.ADAPTER.encodedSizeWithTag(13, value.network)
                    + DeviceId.ADAPTER.encodedSizeWithTag(14, value.deviceId)
                    + VersionInfo.ADAPTER.encodedSizeWithTag(15, value.sdkVersion)
                    + ProtoAdapter.STRING.encodedSizeWithTag(16, value.mediaId)
                    + ProtoAdapter.STRING.encodedSizeWithTag(17, value.placement)
                    + ProtoAdapter.STRING.encodedSizeWithTag(18, value.timezone)
                    + ProtoAdapter.STRING.encodedSizeWithTag(19, value.region)
                    + value.unknownFields().size();
        }
        
        @Override
        public void encode(ProtoWriter writer, ClientInfo value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.requestId);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sessionId);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.packageName);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.appVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.channelId);
            // Written as a varint after key byte 0x30 (tag 6 shifted left by 3, wire type 0). A
            // value of 300 takes the two bytes 0xAC 0x02, so 3 bytes in all.
            ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.buildCode);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.languageCode);
            ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.apiLevel);
            // Each element is written under its own tag 9, so an empty list adds no bytes.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 9, value.localVersionList);
            App.ADAPTER.encodeWithTag(writer, 10, value.app);
            User.ADAPTER.encodeWithTag(writer, 11, value.user);
            Device.ADAPTER.encodeWithTag(writer, 12, value.device);
            Network.ADAPTER.encodeWithTag(writer, 13, value.network);
            DeviceId.ADAPTER.encodeWithTag(writer, 14, value.deviceId);
            VersionInfo.ADAPTER.encodeWithTag(writer, 15, value.sdkVersion);
            ProtoAdapter.STRING.encodeWithTag(writer, 16, value.mediaId);
            ProtoAdapter.STRING.encodeWithTag(writer, 17, value.placement);
            ProtoAdapter.STRING.encodeWithTag(writer, 18, value.timezone);
            ProtoAdapter.STRING.encodeWithTag(writer, 19, value.region);
            // Unknown fields go last as raw bytes. Because encodedSize adds their exact byte
            // count, the two methods stay consistent.
            writer.writeBytes(value.unknownFields());
        }
        
        /**
         * Reads tags until the end of the enclosing message. A tag seen more than once keeps its
         * last value, except tag 9, which collects every value it sees.
         */
        @Override
        public ClientInfo decode(ProtoReader reader) throws IOException {
            ClientInfoBuilder builder = new ClientInfoBuilder();
            // The token marks where this message's bytes end, so nested reads and endMessage stop
            // at the right place.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.requestId = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.sessionId = ProtoAdapter.STRING.decode(reader); break;
                    case 3: builder.packageName = ProtoAdapter.STRING.decode(reader); break;
                    case 4: builder.appVersion = ProtoAdapter.STRING.decode(reader); break;
                    case 5: builder.channelId = ProtoAdapter.STRING.decode(reader); break;
                    case 6: builder.buildCode = ProtoAdapter.UINT32.decode(reader); break;
                    case 7: builder.languageCode = ProtoAdapter.STRING.decode(reader); break;
                    case 8: builder.apiLevel = ProtoAdapter.UINT32.decode(reader); break;
                    // Appends instead of replacing, so three tag-9 entries in the input become a
                    // list of three strings.
                    case 9: builder.localVersionList.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 10: builder.app = App.ADAPTER.decode(reader); break;
                    case 11: builder.user = User.ADAPTER.decode(reader); break;
                    case 12: builder.device = Device.ADAPTER.decode(reader); break;
                    case 13: builder.network = Network.ADAPTER.decode(reader); break;
                    case 14: builder.deviceId = DeviceId.ADAPTER.decode(reader); break;
                    case 15: builder.sdkVersion = VersionInfo.ADAPTER.decode(reader); break;
                    case 16: builder.mediaId = ProtoAdapter.STRING.decode(reader); break;
                    case 17: builder.placement = ProtoAdapter.STRING.decode(reader); break;
                    case 18: builder.timezone = ProtoAdapter.STRING.decode(reader); break;
                    case 19: builder.region = ProtoAdapter.STRING.decode(reader); break;
                    // An unrecognised tag is read as raw data according to its wire type and kept,
                    // so a message from a newer sender keeps those fields when it is encoded
                    // again.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the limit opened by beginMessage so the reader continues with the outer
            // message.
            reader.endMessage(token);
            return builder.build();
        }
        
        /**
         * Makes a copy for logging in which each present nested message is replaced by its own
         * redacted form. String and number fields are copied as they are.
         */
        @Override
        public ClientInfo redact(ClientInfo value) {
            ClientInfoBuilder builder = value.toBuilder();
            // The null checks are needed because nested fields may be absent, and the nested
            // adapter is only called on values that exist.
            if (builder.app != null) builder.app = App.ADAPTER.redact(builder.app);
            if (builder.user != null) builder.user = User.ADAPTER.redact(builder.user);
            if (builder.device != null) builder.device = Device.ADAPTER.redact(builder.device);
            if (builder.network != null) builder.network = Network.ADAPTER.redact(builder.network);
            if (builder.deviceId != null) builder.deviceId = DeviceId.ADAPTER.redact(builder.deviceId);
            if (builder.sdkVersion != null) builder.sdkVersion = VersionInfo.ADAPTER.redact(builder.sdkVersion);
            // Unknown fields are dropped because they cannot be inspected field by field, so the
            // redacted copy encodes only the known tags.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}

/*
 * Holds an immutable protobuf message with four optional fields (two strings, an unsigned 32-bit
 * integer and a boolean) and converts it to and from the wire format through the Wire library. The
 * nested adapter writes each field under tags 1 to 4 and appends any unrecognized fields kept from
 * decoding, so a decode-encode round trip keeps data this schema does not know. Decoding fills a
 * Builder, which then builds the message, and newBuilder copies an instance back into a Builder
 * for edits. The Parcelable CREATOR reuses the same adapter.
 */
package com.sigmob.sdk.base.models.rtb;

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

public final class NovaResp extends AndroidMessage<NovaResp, NovaResp.Builder> {
  /**
   * ADAPTER must be declared before CREATOR because static initializers run in order and
   * newCreator needs a non-null adapter.
   */
  public static final ProtoAdapter<NovaResp> ADAPTER = new ProtoAdapter_NovaResp();

  public static final Parcelable.Creator<NovaResp> CREATOR = AndroidMessage.newCreator(ADAPTER);

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied by the constructors or by decode; a field absent from the input
   * stays null.
   */
  public static final String DEFAULT_REWARD_CHECK_UNIQ = "";

  public static final Integer DEFAULT_REWARD_CHECK_TIME = 0;

  public static final String DEFAULT_REWARD_CHECK_TOKEN = "";

  public static final Boolean DEFAULT_IS_QUICK_REWARD = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String reward_check_uniq;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer reward_check_time;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String reward_check_token;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_quick_reward;

  public NovaResp(String reward_check_uniq, Integer reward_check_time,
      String reward_check_token, Boolean is_quick_reward) {
    this(reward_check_uniq, reward_check_time, reward_check_token, is_quick_reward, ByteString.EMPTY);
  }

  /**
   * Keeps the unknown-field bytes so that encode can write them back unchanged.
   */
  public NovaResp(String reward_check_uniq, Integer reward_check_time,
      String reward_check_token, Boolean is_quick_reward, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.reward_check_uniq = reward_check_uniq;
    this.reward_check_time = reward_check_time;
    this.reward_check_token = reward_check_token;
    this.is_quick_reward = is_quick_reward;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NovaResp)) return false;
    NovaResp o = (NovaResp) other;
    // Unknown fields take part in equality, so two messages with the same four fields but
    // different extra data are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(reward_check_uniq, o.reward_check_uniq)
        && Internal.equals(reward_check_time, o.reward_check_time)
        && Internal.equals(reward_check_token, o.reward_check_token)
        && Internal.equals(is_quick_reward, o.is_quick_reward);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning not yet computed; this is valid
    // only because every field is final. A hash that really is 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (reward_check_uniq != null ? reward_check_uniq.hashCode() : 0);
      result = result * 37 + (reward_check_time != null ? reward_check_time.hashCode() : 0);
      result = result * 37 + (reward_check_token != null ? reward_check_token.hashCode() : 0);
      result = result * 37 + (is_quick_reward != null ? is_quick_reward.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.reward_check_uniq = reward_check_uniq;
    builder.reward_check_time = reward_check_time;
    builder.reward_check_token = reward_check_token;
    builder.is_quick_reward = is_quick_reward;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (reward_check_uniq != null) builder.append(", reward_check_uniq=").append(reward_check_uniq);
    if (reward_check_time != null) builder.append(", reward_check_time=").append(reward_check_time);
    if (reward_check_token != null) builder.append(", reward_check_token=").append(reward_check_token);
    if (is_quick_reward != null) builder.append(", is_quick_reward=").append(is_quick_reward);
    // Each present field adds a leading ", ", and replace swaps the first two characters for the
    // prefix. For example, with only time set to 5, ", reward_check_time=5" becomes
    // "NovaResp{reward_check_time=5}". With all fields null, the empty buffer becomes
    // "NovaResp{}".
    return builder.replace(0, 2, "NovaResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<NovaResp, Builder> {
    public String reward_check_uniq;

    public Integer reward_check_time;

    public String reward_check_token;

    public Boolean is_quick_reward;

    public Builder() {
    }

    public Builder reward_check_uniq(String reward_check_uniq) {
      this.reward_check_uniq = reward_check_uniq;
      return this;
    }

    public Builder reward_check_time(Integer reward_check_time) {
      this.reward_check_time = reward_check_time;
      return this;
    }

    public Builder reward_check_token(String reward_check_token) {
      this.reward_check_token = reward_check_token;
      return this;
    }

    public Builder is_quick_reward(Boolean is_quick_reward) {
      this.is_quick_reward = is_quick_reward;
      return this;
    }

    @Override
    public NovaResp build() {
      // Passes on the unknown fields collected by addUnknownField during decoding.
      return new NovaResp(reward_check_uniq, reward_check_time, reward_check_token, is_quick_reward, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_NovaResp extends ProtoAdapter<NovaResp> {
    public ProtoAdapter_NovaResp() {
      super(FieldEncoding.LENGTH_DELIMITED, NovaResp.class);
    }

    @Override
    public int encodedSize(NovaResp value) {
      // encodedSizeWithTag returns 0 for a null value, so absent fields add no bytes. This mirrors
      // encode, where null fields are skipped.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.reward_check_uniq)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.reward_check_time)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.reward_check_token)
          + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.is_quick_reward)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, NovaResp value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reward_check_uniq);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.reward_check_time);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.reward_check_token);
      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.is_quick_reward);
      // Unknown fields are written raw after the known ones, in the form in which they were read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public NovaResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage, which closes this
      // length-delimited scope.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. If a tag appears twice, its later value
      // overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.reward_check_uniq(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.reward_check_time(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.reward_check_token(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.is_quick_reward(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // For an unrecognized tag, the value is read with the raw adapter for its wire
            // encoding and kept, so it survives re-encoding.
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
    public NovaResp redact(NovaResp value) {
      // Redaction only drops unknown fields. No field here is marked as redacted, so all four
      // known values are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}

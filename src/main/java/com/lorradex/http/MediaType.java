/*
 * Parses a Content-Type style value into a lower-cased type and subtype plus an optional charset
 * name, and keeps the raw string for toString, equals and hashCode. parse() matches the
 * type/subtype prefix, then walks the semicolon-separated parameters one regex match at a time.
 * charset() and charsetOrDefault() turn the stored name into a Charset when asked.
 */
package com.lorradex.http;

import com.lorradex.annotation.Keep;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep(ids = {0, 1, 1089, 193})
public final class MediaType {

    // Token characters for type and subtype. It is matched with lookingAt, so only the start of
    // the input must fit.
    public static final Pattern TYPE_SUBTYPE = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");
    // Matches one ';' with optional whitespace and an optional name=value. The value is either a
    // bare token (group 2) or a double-quoted string (group 3). The semicolon is required, so each
    // match moves the scan forward.
    public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)=(?:([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)|\"([^\"]*)\"))?");

    public final String mediaType;
    public final String type;
    public final String subtype;
    public final String charsetName;

    public MediaType(String mediaType, String type, String subtype, String charset) {
        this.mediaType = mediaType;
        this.type = type;
        this.subtype = subtype;
        this.charsetName = charset;
    }

    /**
     * 解析
     */
    public static MediaType parse(String value) {
        Matcher typeSubtype = TYPE_SUBTYPE.matcher(value);
        if (!typeSubtype.lookingAt()) {
            return null;
        }
        String type = typeSubtype.group(1).toLowerCase(Locale.US);
        String subtype = typeSubtype.group(2).toLowerCase(Locale.US);

        String charset = null;
        Matcher parameter = PARAMETER.matcher(value);
        // Example: "text/html; charset=UTF-8" yields text, html and UTF-8. Any text between
        // parameters that does not start a ';' match makes parse return null.
        for (int s = typeSubtype.end(); s < value.length(); s = parameter.end()) {
            parameter.region(s, value.length());
            if (!parameter.lookingAt()) {
                return null;
            }

            String name = parameter.group(1);
            if (name == null || !name.equalsIgnoreCase("charset")) continue;
            String charsetParameter = parameter.group(2);
            // Tokens may contain a single quote, so charset='utf-8' arrives as 'utf-8'. The length
            // check leaves a bare '' as it is.
            if (charsetParameter != null) {
                // 去掉单引号包裹
                if (charsetParameter.startsWith("'") && charsetParameter.endsWith("'") && charsetParameter.length() > 2) {
                    charsetParameter = charsetParameter.substring(1, charsetParameter.length() - 1);
                }
            } else {
                charsetParameter = parameter.group(3);
            }
            // The same charset repeated in a different case is accepted, but two different names
            // reject the value.
            if (charset != null && !charset.equalsIgnoreCase(charsetParameter)) {
                return null; // Multiple different charsets!
            }
            charset = charsetParameter;
        }
        return new MediaType(value, type, subtype, charset);
    }

    /**
     * 获取类别
     */
    public String getType() {
        return type;
    }

    /**
     * 获取子类别
     */
    public String getSubtype() {
        return subtype;
    }

    /**
     * 获取字符集
     */
    public Charset charset() {
        return charsetOrDefault((Charset) null);
    }

    /**
     * 按指定字符集获取字符
     */
    public Charset charsetOrDefault(Charset defaultValue) {
        try {
            return charsetName != null ? Charset.forName(charsetName) : defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue; // This charset is invalid or unsupported. Give up.
        }
    }

    @Override
    public String toString() {
        return mediaType;
    }

    @Override
    public boolean equals(Object o) {
        // Compares raw strings, so "Text/HTML" and "text/html" are unequal even though both parse
        // to type text and subtype html.
        return o instanceof MediaType && ((MediaType) o).mediaType.equals(mediaType);
    }

    @Override
    public int hashCode() {
        return mediaType.hashCode();
    }

}

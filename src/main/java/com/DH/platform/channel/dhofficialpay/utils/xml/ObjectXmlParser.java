/*
 * Declares a parser that turns an XML input stream into a list of T objects.
 */
package com.dh.platform.channel.dhofficialpay.utils.xml;

import java.io.InputStream;
import java.util.List;

/**
 * 解析XML的接口
 */
public interface ObjectXmlParser<T> {
    List<T> parse(InputStream inputStream) throws Exception;
}

package com.dh.start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** The start's --set: each value lands in the manifest as the given text, a JSON value too. */
public class StartTest {

    @Test
    public void aJsonSettingStaysWellFormedXml() throws Exception {
        String json = "{\"uid\":\"dWlk\",\"key\":\"a<b&c\"}";
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("dh_log", json); // replaces an entry
        settings.put("alidnsSet", json); // adds one
        String xml = Start.withMetaData("<manifest><application>\n"
                + "    <meta-data android:name=\"dh_log\" android:value=\"false\" />\n</application></manifest>", settings);
        NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("meta-data");
        assertEquals(2, entries.getLength());
        for (int i = 0; i < entries.getLength(); i++) {
            assertEquals(json, ((Element) entries.item(i)).getAttribute("android:value"));
        }
    }
}

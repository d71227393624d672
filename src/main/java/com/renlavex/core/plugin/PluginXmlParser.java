/*
 * Walks the XML with a pull parser and keeps only the first plugin element. read copies class and
 * type; parse adds name, version and application. Every child element met before that plugin's
 * closing tag is appended to its children.
 */
package com.renlavex.core.plugin;

import android.util.Xml;

import com.renlavex.core.data.PluginInfo;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析u8_plugin_config.xml，格式：
 * <plugin name="" version="" class="" application="">
 *     <child type="splash" class=""/>
 * </plugin>
 */
public class PluginXmlParser {

    /**
     * Returns the first plugin element with its children, or null when there is none.
     */
    public PluginInfo parse(Reader reader) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        PluginInfo plugin = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // A nested plugin element is skipped by the null check, and child elements that
                // appear before any plugin are ignored.
                if ("plugin".equals(parser.getName()) && plugin == null) {
                    plugin = read(parser);
                    plugin.setName(parser.getAttributeValue(null, "name"));
                    plugin.setVersion(parser.getAttributeValue(null, "version"));
                    plugin.setProxyApplicationClazz(parser.getAttributeValue(null, "application"));
                } else if ("child".equals(parser.getName()) && plugin != null) {
                    // Example: <child type="splash" class="S"/> adds an entry with type splash,
                    // class S and no name.
                    plugin.getChildren().add(read(parser));
                }
            } else if (eventType == XmlPullParser.END_TAG && "plugin".equals(parser.getName()) && plugin != null) {
                // Stopping at the first closing plugin tag leaves the rest of the document unread.
                break;
            }
            eventType = parser.next();
        }
        return plugin;
    }

    private PluginInfo read(XmlPullParser parser) {
        PluginInfo info = new PluginInfo();
        info.setClazz(parser.getAttributeValue(null, "class"));
        info.setType(parser.getAttributeValue(null, "type"));
        return info;
    }
}

package com.dalnotia.growthapps.growthappstemplate.utils;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DOM helpers for the app's XML text: parse a string, read the text of a child tag.
 */
public class XMLParser {

    public XMLParser() {
    }

    /**
     * The parsed document, or null when the text is not well-formed XML (an empty string included).
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // reports errors only by throwing, not also on stderr
            db.setErrorHandler(new DefaultHandler());
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            return db.parse(is);
        } catch (Exception e) {
            Log.w("XMLParser", "not parsed: " + e);
            return null;
        }
    }

    /**
     * All text and CDATA directly inside the first element named tag below item, or "" when there
     * is no such element.
     */
    public String getValue(Element item, String tag) {
        NodeList n = item.getElementsByTagName(tag);
        if (n.getLength() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Node child = n.item(0).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                sb.append(child.getNodeValue());
            }
        }
        return sb.toString();
    }
}

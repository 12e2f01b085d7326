package com.zaltevio.atlanticvw;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the stored settings XML (DataUtil.CONSTANTS) into a map: each element's text under its
 * element name. Elements that hold other elements are not kept.
 */
public class ConstantsHandler extends DefaultHandler {

	private final Map<String, String> constants = new HashMap<String, String>();
	private StringBuilder text;

	/**
	 * Returns what was read: empty with nothing stored; with a broken document, the error is logged
	 * and the map holds the elements read before it.
	 */
	public Map<String, String> startParsing(Context context) {
		String xml = DataUtil.load(context, DataUtil.CONSTANTS);
		if (xml == null)
			return constants;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			xr.setContentHandler(this);
			xr.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}
		return constants;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		text = new StringBuilder();
	}

	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		// text is null when a child element has closed since this element opened
		if (text != null)
			constants.put(localName, text.toString().trim());
		text = null;
	}
}

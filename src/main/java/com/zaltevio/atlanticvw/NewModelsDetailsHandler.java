/*
 * Fills overview with the trimmed text inside the Overview element; text outside it is ignored
 * because the buffer exists only between Overview's start and end tags.
 */
package com.zaltevio.atlanticvw;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a model's Review.xml: keeps the text of its Overview element.
 */
public class NewModelsDetailsHandler extends DefaultHandler {

	public String overview;
	private StringBuilder text;

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (localName.equals("Overview"))
			text = new StringBuilder();
	}

	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals("Overview")) {
			overview = text.toString().trim();
			text = null;
		}
	}
}

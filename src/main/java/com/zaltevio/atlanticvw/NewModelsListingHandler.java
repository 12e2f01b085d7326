package com.zaltevio.atlanticvw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the new models feed: adds one NewModel each time a ModelInfo element closes,
 * from the child values read inside it. Child names are those of the inventory feed.
 */
public class NewModelsListingHandler extends DefaultHandler {

	public ArrayList<NewModel> list = new ArrayList<NewModel>();

	private String image, year, make, model, price, modelId;
	private StringBuilder text;

	public void startDocument() {
		list = new ArrayList<NewModel>();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		text = new StringBuilder();
	}

	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		String value = text == null ? null : text.toString().trim();
		text = null;
		if (localName.equals("ModelInfo")) {
			list.add(new NewModel(image, year, make, model, price, modelId));
			image = year = make = model = price = modelId = null;
		} else if (localName.equals("VehiclePhoto")) {
			image = value;
		} else if (localName.equals("ModelYear")) {
			year = value;
		} else if (localName.equals("Make")) {
			make = value;
		} else if (localName.equals("Model")) {
			model = value;
		} else if (localName.equals("RetailPrice")) {
			price = value;
		} else if (localName.equals("VehicleKey")) {
			modelId = value;
		}
	}
}

package com.zaltevio.atlanticvw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that adds one NewInventory each time a VehiclesInfo element closes, using the most
 * recently read child values.
 */
public class NewInventoryListingHandler extends DefaultHandler {

	private boolean in_image_tag = false;
	private boolean in_make_tag = false;
	private boolean in_model_tag = false;
	private boolean in_year_tag = false;
	private boolean in_series_tag = false;
	private boolean in_color_tag = false;
	private boolean in_price_tag = false;
	private boolean in_city_tag = false;
	private boolean in_hwy_tag = false;
	private boolean in_stock_number = false;
	private boolean in_model_id = false;
	
	/**
	 * These are never cleared after a vehicle is added. A VehiclesInfo lacking some child element
	 * therefore reuses that value from the vehicle before it.
	 */
	private String image;
	private String year;
	private String make;
	private String model;
	private String color;
	private String price;
	private String citympg;
	private String hwympg;
	private String series;
	private String stockNumber;
	private String modelId;
	
	private boolean isNew = false; 

	public NewInventoryListingHandler() {

	}
	
	public NewInventoryListingHandler(boolean isNew) {
		this.isNew = isNew;
	}

	public ArrayList<NewInventory> list = new ArrayList<NewInventory>();

	public void startDocument() throws SAXException {
		// The list is replaced when a document starts, so reusing the handler for a second parse
		// discards the first parse's results.
		list = new ArrayList<NewInventory>();
	}

	public void endDocument() throws SAXException {
		/* Nothing */
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		// Elements are matched on localName, so the parser must be namespace-aware. Without that,
		// SAX may pass an empty localName and nothing matches.
		if (localName.equals("VehiclePhoto")) {
			in_image_tag = true;
		} else if (localName.equals("ModelYear")) {
			in_year_tag = true;
		} else if (localName.equals("Make")) {
			in_make_tag = true;
		} else if (localName.equals("Model")) {
			in_model_tag = true;
		} else if (localName.equals("Series")) {
			in_series_tag = true;
		} else if (localName.equals("Color1")) {
			in_color_tag = true;
		} else if(localName.equals("SpecialPrice") || localName.equals("RetailPrice")) {
			// New vehicles take RetailPrice and pre-owned take SpecialPrice. The other price
			// element is ignored both here and in endElement.
			if(isNew && localName.equals("RetailPrice") || !isNew && localName.equals("SpecialPrice")) {
				in_price_tag = true;
				// An empty element brings no characters call: it keeps this, not the last car's price
				price = "Call for Price";
			}
		} else if(localName.equals("CityMPG")) {
			in_city_tag = true;
		} else if(localName.equals("HwyMpg")) {
			in_hwy_tag = true;
		} else if(localName.equals("StockNumber")) {
			in_stock_number = true;
		} else if(localName.equals("VehicleKey")) {
			in_model_id = true;
		}
		
	
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equals("VehiclesInfo")) {
			NewInventory m = new NewInventory(image,
					year, 
					make, 
					model, 
					color, 
					price,
					citympg,
					hwympg,
					series,
					stockNumber,
					modelId);
			list.add(m);
		} else if (localName.equals("VehiclePhoto")) {
			in_image_tag = false;
		} else if (localName.equals("ModelYear")) {
			in_year_tag  = false;
		} else if (localName.equals("Make")) {
			in_make_tag = false;
		} else if (localName.equals("Model")) {
			in_model_tag = false;
		} else if (localName.equals("Series")) {
			in_series_tag = false;
		} else if (localName.equals("Color1")) {
			in_color_tag = false;
		} else if(localName.equals("SpecialPrice") || localName.equals("RetailPrice")) {
			if(isNew && localName.equals("RetailPrice") || !isNew && localName.equals("SpecialPrice")) {
				in_price_tag = false;
			}
		}  else if(localName.equals("CityMPG")) {
			in_city_tag = false;
		} else if(localName.equals("HwyMpg")) {
			in_hwy_tag = false;
		} else if(localName.equals("StockNumber")) {
			in_stock_number = false;
		} else if(localName.equals("VehicleKey")) {
			in_model_id = false;
		}


	}
	
	/**
	 * SAX may deliver one element's text over several calls. Each call here replaces the field, so
	 * only the final chunk is kept.
	 */
	public void characters(char[] ch, int start, int length) {

		if (in_image_tag) {
			image = new String(ch, start, length);
		} else if (in_year_tag) {
			year = new String(ch, start, length);
		} else if (in_make_tag) {
			make = new String(ch, start, length);
		} else if (in_model_tag) {
			model = new String(ch, start, length);
		} else if (in_series_tag) {
			series = new String(ch, start, length);
		} else if (in_color_tag) {
			color = new String(ch, start, length);
		} else if (in_price_tag) {
			price = new String(ch, start, length);
			// Only the exact text "0.00" or empty text becomes "Call for Price". Values such as
			// "0" or "0.0" pass through unchanged.
			if(price == null || "0.00".equals(price) || "".equals(price))
				price = "Call for Price";
		} else if (in_city_tag) {
			citympg = new String(ch, start, length);
		} else if (in_hwy_tag) {
			hwympg = new String(ch, start, length);
		} else if (in_stock_number) {
			stockNumber = new String(ch, start, length);
		} else if (in_model_id) {
			modelId = new String(ch, start, length);
		}
		
	}
}

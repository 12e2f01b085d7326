/*
 * Turns a vehicles XML feed into NewInventory objects. startElement clears the current values at
 * each VehiclesInfo and raises a flag for a recognised child element. characters appends text to
 * the field whose flag is up, and endElement lowers that flag. The closing VehiclesInfo builds a
 * NewInventory from the gathered values and adds it to list. Elements are matched by localName, so
 * the parser must report local names.
 */
package com.zaltevio.atlanticvw;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that adds one NewInventory each time a VehiclesInfo element closes, using the child
 * values read inside it.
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
	 * Cleared when a VehiclesInfo opens, so a vehicle lacking some child element has null there.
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
	
	/**
	 * Picks which price element is read. True reads RetailPrice; false, the default also used by
	 * the no-argument constructor, reads SpecialPrice. The other price element's text is ignored.
	 */
	private boolean isNew = false; 

	public NewInventoryListingHandler() {

	}
	
	public NewInventoryListingHandler(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * Read by the caller after parsing. Each document start replaces it with an empty list, so one
	 * parse yields only that document's vehicles.
	 */
	public ArrayList<NewInventory> list = new ArrayList<NewInventory>();

	public void startDocument() throws SAXException {
		list = new ArrayList<NewInventory>();
	}

	public void endDocument() throws SAXException {
		/* Nothing */
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		if (localName.equals("VehiclesInfo")) {
			image = year = make = model = color = price = citympg = hwympg = series = stockNumber = modelId = null;
		} else if (localName.equals("VehiclePhoto")) {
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
			// Example: with isNew true, an opening SpecialPrice raises no flag, so its text
			// reaches no field, while RetailPrice raises in_price_tag. The same test in endElement
			// lowers the flag only for the element that raised it.
			if(isNew && localName.equals("RetailPrice") || !isNew && localName.equals("SpecialPrice")) {
				in_price_tag = true;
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
			// Only the exact text "0.00", empty text or a missing price becomes "Call for Price".
			// Values such as "0" or "0.0" pass through unchanged.
			if(price == null || "0.00".equals(price) || "".equals(price))
				price = "Call for Price";
			// Arguments follow NewInventory's constructor order, with stockNumber before modelId.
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
	 * SAX may deliver one element's text over several calls (at each entity, for one). Each call
	 * appends to the field, so the element's whole text is kept.
	 */
	public void characters(char[] ch, int start, int length) {

		// Only the first raised flag in this order receives text. Flags drop at each child's end
		// tag, so text between child elements, such as indentation, is discarded.
		if (in_image_tag) {
			image = append(image, ch, start, length);
		} else if (in_year_tag) {
			year = append(year, ch, start, length);
		} else if (in_make_tag) {
			make = append(make, ch, start, length);
		} else if (in_model_tag) {
			model = append(model, ch, start, length);
		} else if (in_series_tag) {
			series = append(series, ch, start, length);
		} else if (in_color_tag) {
			color = append(color, ch, start, length);
		} else if (in_price_tag) {
			price = append(price, ch, start, length);
		} else if (in_city_tag) {
			citympg = append(citympg, ch, start, length);
		} else if (in_hwy_tag) {
			hwympg = append(hwympg, ch, start, length);
		} else if (in_stock_number) {
			stockNumber = append(stockNumber, ch, start, length);
		} else if (in_model_id) {
			modelId = append(modelId, ch, start, length);
		}
		
	}

	private static String append(String value, char[] ch, int start, int length) {
		// Starts the value with the first chunk and concatenates later ones. For example, the
		// chunks "12" and "34" give "1234".
		return value == null ? new String(ch, start, length) : value + new String(ch, start, length);
	}
}

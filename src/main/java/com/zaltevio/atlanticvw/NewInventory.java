/*
 * Immutable holder for one vehicle's listing values, all kept as strings exactly as given.
 * NewInventoryListingHandler builds one per VehiclesInfo element, and NewInventoryListingAdapter
 * reads year, make, model, color, price and image from it for each list row.
 */
package com.zaltevio.atlanticvw;

public class NewInventory {
	private String image;
	private String year;
	private String make;
	private String model;
	private String color;
	/**
	 * Text rather than a number: when built by NewInventoryListingHandler it can hold "Call for
	 * Price" instead of an amount.
	 */
	private String price;
	private String citympg;
	private String hwympg;
	private String series;
	private String stockNumber;
	private String modelId;

	/**
	 * Arguments are stored as passed, with no checks. Null stays null, which the handler passes
	 * for any child element a vehicle lacked.
	 */
	public NewInventory(String image, String year, String make, String model, String color, String price, String citympg,
			String hwympg, String series, String stocknumber, String modelId) {
		super();
		this.image = image;
		this.year = year;
		this.make = make;
		this.model = model;
		this.color = color;
		this.price = price;
		this.citympg = citympg;
		this.hwympg = hwympg;
		this.series = series;
		this.stockNumber = stocknumber;
		this.modelId = modelId;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	public String getYear() {
		return year;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public String getColor() {
		return color;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * @return the citympg
	 */
	public String getCitympg() {
		return citympg;
	}

	/**
	 * @return the hwympg
	 */
	public String getHwympg() {
		return hwympg;
	}

	/**
	 * @return the series
	 */
	public String getSeries() {
		return series;
	}

	/**
	 * @return the stocknumber
	 */
	public String getStockNumber() {
		return stockNumber;
	}

	/**
	 * @return the modelId
	 */
	public String getModelId() {
		return modelId;
	}
}

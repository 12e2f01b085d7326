/*
 * Immutable holder for one model's image, year, make, model, price and model id, all stored as
 * strings exactly as passed to the constructor.
 */
package com.zaltevio.atlanticvw;

public class NewModel {

	private String image, year, make, model,price,modelId;
	
	public NewModel (String image, String year, String make, String model,String price,String modelId){
		this.image = image;
		this.year = year;
		this.make = make;
		this.model = model;
		this.price = price;
		this.modelId = modelId;
	}
	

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

	public String getPrice() {
		return price;
	}

	public String getModelId() {
		return modelId;
	}
	
	
	
}

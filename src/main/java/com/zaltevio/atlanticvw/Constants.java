package com.zaltevio.atlanticvw;

public class Constants {


	public static final boolean hasNewModels = true;
	//si esta en false no mostrará la lista de los nuevos modelos
	public static final boolean hasPreOwned = true;
	//si esta en false no mostrará la lista de usados para venta
	public static final boolean hasNewInventory = true;
	//si es false no mostrará la lista de inventario nuevo para venta
	public static final boolean hasFacebook = true;
	//si es false no mostrará la imagen del facebook
	public static final boolean hasTwitter = true;
	//si es false no mostrará la imagen del twitter
	
	
	public static final long timeBetweenUpdates=86400;

	public static final String BeginingNewModelsURL= "http://g2.vendor.example/newmodelsxml/Websites/";

	public static final String EndNewModelsURL= "/modellist.xml";

	public static final String BeginingPreOwnedURL= "http://g2.vendor.example/inventoryxml/";

	public static final String EndPreOwnedURL = "/usedmobile.xml";

	public static final String BeginingNewInventoryURL= "http://g2.vendor.example/inventoryxml/";

	public static final String EndNewInventoryURL = "/newmobile.xml";

	public static final String BeginingNewModelDetailsURL= "http://g2.vendor.example/newmodelsxml/VehicleSpecific/";

	public static final String EndNewModelDetailsURL= "/Review.xml";

	public static final String DealershipName="Sample Motors";
	public static final String FacebookURL="https://www.facebook.com/SampleMotors";
	public static final String TweeterURL="http://twitter.com/SampleMotors";

	public static final String WebKey= "21";
	public static final String BeginingConstantsURL= "http://mobilexml.vendor.example/";
	public static final String EndConstantsURL = ".xml";

	public static final boolean firstNewest=true;
	//si true los nuevos modelos, nuevo inventario, y usados se ordenan por los mas nuevos primero

	public static final boolean highestPrice=false;
	//si true los modelos se ordenan por los de mayor precio primero

	
	//Direccion del Dealership
	public static final String address="100 Main Street, Springfield"; 
	public static final String country=",United States";
	public static final String state=",New York";
	
	/**
	 * La ruta a la que se tiene que apuntar para enviar un correo cuando el usario este en la pagina de contacto
	 */
	public static final String contactSalesURL= "http://g2.vendor.example/mobileappsemailer/sendemail.aspx";
	/**
	 * Mensaje de sended desde sales
	 */
	public static final String contactMailSended="Message Sent to Sales";

	/**
	 * La ruta a la que se tiene que apuntar para enviar un correo cuando el usario este en la pagina de service
	 */
	public static final String serviceAppointmentURL="http://g2.vendor.example/mobileappsemailer/sendemail.aspx";
	/**
	 * Mensaje de sended desde service
	 */
	public static final String serviceMailSended="Message Sent to Service";
	/**
	 * si uno de los campos esta vacio (antes de hacer click en el boton) muestra ese mensaje 
	 */
	public static final String fieldsEmpty = "All fields are required";

	/**
	 * Web page que muestra las services specials, para mostrar esta pagina hay que cargarla en un webview
	 */

	public static final String webPageURL="http://preview.vendor.example/dealer.example/service-specials.aspx";

}

/*
 * Helpers shared by the screens: a raw stream copy, a one-shot location lookup, and two builders
 * for a maps directions URL from the current position to the dealer. Both GetUrl overloads call
 * getLocation and return "" after showing a toast when it yields null, and callers check for ""
 * before opening anything.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * Copies in 1024-byte blocks until read returns -1. Any exception ends the copy without being
     * reported, and neither stream is closed here.
     */
    public static void CopyStream(InputStream input, OutputStream output)
    {
        try{
	        byte[] bytes = new byte[1024];
	        while (true)
	        {
	        	int count = input.read(bytes, 0, 1024);
	            if (count == -1)
	                break;
	            output.write(bytes, 0, count);
	        }
        }
        catch(Exception e){}
    }
    
    /**
     * No-op listener. It is registered only so the chosen provider produces a fix for
     * getLastKnownLocation.
     */
    private static class MyLocationListener implements LocationListener {

    	@Override
    	public void onLocationChanged(Location loc) {
    	}

    	@Override
    	public void onProviderDisabled(String provider) {
    	}

    	@Override
    	public void onProviderEnabled(String provider) {
    	}

    	@Override
    	public void onStatusChanged(String provider, int status, Bundle extras) {
    	}
    }
    
    /**
     * getProviders(false) also lists disabled providers, so the chosen provider may be turned off.
     * An empty list returns null.
     */
    public static Location getLocation(Activity activity){
    	LocationManager locnManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    	List<String> proList = locnManager.getProviders(false);
    	String locPro;
    	if (proList.size() == 0)
    		return null;
    	// Prefer GPS when it is the first provider, otherwise use the second one if there is one
    	locPro = proList.get(0);
    	if(!LocationManager.GPS_PROVIDER.equals(locPro) && proList.size() > 1) {
    		locPro = proList.get(1);
    	}
    	// Asks for one fix; the listener is removed once it arrives.
    	locnManager.requestSingleUpdate(locPro, new MyLocationListener(), null);
    	// Returns whatever fix is already cached, not the one just requested, so it can be null or
    	// old. GetUrl treats null as "no location".
    	return locnManager.getLastKnownLocation(locPro);
    }
    
    public static String GetUrl(Activity activity, String addurl) {
		String url = "";
    	url += "http://maps.google.com/maps?saddr=";
		Location loc = getLocation(activity);
		if(loc != null){
			url += loc.getLatitude() + "," + loc.getLongitude() + "&daddr=";
			url += addurl;
			
		} else{
			Toast.makeText(activity.getApplicationContext(), "Directions feature needs GPS or Network Connection to be turned on.", Toast.LENGTH_LONG).show();
			url = "";
		}
		
		return url;
	}
    
    /**
     * Example: a fix at 1.5,-2.25 gives "...saddr=1.5,-2.25&daddr=" plus the encoded "Address
     * State Country" with spaces as "+". A missing key adds the text "null".
     */
    public static String GetUrl(Activity activity, Map<String, String> constants) {
		String url = "";
    	url += "http://maps.google.com/maps?saddr=";
		Location loc = getLocation(activity);
		if(loc != null){
			url += loc.getLatitude() + "," + loc.getLongitude() + "&daddr=";
			
			String addressUrl = constants.get("Address") + " " + constants.get("State") + " " + constants.get("Country");
			addressUrl = URLEncoder.encode(addressUrl);
			url += addressUrl;
			
		} else{
			Toast.makeText(activity.getApplicationContext(), "Directions feature needs GPS or Network Connection to be turned on.", Toast.LENGTH_LONG).show();
			url = "";
		}
		
		return url;
	}
}

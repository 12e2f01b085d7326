/*
 * Shows the stored pre-owned inventory as a list sorted by year, under a bar of buttons that place
 * calls, open web pages or maps, or start other screens. onCreate first loads the constants map,
 * which the click listeners and the sort comparator read later. It then parses the saved pre-owned
 * XML with SAX, sorts the result with orderList and binds it to the list view. Tapping an item
 * checks the saved favorites and opens the detail screen. onDestroy stops the adapter's image
 * loader and detaches the views.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PreOwnedListingScreen extends Activity {

	/**
	 * Configuration values parsed in onCreate; the listeners read them at click time and the
	 * comparator reads them on every comparison, so this must be set before either runs.
	 */
	Map<String, String> constants;
	Button ibCallSales;
	Button ibCallRoadside;
	Button ibReview;
	Button ibNewInventory;
	Button ibPreowned;
	Button ibdirections;
	ImageButton ibfacebook;
	ImageButton ibfavorites;
	ImageButton ibtwitter;
	Button ibSchedule;
	Button ibGasBuddy;
	Button ibServiceCoupons;
	ImageButton ibinventory;
	ImageButton ibservice;
	ImageButton ibsales;
	ImageButton ibweb;
	ImageButton ibroad;
	ImageButton ibpre;
	ImageButton ibmodel;
	ListView lv;
	NewInventoryListingAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modelslist);
		ConstantsHandler handlerConst = new ConstantsHandler();
		constants = handlerConst.startParsing(getApplicationContext());
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout012);
		ll.setBackgroundResource(R.drawable.inner_title_preownedinventory);

		ibfacebook = (ImageButton) findViewById(R.id.ImageButtonFacebook);
		ibtwitter = (ImageButton) findViewById(R.id.ImageButtonTwitter);
		ibCallSales = (Button) findViewById(R.id.submenu_callus);
		ibCallRoadside = (Button) findViewById(R.id.submenu_roadside);
		ibSchedule = (Button) findViewById(R.id.submenu_service);
		ibNewInventory = (Button) findViewById(R.id.submenu_newinventory);
		ibReview = (Button) findViewById(R.id.submenu_review);
		ibPreowned = (Button) findViewById(R.id.submenu_preowned);
		ibGasBuddy = (Button) findViewById(R.id.submenu_gasbuddy);
		ibdirections = (Button) findViewById(R.id.submenu_directions);
		ibfavorites = (ImageButton) findViewById(R.id.ImageButtonFavorites);
		
		// Boolean.parseBoolean is true only for "true" in any case, so a missing key (null) or any
		// other value hides the button.
		if(Boolean.parseBoolean(constants.get("HasFacebook")) == true)
			ibfacebook.setVisibility(View.VISIBLE);
		else
			ibfacebook.setVisibility(View.GONE);
		
		if(Boolean.parseBoolean(constants.get("HasTwitter")) == true)
			ibtwitter.setVisibility(View.VISIBLE);
		else
			ibtwitter.setVisibility(View.GONE);
		
		ibfavorites.setOnClickListener(new OnClickListener () { 
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PreOwnedListingScreen.this, FavoritesPreOwned.class);
				startActivity(i);
			}
		});
		
		ibfacebook.setOnClickListener(new OnClickListener () { 
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PreOwnedListingScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("FacebookURL"));
				startActivity(i);
			}
		});
		
		ibtwitter.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PreOwnedListingScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("TwitterURL"));
				startActivity(i);
			}
		});		
		
		ibCallSales.setOnClickListener(new OnClickListener () { 
			@Override
			public void onClick(View v) {
				 // ACTION_CALL dials the configured number directly rather than only opening the
				 // dialer with it.
				 startActivity(new Intent(Intent.ACTION_CALL,Uri.parse(constants.get("ContactNewPhoneNumber"))));				
			}
		});
		
		ibCallRoadside.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				 startActivity(new Intent(Intent.ACTION_CALL,Uri.parse(constants.get("RoadAssistancePhoneNumber"))));				
			}
		});			
		
		ibReview.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {				
				// Opens a map view for a fixed geo query; the format call has no arguments, so the
				// string is used as written.
				String uri = String.format("geo:0,0?q=sample+motors+100+Example Avenue+Springfield+XX");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				   Uri.parse(uri));
				startActivity(intent);		
			}
		});		
		
		ibdirections.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				String url = Utils.GetUrl(PreOwnedListingScreen.this, constants);
				// The web view is started only when Utils.GetUrl returns a non-empty URL;
				// otherwise the tap does nothing.
				if (!url.equals("")) {
					Intent i = new Intent(PreOwnedListingScreen.this, WebViewInside.class);
					i.putExtra("url", url);
					startActivity(i);
				}
			}
		});		
		
		ibSchedule.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PreOwnedListingScreen.this, ServiceScreen.class);
				startActivity(i);
				
			}
		});			
		
		ibGasBuddy.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PreOwnedListingScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("GasBuddy"));
				startActivity(i);
			}
		});		
		
		ibNewInventory.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PreOwnedListingScreen.this, NewInventoryListingScreen.class);
				startActivity(i);
			}
		});		
		
		ibPreowned.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				// Starts a new instance of this same screen on top of the current one, which
				// reloads and re-sorts the list.
				Intent i = new Intent(PreOwnedListingScreen.this, PreOwnedListingScreen.class);
				startActivity(i);
			}
		});		

		Button ibback = (Button) findViewById(R.id.ButtonBack); 
		ibback.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Every step from parsing to binding the list sits in this block, so if any step throws,
		// lv and adapter stay unset; onDestroy checks for that.
		try{		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		NewInventoryListingHandler handler = new NewInventoryListingHandler(false);
		xr.setContentHandler(handler);

		// The XML is read from local storage as a string and turned into a byte stream for the SAX
		// reader.
		String xml = DataUtil.load(getApplicationContext(), DataUtil.PREOWNEDINVENTORY);
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		xr.parse(new InputSource(is));
		// The handler builds this list while parse runs, so it is complete only after parse
		// returns.
		ArrayList<NewInventory> list = handler.list;
		// orderList sorts in place; a year that is not an integer makes it throw, and the catch
		// below skips binding the list.
		list = orderList(list);
		
		lv = (ListView) findViewById(R.id.ListView01);
		adapter = new NewInventoryListingAdapter(this, R.layout.item_inventory, list);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
			  	// The item is taken from the adapter at tap time, so it matches the sorted order
			  	// shown.
			  	NewInventory nm = (NewInventory)lv.getAdapter().getItem(position);
			  	boolean isFavorite = false;
				String preOwnedFavorites = DataUtil.load(PreOwnedListingScreen.this, "preOwnedFavorites");
				if (preOwnedFavorites != null)
				{
					// Favorites are stored as comma-separated model ids; the -1 limit keeps
					// trailing empty fields, so "12,34," gives "12", "34" and "". Only an exact id
					// match marks the item as a favorite.
					String[] fields = preOwnedFavorites.split(",", -1);
					for(int j = 0; j < fields.length; j++) {
						if (fields[j].equals(nm.getModelId()))
							isFavorite = true;
					}
				}
				// The detail screen gets its data through extras; the title and the "PreOwned"
				// origin tag are fixed here, along with the favorite flag worked out above.
				Intent i = new Intent(PreOwnedListingScreen.this, NewInventoryDetailsScreen.class);
				i.putExtra("year", nm.getYear());
				i.putExtra("make", nm.getMake());
				i.putExtra("model", nm.getModel());
				i.putExtra("price", nm.getPrice());
				i.putExtra("image", nm.getImage());
				i.putExtra("color", nm.getColor());
				i.putExtra("city", nm.getCitympg());
				i.putExtra("hwy", nm.getHwympg());
				i.putExtra("series", nm.getSeries());
				i.putExtra("title", "Pre-Owned Inventory Detail");
				i.putExtra("stocknumber", nm.getStockNumber());
				i.putExtra("isFavorite", isFavorite);
				i.putExtra("comingFrom", "PreOwned");
				i.putExtra("modelid", nm.getModelId());
				startActivity(i);
		  }
		});

		} catch(Exception e){
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Asks the runtime for a garbage collection each time the screen is paused.
		System.gc();
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
		// adapter and list are not set when loading the inventory failed
		if (adapter != null)
			adapter.imageLoader.stopThread();
		if (lv != null)
			lv.setAdapter(null); 
    	
    	// Removes every child of the root layout so the views are released along with the
    	// activity.
    	LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayoutAll);
    	ll.removeAllViews();
    	
    	lv = null;
    	System.gc();
    }

	/**
	 * Sorts the given list in place by integer year and returns the same list object. The
	 * "FirstNewest" constant picks the direction, and it is read again on every comparison. For
	 * example, with years 2015 and 2018 and FirstNewest true, 2018 comes first; with it false or
	 * missing, 2015 comes first. Equal years compare as 0, and Collections.sort is stable, so
	 * those items keep their parsed order.
	 */
	public ArrayList<NewInventory> orderList(ArrayList<NewInventory> list) {
		//sort
		Collections.sort(list, new Comparator<Object>() {
	        @Override
	        public int compare(Object o1, Object o2) {
	        	
	        	NewInventory nm1 = (NewInventory)o1; 
		        NewInventory nm2 = (NewInventory)o2;
	        	
	        	// Integer.parseInt throws NumberFormatException on a missing or non-numeric year,
	        	// and this aborts the whole sort.
	        	int year1 = Integer.parseInt(nm1.getYear());
	        	int year2 = Integer.parseInt(nm2.getYear());
	          
				if (Boolean.parseBoolean(constants.get("FirstNewest")))
			        return year1 < year2 ?  1 : year1 > year2 ?  -1 : 0; 
				else
					return year1 > year2 ?  1 : year1 < year2 ?  -1 : 0; 
	        }
		});
		return list;
	}    

}

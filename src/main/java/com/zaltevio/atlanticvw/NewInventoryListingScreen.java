/*
 * Shows the new-car inventory as a list and wires the shared menu buttons for calls, a map query,
 * web pages and other screens. onCreate parses the constants map first, because button visibility,
 * click targets and the sort order all read it. It then parses locally stored inventory XML into
 * NewInventory items, sorts them by year with orderList and binds them to the ListView. Tapping an
 * item looks up its model id in the saved newInventoryFavorites string and passes the item's
 * fields and that flag to NewInventoryDetailsScreen. onDestroy stops the adapter's image loader
 * and clears the views.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class NewInventoryListingScreen extends Activity{

	ListView lv;
	Button ibServiceCoupons,ibCallSales,ibCallRoadside,ibSchedule,ibNewInventory,ibReview,ibPreowned,ibGasBuddy,ibdirections;
	ImageButton ibfacebook,ibtwitter,ibfavorites,ibmodel,ibpre,ibinventory,ibservice,ibweb,ibroad,ibsales;
	/**
	 * Settings parsed by ConstantsHandler. Listeners look values up when clicked, so the map has
	 * to stay set for the life of the activity.
	 */
	Map<String,String> constants;

	NewInventoryListingAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modelslist);

		ConstantsHandler handlerConst = new ConstantsHandler();
		// This must run before the visibility checks and listeners below, because all of them read
		// this map.
		constants = handlerConst.startParsing(getApplicationContext());
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout012);
		ll.setBackgroundResource(R.drawable.inner_title_newcarinventory);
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
		

		// A missing HasFacebook value, or any value other than true, parses to false and hides the
		// button.
		if(Boolean.parseBoolean(constants.get("HasFacebook"))){
			ibfacebook.setVisibility(View.VISIBLE);
		}
		else{
			ibfacebook.setVisibility(View.GONE);
		}
		
		if(Boolean.parseBoolean(constants.get("HasTwitter"))){
			ibtwitter.setVisibility(View.VISIBLE);
		}
		else{
			ibtwitter.setVisibility(View.GONE);
		}

		ibfavorites.setOnClickListener( new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(NewInventoryListingScreen.this, FavoritesPreOwned.class);
	            startActivity(i);

			}
		});
		
		ibfacebook.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(NewInventoryListingScreen.this, WebViewInside.class);
					i.putExtra("url", constants.get("FacebookURL"));
					startActivity(i);
			}
		});
		ibtwitter.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(NewInventoryListingScreen.this, WebViewInside.class);
					i.putExtra("url", constants.get("TwitterURL"));
					startActivity(i);
			}
		});
		
	ibCallSales.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Starts a direct call using the ContactNewPhoneNumber constant, parsed as it is
				// into the call URI.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(constants.get("ContactNewPhoneNumber"))));
			}
		});
		ibCallRoadside.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(constants.get("RoadAssistancePhoneNumber"))));
			}
		});
		ibReview.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens a fixed geo: map query with ACTION_VIEW. String.format gets no arguments
				// here, so the text passes through unchanged.
				String url = String.format("geo:0,0?q=example+dealer+100+Sample+Road+Exampletown+ZZ");
				 Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				            Uri.parse(url));
				 startActivity(intent);
			}
		});
		ibdirections.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String url = Utils.GetUrl(NewInventoryListingScreen.this, constants);
				// An empty string from Utils.GetUrl means nothing is opened.
				if(!url.equals("")){
					Intent i = new Intent(NewInventoryListingScreen.this, WebViewInside.class);
					i.putExtra("url", url);
					startActivity(i);
				}
				
			}
		});
		ibSchedule.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewInventoryListingScreen.this, ServiceScreen.class);
				startActivity(i);
			}
		});
		ibGasBuddy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewInventoryListingScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("GasBuddy"));
				startActivity(i);
			}
		});
		ibNewInventory.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts a new instance of this same screen, which reloads and re-sorts the
				// inventory.
				Intent i = new Intent(NewInventoryListingScreen.this, NewInventoryListingScreen.class);
				startActivity(i);
			}
		});
		ibPreowned.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewInventoryListingScreen.this, PreOwnedListingScreen.class);
				startActivity(i);
			}
		});

		
		Button ibback = (Button) findViewById(R.id.ButtonBack);
		ibback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
    	// Any failure in parsing, sorting or list setup goes to the catch below, which can leave
    	// lv and adapter null.
    	try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            NewInventoryListingHandler handler = new NewInventoryListingHandler(true);
		    xr.setContentHandler(handler);
		    
		    // The inventory XML is read from app storage through DataUtil rather than the network,
		    // then turned back into bytes for the SAX parser.
		    String xml = DataUtil.load(getApplicationContext(), DataUtil.NEWINVENTORY);
		    InputStream is = new ByteArrayInputStream(xml.getBytes());
            xr.parse(new InputSource(is));
            
		    // The handler fills its list during parse, so the list is read only after parse
		    // returns.
		    ArrayList<NewInventory> list = handler.list;
		    
		    // The list is sorted before it reaches the adapter, so list positions follow the
		    // sorted order.
		    list = orderList(list);
		    
		    lv = (ListView) findViewById(R.id.ListView01);
		    adapter = new NewInventoryListingAdapter(this, R.layout.item_inventory, list);     
		    lv.setAdapter(adapter);
		    adapter.notifyDataSetChanged();
		    
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item is read back through the adapter, so position indexes the sorted
					// list.
					NewInventory nm = (NewInventory) lv.getAdapter().getItem(position);
					
					String newInventoryFavorites = DataUtil.load(NewInventoryListingScreen.this, "newInventoryFavorites");
					boolean isFavorite = false;
					if(newInventoryFavorites!=null){
						// With limit -1, empty fields are kept, so "12,,34" gives three entries. A
						// match on any entry marks the item as a favorite, and a null stored value
						// leaves it false.
						String[] fields = newInventoryFavorites.split(",", -1);
						for(int j=0; j < fields.length; j++){
							if(fields[j].equals(nm.getModelId())){
								isFavorite = true;
							}
					    }
					}

					
					// Each field goes in a separate extra, and the detail screen reads them by
					// these keys.
					Intent i = new Intent(NewInventoryListingScreen.this, NewInventoryDetailsScreen.class);
					i.putExtra("year", nm.getYear());
					i.putExtra("make", nm.getMake());
					i.putExtra("model", nm.getModel());
					i.putExtra("price", nm.getPrice());
					i.putExtra("image", nm.getImage());
					i.putExtra("color", nm.getColor());
					i.putExtra("city", nm.getCitympg());
					i.putExtra("hwy", nm.getHwympg());
					i.putExtra("series", nm.getSeries());
					i.putExtra("title", "New Inventory Detail");
					i.putExtra("stocknumber", nm.getStockNumber());
					i.putExtra("isFavorite", isFavorite);
					i.putExtra("comingFrom","NewInventory");
					i.putExtra("modelid", nm.getModelId());
					startActivity(i);
				}
			});

		    
	
    	}
    	catch (Exception e) {
			e.printStackTrace();
            Log.e("TAG", "error", e);
    	}

	}
	
	@Override  
    public void onPause() {  
        super.onPause();   
        // This only requests a collection, and the runtime may ignore it.
        System.gc();
    }
    
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
		// adapter and list are not set when loading the inventory failed
		if (adapter != null)
			adapter.imageLoader.stopThread();
		if (lv != null)
			lv.setAdapter(null);
		((LinearLayout) findViewById(R.id.LinearLayoutAll)).removeAllViews();
		lv = null;
        System.gc();
    }
    	// Sorts by year; newest first when the "FirstNewest" constant is true
    	public ArrayList<NewInventory> orderList(ArrayList<NewInventory> list)
	{
       // Sorts in place and returns the same list. Each comparison re-reads FirstNewest and parses
       // both years, so a non-numeric year throws NumberFormatException into onCreate's catch.
       Collections.sort(list, new Comparator<Object>(){  
	       public int compare(Object a, Object b)  
	       {  
	    	   int arg1 = Integer.parseInt(((NewInventory) a).getYear());
	    	   int arg2 = Integer.parseInt(((NewInventory) b).getYear());
	    
	    	   if(Boolean.parseBoolean(constants.get("FirstNewest"))){
	    		   // Example: with FirstNewest true, compare(2011, 2013) returns 1, so 2013 comes
	    		   // first. Equal years return 0 and keep their parsed order, because
	    		   // Collections.sort is stable.
	    		   return arg1 < arg2 ? 1 : arg1 > arg2 ? -1 : 0;
	    	   }
	    	   else{
	    		   return arg1 > arg2 ? 1 : arg1 < arg2 ? -1 : 0;
	    	   }
	        }  
	       });
	 
		return list;
	}


}

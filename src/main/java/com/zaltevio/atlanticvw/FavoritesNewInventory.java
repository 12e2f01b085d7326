/*
 * Shows the new-inventory vehicles the user has marked as favorites, built from XML cached in
 * shared preferences rather than fetched here. onCreate parses the dealer constants into a map
 * that decides which navigation buttons are visible and which URLs and phone numbers they use,
 * wires every button, then calls getFavorites. getFavorites parses the cached new-inventory XML,
 * keeps the entries whose model id appears in the comma-separated "newInventoryFavorites"
 * preference, sorts them by year through orderList and binds them to the list adapter. Because
 * onResume and onNewIntent also call getFavorites, the list is rebuilt whenever the screen
 * returns, so favorites changed on other screens show up; on a first launch onCreate and onResume
 * both run, so it is built twice.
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
import android.widget.TextView;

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

/**
 * En esta clase se muestra la lista de todos los modelos de inventario nuevo marcados como favoritos.
 */
public class FavoritesNewInventory extends Activity {
    ListView lv;
    NewInventoryListingAdapter adapter; 
    ImageButton ibnewModels;
    ImageButton ibpreOwnedInventory;
    ImageButton ibnewInventory;
    /**
     * Filled once in onCreate from ConstantsHandler; the click handlers and orderList read it
     * later, so it must be set before getFavorites runs.
     */
    Map<String,String> constants;
    ImageButton ibfacebook;
    ImageButton ibtwitter; 
    ImageButton ibinventory;
    ImageButton ibmodel;
    ImageButton ibpre;
    ImageButton ibroad;
    ImageButton ibsales;
    ImageButton ibservice;
    ImageButton ibweb;

    Button ibCallSales;
    Button ibCallRoadside;
    Button ibSchedule;
    Button ibNewInventory;
    ImageButton ibfavorites;
    
	Button ibServiceCoupons;
	
	

	Button ibReview;
	Button ibPreowned;
	Button ibGasBuddy;
	Button ibdirections;

	/**
	 *Dibuja los items de la lista con las imagenes de los modelos y tambien muestra las imagenes de facebook y twitter.
	 */ 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modelslist);
        TextView tv = (TextView) findViewById(R.id.TextTitle);
        LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayout012);
		ll.setBackgroundResource(R.drawable.inner_title_newcarinventory);
        ConstantsHandler ch = new ConstantsHandler();
        // Must come before the visibility checks and listeners below, which all read this map.
        constants=ch.startParsing(getApplicationContext());

		ibCallSales = (Button)findViewById(R.id.submenu_callus);	
		ibCallRoadside = (Button)findViewById(R.id.submenu_roadside);	
		ibSchedule = (Button)findViewById(R.id.submenu_service);	
		ibNewInventory = (Button)findViewById(R.id.submenu_newinventory);
		ibReview = (Button)findViewById(R.id.submenu_review);
		ibPreowned = (Button)findViewById(R.id.submenu_preowned);
		ibGasBuddy = (Button)findViewById(R.id.submenu_gasbuddy);
		ibdirections = (Button)findViewById(R.id.submenu_directions);
		
		

		ibfacebook = (ImageButton)findViewById(R.id.ImageButtonFacebook);
        ibtwitter = (ImageButton)findViewById(R.id.ImageButtonTwitter);
        ibfavorites = (ImageButton)findViewById(R.id.ImageButtonFavorites);
        ibnewModels = (ImageButton)findViewById(R.id.ImageButtonNewMod);
        ibpreOwnedInventory = (ImageButton)findViewById(R.id.ImageButtonPre);
        ibnewInventory = (ImageButton)findViewById(R.id.ImageButtonNewInv);
        // Boolean.parseBoolean returns false for a missing key or any value other than "true"
        // (case ignored), so an absent flag hides the button.
        if (Boolean.parseBoolean(constants.get("HasNewModels"))) {
        	ibnewModels.setVisibility(View.VISIBLE);
        }
        else {
        	ibnewModels.setVisibility(View.GONE);
        }      
        if (Boolean.parseBoolean(constants.get("HasPreowned"))) {
        	ibpreOwnedInventory.setVisibility(View.VISIBLE);			
        }
        else {
        	ibpreOwnedInventory.setVisibility(View.GONE);
        }       
        if (Boolean.parseBoolean(constants.get("HasNewInventory"))) {
        	ibnewInventory.setVisibility(View.VISIBLE);			
        }
        else {
        	ibnewInventory.setVisibility(View.GONE);
        }         
        if (Boolean.parseBoolean(constants.get("HasFacebook"))) {
        	ibfacebook.setVisibility(View.VISIBLE);			
        }
        else {
        	ibfacebook.setVisibility(View.GONE);
        }         
        if (Boolean.parseBoolean(constants.get("HasTwitter"))) {
        	ibtwitter.setVisibility(View.VISIBLE);			
        }
        else {
        	ibtwitter.setVisibility(View.GONE);
        }         
        ibfacebook.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v){
				Intent sendIntent = new Intent(FavoritesNewInventory.this, WebViewInside.class);
        		sendIntent.putExtra("url",constants.get("FacebookURL"));
        		startActivity(sendIntent);
			}
		});
        ibtwitter.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v){
				Intent sendIntent = new Intent(FavoritesNewInventory.this, WebViewInside.class);
        		sendIntent.putExtra("url",constants.get("TwitterURL"));
        		startActivity(sendIntent);				
			}
		});        
		ibCallSales.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The stored value is handed to Uri.parse unchanged, so it has to be a complete
				// dialable URI such as one with a tel: scheme for ACTION_CALL to place a call.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(constants.get("ContactNewPhoneNumber"))));		
			}
		});
		ibCallRoadside.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(constants.get("RoadAssistancePhoneNumber"))));		
			}
		});
		ibReview.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				// String.format with no arguments returns the text as is; the fixed geo query is
				// opened with ACTION_VIEW, which hands the address search to a map app.
				String geoUri = String.format("geo:0,0?q=sample+motors+100+Main Street+Springfield+NY");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
				startActivity(intent);
			}		
		});
		ibdirections.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				// An empty result from Utils.GetUrl means nothing is launched, so tapping the
				// button then does nothing.
				String uri = Utils.GetUrl(FavoritesNewInventory.this,constants);		
				if (!uri.equals("")) {
					Intent sendIntent = new Intent(FavoritesNewInventory.this, WebViewInside.class);
					sendIntent.putExtra("url",uri);
					startActivity(sendIntent);
				}
			} 
		});
		ibSchedule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(FavoritesNewInventory.this, ServiceScreen.class);
        		startActivity(sendIntent);
				
			}
		});	
		ibGasBuddy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(FavoritesNewInventory.this, WebViewInside.class);
        		sendIntent.putExtra("url",constants.get("GasBuddy"));
        		startActivity(sendIntent);
				
			}
		});		
        ibNewInventory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(FavoritesNewInventory.this, NewInventoryListingScreen.class);
        		startActivity(sendIntent);
				
			}
		});
        ibPreowned.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(FavoritesNewInventory.this, PreOwnedListingScreen.class);
        		startActivity(sendIntent);
				
			}
		});    
        Button ibback = (Button)findViewById(R.id.ButtonBack);
        ibback.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(FavoritesNewInventory.this, com.zaltevio.atlanticvw.Main.class);
        		startActivity(sendIntent);
				
			}
		});
        ibnewModels.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(FavoritesNewInventory.this, FavoritesNewModel.class);
        		startActivity(sendIntent);
				
			}
		});
        ibpreOwnedInventory.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(FavoritesNewInventory.this, FavoritesPreOwned.class);
        		startActivity(sendIntent);
				
			}
		});
        // looked up before the first load, so the item listener is set even if that load fails
        lv = (ListView) findViewById(R.id.ListView01);
        try {
        	getFavorites();


    		//Aquí añado a la lista un listener de cada uno de sus componentes. 
    		// En este caso cada items de la lista lleva al usuario a la pantalla de detalles de cada modelo
    		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
    			// The clicked row's model id is checked against the favorites preference again at
    			// click time, and the result is passed on as isFavorite.
    			public void onItemClick(AdapterView<?> parent, View view, int position,
    					long id) {
    				NewInventory nm = (NewInventory)lv.getAdapter().getItem(position);
    				
    				String newInventoryFavorites=DataUtil.load(FavoritesNewInventory.this, "newInventoryFavorites");
    				boolean isFavorite =false;
    				if (newInventoryFavorites!=null) {

    				// The -1 limit keeps trailing empty fields; matching is exact string equality,
    				// so an id with extra spaces would not count as a favorite.
    				String []fields=newInventoryFavorites.split(",",-1);
    				for (int j=0; j<fields.length;j++) {
    					if (fields[j].equals(nm.getModelId())) {
    						isFavorite=true;
    					}
    				}
    				}

    				Intent sendIntent = new Intent(FavoritesNewInventory.this, NewInventoryDetailsScreen.class);
    				sendIntent.putExtra("year", nm.getYear());
    				sendIntent.putExtra("make", nm.getMake());
    				sendIntent.putExtra("model", nm.getModel());
    				sendIntent.putExtra("price", nm.getPrice());
    				sendIntent.putExtra("image", nm.getImage());
    				sendIntent.putExtra("color", nm.getColor());
    				sendIntent.putExtra("city", nm.getCitympg());
    				sendIntent.putExtra("hwy", nm.getHwympg());
    				sendIntent.putExtra("series", nm.getSeries());
    				sendIntent.putExtra("title", "New Inventory Detail");
    				sendIntent.putExtra("stocknumber", nm.getStockNumber());
    				sendIntent.putExtra("isFavorite",isFavorite);
    				// The details screen receives this tag together with the vehicle fields,
    				// letting it tell which list opened it.
    				sendIntent.putExtra("comingFrom", "FavoritesNewInventory");
    				sendIntent.putExtra("modelid", nm.getModelId());
    				startActivity(sendIntent);
    			}
    		});        	
		} catch (Exception e) {
			// Any failure while wiring the list is only logged, so the screen still opens with
			// whatever was bound.
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}
    }
    /**
     * Metodo que obtiene y ordena todos los modelos marcados como favoritos y los muestra con sus datos de nuevo inventario
     */
	public void getFavorites() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();					
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();			
			XMLReader xr = sp.getXMLReader();			

			NewInventoryListingHandler handler = new NewInventoryListingHandler(true);			
			xr.setContentHandler(handler);
			
			// The XML comes from the cache that DataUtil writes under NEWINVENTORY; nothing is
			// downloaded here.
			String xml=DataUtil.load(getApplicationContext(), DataUtil.NEWINVENTORY);
			// getBytes uses the platform default charset, so the bytes are decoded by the parser
			// from that encoding.
			InputStream stream = new ByteArrayInputStream(xml.getBytes());	
			xr.parse(new InputSource(stream));			
			ArrayList<NewInventory> list = handler.list;
			ArrayList<NewInventory> favorites = new ArrayList<NewInventory>();

			String newInventoryFavorites=DataUtil.load(this, "newInventoryFavorites");
			if (newInventoryFavorites!=null) {

			// Each inventory entry is compared with every stored id, so an id listed twice in the
			// preference adds the same vehicle twice.
			String []fields=newInventoryFavorites.split(",",-1);
			for (int i=0; i<list.size(); i++) {
				for (int j=0; j<fields.length;j++) {
					if (list.get(i).getModelId().equals(fields[j])) {
						favorites.add(list.get(i));
					}
				}		
			}
			}
			
			// Sorting happens in place, and the same list object comes back.
			favorites=orderList(favorites);
			lv=(ListView)
			findViewById(R.id.ListView01);
			// Conecto la lista con el adaptador
			adapter = new NewInventoryListingAdapter(this, R.layout.item_inventory,	favorites);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch(Exception e) {
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}

	}
	@Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the list when the activity is brought back by an intent instead of being
        // recreated.
        getFavorites();
    }	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here picks up favorites added or removed on the details screen.
		getFavorites();
	}
	@Override
    public void onPause()
    {
    	super.onPause();
    	// Only asks the virtual machine to collect garbage; there is no guarantee it runs.
    	System.gc();
    }
    
    @Override
    protected void onDestroy()
    {    	
    	super.onDestroy();
    	// The adapter is null if getFavorites failed before assigning it, hence the check before
    	// stopping its image loader thread.
    	if (adapter != null) {
    		adapter.imageLoader.stopThread();
    	}
    	if (lv != null) {
    		lv.setAdapter(null);
    	}
    	// Clearing the root layout detaches the whole view tree once the activity is destroyed.
    	LinearLayout vg1 = (LinearLayout)findViewById(R.id.LinearLayoutAll);
    	vg1.removeAllViews();
    	lv=null;
    	System.gc();
    }
	/**
	 * Orders the favorites by model year; the FirstNewest constant picks the direction and the
	 * sort is stable, so equal years keep their parsed order.
	 */
	public  ArrayList<NewInventory> orderList(ArrayList<NewInventory> list) {
			
			Collections.sort(list, new Comparator<Object>() {
				public int compare(final Object object1,
						final Object object2) {
					int result =0;					
					NewInventory nm1=(NewInventory)object1;
					NewInventory nm2=(NewInventory)object2;
					// Integer.parseInt throws on an empty or non-numeric year, which aborts the
					// whole sort.
					int year1=Integer.parseInt(nm1.getYear());
					int year2=Integer.parseInt(nm2.getYear());
						// With FirstNewest true the comparison is reversed: years 2011, 2013, 2012
						// come out as 2013, 2012, 2011; with it false or missing they come out as
						// 2011, 2012, 2013.
						if (Boolean.parseBoolean(constants.get("FirstNewest"))) {
							if (year1 < year2 ) {result = 1;}
							else if (year1 > year2) {result = -1;}
								else {result = 0;}
						}
						else{
							if (year1 > year2 ) {result = 1;}
							else if (year1 < year2) {result = -1;}
								else {result = 0;}
						}
					return result;
				}
		    });
			return list;
		}
}

/*
 * Shows the new models that the user has marked as favorites, and lets them open one for details
 * or jump to other screens of the app. onCreate first loads the constants map, which decides which
 * buttons are visible and which URLs and phone numbers the buttons use, and then wires up every
 * button. getFavorites parses the stored new-model XML, keeps only the models whose ids are in the
 * saved favorites string, sorts them by year with orderList, and installs a fresh adapter on the
 * list. The list is rebuilt in onCreate, onResume and onNewIntent, so changes made on the details
 * screen show up on return.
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

public class FavoritesNewModel extends Activity {
	
	/**
	 * Replaced on every getFavorites call; onDestroy stops the image loader of whichever adapter
	 * was installed last.
	 */
	NewModelsListingAdapter adapter;
	Button ibCallSales, ibCallRoadside, ibSchedule, ibNewInventory, ibReview, ibPreowned, ibGasBuddy, ibdirections;
	ListView lv;
	ImageButton ibfacebook, ibtwitter, ibfavorites, ibnewModels, ibpreOwnedInventory, ibnewInventory;
	/**
	 * Filled once in onCreate before anything else reads it; the click handlers and the sort
	 * comparator look values up here each time they run.
	 */
	Map<String, String> constants;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modelslist);
		
		ConstantsHandler ch = new ConstantsHandler();
		// This must come before the visibility checks and listeners below, since they all read
		// from constants.
		constants = ch.startParsing(getApplicationContext());
		//load buttons from app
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
		ibnewModels = (ImageButton) findViewById(R.id.ImageButtonNewMod);
		ibpreOwnedInventory = (ImageButton) findViewById(R.id.ImageButtonPre);
		ibnewInventory = (ImageButton) findViewById(R.id.ImageButtonNewInv);
		
		//only show the buttons enabled in the constants
		if(Boolean.parseBoolean(constants.get("HasNewModels"))) {
			ibnewModels.setVisibility(View.VISIBLE);
		} else {
			ibnewModels.setVisibility(View.GONE);
		}
		
		if(Boolean.parseBoolean(constants.get("HasPreowned"))) {
			ibpreOwnedInventory.setVisibility(View.VISIBLE);
		} else {
			ibpreOwnedInventory.setVisibility(View.GONE);
		}
		
		if(Boolean.parseBoolean(constants.get("HasNewInventory"))) {
			ibnewInventory.setVisibility(View.VISIBLE);
		} else {
			ibnewInventory.setVisibility(View.GONE);
		}
		
		if(Boolean.parseBoolean(constants.get("HasFacebook"))) {
			ibfacebook.setVisibility(View.VISIBLE);
		} else {
			ibfacebook.setVisibility(View.GONE);
		}
		
		if(Boolean.parseBoolean(constants.get("HasTwitter"))) {
			ibtwitter.setVisibility(View.VISIBLE);
		} else {
			ibtwitter.setVisibility(View.GONE);
		}
		
		//add input button actions
		ibfacebook.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent webintent = new Intent(FavoritesNewModel.this, WebViewInside.class);
				webintent.putExtra("url", constants.get("FacebookURL"));
				startActivity(webintent);
			}
		});
		
		ibtwitter.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent webintent = new Intent(FavoritesNewModel.this, WebViewInside.class);
				webintent.putExtra("url", constants.get("TwitterURL"));
				startActivity(webintent);
			}
		});
		
		ibCallSales.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, and the
				// stored value is parsed as the call URI.
				startActivity(new Intent(android.content.Intent.ACTION_CALL, Uri.parse(constants.get("ContactNewPhoneNumber"))));
			}
		});
		
		ibCallRoadside.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(android.content.Intent.ACTION_CALL, Uri.parse(constants.get("RoadAssistancePhoneNumber"))));
			}
		});
	
		ibReview.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String map = String.format("geo:0,0?q=sample+motors+100+Example+Road+Springfield+XX");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(map));
				startActivity(intent);
			}
		});
		
		ibdirections.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				String url = Utils.GetUrl(FavoritesNewModel.this, constants);
				// Utils.GetUrl can return an empty string, and then the click does nothing.
				if(!url.equals("")){
					Intent webintent = new Intent(FavoritesNewModel.this, WebViewInside.class);
					webintent.putExtra("url", url);
					startActivity(webintent);
				}
			}
		});
		
		ibSchedule.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(FavoritesNewModel.this, SalesScreen.class);
				startActivity(intent);
			}
		});
		
		ibGasBuddy.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent webintent = new Intent(FavoritesNewModel.this, WebViewInside.class);
				webintent.putExtra("url", constants.get("GasBuddy"));
				startActivity(webintent);
			}
		});
		
		ibNewInventory.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(FavoritesNewModel.this, NewInventoryListingScreen.class);
				startActivity(intent);
			}
		});
		
		ibPreowned.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(FavoritesNewModel.this, PreOwnedListingScreen.class);
				startActivity(intent);
			}
		});
		
		Button ibback = (Button) findViewById(R.id.ButtonBack);
		
		ibback.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(FavoritesNewModel.this, Main.class);
				startActivity(i);		
			}
		});
		
		// This is the image-button inventory tab, a separate view from the ibNewInventory submenu
		// button, and it opens the favorites inventory screen.
		ibnewInventory.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(FavoritesNewModel.this, FavoritesNewInventory.class);
				startActivity(i);		
			}
		});
		
		ibpreOwnedInventory.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(FavoritesNewModel.this, FavoritesPreOwned.class);
				startActivity(i);		
			}
		});
			
		// lv is looked up before the first load, so the item listener is set even when that load
		// fails and a later one fills the list.
		lv = (ListView) findViewById(R.id.ListView01);
		try {
			getFavorites();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
					// The model is read from whatever adapter is current, so a click after a
					// reload in onResume uses the fresh list.
					NewModel nm = (NewModel) lv.getAdapter().getItem(position);
					// The favorites string is read again on each click, so the flag passed on
					// reflects the saved state at that moment, not at load time.
					String newModelsFavorites = DataUtil.load(FavoritesNewModel.this, "newModelFavorites");
					boolean isFavorite = false;
					if(!(newModelsFavorites==null)) {
						// With a limit of -1, split keeps trailing empty entries, so "12,,34,"
						// gives four parts; empty parts never match a real id.
						String ary[] = newModelsFavorites.split(",", -1);
						for(int i = 0; i < ary.length; i++) {
							if(ary[i].equals(nm.getModelId())) {
								isFavorite = true;
							}
						}
					} 
					Intent intent = new Intent(FavoritesNewModel.this, NewModelsDetailsScreen.class);
					intent.putExtra("year", nm.getYear());
					intent.putExtra("make", nm.getMake());
					intent.putExtra("model", nm.getModel());
					intent.putExtra("price", nm.getPrice());
					intent.putExtra("modelid", nm.getModelId());
					intent.putExtra("image", nm.getImage());
					intent.putExtra("isFavorite", isFavorite);
					// The details screen receives the name of the screen it was opened from.
					intent.putExtra("comingFrom", "FavoritesNewModel");
					startActivity(intent);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getFavorites();
	}
	
	public void getFavorites() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			NewModelsListingHandler xmlHandler = new NewModelsListingHandler();
			xr.setContentHandler(xmlHandler);			
			// The full new-models XML is read from local storage. If it is missing, the error is
			// caught below and the list keeps its previous adapter.
			String xml = DataUtil.load(getApplicationContext(), DataUtil.NEWMODELS);			
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			InputSource inSource = new InputSource(is);
			xr.parse(inSource);
			
			//filter out favorites
			ArrayList<NewModel> newModelList = xmlHandler.list;
			ArrayList<NewModel> list = new ArrayList<NewModel>();
			String newModelsFavorites = DataUtil.load(FavoritesNewModel.this, "newModelFavorites");
			// With no saved favorites, the list stays empty and an empty adapter is still
			// installed.
			if(!(newModelsFavorites==null)) {
				String ary[] = newModelsFavorites.split(",", -1);
				// Models are added in XML order, once for each matching id, so an id that appears
				// twice in the saved string adds that model twice.
				for(int i=0; i<newModelList.size(); i++) {
					for(int j=0; j<ary.length; j++) {
						if((newModelList.get(i).getModelId()).equals(ary[j])) {
							list.add(newModelList.get(i));
						}
					}
				}
			}
					
			// orderList sorts the filtered list in place. A year that is not a number throws, and
			// the catch below skips installing the adapter.
			list = orderList(list);
			lv = ((ListView) findViewById(R.id.ListView01));
			adapter = new NewModelsListingAdapter(FavoritesNewModel.this, R.layout.item_model, list);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Asks the runtime to collect garbage whenever the screen leaves the foreground.
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( adapter != null && adapter.imageLoader != null )  {
			// Stops the image loader's background thread before the adapter is detached.
			adapter.imageLoader.stopThread();
		}
		lv.setAdapter( null );  
		((LinearLayout)findViewById(R.id.LinearLayoutAll)).removeAllViews();
		lv = null;
		System.gc();
	}
	
	@Override
	protected void onResume() {
	   super.onResume();
	   // onResume also runs right after onCreate, so the list is built twice on first launch and
	   // again on every return to this screen.
	   getFavorites();
	}
		
	/**
	 * Sorts by the numeric year, newest first when FirstNewest is "true" and oldest first
	 * otherwise. For example, with 2011 and 2012 under FirstNewest, the comparator returns 1, so
	 * 2012 comes first. Collections.sort is stable, so models with the same year keep their XML
	 * order.
	 */
	public ArrayList<NewModel> orderList(ArrayList<NewModel> list) {
		Collections.sort(list, new Comparator<Object>() {
			public int compare(Object object1, Object object2) {
				NewModel o1 = (NewModel)object1;
				NewModel o2 = (NewModel)object2;
				int comp1 = Integer.parseInt(o1.getYear());
				int comp2 = Integer.parseInt(o2.getYear());
				if(Boolean.parseBoolean(constants.get("FirstNewest"))) {
					if(comp1 < comp2) return 1;
					else if(comp1 > comp2) return -1;
					else return 0;
				}
				else {
		        	if(comp1 > comp2) return 1;
					else if(comp1 < comp2) return -1;
					else return 0;
	        	}
			}
		});
		return list;
	}
}

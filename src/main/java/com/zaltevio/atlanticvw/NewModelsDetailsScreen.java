/*
 * Shows one model's year, make, model, price and image from the launching intent, then downloads
 * that model's review XML in the background and fills the overview text from it. The shared menu
 * buttons read their targets from the constants map. The star button toggles isFavorite, which
 * starts from the intent, and rewrites the comma-separated newModelFavorites string in DataUtil
 * storage. updateUI handles both the first intent and any later one given to onNewIntent. It sets
 * modelid before each download so the review URL matches the model on screen.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewModelsDetailsScreen extends Activity{

	Button ibServiceCoupons,ibCallSales,ibCallRoadside,ibSchedule,ibNewInventory,ibReview,ibPreowned,ibGasBuddy,ibdirections;
	ImageButton ibfacebook,ibtwitter,ibfavorites,ibmodel,ibpre,ibinventory,ibservice,ibweb,ibroad,ibsales,ibCallUs,ibEmailUs,ibIsFavorite;
	TextView tvoverview;
	Map<String,String> constants;
	/**
	 * modelid is set by updateUI and read by both the star toggle and DownloadTask.
	 */
	String modelid,comingFrom;
	boolean isFavorite;
	/**
	 * Assigned by DownloadTask on its background thread once a download succeeds, and read in
	 * onPostExecute. It stays null until then.
	 */
	NewModelsDetailsHandler handler;
	/**
	 * Created before updateUI runs, because updateUI hands it the image. It is stopped in
	 * onDestroy.
	 */
	ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modelsdetail);

		// Defaults to false when the launcher passes no flag.
		isFavorite = getIntent().getBooleanExtra("isFavorite", false);
		comingFrom = getIntent().getStringExtra("comingFrom");

		ConstantsHandler handler = new ConstantsHandler();
		constants = handler.startParsing(getApplicationContext());

		ibCallSales = (Button) findViewById(R.id.submenu_callus);
		ibCallRoadside = (Button) findViewById(R.id.submenu_roadside);
		ibSchedule = (Button) findViewById(R.id.submenu_service);
		ibNewInventory = (Button) findViewById(R.id.submenu_newinventory);
		ibReview = (Button) findViewById(R.id.submenu_review);
		ibPreowned = (Button) findViewById(R.id.submenu_preowned);
		ibGasBuddy = (Button) findViewById(R.id.submenu_gasbuddy);
		ibdirections = (Button) findViewById(R.id.submenu_directions);
		ibfacebook = (ImageButton) findViewById(R.id.ImageButtonFacebook);
		ibtwitter = (ImageButton) findViewById(R.id.ImageButtonTwitter);
		ibfavorites = (ImageButton) findViewById(R.id.ImageButtonFavorites);
		ibIsFavorite = (ImageButton) findViewById(R.id.ImageButtonStar);
		
		// Only the NewModels origin changes the header background. Other origins keep the layout's
		// default.
		if(comingFrom.equals("NewModels")){
			((LinearLayout) findViewById(R.id.LinearLayout012)).setBackgroundResource(R.drawable.tab_newmodels);

		}
		
		
		if(isFavorite){
			ibIsFavorite.setImageResource(R.drawable.star_enabled);
		}
		else{
			ibIsFavorite.setImageResource(R.drawable.star_disabled);
		}
		
		// Buttons are only hidden here. When the flag is true, the layout's own visibility is left
		// as it is.
		if(!Boolean.parseBoolean(constants.get("HasFacebook"))){
			ibfacebook.setVisibility(View.GONE);
		}
		
		if(!Boolean.parseBoolean(constants.get("HasTwitter"))){
			ibtwitter.setVisibility(View.GONE);
		}
		
		ibCallSales.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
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
				String url = String.format("geo:0,0?q=example+dealer+100+Sample+Road+Exampletown+ZZ");
				 Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				            Uri.parse(url));
				 startActivity(intent);
			}
		});
		ibdirections.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String url = Utils.GetUrl(NewModelsDetailsScreen.this, constants);
				if(!url.equals("")){
					Intent i = new Intent(NewModelsDetailsScreen.this, WebViewInside.class);
					i.putExtra("url", url);
					startActivity(i);
				}
			}
		});
		ibSchedule.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewModelsDetailsScreen.this, ServiceScreen.class);
				startActivity(i);
			}
		});
		ibGasBuddy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewModelsDetailsScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("GasBuddy"));
				startActivity(i);
			}
		});
		ibNewInventory.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewModelsDetailsScreen.this, NewInventoryListingScreen.class);
				startActivity(i);
			}
		});
		ibPreowned.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewModelsDetailsScreen.this, PreOwnedListingScreen.class);
				startActivity(i);
			}
		});	
		ibfavorites.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewModelsDetailsScreen.this, FavoritesNewModel.class);
				startActivity(i);
			}
		});
		ibfacebook.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(NewModelsDetailsScreen.this, WebViewInside.class);
					i.putExtra("url", constants.get("FacebookURL"));
					startActivity(i);
			}
		});
		ibtwitter.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent(NewModelsDetailsScreen.this, WebViewInside.class);
					i.putExtra("url", constants.get("TwitterURL"));
					startActivity(i);
			}
		});
		ibIsFavorite.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(isFavorite){
					ibIsFavorite.setImageResource(R.drawable.star_disabled);
					isFavorite = false;
					
					// Rebuild the comma-separated favorites list without this model
					String fav = DataUtil.load(NewModelsDetailsScreen.this, "newModelFavorites");
					// Example: stored "A,B,C" with modelid B gives "A,C,". Every kept field, empty
					// ones included, gets a trailing comma, and every copy of the id is dropped.
					String[] fields = fav.split(",", -1);
					String newModelsFavorites = "";
					for(int i=0; i < fields.length; i++){
						if(!fields[i].equals(modelid)){
							newModelsFavorites = newModelsFavorites + fields[i] + ",";
						}
					}
					
					DataUtil.save(NewModelsDetailsScreen.this, "newModelFavorites", newModelsFavorites);
					Toast.makeText(getApplicationContext(), "This car has been removed from your favorites", Toast.LENGTH_SHORT).show();
				}
				else{
					
					ibIsFavorite.setImageResource(R.drawable.star_enabled);
					isFavorite = true;
					
					String newModelsFavorites = DataUtil.load(NewModelsDetailsScreen.this, "newModelFavorites");
					
					// The id is appended after a leading comma, so "A,C," plus D becomes "A,C,,D".
					// Adding the same id twice stores it twice.
					newModelsFavorites = newModelsFavorites + "," + modelid;

					DataUtil.save(NewModelsDetailsScreen.this, "newModelFavorites", newModelsFavorites);

					Toast.makeText(getApplicationContext(), "This car has been adedd to your favorites", Toast.LENGTH_SHORT).show();
					
				}
			}
		});
		
		
		Button ibback = (Button) findViewById(R.id.ButtonBack);
		ibback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imageLoader = new ImageLoader(this.getApplicationContext(), 128);
		// This must come after imageLoader is created, because updateUI uses it.
		updateUI(getIntent());
		
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Redraws this screen for the new model from the argument alone, since getIntent() is not
		// replaced. isFavorite and the star keep their onCreate state.
		updateUI(intent);
	}
	
	private void updateUI(Intent i){
		TextView tvyear = (TextView) findViewById(R.id.TextViewYear);
		TextView tvmake = (TextView) findViewById(R.id.TextViewMake);
		TextView tvmodel = (TextView) findViewById(R.id.TextViewModel);
		TextView tvprice = (TextView) findViewById(R.id.TextViewPrice);
		tvoverview = (TextView) findViewById(R.id.TextViewOverview);
		ImageView ivimage = (ImageView) findViewById(R.id.ImageView01);
		
		
		tvyear.setText(i.getStringExtra("year"));
		tvmake.setText(i.getStringExtra("make"));
		tvmodel.setText(i.getStringExtra("model"));
		tvprice.setText(i.getStringExtra("price"));
		modelid = i.getStringExtra("modelid");
		// The image URL is stored as the view's tag and also passed to DisplayImage.
		ivimage.setTag(i.getStringExtra("image"));
		imageLoader.DisplayImage(i.getStringExtra("image"), ivimage);
		
		// A new task starts for each update, and each one reads modelid when it runs.
		new DownloadTask().execute();
	}
	
	// Downloads the review XML for the current model and shows its overview
	private class DownloadTask extends AsyncTask<String,Integer,String>{
        /**
         * Decodes the whole stream as UTF-8 in 1024-char chunks. The stream is closed even if
         * reading throws, and a null stream gives an empty string.
         */
        public String convertStreamToString(InputStream is) throws IOException {
        	String s = "";
            
	       	if (is != null) {
	            Writer writer = new StringWriter();
	            char[] buffer = new char[1024];
	            try {
	               Reader reader = new BufferedReader(
	                       new InputStreamReader(is, "UTF-8"));
	               int n;
	               while ((n = reader.read(buffer)) != -1) {
	                  writer.write(buffer, 0, n);
	               }
	            } finally {
	               is.close();
	            }
	            s = writer.toString();
	         } else {
	            s = "";
	         }

	      	return s;
        }
        
        /**
         * Opens the URL with default connection settings and reads the whole response body into
         * memory.
         */
        private String download(String urlstr) throws IOException {
        URL url = new URL(urlstr);
        URLConnection ucon = url.openConnection();
        InputStream is = ucon.getInputStream();
        return convertStreamToString(is);
    }
        
        @Override
        protected String doInBackground(String... params) {
               
            // The URL is built from the modelid field, not from params, which execute() leaves
            // empty.
            String url = "http://data.example/newmodelsxml/VehicleSpecific/" + modelid + "/Review.xml";

            String xml;
            // A failed download or parse is only logged. The result always comes back through the
            // handler field, so null is returned either way.
            try {
				xml = download(url);

	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            spf.setNamespaceAware(true);
	            SAXParser sp = spf.newSAXParser();
	            XMLReader xr = sp.getXMLReader();
	            handler = new NewModelsDetailsHandler();
			    xr.setContentHandler(handler);

				// The decoded text is encoded again with the platform default charset for the
				// parser.
				InputStream is = new ByteArrayInputStream(xml.getBytes());
	            xr.parse(new InputSource(is));
			} catch (Exception e) {
				Log.d("TAG", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}

            return null;

        }
        @Override
        protected void onPostExecute(String result) {
        	
        	// If no download has succeeded yet, handler is null. The NullPointerException is
        	// caught and the overview text stays as it was.
        	try{
        		tvoverview.setText(handler.overview);
        	}
        	catch (NullPointerException e) {
    			e.printStackTrace();
        	}
        }
	}


	@Override  
    public void onPause() {  
        super.onPause();   
        // This only requests a collection, and the runtime may skip it.
        System.gc();
    }
    
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
		// Stops the image loader's thread before the views are cleared.
		imageLoader.stopThread();
		((LinearLayout) findViewById(R.id.LinearLayoutAll)).removeAllViews();
        System.gc();
    }
	
}

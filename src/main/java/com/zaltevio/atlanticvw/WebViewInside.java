/*
 * Full-screen WebView with JavaScript enabled that loads the "url" extra of its intent, with the
 * same shortcut bar as the other screens. updateUI is the single load path: it runs from onCreate,
 * onNewIntent and onResume, sets DOM storage by URL, and hides parts of the bar for maps and
 * GasBuddy pages. Taps inside the page stay in this WebView through HelloWebViewClient, except
 * dealer video links, which go to an external viewer. Most shortcuts here use fixed URLs and
 * numbers rather than the constants map.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.Map;

public class WebViewInside extends Activity {
	Button ibCallSales, ibCallRoadside, ibSchedule, ibNewInventory, ibReview, ibPreowned, ibServiceCoupons, ibServiceSpecials, ibGasBuddy, ibdirections;
	ImageButton ibfavorites, ibinventory, ibmodel, ibservice, ibsales,
		ibroad, ibpre, ibweb, ibfacebook, ibtwitter;
	WebView wv;
	Map<String, String> constants;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		wv = (WebView) findViewById(R.id.webviewinside);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new HelloWebViewClient());
		
		updateUI(getIntent());

		ibCallSales = (Button) findViewById(R.id.submenu_callus);
		ibCallRoadside = (Button) findViewById(R.id.submenu_roadside);
		ibSchedule = (Button) findViewById(R.id.submenu_service);
		ibReview = (Button) findViewById(R.id.submenu_review);
		
		ibGasBuddy = (Button) findViewById(R.id.submenu_gasbuddy);
		ibdirections = (Button) findViewById(R.id.submenu_directions);
		ibServiceSpecials = (Button) findViewById(R.id.submenu_servicecoupons);
		ibfacebook = (ImageButton) findViewById(R.id.ImageButtonFacebook);
		ibtwitter = (ImageButton) findViewById(R.id.ImageButtonTwitter);
		
		ibfacebook.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// DOM storage is switched off for Facebook and on for Twitter, as updateUI does.
				// Showing sub_menu restores it if a maps URL had hidden it.
				wv.getSettings().setDomStorageEnabled(false);
				wv.loadUrl("https://www.facebook.com/exampledealer");
				findViewById(R.id.sub_menu).setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "Loading . . . ", Toast.LENGTH_LONG).show();
			}
		});
		
		ibtwitter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				wv.getSettings().setDomStorageEnabled(true);
				wv.loadUrl("https://twitter.com/exampledealer");
				findViewById(R.id.sub_menu).setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "Loading . . . ", Toast.LENGTH_LONG).show();
			}
		});
		
		ibCallSales.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:555-555-0100")));
			}
		});

		ibCallRoadside.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:555-555-0101")));
			}
		});

		ibSchedule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WebViewInside.this, ServiceScreen.class));
			}
		});

		ibReview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String uri = String.format("http://maps.google.com/?cid=0000000000000000000&hl=en&gl=us");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));
				startActivity(intent);
			}
		});
		
		ibdirections.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The address is passed already "+"-encoded because this overload appends it as it
				// is. Unlike ServiceScreen, the result opens in an external viewer, not in this
				// WebView.
				String url = Utils.GetUrl(WebViewInside.this, "100+Main+St,+Springfield,+XX+00000");
				if(!url.equals("")){
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
		                    Uri.parse(url));
					startActivity(intent);
				}
			}
		});
		
		ibGasBuddy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://m.gasbuddy.com";
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	                    Uri.parse(url));
				startActivity(intent);
			}
		});

		ibServiceSpecials.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://www.dealer.example/index.do?pagetypename=serviceevent_d&cs:ai=2013_fall_service_promo_mobile";
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
	                    Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	/**
	 * Checks run in order: any URL containing "twitter" gets DOM storage and skips the other
	 * checks. A maps URL hides the whole sub menu, and a GasBuddy URL hides only its own button.
	 * Hidden views stay hidden on later loads in this instance until a Facebook or Twitter tap
	 * shows sub_menu again.
	 */
	private void updateUI(Intent intent) {
        String url = intent.getStringExtra("url");
        if(url.contains("twitter"))
        	wv.getSettings().setDomStorageEnabled(true);
        else {
        	wv.getSettings().setDomStorageEnabled(false);
        	if(url.contains("http://maps.google.com/maps?saddr")){
        		findViewById(R.id.sub_menu).setVisibility(View.GONE);
        	} else if(url.contains("gasbuddy")){
        		findViewById(R.id.submenu_gasbuddy).setVisibility(View.GONE);
        	}    		
        }
        
        wv.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume loads getIntent() next, so it must be the new intent
        setIntent(intent);
        updateUI(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();   
        updateUI(getIntent());
    }

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Video links are opened outside, pointing at the target after "?url="
			if (url.toLowerCase().contains("dealervideo.example/video.asp?url=")) {
				int indexofequals = url.toLowerCase().indexOf("?url=");
				String finalurl = url.substring(indexofequals + 5);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(finalurl));
				startActivity(intent);
			} else
				view.loadUrl(url);
			return true;
		}
	}
}

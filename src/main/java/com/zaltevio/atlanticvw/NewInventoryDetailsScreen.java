/*
 * Shows one vehicle's details from the extras of the intent that opened it, and lets the user mark
 * it as a favorite. onCreate loads the settings map from ConstantsHandler, reads isFavorite,
 * comingFrom and modelid from the intent, and picks the header and star images. It wires each menu
 * and footer button to start another screen, place a call or open a URL taken from that map, then
 * fills the views through updateUI. The star listener edits a comma-separated id list saved
 * through DataUtil, under a key chosen by comingFrom. onNewIntent re-reads the same three extras
 * and calls updateUI again, so the fields stay tied to the vehicle on screen.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

public class NewInventoryDetailsScreen extends Activity {

	Button ibCallSales;
	Button ibCallRoadside;
	Button ibSchedule;
	Button ibNewInventory;
	Button ibReview;
	Button ibPreowned;
	Button ibGasBuddy;
	Button ibdirections;
	ImageLoader imageLoader;
	ImageButton ibfavorites;
	ImageButton ibIsFavorite;
	/**
	 * Shared by the star listener and onNewIntent. It matches the star image and decides whether
	 * the next click removes modelid from the stored list or appends it.
	 */
	boolean isFavorite;
	String modelid;
	/**
	 * Chooses both the header image and which stored favorites list the star edits.
	 */
	String comingFrom;
	/**
	 * Settings map from ConstantsHandler. Keys read here include the phone numbers, several URLs
	 * and the HasFacebook and HasTwitter flags.
	 */
	Map<String, String> constants;
	ImageButton ibCallUs;
	ImageButton ibEmailUs;
	ImageButton ibinventory;
	ImageButton ibmodel;
	ImageButton ibservice;
	ImageButton ibpre;
	ImageButton ibsales;
	ImageButton ibfacebook;
	ImageButton ibtwitter;
	ImageButton ibweb;
	ImageButton ibroad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inventorydetail);

		// Parsed before any view is set up, because the social buttons' visibility is decided from
		// this map right away.
		ConstantsHandler constantsHandler = new ConstantsHandler();
		constants = constantsHandler.startParsing(getApplicationContext());
		isFavorite = getIntent().getBooleanExtra("isFavorite", false);
		comingFrom = getIntent().getStringExtra("comingFrom");
		modelid = getIntent().getStringExtra("modelid");

		ibfacebook = (ImageButton) findViewById(R.id.ImageButtonFacebook);
		ibtwitter = (ImageButton) findViewById(R.id.ImageButtonTwitter);
		LinearLayout header = (LinearLayout) findViewById(R.id.LinearLayout012);
		// Only the exact value "NewInventory" gets the new-car header. Every other value,
		// "FavoritesNewInventory" included, gets the pre-owned header.
		if (comingFrom.equals("NewInventory")) {
			header.setBackgroundResource(R.drawable.inner_title_newcarinventory);
		} else {
			header.setBackgroundResource(R.drawable.inner_title_preownedinventory);
		}
		ibCallSales = (Button) findViewById(R.id.submenu_callus);
		ibCallRoadside = (Button) findViewById(R.id.submenu_roadside);
		ibSchedule = (Button) findViewById(R.id.submenu_service);
		ibNewInventory = (Button) findViewById(R.id.submenu_newinventory);
		ibReview = (Button) findViewById(R.id.submenu_review);
		ibPreowned = (Button) findViewById(R.id.submenu_preowned);
		ibGasBuddy = (Button) findViewById(R.id.submenu_gasbuddy);
		ibdirections = (Button) findViewById(R.id.submenu_directions);
		

		// Footer Images
		ibfavorites = (ImageButton) findViewById(R.id.ImageButtonFavorites);
		ibIsFavorite = (ImageButton) findViewById(R.id.ImageButtonStar);

		// The extra defaults to false when absent, so the star starts off.
		if (isFavorite)
			ibIsFavorite.setImageResource(R.drawable.inner_star_newmodel);
		else
			ibIsFavorite.setImageResource(R.drawable.inner_star_newmodel_off);

		// Boolean.parseBoolean gives false for a missing key (null) or any text other than "true"
		// (case ignored), so the button is hidden unless the setting says true.
		if (!Boolean.parseBoolean(constants.get("HasFacebook"))) {
			ibfacebook.setVisibility(View.GONE);
		}
		if (!Boolean.parseBoolean(constants.get("HasTwitter"))) {
			ibtwitter.setVisibility(View.GONE);
		}
		ibfavorites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(NewInventoryDetailsScreen.this, FavoritesPreOwned.class);
				NewInventoryDetailsScreen.this.startActivity(i);
			}
		});
		ibCallSales.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The stored value is parsed as the whole URI, so it must carry its own scheme.
				// ACTION_CALL starts the call directly rather than showing the dialer.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(constants.get("ContactNewPhoneNumber"))));

			}
		});
		ibCallRoadside.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(constants.get("RoadAssistancePhoneNumber"))));
			}
		});

		ibReview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A fixed geo: query with 0,0 coordinates, so the search text decides the
				// location. It is handed to whichever app handles ACTION_VIEW for it.
				String uri = String.format("geo:0,0?q=sample+dealer+123+Example+Street+Sample+Town");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
			}
		});
		ibdirections.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// The in-app browser opens only when Utils.GetUrl returns a non-empty string;
				// otherwise the click does nothing.
				String uri = Utils.GetUrl(NewInventoryDetailsScreen.this, constants);
				if(!uri.equals("")){
					Intent browser = new Intent(NewInventoryDetailsScreen.this, WebViewInside.class);
					browser.putExtra("url", uri);

					NewInventoryDetailsScreen.this.startActivity(browser);
				}
			}
		});
		ibSchedule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				Intent i = new Intent(NewInventoryDetailsScreen.this, ServiceScreen.class);
				NewInventoryDetailsScreen.this.startActivity(i);
			}
		});
		ibGasBuddy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				Intent browser = new Intent(NewInventoryDetailsScreen.this, WebViewInside.class);
				// The URL goes from the settings map to the in-app browser unchanged.
				browser.putExtra("url", constants.get("GasBuddy"));

				NewInventoryDetailsScreen.this.startActivity(browser);
				
			}
		});
		ibNewInventory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(NewInventoryDetailsScreen.this, NewInventoryListingScreen.class);
				NewInventoryDetailsScreen.this.startActivity(i);
			}
		});
		ibPreowned.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(NewInventoryDetailsScreen.this, PreOwnedListingScreen.class);
				NewInventoryDetailsScreen.this.startActivity(i);
			}
		});
		ibfacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(NewInventoryDetailsScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("FacebookURL"));
				NewInventoryDetailsScreen.this.startActivity(i);
			}
		});
		ibtwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(NewInventoryDetailsScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("TwitterURL"));
				NewInventoryDetailsScreen.this.startActivity(i);
			}
		});

		ibIsFavorite.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				// "NewInventory" and "FavoritesNewInventory" edit the list under
				// "newInventoryFavorites"; every other comingFrom value uses "preOwnedFavorites".
				// The image, the flag and the stored string change together, so the next click
				// takes the opposite branch.
				if (comingFrom.equals("NewInventory") || comingFrom.equals("FavoritesNewInventory")) {
					if (isFavorite) {
						ibIsFavorite.setImageResource(R.drawable.inner_star_newmodel_off);
						isFavorite = false;
						String favorites = DataUtil.load(NewInventoryDetailsScreen.this, "newInventoryFavorites");
						// A limit of -1 keeps empty pieces, including trailing ones, so every
						// entry is checked.
						String[] all = favorites.split(",", -1);
						favorites = "";
						// Rebuilds the list without any entry equal to modelid, adding a comma
						// after each kept one. For example, "A,B,A" with modelid "A" becomes "B,",
						// because every copy is dropped.
						for (int i = 0; i < all.length; i++)
							if (!all[i].equals(modelid))
								favorites = favorites + all[i] + ",";

						DataUtil.save(NewInventoryDetailsScreen.this, "newInventoryFavorites", favorites);
						Toast.makeText(getApplicationContext(), "This car has been removed from your favorites",
								Toast.LENGTH_SHORT).show();
					} else {
						ibIsFavorite.setImageResource(R.drawable.inner_star_newmodel);
						isFavorite = true;
						String favorites = DataUtil.load(NewInventoryDetailsScreen.this, "newInventoryFavorites");
						// Appends after a comma, so with modelid "C" a stored "B" becomes "B,C".
						favorites += "," + modelid;
						DataUtil.save(NewInventoryDetailsScreen.this, "newInventoryFavorites", favorites);
						Toast.makeText(getApplicationContext(), "This car has been adedd to your favorites",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isFavorite) {
						ibIsFavorite.setImageResource(R.drawable.inner_star_newmodel_off);
						isFavorite = false;
						String favoritesPreOwned = DataUtil.load(NewInventoryDetailsScreen.this, "preOwnedFavorites");
						String[] allPreOwned = favoritesPreOwned.split(",", -1);
						favoritesPreOwned = "";
						for (int j = 0; j < allPreOwned.length; j++)
							if (!allPreOwned[j].equals(modelid))
								favoritesPreOwned = favoritesPreOwned + allPreOwned[j] + ",";
						DataUtil.save(NewInventoryDetailsScreen.this, "preOwnedFavorites", favoritesPreOwned);
						Toast.makeText(getApplicationContext(), "This car has been removed from your favorites",
								Toast.LENGTH_SHORT).show();
					} else {
						ibIsFavorite.setImageResource(R.drawable.inner_star_newmodel);
						isFavorite = true;
						String favoritesPreOwned = DataUtil.load(NewInventoryDetailsScreen.this, "preOwnedFavorites");
						favoritesPreOwned += "," + modelid;
						DataUtil.save(NewInventoryDetailsScreen.this, "preOwnedFavorites", favoritesPreOwned);
						Toast.makeText(getApplicationContext(), "This car has been adedd to your favorites",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		Button ibback = (Button) findViewById(R.id.ButtonBack);
		ibback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				NewInventoryDetailsScreen.this.finish();
			}
		});
		// Created before updateUI, which passes the image URL to this loader.
		imageLoader = new ImageLoader(getApplicationContext(), 128);
		updateUI(getIntent());

	}

	/**
	 * Serves both the launching intent and intents that arrive later through onNewIntent. Each
	 * missing extra is passed to setText as null. Views are looked up again on every call.
	 */
	private void updateUI(Intent i) {
		TextView tvyear = (TextView) findViewById(R.id.TextViewYear);
		TextView tvmake = (TextView) findViewById(R.id.TextViewMake);
		TextView tvmodel = (TextView) findViewById(R.id.TextViewModel);
		TextView tvprice = (TextView) findViewById(R.id.TextViewPrice);
		ImageView ivimage = (ImageView) findViewById(R.id.ImageView01);
		TextView tvstyle = (TextView) findViewById(R.id.TextViewStyle);
		TextView tvcity = (TextView) findViewById(R.id.TextViewCity);
		TextView tvhwye = (TextView) findViewById(R.id.TextViewHwy);
		TextView tvstocknumber = (TextView) findViewById(R.id.TextViewStockNumber);

		tvyear.setText(i.getStringExtra("year"));
		tvmake.setText(i.getStringExtra("make"));
		tvmodel.setText(i.getStringExtra("model"));
		tvprice.setText(i.getStringExtra("price"));
		tvstyle.setText(i.getStringExtra("series"));
		tvcity.setText(i.getStringExtra("city"));
		tvhwye.setText(i.getStringExtra("hwy"));
		tvstocknumber.setText(i.getStringExtra("stocknumber"));

		// The ImageView's tag is set to the same URL that is handed to DisplayImage.
		ivimage.setTag(i.getStringExtra("image"));
		imageLoader.DisplayImage(i.getStringExtra("image"), ivimage);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The star acts on the newly requested vehicle
		isFavorite = intent.getBooleanExtra("isFavorite", false);
		comingFrom = intent.getStringExtra("comingFrom");
		modelid = intent.getStringExtra("modelid");
		ibIsFavorite.setImageResource(isFavorite ? R.drawable.inner_star_newmodel
				: R.drawable.inner_star_newmodel_off);
		// Text and image are refreshed from the new intent by the same path onCreate uses.
		updateUI(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the loader created in onCreate, then removes the child views of the root layout.
		imageLoader.stopThread();
		LinearLayout view = (LinearLayout) findViewById(R.id.LinearLayoutAll);
		view.removeAllViews();

		System.gc();
	}

}

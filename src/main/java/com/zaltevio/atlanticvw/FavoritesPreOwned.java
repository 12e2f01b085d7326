/*
 * Shows the pre-owned vehicles the user has marked as favorites, using the inventory XML kept by
 * DataUtil. onCreate parses the app settings into constants, which decide which header buttons are
 * shown and supply the URLs and phone numbers the click listeners use. getFavorites parses the
 * pre-owned inventory with SAX and keeps only entries whose model id is in the comma-separated
 * "preOwnedFavorites" value. It then sorts them by year through orderList and installs a fresh
 * adapter. It runs from onCreate, onResume and onNewIntent, so the list picks up favorites changed
 * on other screens.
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

public class FavoritesPreOwned extends Activity {
	ImageButton ibfacebook, ibtwitter, ibfavorites, ibnewModels,
			ibpreOwnedInventory, ibnewInventory, ibpre, ibinventory, ibsales,
			ibservice, ibroad, ibweb, ibmodel;
	ListView lv;
	NewInventoryListingAdapter adapter;
	/**
	 * Filled in onCreate before any listener or orderList's comparator reads it; those later reads
	 * assume it is non-null.
	 */
	Map<String, String> constants;
	Button ibReview, ibGasBuddy, ibdirections, ibSchedule, ibCallSales,
			ibCallRoadside, ibPreowned, ibNewInventory, ibServiceCoupons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modelslist);

		TextView tvTitle = (TextView) findViewById(R.id.TextTitle);
		ConstantsHandler handler = new ConstantsHandler();
		// Must run before the visibility checks below and before getFavorites, because orderList
		// reads "FirstNewest" from this map.
		constants = handler.startParsing(getApplicationContext());

		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout012);
		layout.setBackgroundResource(R.drawable.inner_title_preownedinventory);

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
		ibnewModels = (ImageButton) findViewById(R.id.ImageButtonNewMod);
		ibpreOwnedInventory = (ImageButton) findViewById(R.id.ImageButtonPre);
		ibnewInventory = (ImageButton) findViewById(R.id.ImageButtonNewInv);

		// Boolean.parseBoolean gives false for null or any text other than "true" (any case), so a
		// missing or misspelt flag hides the button; "True" shows it, "yes" hides it.
		if (Boolean.parseBoolean(constants.get("HasNewModels"))) {
			ibnewModels.setVisibility(View.VISIBLE);
		} else {
			ibnewModels.setVisibility(View.GONE);

		}
		if (Boolean.parseBoolean(constants.get("HasPreowned"))) {
			ibpreOwnedInventory.setVisibility(View.VISIBLE);
		} else {
			ibpreOwnedInventory.setVisibility(View.GONE);

		}
		if (Boolean.parseBoolean(constants.get("HasNewInventory"))) {
			ibnewInventory.setVisibility(View.VISIBLE);
		} else {
			ibnewInventory.setVisibility(View.GONE);

		}
		if (Boolean.parseBoolean(constants.get("HasFacebook"))) {
			ibfacebook.setVisibility(View.VISIBLE);
		} else {
			ibfacebook.setVisibility(View.GONE);

		}
		if (Boolean.parseBoolean(constants.get("HasTwitter"))) {
			ibtwitter.setVisibility(View.VISIBLE);
		} else {
			ibtwitter.setVisibility(View.GONE);

		}
		ibfacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						WebViewInside.class);
				intent.putExtra("url", constants.get("FacebookURL"));
				startActivity(intent);
			}
		});
		ibtwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						WebViewInside.class);
				intent.putExtra("url", constants.get("TwitterURL"));
				startActivity(intent);
			}
		});
		// ACTION_CALL places the call at once instead of opening the dialer, with whatever Uri the
		// "ContactNewPhoneNumber" setting holds.
		ibCallSales.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse(constants.get("ContactNewPhoneNumber"))));
			}
		});
		ibCallRoadside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse(constants.get("RoadAssistancePhoneNumber"))));
			}
		});
		ibReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uri = String
						.format("geo:0,0?q=sample+motors+100+Main Street+Springfield+NY");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));
				startActivity(intent);
			}
		});

		ibdirections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string from Utils.GetUrl means no usable URL, and the click then does
				// nothing.
				String url = Utils.GetUrl(FavoritesPreOwned.this, constants);
				if (!url.equals("")) {
					Intent intent = new Intent(FavoritesPreOwned.this,
							WebViewInside.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		ibSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						SalesScreen.class);
				startActivity(intent);
			}
		});

		ibGasBuddy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						WebViewInside.class);
				intent.putExtra("url", constants.get("GasBuddy"));
				startActivity(intent);
			}
		});

		ibNewInventory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						NewInventoryListingScreen.class);
				startActivity(intent);
			}
		});
		ibPreowned.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						PreOwnedListingScreen.class);
				startActivity(intent);
			}
		});
		Button ibback = (Button) findViewById(R.id.ButtonBack);

		ibback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this, Main.class);
				startActivity(intent);
			}
		});

		// This header button opens the new-inventory favorites, while the submenu button
		// ibNewInventory above opens the full new-inventory listing.
		ibnewInventory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						FavoritesNewInventory.class);
				startActivity(intent);
			}
		});
		ibnewModels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesPreOwned.this,
						FavoritesNewModel.class);
				startActivity(intent);
			}
		});

		// looked up before the first load, so the item listener is set even if that load fails
		lv = (ListView) findViewById(R.id.ListView01);
		try {
			getFavorites();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The vehicle comes from the adapter at click time, so it matches the list as
					// last rebuilt by getFavorites.
					NewInventory nm = (NewInventory) lv.getAdapter().getItem(
							position);
					boolean isFavorite = false;
					// The favorites value is read again on each click rather than cached, so
					// isFavorite reflects changes made since the list was built.
					String preOwnedFavorites = DataUtil.load(
							FavoritesPreOwned.this, "preOwnedFavorites");
					if (preOwnedFavorites != null) {
						// A limit of -1 keeps trailing empty fields: "12,34," splits into "12",
						// "34" and "".
						String[] fields = preOwnedFavorites.split(",", -1);
						for (int j = 0; j < fields.length; j++) {
							// The loop has no break; a later match only sets the flag to true
							// again, so the result is the same.
							if (fields[j].equals(nm.getModelId())) {
								isFavorite = true;
							}
						}
					}

					Intent intent = new Intent(FavoritesPreOwned.this,
							NewInventoryDetailsScreen.class);
					intent.putExtra("year", nm.getYear());
					intent.putExtra("make", nm.getMake());
					intent.putExtra("model", nm.getModel());
					intent.putExtra("price", nm.getPrice());
					intent.putExtra("image", nm.getImage());
					intent.putExtra("color", nm.getColor());
					intent.putExtra("city", nm.getCitympg());
					intent.putExtra("hwy", nm.getHwympg());
					intent.putExtra("series", nm.getSeries());
					// These two fixed strings mark this screen as the origin, and isFavorite is
					// the value found above.
					intent.putExtra("title", "Pre-Owned Inventory Detail");
					intent.putExtra("stocknumber", nm.getStockNumber());
					intent.putExtra("isFavorite", isFavorite);
					intent.putExtra("comingFrom", "FavoritesPreOwned");
					intent.putExtra("modelid", nm.getModelId());
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// System.gc is only a request to the runtime; it does not force a collection.
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is not set when loading the favourites failed
		if (adapter != null)
			adapter.imageLoader.stopThread();
		// lv was assigned in onCreate before the try block, so it is non-null here even when
		// loading failed.
		lv.setAdapter(null);
		LinearLayout lb = (LinearLayout) findViewById(R.id.LinearLayoutAll);
		lb.removeAllViews();
		lv = null;
		System.gc();
	}

	/**
	 * Rebuilds the favorites list from scratch on each call. Any failure in parsing or loading is
	 * logged, and the list keeps its previous adapter.
	 */
	public void getFavorites() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			// The inventory XML comes from the network; do not resolve external entities
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}

			NewInventoryListingHandler handler = new NewInventoryListingHandler();
			xr.setContentHandler(handler);

			// If nothing is stored under this key, load's result goes straight into getBytes, and
			// the exception ends up in the catch below. getBytes uses the platform's default
			// charset.
			String xml = DataUtil.load(getApplicationContext(),
					DataUtil.PREOWNEDINVENTORY);
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			xr.parse(new InputSource(is));
			ArrayList<NewInventory> list = handler.list;
			ArrayList<NewInventory> favorites = new ArrayList<NewInventory>();

			String preOwnedFavorites = DataUtil.load(this, "preOwnedFavorites");
			if (preOwnedFavorites != null) {
				String[] fields = preOwnedFavorites.split(",", -1);
				// The outer loop runs over inventory order, so matches come out in feed order
				// before sorting. A model id listed twice, as in "7,7", adds that vehicle twice.
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < fields.length; j++) {
						if (list.get(i).getModelId().equals(fields[j])) {
							favorites.add(list.get(i));
						}
					}
				}
			}

			// orderList sorts in place and returns the same list object.
			favorites = orderList(favorites);

			lv = (ListView) findViewById(R.id.ListView01);
			// A new adapter is made on every call, even when the list is unchanged.
			adapter = new NewInventoryListingAdapter(this,
					R.layout.item_inventory, favorites);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "error", e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent for the running activity reloads the list, since favorites may have
		// changed.
		getFavorites();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so on first launch the list is built twice.
		getFavorites();
	}

	/**
	 * Sorts by year, newest first when "FirstNewest" is "true" and oldest first otherwise. A year
	 * that is not a plain integer throws NumberFormatException, which getFavorites catches.
	 */
	public ArrayList<NewInventory> orderList(ArrayList<NewInventory> list) {
		Comparator<Object> comparator = new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				NewInventory nm1 = (NewInventory) object1;
				NewInventory nm2 = (NewInventory) object2;
				int year1 = Integer.parseInt(nm1.getYear());
				int year2 = Integer.parseInt(nm2.getYear());

				if (Boolean.parseBoolean(constants.get("FirstNewest"))) {
					// Descending: with 2015 against 2012, year1 > year2 returns -1, so 2015 comes
					// first.
					return year1 < year2 ? 1 : year1 > year2 ? -1 : 0;
				} else {
					return year1 > year2 ? 1 : year1 < year2 ? -1 : 0;
				}
			}
		};

		// Collections.sort is stable, so vehicles with equal years keep their feed order.
		Collections.sort(list, comparator);

		return list;
	}
}

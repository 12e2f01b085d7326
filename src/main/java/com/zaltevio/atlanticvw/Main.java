/*
 * Runs the home screen and refreshes the app's cached data. onCreate wires each button to a fixed
 * URL, phone number or screen, loads the saved settings into constants, and starts DownloadTask.
 * The task's onPreExecute shows a blocking progress dialog only when shouldUpdate says the
 * inventory is due. doInBackground then downloads the three inventory feeds if due, always
 * downloads the settings feed, and re-parses constants. onPostExecute closes the dialog and
 * reveals buttons according to the new settings. The fields pd and constants are shared between
 * the UI thread and the task.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Map;

public class Main extends Activity {
	private static final int DIALOG_LOADING = 0;
	TextView chatView;
	ImageButton ibfacebook, ibtwitter, ibcallsales, ibscheduleservice,
			ibweb, ibroad, ibcallroadside, ibinsurancequote,
			ibnewinventory, ibwebsite, ibvaluetrade, ibChat, ibPartsCoupons,
			ibServiceSpecials, ibReview, ibCallSales, ibCallServiceNow,
			ibContactSales, ibContactPreownedSales, ibDirections, ibfavorites, ibGasBuddy,
			ibpreownedinventory;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainnew);
		ibfacebook = (ImageButton) findViewById(R.id.ImageButtonFacebook);
		ibtwitter = (ImageButton) findViewById(R.id.ImageButtonTwitter);
		ibcallsales = (ImageButton) findViewById(R.id.ImageButtonCallSales);
		ibnewinventory = (ImageButton) findViewById(R.id.ImageButtonNewInventory);
		ibcallroadside = (ImageButton) findViewById(R.id.ImageButtonCallRoadside);
		ibscheduleservice = (ImageButton) findViewById(R.id.ImageButtonScheduleService);
		ibReview = (ImageButton) findViewById(R.id.ImageButtonWriteReview);
		ibinsurancequote = (ImageButton) findViewById(R.id.ImageButtonInsuranceQuotes);
		ibChat = (ImageButton) findViewById(R.id.ImageButtonChat);
		ibServiceSpecials = (ImageButton) findViewById(R.id.ImageButtonServiceCoupons);
		ibDirections = (ImageButton) findViewById(R.id.ImageButtonDirections);
		ibGasBuddy = (ImageButton) findViewById(R.id.ImageButtonGasBuddy);
		ibvaluetrade = (ImageButton) findViewById(R.id.ImageButtonValueTrade);
		ibfavorites = (ImageButton) findViewById(R.id.ImageButtonFavorites);
		ibwebsite = (ImageButton) findViewById(R.id.ImageButtonwebsite);
		ibwebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.autodealer.example";
				if (!url.equals("")) {
					Intent intent = new Intent(Main.this, WebViewInside.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		ibvaluetrade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://valueofyourtrade.com/Form.aspx?webkey=YOUR_WEBKEY&leads=on&required=0&showall=1&new=1&used=1";
				if (!url.equals("")) {
					// ACTION_VIEW hands the link to another app, such as a browser, while most
					// other links here open inside WebViewInside.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			}
		});
		ibChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://as17ws4.contactatonce.com/MobileConsumerClient/MobileClientContainer.html?MerchantId=YOUR_MERCHANT_ID&Providerid=YOUR_PROVIDER_ID&PlacementId=3";
				if (!url.equals("")) {
					Intent intent = new Intent(Main.this, WebViewInside.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		ibDirections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dealerAddress = "100+Example+Ave,+Springfield,+NY+00000";
				// This Utils.GetUrl call takes a fixed address string; an empty result means the
				// click does nothing.
				String url = Utils.GetUrl(Main.this, dealerAddress);
				if (!url.equals("")) {
					Intent intent = new Intent(Main.this, WebViewInside.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}}
		});

		ibfacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, WebViewInside.class);
				intent.putExtra("url", "https://www.facebook.com/AutoDealerPage");
				startActivity(intent);
			}
		});
		
		ibGasBuddy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, WebViewInside.class);
				intent.putExtra("url", "http://m.gasbuddy.com" );
				startActivity(intent);
			}
		});
		ibReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uri = String
						.format("http://maps.google.com/?cid=13160304401835152569&hl=en&gl=us");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));
				startActivity(intent);
			}
		});
		ibtwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, WebViewInside.class);
				intent.putExtra("url", "https://twitter.com/AutoDealerPage");
				startActivity(intent);
			}
		});
		ibcallsales.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number immediately rather than showing it in the dialer.
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:555-010-0100")));
			}
		});
		ibcallroadside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:800-411-6688")));
			}
		});
		ibscheduleservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://xws.xtime.com/consumer/?webKey=YOUR_WEBKEY&variant=VOLKSWAGENUSA#landing";
				if (!url.equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				}
			}
		});
		ibServiceSpecials.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, WebViewInside.class);
				intent.putExtra("url", "http://www.autodealer.example/index.do?pagetypename=serviceevent_d&cs:ai=2013_fall_service_promo_mobile");
				startActivity(intent);
			}
		});

		ibnewinventory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, NewInventoryListingScreen.class));
			}
		});
		ibfavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, FavoritesPreOwned.class));
			}
		});

		ibinsurancequote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Main.this, WebViewInside.class);
				intent.putExtra("url", "http://m.autogroup.example/allstate.aspx");
				startActivity(intent);
			}
		});

		// This must run before execute(), because onPreExecute calls shouldUpdate on the UI
		// thread, and shouldUpdate reads TimeBetweenUpdates from the settings saved on an earlier
		// run.
		constants = new ConstantsHandler().startParsing(getApplicationContext());
		new DownloadTask().execute();
	}

	/**
	 * Created only in onPreExecute when an update is due, so it may be null anywhere it is used.
	 */
	ProgressDialog pd;

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (pd != null) {
				pd.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set in onCreate, reassigned on the task's background thread after the settings download, and
	 * read by onPostExecute and shouldUpdate.
	 */
	Map<String, String> constants;

	// False while the last download is younger than TimeBetweenUpdates; true when the stored
	// settings lack it.
	public boolean shouldUpdate() {
		boolean update = true;
		if (DataUtil.load(getApplicationContext(), DataUtil.LAST_DATE) != null
				&& constants != null && constants.get("TimeBetweenUpdates") != null) {
			// Only the exact text "FALSE" skips the time check, so that value makes every launch
			// download the inventory again.
			if (!constants.get("TimeBetweenUpdates").equals("FALSE")) {
				Date now = new Date();
				long lNow = now.getTime();
				String time = constants.get("TimeBetweenUpdates");
				// A value that is not a plain number throws NumberFormatException out of this
				// method, and the same holds for LAST_DATE below.
				long timeBetweenUpdates = Long.parseLong(time);
				String str_date = DataUtil.load(getApplicationContext(),
						DataUtil.LAST_DATE);
				long lastDate = Long.parseLong(str_date);
				// Both values are in milliseconds, as Date.getTime is. With an interval of
				// 3600000, a lastDate of 1000 and a current time of 2000000, check is 3601000,
				// which is greater than now, so no update.
				long check = timeBetweenUpdates + lastDate;
				if (check > lNow) {
					update = false;
				}
			}
		}
		return update;
	}

	private class DownloadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Reads the stream as UTF-8 in 1024-char chunks. A null stream gives "", and the finally
		 * block closes the stream even if a read fails.
		 */
		public String convertStreamToString(java.io.InputStream is)
				throws java.io.IOException {
			String s = "";
			if (is != null) {
				Writer writer = new StringWriter();

				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(new InputStreamReader(
							is, "UTF-8"));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				} finally {
					is.close();
				}
				s = writer.toString();
			}
			return s;
		}

		/**
		 * No timeouts are set on the connection, and any IOException goes up to doInBackground's
		 * catch.
		 */
		private String download(String urlstr) throws java.io.IOException {
			URL url = new URL(urlstr);
			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();
			return convertStreamToString(is);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if(shouldUpdate()){
					String xml = download("http://g2.inventory.example/inventoryxml/21/newmobile.xml");
					DataUtil.save(getApplicationContext(), DataUtil.NEWINVENTORY, xml);

					xml = download("http://g2.inventory.example/inventoryxml/21/usedmobile.xml");
					DataUtil.save(getApplicationContext(), DataUtil.PREOWNEDINVENTORY, xml);

					xml = download(Constants.BeginingNewModelsURL + Constants.WebKey + Constants.EndNewModelsURL);
					DataUtil.save(getApplicationContext(), DataUtil.NEWMODELS, xml);
					// LAST_DATE is saved only after all three feeds succeed; a failure skips it,
					// so the next launch tries again. Feeds saved before the failure stay
					// replaced.
					Date now = new Date();
					DataUtil.save(getApplicationContext(), DataUtil.LAST_DATE,
							now.getTime() + "");
				}

				// The settings feed is downloaded on every run, due or not, so the next
				// shouldUpdate uses the latest interval.
				String xml = download("http://mobilexml.inventory.example/21.xml");
				DataUtil.save(getApplicationContext(), DataUtil.CONSTANTS, xml);

				ConstantsHandler handler = new ConstantsHandler();

				constants = handler.startParsing(getApplicationContext());
			} catch (Exception e) {
				Log.d("TAG", String.valueOf(e.getMessage()));
				e.printStackTrace();
				try {
					pd.dismiss();
				} catch (Exception e1) {

					e.printStackTrace();
				}
			}
			// When no update was due, pd is null, and the resulting NullPointerException is caught
			// here.
			try {
				pd.dismiss();
			} catch (Exception exeption) {
				exeption.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String result) {
			try {
				// pd is only made when the inventory is due, as in onPause
				if (pd != null) {
					pd.dismiss();
				}

				// These two buttons are shown whenever the task finishes. If constants is null,
				// the lookups below throw and the social buttons keep their layout visibility.
				ibDirections.setVisibility(View.VISIBLE);
				ibfavorites.setVisibility(View.VISIBLE);

				if (Boolean.parseBoolean(constants.get("HasFacebook"))) {
					ibfacebook.setVisibility(View.VISIBLE);
				}
				if (Boolean.parseBoolean(constants.get("HasTwitter"))) {
					ibtwitter.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * **/
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the screen stays blocked until the task dismisses
			// it or the activity pauses.
			if (shouldUpdate()) {
				pd = new ProgressDialog(Main.this);
				pd.setMessage("Please wait while loading...");
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.show();
			}
		}
	}
}

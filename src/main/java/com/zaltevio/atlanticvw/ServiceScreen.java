/*
 * Shows a service-appointment request form together with a row of shortcut buttons, and sends the
 * form to a remote mailer. onCreate loads a key/value map of dealer constants, hides or wires each
 * shortcut from that map, and fills the appointment field with the current date and time. Focusing
 * or tapping the appointment field opens a date picker, which then opens a time picker, and both
 * write into the field. Submit checks the fields and runs DownloadTask, which shows the shared
 * progress dialog pd, sends the form as a query string, and reports the result in an alert.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;

public class ServiceScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service);

		ConstantsHandler handlerConst = new ConstantsHandler();
		// The map is read once here, and each listener looks up its key only when it is clicked,
		// so a missing key shows up at click time and not at startup.
		constants = handlerConst.startParsing(getApplicationContext());

		ibCallSales = (Button) findViewById(R.id.submenu_callus);
		ibCallRoadside = (Button) findViewById(R.id.submenu_roadside);
		ibSchedule = (Button) findViewById(R.id.submenu_service);
		ibNewInventory = (Button) findViewById(R.id.submenu_newinventory);
		ibReview = (Button) findViewById(R.id.submenu_review);
		ibPreowned = (Button) findViewById(R.id.submenu_preowned);
		
		ibGasBuddy = (Button) findViewById(R.id.submenu_gasbuddy);
		ibdirections = (Button) findViewById(R.id.submenu_directions);
		ibfavorites = (ImageButton) findViewById(R.id.ImageButtonFavorites);
		ibfacebook = (ImageButton) findViewById(R.id.ImageButtonFacebook);
		ibtwitter = (ImageButton) findViewById(R.id.ImageButtonTwitter);
		
		// Boolean.parseBoolean returns false for null and for anything other than "true" in any
		// letter case, so a missing HasFacebook or HasTwitter key hides the button.
		if(!Boolean.parseBoolean(constants.get("HasFacebook"))){
			ibfacebook.setVisibility(View.GONE);
		}
		if(!Boolean.parseBoolean(constants.get("HasTwitter"))){
			ibtwitter.setVisibility(View.GONE);
		}

		ibfavorites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ServiceScreen.this,
						FavoritesPreOwned.class);
				startActivity(i);
			}
		});

		ibfacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ServiceScreen.this,
						WebViewInside.class);
				i.putExtra("url", constants.get("FacebookURL"));
				startActivity(i);
			}
		});

		ibtwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ServiceScreen.this,
						WebViewInside.class);
				i.putExtra("url", constants.get("TwitterURL"));
				startActivity(i);
			}
		});

		ibCallSales.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, and it needs
				// the CALL_PHONE permission. No "tel:" prefix is added here, so the stored value
				// has to be a complete URI.
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse(constants.get("ContactNewPhoneNumber"))));
			}
		});

		ibCallRoadside.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse(constants.get("RoadAssistancePhoneNumber"))));
			}
		});

		ibReview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The format string has no specifiers, so String.format returns it unchanged as a
				// fixed geo query.
				String uri = String.format("geo:0,0?q=example+dealer+100+Main+Street+Springfield+XX");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));
				startActivity(intent);
			}
		});
		
		ibdirections.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = Utils.GetUrl(ServiceScreen.this, constants);
				if(!url.equals("")){
					Intent i = new Intent(ServiceScreen.this, WebViewInside.class);
					i.putExtra("url", url);
					startActivity(i);
				}
			}
		});

		ibSchedule.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts a new copy of this screen on top of the current one, so Back finishes
				// only the top copy.
				Intent i = new Intent(ServiceScreen.this, ServiceScreen.class);
				startActivity(i);
			}
		});

		ibGasBuddy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent i = new Intent(ServiceScreen.this, WebViewInside.class);
				i.putExtra("url", constants.get("GasBuddy"));
				startActivity(i);
			}
		});

		ibNewInventory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ServiceScreen.this,
						NewInventoryListingScreen.class);
				startActivity(i);
			}
		});

		ibPreowned.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ServiceScreen.this,
						PreOwnedListingScreen.class);
				startActivity(i);
			}
		});

		final Button ibback = (Button) findViewById(R.id.ButtonBack);
		ibback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ServiceScreen.this.finish();
			}
		});

		buttonSubmit = (Button) findViewById(R.id.ButtonSubmit);
		etfirst = (EditText) findViewById(R.id.EditTextFirst);
		etlast = (EditText) findViewById(R.id.EditTextLast);
		etapp = (EditText) findViewById(R.id.EditTextApp);
		etemail = (EditText) findViewById(R.id.EditTextEmail);
		etphone = (EditText) findViewById(R.id.EditTextPhone);
		chk = (CheckBox) findViewById(R.id.CheckBoxContact);
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The name check runs before the phone check, so only one alert appears per tap.
				// The email and appointment fields are not checked.
				if (etfirst.getText().length() < 1
						|| etlast.getText().length() < 1)
					new AlertDialog.Builder(ServiceScreen.this)
							.setMessage(
									"Please enter your first name and last name")
							.setPositiveButton("Ok", null).show();
				else {
					// Counts characters, dashes and spaces included. "555-0100" has 8 and is
					// rejected, while "555-555-0100" has 12 and passes.
					if (etphone.getText().length() < 10)
						new AlertDialog.Builder(ServiceScreen.this)
								.setMessage("Please enter a phone number")
								.setPositiveButton("Ok", null).show();
					else {
						(new DownloadTask()).execute();
					}
				}

			}
		});

		// Both listeners are needed. Once the field already has focus, tapping it again does not
		// change focus, so only the click listener reopens the picker.
		etapp.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showDialog(DATE_DIALOG_ID);
				}
			}
		});
		
		etapp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// These fields seed the pickers, and updateDisplay writes them into etapp right away, so
		// the appointment field is never empty when sent.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		updateDisplay();
	}

	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, false);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Choosing a date immediately opens the time picker, so one appointment entry is always
		// date first, then time.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
			showDialog(TIME_DIALOG_ID);
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	Map<String, String> constants;
	EditText etfirst;
	EditText etlast;
	EditText etemail;
	EditText etphone;
	EditText etapp;
	Button buttonSubmit;
	ProgressDialog pd;
	Button ibServiceCoupons, ibCallSales, ibCallRoadside, ibSchedule,
			ibNewInventory, ibReview, ibPreowned, ibGasBuddy, ibdirections;
	CheckBox chk;
	ImageButton ibfavorites, ibinventory, ibmodel, ibservice, ibsales, ibroad,
			ibpre, ibweb, ibfacebook, ibtwitter;

	/**
	 * The field's text is the only copy the mailer sees. For example, mMonth 2, mDay 5, mHour 9
	 * and mMinute 7 give "3-5-<year> 09:07".
	 */
	private void updateDisplay() {
		this.etapp.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth + 1).append("-").append(mDay).append("-")
				.append(mYear).append(" ").append(pad(mHour)).append(":")
				.append(pad(mMinute)));
	}

	/**
	 * Left-pads to two digits for the time: 7 gives "07", and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Reads the form directly from the activity's views. The String params are not used; the
	 * result is the mailer's answer, or null when the send failed.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Decodes the stream as UTF-8 in 1024-char chunks until read returns -1. The stream is
		 * closed in finally even if a read throws. A null stream gives "".
		 */
		public String convertStreamToString(InputStream is) throws IOException {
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
				return writer.toString();
			} else {
				return "";
			}
		}

		/**
		 * Opens the connection and returns the whole response body as text. Connection and read
		 * errors are thrown to doInBackground.
		 */
		private String download(String urlstr) throws IOException {
			URL url = new URL(urlstr);
			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();
			return convertStreamToString(is);
		}

		@Override
		protected String doInBackground(String... params) {
			// xml stays null if anything below throws, and onPostExecute treats null as a failed
			// send.
			String xml = null;
			try {
				// The one-argument URLEncoder.encode uses the platform default charset. The
				// checkbox value is sent as the literal text "true" or "false", and lc and wk are
				// fixed values.
				xml = download("http://mailer.example/mobileappsemailer/sendemail.aspx?fn="
						+ URLEncoder.encode(etfirst.getText().toString())
						+ "&ln="
						+ URLEncoder.encode(etlast.getText().toString())
						+ "&e="
						+ URLEncoder.encode(etemail.getText().toString())
						+ "&mp="
						+ URLEncoder.encode(etphone.getText().toString())
						+ "&cbt="
						+ chk.isChecked()
						+ "&lc=3&appt="
						+ URLEncoder.encode(etapp.getText().toString())
						+ "&wk="
						+ URLEncoder.encode("21"));
				System.out.println(xml);

			} catch (Exception e) {
				Log.d("TAG", String.valueOf(e.getMessage()));
				e.printStackTrace();
				try {
					pd.dismiss();
				} catch (Exception e2) {
					e.printStackTrace();
				}

			}
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// No dialog once the screen is closing. A failed send (null result) keeps the form to
			// be sent again; a sent one clears it, and the appointment field keeps its value.
			if (isFinishing())
				return;
			if (result == null) {
				new AlertDialog.Builder(ServiceScreen.this)
						.setMessage("Your request could not be sent. Please try again")
						.setPositiveButton("Ok", null).show();
				return;
			}
			new AlertDialog.Builder(ServiceScreen.this)
					.setMessage("Thank you for contacting us")
					.setPositiveButton("Ok", null).show();
			etfirst.setText("");
			etlast.setText("");
			etemail.setText("");
			etphone.setText("");
			chk.setChecked(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pd is cancelable, but no cancel listener is set, so backing out only hides the
			// dialog and the request keeps running. The same pd is dismissed from doInBackground,
			// onPostExecute and onPause.
			pd = new ProgressDialog(ServiceScreen.this);
			pd.setMessage("Submitting...");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

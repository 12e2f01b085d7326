/*
 * Shows a sales contact form (first name, last name, email, phone and a contact checkbox) with
 * bottom navigation buttons. The buttons' visibility and target pages come from a constants map
 * parsed in onCreate. Submit checks the names and the phone length, then runs DownloadTask, which
 * sends the fields as a URL-encoded GET query on a background thread. The task reports success or
 * failure in an alert and clears the form only on success. The progress dialog field pd is shared
 * between the task and onPause, and each dismissal catches its own exceptions.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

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
import java.util.Map;

public class SalesScreen extends Activity {
	
	ImageButton ibfavorites;
	
	ImageButton ibfacebook;
	ImageButton ibtwitter;
	ImageButton ibweb;
	ImageButton ibroad;
	ImageButton ibdirections;
	ImageButton ibsales;
	ImageButton ibservice;
	ImageButton ibinventory;
	ImageButton ibmodel;
	ImageButton ibpre;
	
	
	
	Button buttonSubmit;
	
	EditText etfirst;
	EditText etlast;
	EditText etemail;
	EditText etphone;
	EditText etapp;
	
	CheckBox chk;
	
	 /**
	  * Filled once in onCreate. The keys read in this class are HasFacebook, HasTwitter,
	  * FacebookURL and TwitterURL, and the map is also passed whole to Utils.GetUrl.
	  */
	 Map<String, String> constants;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sales);
        
        // CAPTURING CONSTANTS
        ConstantsHandler handlerConst = new ConstantsHandler();
	    constants = handlerConst.startParsing(getApplicationContext());
	    
	    //Bottom Navigation
        ibfacebook = (ImageButton)findViewById(R.id.ImageButtonFacebook);
        ibtwitter = (ImageButton)findViewById(R.id.ImageButtonTwitter);
        ibdirections = (ImageButton)findViewById(R.id.ImageButtonDirections);
        ibfavorites = (ImageButton)findViewById(R.id.ImageButtonFavorites);
        
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing key
        // or any other value hides the button.
        if(!Boolean.parseBoolean(constants.get("HasFacebook"))){
        	ibfacebook.setVisibility(View.GONE);
        	}
        
        if(!Boolean.parseBoolean(constants.get("HasTwitter"))){
        	ibtwitter.setVisibility(View.GONE);
        	}
        
        ibfavorites.setOnClickListener(new OnClickListener() {				
			public void onClick(View v) {
				Intent i = new Intent(SalesScreen.this, FavoritesPreOwned.class);
    			startActivity(i);
			}
		});

        ibdirections.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty string from Utils.GetUrl opens nothing, so the click is silently
				// ignored.
				String url = Utils.GetUrl(SalesScreen.this, constants);
				if (!url.equals("")) {
					Intent i = new Intent(SalesScreen.this, WebViewInside.class);
					i.putExtra("url", url);
					startActivity(i);
				}
			}
		});

        ibfacebook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { 
            	Intent i = new Intent(SalesScreen.this, WebViewInside.class);
            	i.putExtra("url", constants.get("FacebookURL") );
    			startActivity(i);
            }
        });
        
        ibtwitter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { 
            	Intent i = new Intent(SalesScreen.this, WebViewInside.class);
            	i.putExtra("url", constants.get("TwitterURL") );
    			startActivity(i);
            }
        });
        
        //Nav
        Button ibback = (Button)findViewById(R.id.ButtonBack);
        ibback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) { 
            	finish();
            }
        });
        
        buttonSubmit = (Button)findViewById(R.id.ButtonSubmit);
        
        etfirst = (EditText)findViewById(R.id.EditTextFirst);
        etlast = (EditText)findViewById(R.id.EditTextLast);
        etemail = (EditText)findViewById(R.id.EditTextEmail);
        etphone = (EditText)findViewById(R.id.EditTextPhone);
        
        chk = (CheckBox)findViewById(R.id.CheckBoxContact);
        
        buttonSubmit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Names need at least one character each, and the phone needs at least 10
            	// characters of any kind. For example, "555-1234" (8 characters) is rejected,
            	// while "(555)12345" (10 characters) passes. Email and the checkbox are not
            	// checked.
            	if(etfirst.getText().length() < 1 || etlast.getText().length() < 1){
		      		 
               		 AlertDialog.Builder builder = new AlertDialog.Builder(SalesScreen.this);
               		 builder.setMessage("Please enter your first name and last name")
               		        .setPositiveButton("Ok", null).show();
               		
               	} else if(etphone.getText().length() < 10){
            		
            		 AlertDialog.Builder builder = new AlertDialog.Builder(SalesScreen.this);
                		 builder.setMessage("Please enter a phone number")
                		        .setPositiveButton("Ok", null).show();
            		
            	} else {
	            	// A new task is built for every submit because an AsyncTask instance can be
	            	// executed only once.
	            	new DownloadTask().execute();
            	}	
            }
        });
    }
    
    /**
     * onPreExecute runs on the UI thread and creates pd, doInBackground performs the request off
     * it, and onPostExecute returns to the UI thread with the text, or null on any failure.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
    	
    	/**
    	 * Reads in 1024-character chunks decoded as UTF-8 until read returns -1. The stream is
    	 * closed in finally even when reading throws, and a null stream yields an empty string.
    	 */
    	public String convertStreamToString(InputStream is) throws IOException {
        	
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
                return writer.toString();
            } else {        
                return "";
            }
        }
        
        /**
         * Opens a plain connection and hands the whole response body to convertStreamToString; any
         * IOException propagates to the caller's catch.
         */
        private String download(String urlstr) throws IOException{
        	URL url = new URL(urlstr);
		    URLConnection ucon = url.openConnection();
		    // Define InputStreams to read from the URLConnection.
		    InputStream is = ucon.getInputStream();
		    
		    return convertStreamToString(is);
		}
    	
    	@Override
        protected String doInBackground(String... params) {
    		// xml stays null if anything in the request throws, which onPostExecute treats as a
    		// failed send. The response body itself is never inspected, so any completed response,
    		// even an empty one, counts as success.
    		String xml = null;
    		try {
    			// Each text field is URL-encoded as UTF-8 so spaces or '&' cannot break the query;
    			// for example, "Ann Marie" is sent as "Ann+Marie". The checkbox is appended as the
    			// literal true or false.
    			xml = download("http://mailer.example/mobileappsemailer/sendemail.aspx?fn=" +
					    				URLEncoder.encode(etfirst.getText().toString(), "UTF-8") +
					    				"&ln=" + 
					    				URLEncoder.encode(etlast.getText().toString(), "UTF-8") +
					    				"&e=" +
					    				URLEncoder.encode(etemail.getText().toString(), "UTF-8") +
					    				"&mp=" +
					    				URLEncoder.encode(etphone.getText().toString(), "UTF-8") + 
					    				"&cbt=" +
					    				chk.isChecked() +
					    				"&lc=1&wk=21");
    			
					System.out.println(xml);

				 } catch(Exception e) {
					 
					 Log.d("TAG", String.valueOf(e.getMessage()));
					 e.printStackTrace();
					 try{
				    		pd.dismiss();
				    		} catch (Exception exeption) {
							e.printStackTrace();
						}
				}
    		try{
	    		pd.dismiss();
	    		} catch (Exception e) {
					e.printStackTrace();
				}
        	return xml;
		}
        
        @Override
        protected void onPostExecute(String result) {
            // Exceptions from dismiss are caught and printed, so the result alert is still shown.
            try{
	            pd.dismiss();
	    	} catch (Exception e) {
				e.printStackTrace();
			}
            // No dialog once the screen is closing; a failed send keeps the form to be sent again
            if (isFinishing())
            	return;
            AlertDialog.Builder builder = new AlertDialog.Builder(SalesScreen.this);
            // On failure the form keeps its contents, so the user can press Submit again without
            // retyping.
            if (result == null) {
            	builder.setMessage("Your request could not be sent. Please try again")
            	        .setPositiveButton("Ok", null).show();
            	return;
            }
            builder.setMessage("Thank you for contacting us")
                    .setPositiveButton("Ok", null).show();
            // The form is cleared only after a successful send.
            etfirst.setText("");
            etlast.setText("");
            etemail.setText("");
            etphone.setText("");
            chk.setChecked(false);
        }
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
			// A fresh dialog is created for each submission. Because it is cancelable, the back
			// key closes it, but the running task keeps going.
			pd = new ProgressDialog(SalesScreen.this);
			pd.setMessage("Submitting...");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.show();
        }

	}
    
    /**
     * Null until the first submit, and shared by DownloadTask and onPause, which is why every
     * dismiss call is wrapped in try/catch.
     */
    ProgressDialog pd;
    
    @Override
    protected Dialog onCreateDialog(int id) {    
        return null;
    }
    
    /**
     * Dismisses the progress dialog when the screen loses focus. Before any submission pd is null,
     * and the resulting exception is caught and printed.
     */
    protected void onPause() {
    	super.onPause();
    	try{
    		pd.dismiss();
    		} catch (Exception exeption) {
			exeption.printStackTrace();
		}
    }
    
}

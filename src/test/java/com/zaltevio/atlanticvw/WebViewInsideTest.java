/*
 * Opens WebViewInside with a url extra and checks what that URL decides: DOM storage, sub-menu
 * visibility and the first page loaded. It also checks how the WebViewClient routes links, and
 * what each header and sub-menu button loads or starts. No feed is served or stored in these
 * tests. The numbers and links asserted in the last test differ from those SubMenuTest reads from
 * the stored settings.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewInsideTest {

	/**
	 * The url extra is the only input; setup() runs the activity through create, start and resume.
	 */
	private WebViewInside open(String url) {
		return Robolectric.buildActivity(WebViewInside.class,
				new Intent().putExtra("url", url)).setup().get();
	}

	private static WebView web(WebViewInside page) {
		return (WebView) page.findViewById(R.id.webviewinside);
	}

	@Test
	public void pageRulesFollowTheUrl() {
		// A Twitter URL loads unchanged, with DOM storage on and the sub-menu shown.
		WebViewInside twitter = open("https://twitter.com/SampleMotors");
		assertEquals("https://twitter.com/SampleMotors", shadowOf(web(twitter)).getLastLoadedUrl());
		assertTrue(web(twitter).getSettings().getDomStorageEnabled());
		assertEquals(View.VISIBLE, Dealer.shown(twitter, R.id.sub_menu));

		// A maps directions URL turns DOM storage off and hides the whole sub-menu.
		WebViewInside directions = open("http://maps.google.com/maps?saddr=1.0,2.0&daddr=x");
		assertFalse(web(directions).getSettings().getDomStorageEnabled());
		assertEquals(View.GONE, Dealer.shown(directions, R.id.sub_menu));

		// On the GasBuddy page the sub-menu stays, but its own GasBuddy button is hidden.
		WebViewInside gasBuddy = open("http://m.gasbuddy.com");
		assertEquals(View.VISIBLE, Dealer.shown(gasBuddy, R.id.sub_menu));
		assertEquals(View.GONE, Dealer.shown(gasBuddy, R.id.submenu_gasbuddy));

		ActivityController<WebViewInside> reused = Robolectric.buildActivity(WebViewInside.class,
				new Intent().putExtra("url", "http://www.autodealer.example")).setup();
		// After pause, newIntent and resume, the page loaded follows the newest intent's url, not
		// the one the activity was created with.
		reused.pause().newIntent(new Intent().putExtra("url", "http://www.autodealer.example/used")).resume();
		assertEquals("http://www.autodealer.example/used", shadowOf(web(reused.get())).getLastLoadedUrl());
	}

	@Test
	public void dealerVideoLinksOpenOutsideAndOtherLinksInside() {
		WebViewInside page = open("http://www.autodealer.example");
		WebView web = web(page);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.DealerVideo.example/video.asp?url=http://clips.example/golf.mp4"));
		Intent outside = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://clips.example/golf.mp4", outside.getDataString());

		// Other links are also taken over (true), but they load in the same WebView and start no
		// activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.autodealer.example/used"));
		assertEquals("http://www.autodealer.example/used", shadowOf(web).getLastLoadedUrl());
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void subMenuAndSocialButtonsDoWhatTheirHandlersSay() {
		WebViewInside page = open("http://maps.google.com/maps?saddr=1.0,2.0&daddr=x");
		WebView web = web(page);

		// From a directions page, Twitter turns DOM storage back on and brings back the sub-menu;
		// Facebook then turns DOM storage off again.
		Dealer.click(page, R.id.ImageButtonTwitter);
		assertEquals("https://twitter.com/exampledealer", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getDomStorageEnabled());
		assertEquals(View.VISIBLE, Dealer.shown(page, R.id.sub_menu));
		Dealer.click(page, R.id.ImageButtonFacebook);
		assertEquals("https://www.facebook.com/exampledealer", shadowOf(web).getLastLoadedUrl());
		assertFalse(web.getSettings().getDomStorageEnabled());

		// Dealer.click returns the started intent, whose data string holds the number or link each
		// handler uses.
		assertEquals("tel:555-555-0100", Dealer.click(page, R.id.submenu_callus).getDataString());
		assertEquals("tel:555-555-0101", Dealer.click(page, R.id.submenu_roadside).getDataString());
		assertEquals(ServiceScreen.class.getName(), Dealer.click(page, R.id.submenu_service).getComponent().getClassName());
		assertEquals("http://maps.google.com/?cid=0000000000000000000&hl=en&gl=us",
				Dealer.click(page, R.id.submenu_review).getDataString());
		assertEquals("http://m.gasbuddy.com", Dealer.click(page, R.id.submenu_gasbuddy).getDataString());
		assertEquals("http://www.dealer.example/index.do?pagetypename=serviceevent_d&cs:ai=2013_fall_service_promo_mobile",
				Dealer.click(page, R.id.submenu_servicecoupons).getDataString());
		// Dealer.fix runs before directions so saddr is 40.5,-73.25; here daddr is not
		// URL-encoded, unlike SubMenuTest's.
		Dealer.fix(page);
		Intent directions = Dealer.click(page, R.id.submenu_directions);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertEquals("http://maps.google.com/maps?saddr=40.5,-73.25&daddr=100+Main+St,+Springfield,+XX+00000",
				directions.getDataString());
	}
}

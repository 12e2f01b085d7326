/*
 * Robolectric tests of Main's buttons: each opens WebViewInside with a url extra, sends an action
 * and data to another app, or opens one of this app's screens. Directions need a location fix and
 * must not leave a location listener registered.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Main main;

	/**
	 * For pages shown inside the app: the target is WebViewInside, and the page comes in the url
	 * extra.
	 */
	private void opensPage(int button, String url) {
		Intent intent = Dealer.click(main, button);
		assertEquals(WebViewInside.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	/**
	 * For buttons handled outside the app: checks the intent's action and data string rather than
	 * a target class.
	 */
	private void sends(int button, String action, String data) {
		Intent intent = Dealer.click(main, button);
		assertEquals(action, intent.getAction());
		assertEquals(data, intent.getDataString());
	}

	private void opens(int button, Class<?> screen) {
		assertEquals(screen.getName(), Dealer.click(main, button).getComponent().getClassName());
	}

	@Test
	public void homeButtonsLeadWhereTheirHandlersSay() throws Exception {
		Dealer.serve();
		main = Dealer.start();

		opensPage(R.id.ImageButtonwebsite, "http://www.autodealer.example");
		opensPage(R.id.ImageButtonChat, "http://as17ws4.contactatonce.com/MobileConsumerClient/MobileClientContainer.html?MerchantId=YOUR_MERCHANT_ID&Providerid=YOUR_PROVIDER_ID&PlacementId=3");
		opensPage(R.id.ImageButtonFacebook, "https://www.facebook.com/AutoDealerPage");
		opensPage(R.id.ImageButtonTwitter, "https://twitter.com/AutoDealerPage");
		opensPage(R.id.ImageButtonGasBuddy, "http://m.gasbuddy.com");
		opensPage(R.id.ImageButtonServiceCoupons, "http://www.autodealer.example/index.do?pagetypename=serviceevent_d&cs:ai=2013_fall_service_promo_mobile");
		opensPage(R.id.ImageButtonInsuranceQuotes, "http://m.autogroup.example/allstate.aspx");

		sends(R.id.ImageButtonValueTrade, Intent.ACTION_VIEW, "http://valueofyourtrade.com/Form.aspx?webkey=YOUR_WEBKEY&leads=on&required=0&showall=1&new=1&used=1");
		sends(R.id.ImageButtonScheduleService, Intent.ACTION_VIEW, "http://xws.xtime.com/consumer/?webKey=YOUR_WEBKEY&variant=VOLKSWAGENUSA#landing");
		sends(R.id.ImageButtonWriteReview, Intent.ACTION_VIEW, "http://maps.google.com/?cid=13160304401835152569&hl=en&gl=us");
		sends(R.id.ImageButtonCallSales, Intent.ACTION_CALL, "tel:555-010-0100");
		sends(R.id.ImageButtonCallRoadside, Intent.ACTION_CALL, "tel:800-411-6688");

		opens(R.id.ImageButtonNewInventory, NewInventoryListingScreen.class);
		// The favourites button lands on the pre-owned favourites screen.
		opens(R.id.ImageButtonFavorites, FavoritesPreOwned.class);

		// Without a fix nothing starts, and a toast explains why.
		assertNull(Dealer.click(main, R.id.ImageButtonDirections));
		assertEquals("Directions feature needs GPS or Network Connection to be turned on.", ShadowToast.getTextOfLatestToast());
		Dealer.fix(main);
		// The start point in the page is the fix that Dealer.fix gave the device.
		opensPage(R.id.ImageButtonDirections, "http://maps.google.com/maps?saddr=40.5,-73.25&daddr=100+Example+Ave,+Springfield,+NY+00000");
	}

	@Test
	public void directionsTakeTheOnlyProviderAndLeaveNoListener() throws Exception {
		Dealer.serve();
		main = Dealer.start();
		ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		// Leaves network as the only provider, so directions must work from it alone.
		for (String provider : List.of(LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER))
			locations.removeProvider(provider);
		Dealer.fix(main, LocationManager.NETWORK_PROVIDER);
		opensPage(R.id.ImageButtonDirections, "http://maps.google.com/maps?saddr=40.5,-73.25&daddr=100+Example+Ave,+Springfield,+NY+00000");
		// A second click followed by another fix checks that any listener either request added has
		// been removed, since an empty listener list is asserted.
		Dealer.click(main, R.id.ImageButtonDirections);
		Dealer.fix(main, LocationManager.NETWORK_PROVIDER);
		assertEquals(List.of(), locations.getLocationUpdateListeners());
	}
}

/*
 * Opens screens after Dealer.start has stored the settings, clicks sub-menu and header buttons
 * through Dealer.click, and checks each started intent. Call and roadside dial the stored numbers,
 * review opens a geo query, and other buttons open screens with or without a url extra. Dealer.fix
 * runs before directions, after which saddr is 40.5,-73.25 and daddr is the stored address,
 * URL-encoded.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared sub-menu and header, on the pre-owned list, with the stand-in's settings stored. */
@RunWith(RobolectricTestRunner.class)
public class SubMenuTest {

	private PreOwnedListingScreen screen;

	/**
	 * Passing a null url asserts the intent has no url extra.
	 */
	private void opens(int button, Class<?> target, String url) {
		Intent intent = Dealer.click(screen, button);
		assertEquals(target.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
	}

	@Test
	public void subMenuAndHeaderUseTheStoredSettings() throws Exception {
		Dealer.serve();
		Dealer.start();
		screen = Robolectric.buildActivity(PreOwnedListingScreen.class).setup().get();

		Intent call = Dealer.click(screen, R.id.submenu_callus);
		// ACTION_CALL places the call straight away rather than opening the dialer with the
		// number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-010-0100", call.getDataString());
		assertEquals("tel:555-010-0199", Dealer.click(screen, R.id.submenu_roadside).getDataString());
		Intent review = Dealer.click(screen, R.id.submenu_review);
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertTrue(review.getDataString().startsWith("geo:0,0?q="));

		opens(R.id.submenu_gasbuddy, WebViewInside.class, "http://m.gasbuddy.com");
		opens(R.id.ImageButtonFacebook, WebViewInside.class, "https://www.facebook.com/SampleMotors");
		// Facebook shows and Twitter is hidden, following the stored settings' flags.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ImageButtonFacebook).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ImageButtonTwitter).getVisibility());
		opens(R.id.submenu_service, ServiceScreen.class, null);
		opens(R.id.submenu_newinventory, NewInventoryListingScreen.class, null);
		opens(R.id.submenu_preowned, PreOwnedListingScreen.class, null);
		opens(R.id.ImageButtonFavorites, FavoritesPreOwned.class, null);

		Dealer.fix(screen);
		opens(R.id.submenu_directions, WebViewInside.class,
				"http://maps.google.com/maps?saddr=40.5,-73.25&daddr=100+Main+Street%2C+Springfield+%2CNew+York+%2CUnited+States");

		screen.findViewById(R.id.ButtonBack).performClick();
		// Back finishes the screen instead of starting another.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void salesDirectionsUseTheStoredAddress() throws Exception {
		Dealer.serve();
		Dealer.start();
		SalesScreen sales = Robolectric.buildActivity(SalesScreen.class).setup().get();
		Dealer.fix(sales);
		Intent intent = Dealer.click(sales, R.id.ImageButtonDirections);
		assertEquals(WebViewInside.class.getName(), intent.getComponent().getClassName());
		// Only the daddr end is checked, since saddr depends on the location Dealer.fix sets.
		assertTrue(intent.getStringExtra("url").endsWith("&daddr=100+Main+Street%2C+Springfield+%2CNew+York+%2CUnited+States"));
	}
}

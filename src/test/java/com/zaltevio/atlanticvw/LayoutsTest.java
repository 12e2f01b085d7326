/*
 * Opens each screen class through Robolectric with an intent carrying its callers' extras. It then
 * asserts that one view id from that screen's layout is found, which fails if creation throws or a
 * different layout is inflated.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen opens its layout with nothing stored, given the extras its callers give. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * Extras are read as key, value pairs in order, and each pair is put as a String extra.
	 */
	private void open(Class<? extends Activity> screen, int view, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// The screen's simple name is the failure message, so a missing view says which screen
		// broke.
		assertNotNull(screen.getSimpleName(), activity.findViewById(view));
	}

	@Test
	public void everyScreenOpensItsLayout() {
		open(Main.class, R.id.ImageButtonwebsite);
		open(NewInventoryListingScreen.class, R.id.ListView01);
		open(PreOwnedListingScreen.class, R.id.ListView01);
		open(FavoritesNewInventory.class, R.id.ListView01);
		open(FavoritesPreOwned.class, R.id.ListView01);
		open(FavoritesNewModel.class, R.id.ListView01);
		open(SalesScreen.class, R.id.ButtonSubmit);
		open(ServiceScreen.class, R.id.EditTextApp);
		// WebViewInside gets a url extra, and both detail screens get comingFrom plus modelid "1".
		open(WebViewInside.class, R.id.webviewinside, "url", "http://www.autodealer.example");
		open(NewInventoryDetailsScreen.class, R.id.TextViewStockNumber, "comingFrom", "NewInventory", "modelid", "1");
		open(NewModelsDetailsScreen.class, R.id.TextViewOverview, "comingFrom", "FavoritesNewModel", "modelid", "1");
	}
}

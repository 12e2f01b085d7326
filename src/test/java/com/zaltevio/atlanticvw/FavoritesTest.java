/*
 * Robolectric tests of the three favourites screens. Each screen lists the cars whose ids are
 * stored under its own key and passes comingFrom and isFavorite to the detail it opens. Each also
 * switches to the other two screens and copes when a favourite is removed or nothing is stored.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void load() throws Exception {
		// Main runs first so the stored settings and feeds that these screens read are in place.
		Dealer.serve();
		Dealer.start();
	}

	private static String opened(Activity screen, int button) {
		return Dealer.click(screen, button).getComponent().getClassName();
	}

	@Test
	public void eachFavouritesScreenListsItsStoredFavouritesAndSwitches() {
		// Each key holds a comma-led list of ids; the screens list only the entries with listed
		// ids, here two, two and one.
		DataUtil.save(context, "newInventoryFavorites", ",N300,N100");
		DataUtil.save(context, "preOwnedFavorites", ",U300,U100");
		DataUtil.save(context, "newModelFavorites", ",m-golf");

		Activity newInventory = Robolectric.buildActivity(FavoritesNewInventory.class).setup().get();
		assertEquals(List.of("2013", "2012"), ListsTest.years(newInventory));
		assertEquals("18995.00", ListsTest.tap(newInventory, 0).getStringExtra("price"));
		Intent detail = ListsTest.tap(newInventory, 1);
		assertEquals("FavoritesNewInventory", detail.getStringExtra("comingFrom"));
		assertTrue(detail.getBooleanExtra("isFavorite", false));
		// Each screen's bar leads to the other two favourites screens, and its back button returns
		// to Main.
		assertEquals(FavoritesNewModel.class.getName(), opened(newInventory, R.id.ImageButtonNewMod));
		assertEquals(FavoritesPreOwned.class.getName(), opened(newInventory, R.id.ImageButtonPre));
		assertEquals(Main.class.getName(), opened(newInventory, R.id.ButtonBack));

		Activity preOwned = Robolectric.buildActivity(FavoritesPreOwned.class).setup().get();
		assertEquals(List.of("2009", "2007"), ListsTest.years(preOwned));
		assertEquals("FavoritesPreOwned", ListsTest.tap(preOwned, 0).getStringExtra("comingFrom"));
		assertEquals(FavoritesNewInventory.class.getName(), opened(preOwned, R.id.ImageButtonNewInv));
		assertEquals(FavoritesNewModel.class.getName(), opened(preOwned, R.id.ImageButtonNewMod));

		Activity models = Robolectric.buildActivity(FavoritesNewModel.class).setup().get();
		assertEquals(List.of("2013"), ListsTest.years(models));
		Intent model = ListsTest.tap(models, 0);
		assertEquals(NewModelsDetailsScreen.class.getName(), model.getComponent().getClassName());
		assertEquals("m-golf", model.getStringExtra("modelid"));
		assertEquals("FavoritesNewModel", model.getStringExtra("comingFrom"));
		assertTrue(model.getBooleanExtra("isFavorite", false));
		assertEquals(FavoritesNewInventory.class.getName(), opened(models, R.id.ImageButtonNewInv));
		assertEquals(FavoritesPreOwned.class.getName(), opened(models, R.id.ImageButtonPre));

		String settings = DataUtil.load(context, DataUtil.CONSTANTS);
		// Flips the stored setting rather than the feed. The replace works only while the saved
		// settings contain that exact text. With HasNewModels false, the new model button is gone
		// and the others stay visible.
		DataUtil.save(context, DataUtil.CONSTANTS, settings.replace("<HasNewModels>true", "<HasNewModels>false"));
		Activity hidden = Robolectric.buildActivity(FavoritesPreOwned.class).setup().get();
		assertEquals(View.GONE, hidden.findViewById(R.id.ImageButtonNewMod).getVisibility());
		assertEquals(View.VISIBLE, hidden.findViewById(R.id.ImageButtonNewInv).getVisibility());
	}

	@Test
	public void screensWithNothingStoredCloseCleanly() {
		// Saving null clears the stored feeds, and each screen must get through create and destroy
		// with no data without throwing.
		DataUtil.save(context, DataUtil.NEWINVENTORY, null);
		DataUtil.save(context, DataUtil.PREOWNEDINVENTORY, null);
		DataUtil.save(context, DataUtil.NEWMODELS, null);
		Robolectric.buildActivity(NewInventoryListingScreen.class).setup().destroy();
		Robolectric.buildActivity(FavoritesPreOwned.class).setup().destroy();
		Robolectric.buildActivity(FavoritesNewModel.class).setup().destroy();
	}

	@Test
	public void favouriteAddedThenRemovedIsGoneFromItsScreen() throws Exception {
		// Stars row 0 of new inventory, which the favourites screen below then lists on its own.
		DetailsTest.open(NewInventoryListingScreen.class, 0).findViewById(R.id.ImageButtonStar).performClick();

		ActivityController<FavoritesNewInventory> favorites = Robolectric.buildActivity(FavoritesNewInventory.class).setup();
		assertEquals(List.of("2014"), ListsTest.years(favorites.get()));
		Intent detail = ListsTest.tap(favorites.get(), 0);
		// The screen is paused before the unstar and resumed after it, so the list must be rebuilt
		// from storage on resume to come out empty.
		favorites.pause();
		Robolectric.buildActivity(NewInventoryDetailsScreen.class, detail).setup().get()
				.findViewById(R.id.ImageButtonStar).performClick();
		favorites.resume();
		assertEquals(List.of(), ListsTest.years(favorites.get()));
	}
}

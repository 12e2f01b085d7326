/*
 * Robolectric tests that open vehicle and new model detail screens with the intents their lists
 * start. They check the fields shown, the header and star drawables, and the favourites saved
 * through DataUtil. Before each test the feed is served and Main is started and left to finish
 * loading.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The vehicle and new model details, opened as their lists open them. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void load() throws Exception {
		// Serving happens once per run, since Dealer.serve returns early when a server is already
		// up.
		Dealer.serve();
		Dealer.start();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int drawable(Activity screen, int id) {
		// Compares resource ids rather than bitmaps, using the shadow's record of which drawable
		// the image was created from.
		return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int header(Activity screen) {
		return shadowOf(screen.findViewById(R.id.LinearLayout012).getBackground()).getCreatedFromResId();
	}

	private boolean stored(String key, String id) {
		String favorites = DataUtil.load(context, key);
		// Favourites are a comma-joined string. Splitting it and matching whole ids turns
		// ",m-golf" into "" and "m-golf", and an id such as N10 would not match N100.
		return favorites != null && Arrays.asList(favorites.split(",")).contains(id);
	}

	/** Opens the list, taps the row and opens the detail with the intent that the tap started. */
	static Activity open(Class<? extends Activity> list, int position) throws Exception {
		Intent intent = ListsTest.tap(Robolectric.buildActivity(list).setup().get(), position);
		// The detail class is read from the tap's intent, so the test follows whichever screen the
		// list chose and passes it the same extras.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	@Test
	public void vehicleDetailShowsTheCarAndItsStarKeepsTheFavourite() throws Exception {
		Activity detail = open(NewInventoryListingScreen.class, 1);
		assertEquals("2013", text(detail, R.id.TextViewYear));
		assertEquals("Volkswagen", text(detail, R.id.TextViewMake));
		assertEquals("Jetta", text(detail, R.id.TextViewModel));
		assertEquals("18995.00", text(detail, R.id.TextViewPrice));
		assertEquals("SE", text(detail, R.id.TextViewStyle));
		assertEquals("24", text(detail, R.id.TextViewCity));
		assertEquals("34", text(detail, R.id.TextViewHwy));
		assertEquals("S100", text(detail, R.id.TextViewStockNumber));
		assertEquals(R.drawable.inner_title_newcarinventory, header(detail));
		assertEquals(R.drawable.inner_star_newmodel_off, drawable(detail, R.id.ImageButtonStar));
		ImageLoaderTest.showsPhoto(detail.findViewById(R.id.ImageView01));

		// The first tap adds the car and lights the star, and the second removes it; the toast
		// texts are compared verbatim, spelling included.
		detail.findViewById(R.id.ImageButtonStar).performClick();
		assertEquals("This car has been adedd to your favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.inner_star_newmodel, drawable(detail, R.id.ImageButtonStar));
		assertTrue(stored("newInventoryFavorites", "N100"));
		detail.findViewById(R.id.ImageButtonStar).performClick();
		assertEquals("This car has been removed from your favorites", ShadowToast.getTextOfLatestToast());
		assertFalse(stored("newInventoryFavorites", "N100"));

		// A pre-owned car must show the pre-owned header and store its star under
		// preOwnedFavorites, not under the new inventory key.
		Activity used = open(PreOwnedListingScreen.class, 2);
		assertEquals(R.drawable.inner_title_preownedinventory, header(used));
		used.findViewById(R.id.ImageButtonStar).performClick();
		assertTrue(stored("preOwnedFavorites", "U300"));
		assertFalse(stored("newInventoryFavorites", "U300"));
	}

	@Test
	public void reusedVehicleDetailStarsTheNewlyRequestedCar() {
		Intent used = ListsTest.tap(Robolectric.buildActivity(PreOwnedListingScreen.class).setup().get(), 2);
		Intent fresh = ListsTest.tap(Robolectric.buildActivity(NewInventoryListingScreen.class).setup().get(), 1);
		// The detail starts with the pre-owned car's intent, then newIntent hands it the new
		// inventory car. The star must reset, and the next tap must go to newInventoryFavorites
		// while U300 stays stored.
		ActivityController<NewInventoryDetailsScreen> detail = Robolectric.buildActivity(NewInventoryDetailsScreen.class, used).setup();
		detail.get().findViewById(R.id.ImageButtonStar).performClick();
		assertTrue(stored("preOwnedFavorites", "U300"));

		detail.newIntent(fresh);
		assertEquals(R.drawable.inner_star_newmodel_off, drawable(detail.get(), R.id.ImageButtonStar));
		detail.get().findViewById(R.id.ImageButtonStar).performClick();
		assertTrue(stored("newInventoryFavorites", "N100"));
		assertTrue(stored("preOwnedFavorites", "U300"));
	}

	@Test
	public void newModelDetailShowsItsReviewAndItsStarKeepsTheFavourite() throws Exception {
		// Seeds one stored favourite, in the comma-led form used throughout these tests, so row 0
		// of the favourites list is m-golf.
		DataUtil.save(context, "newModelFavorites", ",m-golf");
		Activity detail = open(FavoritesNewModel.class, 0);
		assertEquals("2013", text(detail, R.id.TextViewYear));
		assertEquals("Golf", text(detail, R.id.TextViewModel));
		assertEquals("17995.00", text(detail, R.id.TextViewPrice));
		assertEquals(R.drawable.star_enabled, drawable(detail, R.id.ImageButtonStar));
		String review = Dealer.served("newmodelsxml/VehicleSpecific/m-golf/Review.xml");
		// The overview arrives after a background load, so the test waits for it. It then requires
		// the overview to appear as the whole text of one element in the served review.
		Dealer.idleUntil(() -> !text(detail, R.id.TextViewOverview).isEmpty());
		assertTrue(review.contains(">" + text(detail, R.id.TextViewOverview) + "<"));
		ImageLoaderTest.showsPhoto(detail.findViewById(R.id.ImageView01));

		detail.findViewById(R.id.ImageButtonStar).performClick();
		assertEquals(R.drawable.star_disabled, drawable(detail, R.id.ImageButtonStar));
		assertFalse(stored("newModelFavorites", "m-golf"));
		detail.findViewById(R.id.ImageButtonStar).performClick();
		assertTrue(stored("newModelFavorites", "m-golf"));
	}
}

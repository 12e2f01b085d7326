/*
 * Starts Main with Dealer.start and checks what it leaves in DataUtil storage and which home
 * buttons show. The first start stores four served feeds plus LAST_DATE and then dismisses the
 * loading dialog. A later start fetches inventory again only when LAST_DATE is older than the
 * settings' interval, or when that interval or the settings themselves cannot be read. With the
 * server stopped, Main still shows its buttons and leaves nothing stored.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		Dealer.serve();
	}

	/**
	 * Returns null for a key never saved, as the server-down test relies on.
	 */
	private String stored(String key) {
		return DataUtil.load(context, key);
	}

	@Test
	public void firstStartStoresTheFeedsBehindTheDialogThenShowsTheButtons() throws Exception {
		Main main = Dealer.start();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please wait while loading...", shadowOf(dialog).getMessage());
		// The dialog exists but must be dismissed once loading ends.
		assertFalse(((ProgressDialog) dialog).isShowing());
		assertEquals(Dealer.served("inventoryxml/21/newmobile.xml"), stored(DataUtil.NEWINVENTORY));
		assertEquals(Dealer.served("inventoryxml/21/usedmobile.xml"), stored(DataUtil.PREOWNEDINVENTORY));
		assertEquals(Dealer.served("newmodelsxml/Websites/21/modellist.xml"), stored(DataUtil.NEWMODELS));
		assertEquals(Dealer.served("21.xml"), stored(DataUtil.CONSTANTS));
		assertNotNull(stored(DataUtil.LAST_DATE));
		assertEquals(View.VISIBLE, Dealer.shown(main, R.id.ImageButtonFavorites));
		assertEquals(View.VISIBLE, Dealer.shown(main, R.id.ImageButtonFacebook));
		// Twitter is GONE because the served 21.xml has <HasTwitter>false; the next test flips
		// that flag.
		assertEquals(View.GONE, Dealer.shown(main, R.id.ImageButtonTwitter));
	}

	@Test
	public void inventoryIsFetchedAgainOnlyOnceTimeBetweenUpdatesHasPassed() throws Exception {
		Dealer.start();
		String first = stored(DataUtil.NEWINVENTORY);
		String settings = Dealer.served("21.xml");
		// The feed files are changed on disk, so the finally block writes them back for other
		// tests that serve the same files.
		java.nio.file.Path inventory = Dealer.feed.resolve("inventoryxml/21/newmobile.xml");
		Files.write(inventory, "<Vehicles/>".getBytes());
		Files.write(Dealer.feed.resolve("21.xml"), settings.replace("<HasTwitter>false", "<HasTwitter>true").getBytes());
		try {
			Main main = Dealer.start();
			// Right after a start, LAST_DATE is fresh, so the changed inventory is not fetched,
			// yet Twitter shows: the settings are read again on every start.
			assertEquals(first, stored(DataUtil.NEWINVENTORY));
			assertEquals(View.VISIBLE, Dealer.shown(main, R.id.ImageButtonTwitter));

			// 86400001 ms is one millisecond past the 86400000 ms (24 h) interval in the settings,
			// so this start fetches the inventory again.
			DataUtil.save(context, DataUtil.LAST_DATE, "" + (System.currentTimeMillis() - 86400001L));
			Dealer.start();
			assertEquals("<Vehicles/>", stored(DataUtil.NEWINVENTORY));

			DataUtil.save(context, DataUtil.NEWINVENTORY, first);
			// Replacing the interval with "FALSE" leaves no number to read, and the recent
			// LAST_DATE no longer keeps the old inventory.
			DataUtil.save(context, DataUtil.CONSTANTS, settings.replace("86400000", "FALSE"));
			Dealer.start();
			assertEquals("<Vehicles/>", stored(DataUtil.NEWINVENTORY));

			// a recent download whose settings were never stored
			DataUtil.save(context, DataUtil.NEWINVENTORY, first);
			DataUtil.save(context, DataUtil.CONSTANTS, null);
			Dealer.start();
			assertEquals("<Vehicles/>", stored(DataUtil.NEWINVENTORY));
		} finally {
			Files.write(inventory, first.getBytes("UTF-8"));
			Files.write(Dealer.feed.resolve("21.xml"), settings.getBytes("UTF-8"));
		}
	}

	@Test
	public void withTheServerDownMainStillComesUpAndTheDialogGoes() throws Exception {
		// The server is stopped before Main starts; the finally block serves it again.
		Dealer.stop();
		try {
			Main main = Dealer.start();
			assertFalse(((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).isShowing());
			assertEquals(View.VISIBLE, Dealer.shown(main, R.id.ImageButtonFavorites));
			assertNull(stored(DataUtil.NEWINVENTORY));
		} finally {
			Dealer.serve();
		}
	}
}

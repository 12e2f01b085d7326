/*
 * Checks that ImageLoader puts a downloaded photo only on an ImageView whose tag still names that
 * photo's URL. Two views are given the same URL, and the first is retagged before its download
 * lands. The test then compares bitmap widths: 160 for the served photo and 16 for the image left
 * in place.
 */
package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	/**
	 * Gives -1 when the drawable is missing or is not a BitmapDrawable, so an empty view never
	 * matches 160 or 16.
	 */
	private static int width(View view) {
		Drawable drawable = ((ImageView) view).getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}

	/** Waits until the view shows a served 160 x 120 photo rather than the 16 x 16 stub. */
	static void showsPhoto(View view) {
		Dealer.idleUntil(() -> width(view) == 160);
	}

	@Test
	public void servedPhotoIsSetOnlyWhileTheTagStillNamesIt() throws Exception {
		Dealer.serve();
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader loader = new ImageLoader(context, 64);
		String url = "http://g2.vendor.example/photos/used.png";

		ImageView recycled = new ImageView(context);
		recycled.setTag(url);
		loader.DisplayImage(url, recycled);
		// The tag is changed after DisplayImage, as when a list row is reused for another car
		// while its first download is still pending.
		recycled.setTag("http://g2.vendor.example/photos/new.png");
		ImageView current = new ImageView(context);
		current.setTag(url);
		loader.DisplayImage(url, current);

		// Waiting on current first lets the shared URL's download finish before recycled is
		// checked.
		showsPhoto(current);
		assertEquals(16, width(recycled));
		loader.stopThread();
	}
}

/*
 * Binds each NewModel's year, make, model and price to the four text views of a row, and hands its
 * thumbnail URL to the adapter's own ImageLoader.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Builds item_model rows showing year, make, model and price, plus a thumbnail.
 */
public class NewModelsListingAdapter extends ArrayAdapter<NewModel> {

	int resource;
	public ImageLoader imageLoader;

	public NewModelsListingAdapter(Activity _context, int _resource, List<NewModel> _items) {
		super(_context, _resource, _items);
		resource = _resource;
		// Application context, so the loader's cache directory does not hold on to the activity;
		// 64 is the side length, in pixels, that the loader decodes down toward.
		imageLoader = new ImageLoader(_context.getApplicationContext(), 64);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = View.inflate(getContext(), resource, null);

		NewModel item = getItem(position);
		((TextView) view.findViewById(R.id.TextView01)).setText(item.getYear());
		((TextView) view.findViewById(R.id.TextView02)).setText(item.getMake());
		((TextView) view.findViewById(R.id.TextView03)).setText(item.getModel());
		((TextView) view.findViewById(R.id.TextView04)).setText(item.getPrice());

		ImageView image = (ImageView) view.findViewById(R.id.ImageView01);
		// The tag must be set before DisplayImage, because the loader compares it with the URL; a
		// recycled row therefore drops any photo still loading for its previous item.
		image.setTag(item.getImage());
		imageLoader.DisplayImage(item.getImage(), image);
		return view;
	}
}

/*
 * Binds a list of NewInventory items to rows of the given layout, showing year, make, model, color
 * and price as text and loading each item's image through its own ImageLoader. Rows are reused
 * through a ViewHolder kept in each view's tag, so child views are looked up by id only when a row
 * is first inflated.
 */
package com.zaltevio.atlanticvw;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class NewInventoryListingAdapter extends ArrayAdapter<NewInventory> {

	int resource;
	Activity context;
	public ImageLoader imageLoader;

	public NewInventoryListingAdapter(Activity _context, int _resource, List<? extends NewInventory> _items) {
		// The cast lets a list of any NewInventory subtype back this adapter, whose element type
		// is NewInventory.
		super(_context, _resource, (List<NewInventory>) _items);
		resource = _resource;
		context = _context;
		imageLoader = new ImageLoader(_context.getApplicationContext(), 64);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		// A null convertView means there is no row to recycle: inflate one and cache its children
		// in a new ViewHolder. Otherwise the holder stored in the tag is reused.
		if (view == null) {
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
			view = vi.inflate(resource, null);
			holder = new ViewHolder();
			holder.rowText = (TextView) view.findViewById(R.id.TextView01);
			holder.rowText2 = (TextView) view.findViewById(R.id.TextView02);
			holder.rowText3 = (TextView) view.findViewById(R.id.TextView03);
			holder.rowText4 = (TextView) view.findViewById(R.id.TextView04);
			holder.rowText5 = (TextView) view.findViewById(R.id.TextView05);
			holder.rowImage = (ImageView) view.findViewById(R.id.ImageView01);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		NewInventory item = getItem(position);

		// Every field is set on each call, because a recycled row still shows the previous item's
		// values until they are overwritten.
		holder.rowText.setText(item.getYear());
		holder.rowText2.setText(item.getMake());
		holder.rowText3.setText(item.getModel());
		holder.rowText4.setText(item.getColor());
		holder.rowText5.setText(item.getPrice());

		// The tag is set to the same URL that is passed to DisplayImage.
		holder.rowImage.setTag(item.getImage());
		imageLoader.DisplayImage(item.getImage(), holder.rowImage);

		return view;
	}

	static class ViewHolder {
		TextView rowText;
		TextView rowText2;
		TextView rowText3;
		TextView rowText4;
		TextView rowText5;
		ImageView rowImage;

	}
}

/*
 * Puts each keyword of items into a text cell, in the list's order, with the position as id. The
 * list is held by reference, so changes the caller makes show only after notifyDataSetChanged.
 */
package gamecore.sdk.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravonor.gamesdk.R;

import java.util.List;

/**
 * Cells of the search history grid, one keyword each, in list order (newest first).
 */
public class HistoryAdapter extends BaseAdapter {
	public Context context;
	public List<String> items;

	public HistoryAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is only given new text and is never re-inflated. Because ids are
		// positions, a keyword's id changes when entries are added before it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_history_keyword)).setText(items.get(position));
		return convertView;
	}
}

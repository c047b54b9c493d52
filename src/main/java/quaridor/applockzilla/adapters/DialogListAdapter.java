package quaridor.applockzilla.adapters;

import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one text row per string of a list dialog, in the list's own order, so a clicked
 * position indexes the caller's list.
 */
public class DialogListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;

	ArrayList<String> itemArray = null;

	public DialogListAdapter(Context context, ArrayList<String> itemArray) {
		this.context = context;
		this.itemArray = itemArray;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return itemArray.size();
	}

	@Override
	public String getItem(int position) {
		return itemArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The rows are plain text, the same as the FAQ list's.
			convertView = inflater.inflate(R.layout.list_adapter_faq, null);
			viewHolder = new ViewHolder();
			viewHolder.itemTextView = (TextView) convertView
					.findViewById(R.id.lockappTextView);

			Utils.setFontStyleWhitneyMedium(context, viewHolder.itemTextView, -1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.itemTextView.setText(itemArray.get(position));

		return convertView;
	}

	private class ViewHolder {
		TextView itemTextView;
	}
}

/*
 * Shows FAQ titles from a list of strings, one text row per title, recycling rows through a
 * ViewHolder kept in each row's tag.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FaqListAdapter extends BaseAdapter {
	/**
	 * Context of this adapter instance.
	 */
	Context context;
	LayoutInflater inflater;

	/**
	 * Titles in display order; the adapter reads this list as passed and never changes it.
	 */
	ArrayList<String> faqTitleArray = null;

	Boolean shouldShowLockUnlockDialog = true;

	public FaqListAdapter() {
	}

	public FaqListAdapter(Context context, ArrayList<String> applicationArray) {
		this.context = context;
		this.faqTitleArray = applicationArray;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return faqTitleArray.size();
	}

	/**
	 * Narrows the return type to String, since every item is a title string.
	 */
	@Override
	public String getItem(int position) {
		return faqTitleArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf gives the first match, so duplicate titles share the earlier one's id.
		return faqTitleArray.indexOf(getItem(position));
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			try {
				convertView = inflater.inflate(R.layout.list_adapter_faq, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder = new ViewHolder();
			viewHolder.lockappTextView = (TextView) convertView
					.findViewById(R.id.lockappTextView);

			// The font is applied only when a row is first inflated; recycled rows keep it.
			Utils.setFontStyleWhitneySemiBold(context,
					viewHolder.lockappTextView, -1);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the text changes on reuse, taken from the title at this position.
		viewHolder.lockappTextView.setText(faqTitleArray.get(position));

		return convertView;
	}

	private class ViewHolder {
		TextView lockappTextView;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}

}

/*
 * Feeds a ListView with rows built from two parallel string lists, a label from nameArray and a
 * value from valueArray at the same index. The row count comes from nameArray alone, so valueArray
 * must be at least as long, or getView throws IndexOutOfBoundsException. getItem returns only the
 * name, and the item id is the position.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MeetAdapter extends BaseAdapter{

	ArrayList<String> nameArray = null;
    ArrayList<String> valueArray = null;
	
	Context context ;

    /**
     * Stored as the row view's tag, so recycled rows skip findViewById and font setup.
     */
    private class ViewHolder {
    	TextView itemName;
        TextView itemValue;
    }
	
    public MeetAdapter(Context c,ArrayList<String> nameArray, ArrayList<String> valueArray) {

    	this.context = c;
    	this.nameArray = nameArray;
        this.valueArray = valueArray;
	}

	@Override
	public int getCount() {

		return nameArray.size(); 
	}

	@Override
	public Object getItem(int i) {

		return nameArray.get(i);
	}

	@Override
	public long getItemId(int i) {

		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null; 
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        // A new row is inflated and styled only when there is no view to recycle.
	        if (convertView == null) { 
	            convertView = inflater.inflate(R.layout.meet_team_row, null); 
	            holder = new ViewHolder();  
	            
	            holder.itemName = (TextView) convertView.findViewById(R.id.itemLabelDesignTextView);  
	            holder.itemValue = (TextView) convertView.findViewById(R.id.itemNameTextView);
	            
	            Utils.setFontStyleWhitneyMedium(context, holder.itemName, -1);
	            Utils.setFontStyleWhitneyMedium(context, holder.itemValue, -1);
	            
                convertView.setTag(holder); 
	        } else { 
	            holder = (ViewHolder) convertView.getTag(); 
	        } 
	        // Both texts are rewritten on every call, so a recycled row never keeps the previous
	        // position's data.
	        holder.itemName.setText(nameArray.get(position));
	        holder.itemValue.setText(valueArray.get(position));
	        return convertView;
	}
	
	@Override
    protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
    }
}

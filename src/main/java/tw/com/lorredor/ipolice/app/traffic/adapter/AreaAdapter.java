/*
 * Supplies list rows that each show one District's location name. It reads the District list given
 * to the constructor by index, holding that same list reference without copying or filtering it.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.servplace.module.District;

public class AreaAdapter extends BaseAdapter {

	private LayoutInflater           inflater;
	private List<District>      		districtInfo = null;
					
	/**
	 * Keeps the label found in a freshly inflated row, so a recycled row skips the lookup.
	 */
	public class ViewHolder {
		public TextView areaLabel;

		public ViewHolder(TextView areaLabel) {
			this.areaLabel = areaLabel;
		}
	}

	public AreaAdapter(Context context, List<District> districtInfo){
		inflater = LayoutInflater.from(context);
		this.districtInfo = districtInfo;
	}

	@Override
	public int getCount() {
		return districtInfo.size();
	}

	@Override
	public Object getItem(int arg0) {
		return districtInfo.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Looks the item up again with indexOf, so the id is the first index holding an equal
		// District; a duplicate shares the earlier entry's id.
		return districtInfo.indexOf(getItem(arg0));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Only new rows are inflated and searched; a recycled row already carries its holder as
		// the tag set below.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.servplace_area_list_custom, null);
			holder = new ViewHolder((TextView) convertView.findViewById(R.id.servplace_area_list_areaLabel));
			convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final District item = (District) getItem(position);
			
			holder.areaLabel.setText(item.getLocationName());
			
			return convertView;
	}
}

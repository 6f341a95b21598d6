/*
 * Binds every entry of a place list, starting at index 0, to a row showing name, distance,
 * address, up to two tappable phone numbers, an area label, and navigate and favorite buttons. Row
 * position and list index are the same here, so the listeners carry the row position unchanged.
 * Phone and favorite taps go to callbacks the host registers. Navigation works only after a
 * current location has been supplied. The adapter reads the list but never writes to it or its
 * items.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.traffic.module.Poi;

public class PoiByAreaAdapter extends BaseAdapter {

	private Context context;
	private List<Poi> poiList = null;
	/**
	 * Start point for navigation; while null, navigate taps do nothing.
	 */
	private Location currentLocation;
	private LayoutInflater inflater;
	
	/**
	 * Each callback must be set before its tap, because the click handlers call it directly.
	 */
	public FavoriteCallBack mCallBack = null;
	public PhoneCallBack mPhoneCallBack = null;
	
	/**
	 * Cache of one row's views, kept as the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView poiName;
		public TextView poiDistance;
		public TextView poiAddress;
		public TextView poiPhone;
		public TextView poiPhone2;
		public TextView towingArea;
		public Button navigateButton;
		public Button favoriteButton;

		// the spacer view and the call button are looked up but not kept
		public ViewHolder(TextView poiName, TextView poiDistance, TextView poiAddress, TextView poiPhone,
				TextView poiPhoneSpace, TextView poiPhone2, TextView towingArea,
				Button navigateButton, Button callButton, Button favoriteButton) {
			this.poiName = poiName;
			this.poiDistance = poiDistance;
			this.poiAddress = poiAddress;
			this.poiPhone = poiPhone;
			this.poiPhone2 = poiPhone2;
			this.towingArea = towingArea;
			this.navigateButton = navigateButton;
			this.favoriteButton = favoriteButton;
		}
	}

	public PoiByAreaAdapter(Context context, List<Poi> poiList){
		this.context = context;
		this.poiList = poiList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Every entry is a row; 5 places give 5 rows.
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Equals the position for unique items; equal items share the first matching index.
		return poiList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Only new rows are inflated; recycled rows bring their holder, and all fields and
		// listeners below are reset because the row may have shown another place.
		if(convertView == null){
			convertView = inflater.inflate( R.layout.towingfield_list_custom, null );
			holder = new ViewHolder(
					(TextView) convertView.findViewById( R.id.servplace_list_poiName ),
					(TextView) convertView.findViewById( R.id.servplace_list_poiDis ),
					(TextView) convertView.findViewById( R.id.servplace_list_poiAddress ),
					(TextView) convertView.findViewById( R.id.servplace_list_poiPhone ),
					(TextView) convertView.findViewById( R.id.servplace_list_poiPhone_space ),
					(TextView) convertView.findViewById( R.id.servplace_list_poiPhone2 ),
					(TextView) convertView.findViewById( R.id.towingarea ),
					(Button) convertView.findViewById( R.id.servplace_list_navigate ),
					(Button) convertView.findViewById( R.id.servplace_list_call ),
					(Button) convertView.findViewById( R.id.servplace_list_favorite ));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final Poi item = (Poi) getItem(position);
		
		String name = item.getPoiName();
		holder.poiName.setText(name);
		
		float distance = item.getPoiDist();
		DecimalFormat df = new DecimalFormat("#.##");
		// The distance is in metres. 1530 gives "1.53 公里" and 2500 gives "2.5 公里", while 800, or
		// exactly 1000, is not above 1 and prints as whole metres.
		float distFormat = distance/1000;
		if(distFormat > 1) {		
			holder.poiDistance.setText("距離：" + String.valueOf(df.format(distFormat)) + " 公里");
		} else {
			holder.poiDistance.setText("距離：" + String.valueOf((int)distance) + " 公尺");
		}
	
		holder.poiAddress.setText(item.getPoiAddress());
		// Splits on the ideographic comma or a pipe; exactly two parts fill both phone fields with
		// separate tap targets.
		String[] phoneNum = item.getPoiPhone().split("、|\\|");
		if(phoneNum.length == 2) {
			holder.poiPhone.setText(phoneNum[0]);
			holder.poiPhone2.setText(phoneNum[1]);
			holder.poiPhone2.setVisibility(View.VISIBLE);
			holder.poiPhone.setOnClickListener(new PhoneCallText_Click(phoneNum[0]));
			holder.poiPhone2.setOnClickListener(new PhoneCallText_Click(phoneNum[1]));
		}
		else {
			// Otherwise a single '#' marks an extension: "A#12" shows "A" and "#12", restoring the
			// '#' that split removed.
			String[] phoneNumHash = item.getPoiPhone().split("#");
			if(phoneNumHash.length == 2) {
				holder.poiPhone.setText(phoneNumHash[0]);
				holder.poiPhone2.setText("#" + phoneNumHash[1]);
				holder.poiPhone2.setVisibility(View.VISIBLE);
				holder.poiPhone.setOnClickListener(new PhoneCallText_Click(phoneNumHash[0]));
				holder.poiPhone2.setOnClickListener(new PhoneCallText_Click("#" + phoneNumHash[1]));
			}
			else {
				// Any other number of parts shows the raw text once and hides the second field.
				holder.poiPhone.setText(item.getPoiPhone());
				holder.poiPhone2.setVisibility(View.GONE);
				holder.poiPhone.setOnClickListener(new PhoneCallText_Click(item.getPoiPhone()));
			}
		}
		
		// The literal text "null" becomes an empty label.
		if(item.getPoiArea().matches("null")) holder.towingArea.setText("");
		else holder.towingArea.setText(item.getPoiArea());
		
		// Position is already the list index, so the listeners get it unchanged.
		holder.navigateButton.setOnClickListener(new NavigationButton_Click(position));
		holder.favoriteButton.setOnClickListener(new FarvoriteButton_Click(position));
		
		// Follow 0 shows the add icon and any other value the remove icon, in line with the state
		// the click will request.
		if(poiList.get(position).getPoiFollow() == 0) {
			holder.favoriteButton.setBackgroundResource(R.mipmap.favorite);
		} else {
			holder.favoriteButton.setBackgroundResource(R.mipmap.delete);
		}
		
		return convertView;
	}
	
	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	public class NavigationButton_Click implements View.OnClickListener{

		private int position;
		
		public NavigationButton_Click(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Builds directions from the current latitude,longitude to the place's coordinates and
			// sends them to the one activity named by the explicit package and class.
			if(currentLocation != null) {
				String url = "https://maps.google.com/maps?f=d&source=s_d"
							+ "&saddr="+currentLocation.getLatitude()+","+currentLocation.getLongitude()
							+ "&daddr="+poiList.get(position).getPoiLat()+","+poiList.get(position).getPoiLon()
							+ "&hl=tw&t=m&dirflg=d";
							
				Intent intent = new Intent(	android.content.Intent.ACTION_VIEW, Uri.parse(url) );
				intent.setClassName( "com.google.android.apps.maps","com.google.android.maps.MapsActivity" );
				context.startActivity( intent );
			}
		}
	}
	
	public class PhoneCallText_Click implements View.OnClickListener {
		private String phoneNum;
		public PhoneCallText_Click(String phone) {
			this.phoneNum = phone;
		}
		@Override
		public void onClick(View v) {
			// The string passed is the one displayed, including a leading '#' after an extension
			// split.
			mPhoneCallBack.onClick(phoneNum);
			
		}
		
	}
	public class FarvoriteButton_Click implements View.OnClickListener {
		private int position;
		public FarvoriteButton_Click(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			int tempFollow  = poiList.get(position).getPoiFollow();
			
			// Requests the opposite of the follow state read at click time: 0 asks for 1, and any
			// other value asks for 0.
			if(tempFollow == 0) {
				mCallBack.StatusChange(position, poiList.get(position).getPoiName(), 1); //+
			} else {
				mCallBack.StatusChange(position, poiList.get(position).getPoiName(), 0); //-
			}
		}
		
	}
	
	/**
	 * StatusChange receives the list index, the place name and the requested state, 1 to add and 0
	 * to remove.
	 */
	public interface FavoriteCallBack{
		public void StatusChange(int position, String name, int state);
	}

	public interface PhoneCallBack{
		public void onClick(String phoneNum);
	}
	
	public void setFavoriteCallBack(FavoriteCallBack callback) {
		mCallBack = callback;
	}
	public void setPhoneCallBack(PhoneCallBack callback) {
		mPhoneCallBack = callback;
	}
	
	/**
	 * Only swaps the reference; notifyDataSetChanged on the adapter is needed before rows show the
	 * new list.
	 */
	public void setPoiList(List<Poi> poiList) {
		this.poiList = poiList;
	}
}

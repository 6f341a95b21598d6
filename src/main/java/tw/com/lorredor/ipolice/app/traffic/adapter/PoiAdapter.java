/*
 * Feeds a list of places into rows showing name, distance, address, up to two tappable phone
 * numbers, an area label, and navigate and favorite buttons. The list's first entry is skipped, so
 * row n shows list index n+1, and the click listeners carry that list index. Phone and favorite
 * taps are handed to callbacks the host sets through setPhoneCallBack and setFavoriteCallBack.
 * Navigate taps open the map activity with directions starting from the location given to
 * setCurrentLocation. The adapter only reads the list and its items; a favorite tap just reports
 * the wanted state.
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
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoiAdapter extends BaseAdapter {

	/**
	 * Needed to start the navigation activity from a click.
	 */
	private Context context;
	private List<Poi> poiList = null;
	/**
	 * Start point for navigation; while null, navigation is opened with an empty start.
	 */
	private Location currentLocation;
	private LayoutInflater inflater;
	
	/**
	 * Each callback must be set before its tap, as the click handlers call it directly.
	 */
	public FavoriteCallBack mCallBack = null;
	public PhoneCallBack mPhoneCallBack = null;
	
	/**
	 * Cache of one row's views, stored as the row's tag so a recycled row reuses them instead of
	 * searching its views again.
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

	public PoiAdapter(Context context, List<Poi> poiList){
		this.context = context;
		this.poiList = poiList;
		inflater = LayoutInflater.from(context);
	}

	// the first entry of the list is not shown
	@Override
	public int getCount() {
		// A list of 5 places gives 4 rows, showing indexes 1 to 4.
		return poiList.size()-1;
	}

	@Override
	public Object getItem(int position) {
		// Row position p maps to list index p+1; row 0 reads poiList.get(1).
		return poiList.get(position+1);
	}

	@Override
	public long getItemId(int position) {
		// For unique items this yields p+1, the full-list index rather than the row position;
		// equal items share the first matching index.
		return poiList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row may have shown another place, so every text, visibility and listener
		// below is set again on each call.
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
		holder.poiName.setText(item.getPoiName());
		
		float distance = item.getPoiDist();
		DecimalFormat df = new DecimalFormat("#.##");
		// The distance is taken as metres. 1530 gives 1.53 and "1.53 公里" (kilometres), and 2500
		// gives "2.5" because the pattern drops trailing zeros. 800, or exactly 1000, is not above
		// 1 and prints as whole metres, "800 公尺".
		float distFormat = distance/1000;
		if(distFormat > 1) {		
			holder.poiDistance.setText("距離：" + String.valueOf(df.format(distFormat)) + " 公里");
		} else {
			holder.poiDistance.setText("距離：" + String.valueOf((int)distance) + " 公尺");
		}
	
		holder.poiAddress.setText(item.getPoiAddress());
		// Splits on the ideographic comma or a pipe; exactly two parts, as in "A、B", fill both
		// phone fields, each tappable with its own number. Trailing empty parts are dropped by
		// split, so "A、" has one part and falls through.
		String[] phoneNum = item.getPoiPhone().split("、|\\|");
		if(phoneNum.length == 2) {
			holder.poiPhone.setText(phoneNum[0]);
			holder.poiPhone2.setText(phoneNum[1]);
			holder.poiPhone2.setVisibility(View.VISIBLE);
			holder.poiPhone.setOnClickListener(new PhoneCallText_Click(phoneNum[0]));
			holder.poiPhone2.setOnClickListener(new PhoneCallText_Click(phoneNum[1]));
		}
		else {
			// Otherwise a single '#' separates a number from an extension. "A#12" shows "A" and
			// "#12", putting back the '#' that split removed.
			String[] phoneNumHash = item.getPoiPhone().split("#");
			if(phoneNumHash.length == 2) {
				holder.poiPhone.setText(phoneNumHash[0]);
				holder.poiPhone2.setText("#" + phoneNumHash[1]);
				holder.poiPhone2.setVisibility(View.VISIBLE);
				holder.poiPhone.setOnClickListener(new PhoneCallText_Click(phoneNumHash[0]));
				holder.poiPhone2.setOnClickListener(new PhoneCallText_Click("#" + phoneNumHash[1]));
			}
			else {
				// Any other count, such as three numbers, shows the raw text as one number and
				// hides the second field.
				holder.poiPhone.setText(item.getPoiPhone());
				holder.poiPhone2.setVisibility(View.GONE);
				holder.poiPhone.setOnClickListener(new PhoneCallText_Click(item.getPoiPhone()));
			}
		}
		
		
		// The literal text "null" in the area field is shown as an empty label.
		if(item.getPoiArea().matches("null")) holder.towingArea.setText("");
		else holder.towingArea.setText(item.getPoiArea());
		// temp is the full-list index, so the listeners and the follow check below use poiList
		// directly without adding the offset again.
		int temp = position+1;
		holder.navigateButton.setOnClickListener( new NavigationButton_Click(temp) );
		holder.favoriteButton.setOnClickListener( new FarvoriteButton_Click(temp) );

		// Follow 0 shows the add icon and any other value the remove icon, matching the state the
		// favorite click will request.
		if(poiList.get(temp).getPoiFollow() == 0) {
			holder.favoriteButton.setBackgroundResource(R.mipmap.favorite);
		} else {
			holder.favoriteButton.setBackgroundResource(R.mipmap.delete);
		}
		
		return convertView;
	}
	
	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * Opens directions to the place at a full-list index, passing start and destination as
	 * latitude,longitude pairs in the query. The explicit package and class make the intent go to
	 * that one activity.
	 */
	public class NavigationButton_Click implements View.OnClickListener{

		private int position;
		
		public NavigationButton_Click(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if(currentLocation != null) {
				String url = "https://maps.google.com/maps?f=d&source=s_d"
							+ "&saddr="+currentLocation.getLatitude()+","+currentLocation.getLongitude()
							+ "&daddr="+poiList.get(position).getPoiLat()+","+poiList.get(position).getPoiLon()
							+ "&hl=tw&t=m&dirflg=d";
							
				Intent intent = new Intent(	android.content.Intent.ACTION_VIEW, Uri.parse(url) );
				intent.setClassName( "com.google.android.apps.maps","com.google.android.maps.MapsActivity" );
				context.startActivity( intent );
			} else {
				// Without a location, the start address is left empty and only the destination is
				// given.
				String url = "https://maps.google.com/maps?f=d&source=s_d"
						+ "&saddr="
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
			// Passes the number string as displayed, which after a '#' split includes the leading
			// '#'.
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
			// Reads the follow state at click time rather than bind time.
			int tempFollow  = poiList.get(position).getPoiFollow();
			LogUtils.d("test", "-------");
			LogUtils.d("PoiName", poiList.get(position).getPoiName());
			LogUtils.d("Position", String.valueOf(position));
			// Requests the opposite state: 0 asks for 1, and any other value asks for 0.
			if(tempFollow == 0) {
				mCallBack.StatusChange(position, poiList.get(position).getPoiName(), 1); //+
			} else {
				mCallBack.StatusChange(position, poiList.get(position).getPoiName(), 0); //-
			}
		}
		
	}
	
	/**
	 * StatusChange receives the full-list index, the place name and the requested follow state, 1
	 * to add and 0 to remove.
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
	 * Only swaps the reference; rows redraw once notifyDataSetChanged is called on the adapter,
	 * and the new list's first entry stays hidden too.
	 */
	public void setPoiList(List<Poi> poiList) {
		this.poiList = poiList;
	}
}

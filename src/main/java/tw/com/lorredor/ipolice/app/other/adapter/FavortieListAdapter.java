/*
 * Renders favorite Poi entries as rows of favorite_list_custom and caches each row's child views
 * in a ViewHolder stored as the row's tag. Binding builds a display name from the unit name and
 * the name, splits the phone field into one or two tappable numbers, and wires the navigation and
 * favorite buttons for each row. Phone taps are forwarded to the PhoneCallBack. Navigation builds
 * a Google Maps directions link from the optional current location. The favorite button confirms
 * through a dialog before passing the item's unit name, name and follow value to the
 * FavoriteCallBack. Both callbacks are read at click time and need to be set before their buttons
 * are used.
 */
package tw.com.lorredor.ipolice.app.other.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;

/**
 * 收藏列表ListView
 * 
 */
public class FavortieListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Poi> poiList;
	private Context context;
	// 打電話--ListView
	public PhoneCallBack mPhoneCallBack = null;
	/**
	 * Start point for navigation links; while it is null, links carry no origin.
	 */
	private Location currentLocation;
	/**
	 * Set through setFavoriteCallBack and dereferenced when a favorite dialog is confirmed.
	 */
	private FavoriteCallBack mCallBack;

	public FavortieListAdapter(Context context, List<Poi> poiList) {
		// 把context塞到這個物件中
		this.context = context;
		this.poiList = poiList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// 回傳資料數量
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		// 回傳在指定位置上的資料
		return poiList.get(position);
	}

	/**
	 * Because indexOf matches with equals, two equal Poi objects both report the index of the
	 * first one.
	 */
	@Override
	public long getItemId(int position) {
		// Item在ListView中的(項目)ID號碼
		return poiList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 產生一個ListView每一行顯示的View物件內容

		ViewHolder holder;
		// Recycled rows already carry their holder in the tag, so inflation and view lookups
		// happen only for new rows.
		if (convertView == null) {
			// 每次呼叫這個方法，都必須傳入一個布局給它，所以利用LayoutInflater來取得layout資源。
			convertView = mInflater.inflate(R.layout.favorite_list_custom, null);
			// 因為灌進去的這個layout是不屬於這個Activity的，所以要用灌進去的View物件findViewById
			holder = new ViewHolder((TextView) convertView
					.findViewById(R.id.favorite_list_poiName), (TextView) convertView
					.findViewById(R.id.favorite_list_poiAddress), (TextView) convertView
					.findViewById(R.id.favorite_list_poiPhone),
					(TextView) convertView.findViewById(R.id.favorite_list_poiPhone_space),
					(TextView) convertView.findViewById(R.id.favorite_list_poiPhone2),
					(Button) convertView.findViewById(R.id.favorite_list_navigate),
					(Button) convertView.findViewById(R.id.favorite_list_call),
					(Button) convertView.findViewById(R.id.favorite_list_favorite));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem 會取得Item這個物件
		Poi poi = (Poi) getItem(position);

		// 單位名稱與名稱不同時顯示為 單位名稱(名稱)
		if (poi.getPoiUnitName().equals(poi.getPoiName())) {
			holder.nameView.setText(poi.getPoiName());
		} else {
			// Example: unit name "A" with name "B" shows "A(B)", while unit name "A" with name "A"
			// shows just "A". Here equals is called on the unit name.
			holder.nameView.setText(poi.getPoiUnitName() + "(" + poi.getPoiName() + ")");
		}
		
		holder.addressView.setText(poi.getPoiAddress());
		holder.phoneView.setText(poi.getPoiPhone());
		// Every bind sets fresh listeners, so a recycled row never keeps the previous item's
		// destination.
		holder.navigateButton.setOnClickListener(new NavigationButton_Click(poi));

		// Exactly two parts split on 、 or | count as two numbers. Three or more parts, or a
		// trailing separator that split discards, fall through to the # check.
		String[] array_phone = poi.getPoiPhone().split("、|\\|");
		if (array_phone.length == 2) {
			holder.phoneView.setText(array_phone[0]);
			holder.phone2View.setText(array_phone[1]);
			holder.phone2View.setVisibility(View.VISIBLE);
			holder.phoneView.setOnClickListener(new PhoneCallText_Click(array_phone[0]));
			holder.phone2View.setOnClickListener(new PhoneCallText_Click(array_phone[1]));
		} else {
			// "02-1111-2222#35" becomes "02-1111-2222" and "#35"; the # that split removed is
			// added back to the second entry.
			String[] array_phone_1 = poi.getPoiPhone().split("#");
			if (array_phone_1.length == 2) {
				holder.phoneView.setText(array_phone_1[0]);
				holder.phone2View.setText("#" + array_phone_1[1]);
				holder.phone2View.setVisibility(View.VISIBLE);
				holder.phoneView.setOnClickListener(new PhoneCallText_Click(array_phone_1[0]));
				holder.phone2View.setOnClickListener(new PhoneCallText_Click("#"
						+ array_phone_1[1]));
			} else {
				holder.phoneView.setText(poi.getPoiPhone());
				// phone2View must be hidden here, because a recycled row could still show the
				// second number of an earlier item.
				holder.phone2View.setVisibility(View.GONE);
				holder.phoneView.setOnClickListener(new PhoneCallText_Click(poi.getPoiPhone()));
			}
		}
		// Only the position is captured, so the confirmed action reads the item at that index in
		// poiList as it is at click time.
		holder.favoriteButton.setOnClickListener(new FarvoriteButton_Click(position));

		// 傳回這個Item自訂的內容View物件
		return convertView;
	}

	public class PhoneCallText_Click implements View.OnClickListener {
		private String phoneNum;

		public PhoneCallText_Click(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		@Override
		public void onClick(View v) {

			// setPhoneCallBack must have been called before any number is tapped; the adapter only
			// forwards the chosen string.
			mPhoneCallBack.onClick(phoneNum);
		}

	}

	/**
	 * Navigation Button Click
	 * 
	 */
	public class NavigationButton_Click implements View.OnClickListener {
		private Poi poi;

		public NavigationButton_Click(Poi poi) {
			this.poi = poi;
		}

		@Override
		public void onClick(View v) {
			String url;
			// With no location set, the link leaves saddr empty and carries only the destination.
			if (currentLocation != null) {
				url = "https://maps.google.com/maps?f=d&source=s_d&saddr="
						+ currentLocation.getLatitude() + "," + currentLocation.getLongitude()
						+ "&daddr=" + poi.getPoiLat() + "," + poi.getPoiLon()
						+ "&hl=tw&t=m&dirflg=d";
			} else {
				url = "https://maps.google.com/maps?f=d&source=s_d&saddr=&daddr=" + poi.getPoiLat()
						+ "," + poi.getPoiLon() + "&hl=tw&t=m&dirflg=d";
			}
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			// The explicit class name sends the view intent straight to the Maps activity, with no
			// chooser.
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			context.startActivity(intent);
		}
	}

	public class FarvoriteButton_Click implements View.OnClickListener {
		private int position;

		public FarvoriteButton_Click(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The follow value is sent as it currently is in the list; the receiver
					// decides what to do with it.
					mCallBack.StatusChange(position, poiList.get(position).getPoiUnitName(), poiList
							.get(position).getPoiName(), poiList.get(position).getPoiFollow());

				}
			};

			// The dialog text is favorite_dialog_delete_msg with the POI name substituted, and the
			// listener above runs on confirmation.
			String msg = String.format(context.getString(R.string.favorite_dialog_delete_msg), poiList.get(position).getPoiName());
			UIHelper.message(context, onClickListener, msg,
					context.getString(R.string.app_name)).show();
		}

	}

	public class ViewHolder {
		public TextView nameView, addressView, phoneView, phone2View;
		public Button navigateButton, favoriteButton;

		// 在listView中，每個item只需要一個View元件(無論是layout或是CustomView)來實體化，所以可以將layout中所有元件的實體化都放在這邊
		public ViewHolder(TextView nameView, TextView addressView, TextView phoneView,
				TextView phoneSpaceView, TextView phoneView2, Button navigateButton,
				Button callButton, Button favoriteButton) {
			this.nameView = nameView;
			this.addressView = addressView;
			this.phoneView = phoneView;
			this.phone2View = phoneView2;
			this.navigateButton = navigateButton;
			this.favoriteButton = favoriteButton;
		}
	}

	/**
	 * Only swaps the list. Call notifyDataSetChanged afterwards for the rows to reflect it.
	 */
	public void setPoiList(List<Poi> poiList) {
		this.poiList = poiList;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * 取消收藏
	 * 
	 * @param callBack
	 */
	public void setFavoriteCallBack(FavoriteCallBack callBack) {
		// Must be set before a favorite dialog is confirmed, since its listener calls the callback
		// directly.
		mCallBack = callBack;
	}

	public interface FavoriteCallBack {
		public void StatusChange(int position, String unit_name, String name, int follow);
	}

	/**
	 * 打電話
	 * 
	 */
	public void setPhoneCallBack(PhoneCallBack callBack) {
		// Must be set before a phone number is tapped, since PhoneCallText_Click calls it
		// directly.
		mPhoneCallBack = callBack;
	}

	public interface PhoneCallBack {
		public void onClick(String phoneNum);
	}
}

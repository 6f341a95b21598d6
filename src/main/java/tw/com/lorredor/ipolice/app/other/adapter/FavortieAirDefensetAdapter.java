/*
 * Shows AirDefenset entries as rows of the airdefenset_list_custom layout, with a ViewHolder kept
 * in each row's tag so recycled rows skip the lookups. getView writes the mod text, the amount and
 * the address. When a current location is set it also writes the distance, and it sets the
 * favorite button icon from getDidFollow. The navigate button opens Google Maps directions to the
 * entry's coordinates, starting from the current location if one is known. The favorite button
 * shows a confirmation dialog whose listener sends the toggled follow value to the
 * FavoriteCallBack, which must be set by then.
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

import java.text.DecimalFormat;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.helper.UIHelper;
import tw.com.lorredor.ipolice.app.widget.module.AirDefenset;

public class FavortieAirDefensetAdapter extends BaseAdapter {

	private List<AirDefenset> listAirDefenset;
	private Context context;

	/**
	 * Stays null until setFavoriteCallBack runs; the dialog listener calls it without a check.
	 */
	private FavoriteCallBack mCallBack;
	private Location currentLocation;

	public FavortieAirDefensetAdapter(Context context, List<AirDefenset> airDefensetList) {
		this.context = context;
		this.listAirDefenset = airDefensetList;
	}

	@Override
	public int getCount() {
		return listAirDefenset.size();
	}

	@Override
	public Object getItem(int position) {
		return listAirDefenset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// When the list holds equal entries, indexOf returns the first match, so ids equal
		// positions only for distinct items.
		return listAirDefenset.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A fresh inflater is taken from the context for each new row; recycled rows skip this
			// branch entirely.
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.airdefenset_list_custom, null);
			holder = new ViewHolder((TextView) convertView.findViewById(R.id.tvMod),
					(TextView) convertView.findViewById(R.id.tvDis),
					(TextView) convertView.findViewById(R.id.tvAmount),
					(TextView) convertView.findViewById(R.id.tvAddress),
					(Button) convertView.findViewById(R.id.btnNavigate),
					(Button) convertView.findViewById(R.id.btnFavorite));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AirDefenset obj = (AirDefenset) getItem(position);
		holder.modView.setText(obj.getMod());

		// 距離單位為公尺，超過一公里時改以公里顯示
		float distance = obj.getDist();
		// The distance is written only when a location has been set. Otherwise the text view keeps
		// whatever it already shows, which may come from a recycled row.
		if (currentLocation != null) {
			DecimalFormat myformat = new DecimalFormat("#.##");
			float distanceKm = distance / 1000;
			// Example: dist 1534 gives 1.534 km, shown as "1.53 公里", and 1500 shows "1.5 公里".
			// Exactly 1000 gives 1, which is not greater than 1, so it shows "1000 公尺". 850.7 is
			// truncated by the int cast to 850.
			if (distanceKm > 1) {
				String formatted = myformat.format(distanceKm);
				holder.distanceView.setText("距離：" + formatted + " 公里");
			} else {
				holder.distanceView.setText("距離：" + (int) distance + " 公尺");
			}
		}

		holder.addressView.setText(String.format("%s", obj.getAddress()));

		holder.amountView.setText(String.valueOf(obj.getAmount()));

		// Passes the entry object itself, so navigation uses the coordinates of the item bound
		// here even if the list is replaced later.
		holder.navigateButton.setOnClickListener(new NavigationButton_Click(listAirDefenset.get(position)));
		
		holder.favoriteButton.setOnClickListener(new FarvoriteButton_Click(position));
		
		// The icon reflects the follow flag at bind time: 0 shows the favorite icon and any other
		// value shows the delete icon.
		holder.favoriteButton.setBackgroundResource((listAirDefenset.get(position).getDidFollow() == 0) ? R.mipmap.favorite
				: R.mipmap.delete);

		return convertView;
	}

	public class NavigationButton_Click implements View.OnClickListener {

		private AirDefenset airDefenset;

		public NavigationButton_Click(AirDefenset airDefenset) {
			this.airDefenset = airDefenset;
		}

		@Override
		public void onClick(View v) {
			String url = "";
			if (currentLocation != null) {
				url = "https://maps.google.com/maps?f=d&source=s_d&saddr="
						+ currentLocation.getLatitude() + "," + currentLocation.getLongitude()
						+ "&daddr=" + airDefenset.getLat() + "," + airDefenset.getLon()
						+ "&hl=tw&t=m&dirflg=d";
			} else {
				url = "https://maps.google.com/maps?f=d&source=s_d&saddr=&daddr="
						+ airDefenset.getLat() + "," + airDefenset.getLon()
						+ "&hl=tw&t=m&dirflg=d";
			}

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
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

			DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
				// The flag is read again when the user confirms and then inverted: 0 becomes 1,
				// and any other value becomes 0. The list is not changed here; the callback gets
				// the position, the code and the new value.
				int follow = listAirDefenset.get(position).getDidFollow();
				mCallBack.StatusChange(position, listAirDefenset.get(position).getCode(),
						(follow == 0) ? 1 : 0);
			};

			// The entry is named in the dialog by its address, using the same
			// favorite_dialog_delete_msg format as the Poi favorite lists.
			String msg = String.format(context.getString(R.string.favorite_dialog_delete_msg),
					listAirDefenset.get(position).getAddress());
			UIHelper.message(context, onClickListener, msg,
					context.getString(R.string.app_name)).show();
		}

	}

	public class ViewHolder {
		public TextView modView;
		public TextView distanceView;
		public TextView amountView;
		public TextView addressView;
		public Button navigateButton;
		public Button favoriteButton;

		public ViewHolder(TextView modView, TextView distanceView, TextView amountView,
				TextView addressView, Button navigateButton, Button favoriteButton) {
			this.modView = modView;
			this.distanceView = distanceView;
			this.amountView = amountView;
			this.addressView = addressView;
			this.navigateButton = navigateButton;
			this.favoriteButton = favoriteButton;
		}
	}

	public void setFavoriteCallBack(FavoriteCallBack callBack) {
		mCallBack = callBack;
	}

	public interface FavoriteCallBack {
		public void StatusChange(int position, String code, int follow);
	}

	/**
	 * Only replaces the field. The ListView shows the new entries after notifyDataSetChanged, and
	 * pending dialogs index into this new list.
	 */
	public void setListAirDefenset(List<AirDefenset> listAirdefenset) {
		this.listAirDefenset = listAirdefenset;
	}

	/**
	 * Changes the distance text on the next bind and the start point of any later navigation
	 * click.
	 */
	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}
}

/*
 * Shows a list of saved air-defense entries. Each row has the mode, the amount and the address, a
 * navigate button and a favorite button drawn with the blue favorite icon. getView binds each row
 * through a cached ViewHolder and attaches new click listeners on every bind. Navigation sends the
 * row's coordinates along with the location last given to setCurrentLocation. A favorite tap opens
 * a confirmation dialog, and DialogClickDispatcher (kind 0) routes the dialog click back to
 * FarvoriteButton_Click, which works out the toggled follow status and reports it through the
 * FavoriteCallBack.
 */
package tw.com.lorredor.ipolice.view.adapter.favorite;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;
import com.beltarel.ipolicedb.model.AirDefensetModel;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class FavortieAirDefensetAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, so getCount and getItem reflect later changes the caller
	 * makes to that same list.
	 */
	private List<AirDefensetModel> listAirDefensetModel = null;
	private Location currentLocation;
	
	private FavoriteCallBack mCallBack;
	public void setFavoriteCallBack(FavoriteCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
	
	public FavortieAirDefensetAdapter(Context context, List<AirDefensetModel> listAirDefensetModel) {
		this.context = context;
		this.listAirDefensetModel = listAirDefensetModel;
	}
	
	@Override
	public int getCount() {
		return listAirDefensetModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listAirDefensetModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index of the first element that equals() this item, so distinct items get
		// their position while equal duplicates share the lower index.
		return listAirDefensetModel.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
	
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			// inflate the layout
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_airdefenset_item, null);
			
			TextView modTextView = (TextView) convertView.findViewById(R.id.tvMod);
			TextView amountTextView = (TextView) convertView.findViewById(R.id.tvAmount);
			TextView addressTextView = (TextView) convertView.findViewById(R.id.tvAddress);
			Button navigateButton = (Button) convertView.findViewById(R.id.btnNavigate);
			Button favoriteButton = (Button) convertView.findViewById(R.id.btnFavorite);
			LinearLayout distanceLayout = (LinearLayout) convertView.findViewById(R.id.layoutDis);
			
			viewHolder = new ViewHolder(modTextView, amountTextView, addressTextView, navigateButton,
					favoriteButton, distanceLayout);
		
			convertView.setTag(viewHolder);
		} else {
			// view already defined, retrieve view holder
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The distance block is hidden on every bind, including recycled rows.
		MyUtils.setViewVisibility(viewHolder.distanceLayout, View.GONE);
		
		AirDefensetModel airDefensetModel = (AirDefensetModel) getItem(position);
		
		String modWording = airDefensetModel.getMod();
		viewHolder.modText.setText(modWording);
		
		// Formatting with "%s" turns a null address into the text "null" instead of throwing.
		String address = String.format("%s", airDefensetModel.getAddress());
		viewHolder.addressText.setText(address);
		
		String amountWording = String.valueOf(airDefensetModel.getAmount());
		viewHolder.amountText.setText(amountWording);
		
		// Listeners are rebuilt on each bind so a recycled row never keeps the previous item's
		// model or position.
		NavigationButton_Click navigationButton_Click = new NavigationButton_Click(listAirDefensetModel.get(position));
		viewHolder.navigateButton.setOnClickListener(navigationButton_Click);
		
		FarvoriteButton_Click farvoriteButton_Click = new FarvoriteButton_Click(position);
		viewHolder.favoriteButton.setOnClickListener(farvoriteButton_Click);
		viewHolder.favoriteButton.setBackgroundResource(R.drawable.ic_favorite_blue);
		
		return convertView;
	}
		
	public class ViewHolder {

		public final TextView modText;
		public final TextView amountText;
		public final TextView addressText;
		public final Button navigateButton;
		public final Button favoriteButton;
		public final LinearLayout distanceLayout;
		public ViewHolder(TextView modText, TextView amountText, TextView addressText,
				Button navigateButton, Button farvoriteButton,LinearLayout distanceLayout) {
			this.modText = modText;
			this.amountText = amountText;
			this.addressText = addressText;
			this.navigateButton = navigateButton;
			this.favoriteButton = farvoriteButton;
			this.distanceLayout = distanceLayout;
			
		}

    }
	
	public class NavigationButton_Click implements View.OnClickListener {
		private AirDefensetModel airDefensetModel;
		public NavigationButton_Click(AirDefensetModel airDefensetModel) {
			this.airDefensetModel = airDefensetModel;
		}

		@Override
		public void onClick(View v) {
			BeltarelUtils.googleMapNavigate(context, currentLocation, airDefensetModel.getLat(), airDefensetModel.getLon());
		}
	}
	
	public class FarvoriteButton_Click implements View.OnClickListener {
		private int position;
		public FarvoriteButton_Click(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Wrapping this listener in DialogClickDispatcher with kind 0 makes the dialog click
			// land in onDialogClick; the prompt names the row's address.
			UIHelper.message(
					context, 
					new DialogClickDispatcher(0, this), 
					String.format("確定刪除 %s 嗎?", listAirDefensetModel.get(position).getAddress()), 
					context.getString(R.string.app_name)
			).show();
		}
		
		void onDialogClick(DialogInterface dialog, int which){
			// Flips the follow flag: 1 gives 0, 0 gives 1, and any other value keeps the initial
			// 0. The item is read by position at click time, not bind time.
			int status=0;
			switch(listAirDefensetModel.get(position).getDidFollow()) {
				case 1: status=0; break;
				case 0: status=1; break;
			}
			// Reports the position, the item's code and the new status to the callback from
			// setFavoriteCallBack.
			mCallBack.StatusChange(position, listAirDefensetModel.get(position).getCode(), status);			
		}
	}
	
	public interface FavoriteCallBack {
		public void StatusChange(int position, String amir_defense_code, int status);
	}
	
	/**
	 * Every navigate tap reads this field, and it stays null until this method is called.
	 */
	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}
}

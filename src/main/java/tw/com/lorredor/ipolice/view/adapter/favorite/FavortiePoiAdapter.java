/*
 * Shows saved points of interest. Each row has a display name, an address, one or two tappable
 * phone numbers, a navigate button and a favorite button. getView binds each row through a cached
 * ViewHolder, builds the name from the unit and point names, and splits the phone field into at
 * most two shown parts: either two separate numbers or a number plus an extension. Phone taps go
 * to the PhoneCallBack, and navigation uses the stored current location with the point's parsed
 * coordinates. A favorite tap opens a confirmation dialog that DialogClickDispatcher (kind 1)
 * routes to the FavoriteCallBack.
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

import java.util.ArrayList;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.PoiModel;

public class FavortiePoiAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, but the constructor and setPoiList replace it with the caller's list, held by
	 * reference.
	 */
	private List<PoiModel> listPoiModel = new ArrayList<PoiModel>();
	private Location currentLocation;
	
	private FavoriteCallBack mCallBack;
	public void setFavoriteCallBack(FavoriteCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
	
	/**
	 * Swaps the backing list without notifying the view; rows change only after a redraw or
	 * notifyDataSetChanged.
	 */
	public void setPoiList(List<PoiModel> listPoiModel) {
        this.listPoiModel = listPoiModel;
    }
	
	public FavortiePoiAdapter(Context context, List<PoiModel> listPoiModel) {
		this.context = context;
		this.listPoiModel = listPoiModel;
	}
	
	@Override
	public int getCount() {
		return listPoiModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listPoiModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		// This is the index of the first equal element, so equal duplicates share the lower id.
		return listPoiModel.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Only fresh rows inflate and look up views; recycled rows reuse the holder kept in the
		// tag.
		if (convertView == null) {
			// inflate the layout
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_favorite_poi, null);
			
			LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.layoutContent);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.tvPoiName);
			TextView addressTextView = (TextView) convertView.findViewById(R.id.tvPoiAddr);
			TextView phoneTextView = (TextView) convertView.findViewById(R.id.tvPoiPhone);
			TextView phoneSpaceTextView = (TextView) convertView.findViewById(R.id.tvPoiPhoneSpace);
			TextView phoneTextView2 = (TextView) convertView.findViewById(R.id.tvPoiPhone2);
			Button navigateButton = (Button) convertView.findViewById(R.id.btnPoiNavigate);
			Button favoriteButton = (Button) convertView.findViewById(R.id.btnPoiFavorite);
			viewHolder = new ViewHolder(contentLayout, nameTextView, addressTextView, phoneTextView, 
					phoneSpaceTextView, phoneTextView2, navigateButton, favoriteButton);
			
			convertView.setTag(viewHolder);
		} else {
			// view already defined, retrieve view holder
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PoiModel poiModel = (PoiModel) getItem(position);
		
		String name = "";
		// When the unit and point names match, the name is shown once; otherwise it reads
		// unit(point), so unit "A" and point "B" give "A(B)".
		if (poiModel.getPoiUnitName().equals(poiModel.getPoiName())) {
			name = poiModel.getPoiName();
		} else {
			name = poiModel.getPoiUnitName() + "(" + poiModel.getPoiName() + ")";
		}
		
		viewHolder.nameText.setText(name);
		
		viewHolder.addressText.setText(poiModel.getPoiAddress());
		
		String phone = poiModel.getPoiPhone();
		viewHolder.phoneText.setText(phone);
		
		NavigationButton_Click navigationButton_Click = new NavigationButton_Click(poiModel);
		viewHolder.navigateButton.setOnClickListener(navigationButton_Click);
		
		// The separator is either "、" or "|", so "111|222" yields two numbers. Text with no
		// separator yields one element, and three numbers yield three, which fall to the extension
		// branch.
		String[] phoneNums = poiModel.getPoiPhone().split("、|\\|");
		// The spacer between numbers shows only in the two-number case, so recycled rows lose it
		// when it is not needed.
		MyUtils.setViewVisibility(viewHolder.phoneSpaceText, (phoneNums.length == 2 ? View.VISIBLE : View.GONE));
		if (phoneNums.length == 2) {
			String displayNum1 = "";
			String displayNum2 = "";
			displayNum1 = phoneNums[0];
			displayNum2 = phoneNums[1];
			
			viewHolder.phoneText.setText(displayNum1);
			viewHolder.phoneSecondText.setText(displayNum2);
			
			viewHolder.phoneText.setOnClickListener(new PhoneCallText_Click(displayNum1));
			viewHolder.phoneSecondText.setOnClickListener(new PhoneCallText_Click(displayNum2));
			MyUtils.setViewVisibility(viewHolder.phoneSecondText, View.VISIBLE);
		} else {
			// Otherwise the text is split on "#": exactly two parts, such as "111#22", are shown
			// as "111" and "#22", and each part goes to the phone callback on tap.
			String[] poiPhoens = poiModel.getPoiPhone().split("#");
			boolean hasPBX = (poiPhoens.length == 2);
			String displayNum1 = "";
			String displayNum2 = "";
			if (hasPBX) {
				displayNum1 = poiPhoens[0];
				displayNum2 = "#" + poiPhoens[1];
				
				viewHolder.phoneText.setText(displayNum1);
				viewHolder.phoneSecondText.setText(displayNum2);
				
				viewHolder.phoneText.setOnClickListener(new PhoneCallText_Click(displayNum1));
				viewHolder.phoneSecondText.setOnClickListener(new PhoneCallText_Click(displayNum2));
			} else {
				// Without a single "#", the whole raw phone text is shown as one number.
				viewHolder.phoneText.setText(poiModel.getPoiPhone());
				
				viewHolder.phoneText.setOnClickListener(new PhoneCallText_Click(poiModel.getPoiPhone()));
			}
			
			// The second number view is set visible or hidden on every bind here, so a recycled
			// row's old second number never shows.
			MyUtils.setViewVisibility(viewHolder.phoneSecondText, (hasPBX ? View.VISIBLE : View.GONE));
		}
		
		FarvoriteButton_Click farvoriteButton_Click = new FarvoriteButton_Click(position);
		viewHolder.favoriteButton.setOnClickListener(farvoriteButton_Click);
		
		return convertView;
	}
		
	public class ViewHolder {

		public final TextView nameText;
		public final TextView addressText;
		public final TextView phoneText;
		public final TextView phoneSpaceText;
		public final TextView phoneSecondText;
		public final Button navigateButton;
		public final Button favoriteButton;
		public ViewHolder(LinearLayout contentLayout, TextView nameText, TextView addressText,
				TextView phoneText, TextView phoneSpaceText, TextView phoneSecondText, 
				Button navigateButton, Button farvoriteButton) {
			this.nameText = nameText;
			this.addressText = addressText;
			this.phoneText = phoneText;
			this.phoneSpaceText = phoneSpaceText;
			this.phoneSecondText = phoneSecondText;
			this.navigateButton = navigateButton;
			this.favoriteButton = farvoriteButton;
			
		}

    }
	
	public class NavigationButton_Click implements View.OnClickListener {
		private PoiModel poiModel;
		public NavigationButton_Click(PoiModel poiModel) {
			this.poiModel = poiModel;
		}

		@Override
		public void onClick(View v) {
			// Coordinates are stored as strings and parsed on each tap; a non-numeric value makes
			// Double.parseDouble throw.
			BeltarelUtils.googleMapNavigate(context, currentLocation, 
					Double.parseDouble(poiModel.getPoiLat()), Double.parseDouble(poiModel.getPoiLon()));
		}
	}
	
	public class FarvoriteButton_Click implements View.OnClickListener {
		private int position;
		public FarvoriteButton_Click(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Kind 1 makes DialogClickDispatcher call this listener's onDialogClick; the prompt
			// names the point.
			UIHelper.message(
					context, 
					new DialogClickDispatcher(1, this), 
					String.format("確定刪除 %s 嗎?", listPoiModel.get(position).getPoiName()), 
					context.getString(R.string.app_name)
			).show();
		}
		
		void onDialogClick(DialogInterface dialog, int which){
			// Passes the unit name, the point name and the item's current follow value unchanged,
			// all read by position when the dialog is confirmed.
			mCallBack.StatusChange(position, listPoiModel.get(position).getPoiUnitName(), 
					listPoiModel.get(position).getPoiName(), listPoiModel.get(position).getPoiFollow());
		}
	}
	
	public class PhoneCallText_Click implements View.OnClickListener {
		private String phoneNum;
		public PhoneCallText_Click(String displayNum) {
			this.phoneNum = displayNum;
		}

		@Override
		public void onClick(View v){
			// Forwards the shown text, so an extension arrives with its leading "#";
			// setPhoneCallBack must be called before any phone tap.
			mPhoneCallBack.onClick(phoneNum);
		}
	}
	
	public PhoneCallBack mPhoneCallBack = null;
	public interface PhoneCallBack {
		public void onClick(String phone);
	}
	
	public interface FavoriteCallBack {
		public void StatusChange(int position, String poi_unit_name, String poi_name, int status);
	}
	
	public void setPhoneCallBack(PhoneCallBack onCallBack){
        mPhoneCallBack = onCallBack;
    }
	
	/**
	 * Every navigate tap reads this field, and it stays null until this method is called.
	 */
	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}
}

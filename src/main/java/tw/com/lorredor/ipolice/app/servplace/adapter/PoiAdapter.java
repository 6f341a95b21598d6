/*
 * Binds a list of Poi records to rows that show a name, a distance, an address, up to two tappable
 * phone numbers, and buttons for navigation and favourites, always skipping the list's first
 * element. Each row position is shifted by one to reach the list, and the click listeners store
 * that shifted list index rather than the row position. Phone and favourite taps go out through
 * callbacks set by the caller, while navigation launches Google Maps itself. The location passed
 * to setCurrentLocation decides whether distances are written and whether directions start from
 * the user's position.
 */
package tw.com.lorredor.ipolice.app.servplace.adapter;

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
import tw.com.lorredor.ipolice.app.servplace.module.Poi;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class PoiAdapter extends BaseAdapter {
    private static final String TAG = PoiAdapter.class.getSimpleName();

    /**
     * Set through setFavoriteCallBack; it has to be set before any favourite button is tapped,
     * because the listener calls it without a null check.
     */
    public FavoriteCallBack mCallBack = null;
    /**
     * Set through setPhoneCallBack; phone labels call it directly on tap, so it has to be set
     * before a number is tapped.
     */
    public PhoneCallBack mPhoneCallBack = null;
    private LayoutInflater inflater;
    private Context context;
    private List<Poi> poiList;
    /**
     * Null until setCurrentLocation is called; while null, no distance text is written and
     * directions are requested with an empty start address.
     */
    private Location currentLocation;


    public PoiAdapter(Context context, List<Poi> dataList) {
        this.context = context;
        this.poiList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    // The first entry of the list is not shown
    @Override
    public int getCount() { return (poiList.size() - 1); }

    /**
     * Row position 0 maps to list index 1, matching getCount's size minus one; for example a list
     * of 5 gives rows 0 to 3 showing elements 1 to 4.
     */
    @Override
    public Object getItem(int position) { return poiList.get(position + 1); }

    /**
     * Fetches the shifted item again, so for distinct items the id is its list index, position +
     * 1, not the row position.
     */
    @Override
    public long getItemId(int position) { return poiList.indexOf(getItem(position)); }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        // Only a freshly inflated row runs findViewById; recycled rows reuse the holder stored in
        // their tag, so every field and listener below must be set again on each bind.
        if (v == null) {
            v = inflater.inflate(R.layout.servplace_list_custom, null);

            holder = new ViewHolder(
                    (TextView) v.findViewById(R.id.servplace_list_poiName),
                    (TextView) v.findViewById(R.id.servplace_list_poiDis),
                    (TextView) v.findViewById(R.id.servplace_list_poiAddress),
                    (TextView) v.findViewById(R.id.servplace_list_poiPhone),
                    (TextView) v.findViewById(R.id.servplace_list_poiPhone_space),
                    (TextView) v.findViewById(R.id.servplace_list_poiPhone2),
                    (Button) v.findViewById(R.id.servplace_list_navigate),
                    (Button) v.findViewById(R.id.servplace_list_call),
                    (Button) v.findViewById(R.id.servplace_list_favorite)
            );

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        Poi thePoi = (Poi) getItem(position);

        // 設定"單位name (location name)"
        if (thePoi.getPoiName().contains(thePoi.getPoiUnitName())) {
            // The poi name already contains the unit name, so it is shown alone to avoid repeating
            // it.
            holder.poiName.setText(thePoi.getPoiName());
        } else {
            // For example unit "Unit A" and name "Station B" give "Unit A(Station B)".
            holder.poiName.setText(thePoi.getPoiUnitName() + "(" + thePoi.getPoiName() + ")");
        }

        // 設定距離 (location 離現在位置的距離)
        float dis = thePoi.getPoiDist();
        // The distance itself comes from the Poi; the current location only gates whether it is
        // shown.
        if (currentLocation != null) {
            DecimalFormat df = new DecimalFormat("#.##");
            float dis_km = dis / 1000;
            // Above one kilometre the value is shown in kilometres with at most two decimals, so
            // 1534.6 gives 1.53; otherwise whole metres with the fraction cut off, so 850.7 gives
            // 850. Exactly 1000 is not above 1 and shows as 1000 metres.
            if(dis_km > 1) {
                holder.poiDistance.setText("距離：" + String.valueOf(df.format(dis_km)) + " 公里");
            }
            else {
                holder.poiDistance.setText("距離：" + String.valueOf((int)dis) + " 公尺");
            }
        }

        // 設定地址
        holder.poiAddress.setText(thePoi.getPoiAddress());

        // 設定電話
        String[] poiPhone1 = thePoi.getPoiPhone().split("、|\\|");
        // The first split is on an ideographic comma or a pipe; exactly two pieces means two
        // separate numbers, each with its own listener. Java's split drops trailing empty pieces,
        // so "A|" gives one piece and falls through to the next check.
        if(poiPhone1.length == 2){
            holder.poiPhone.setText(poiPhone1[0]);
            holder.poiPhone2.setText(poiPhone1[1]);
            // Visibility is set in every branch because a recycled row may still have the second
            // label hidden from an earlier bind.
            holder.poiPhone2.setVisibility(View.VISIBLE);
            holder.poiPhone.setOnClickListener(new PhoneCallText_Click(poiPhone1[0]));
            holder.poiPhone2.setOnClickListener(new PhoneCallText_Click(poiPhone1[1]));
        }
        else {
            // A single '#' is read as a split point: "02-1234#56" shows 02-1234 and #56. The '#'
            // is put back in front of the second piece because split removes it.
            poiPhone1 = thePoi.getPoiPhone().split("#");
            if(poiPhone1.length == 2){
                holder.poiPhone.setText(poiPhone1[0]);
                holder.poiPhone2.setText("#" + poiPhone1[1]);
                holder.poiPhone2.setVisibility(View.VISIBLE);
                holder.poiPhone.setOnClickListener(new PhoneCallText_Click(poiPhone1[0]));
                holder.poiPhone2.setOnClickListener(new PhoneCallText_Click("#" + poiPhone1[1]));
            }
            else {
                // Any other shape, including three or more numbers, is shown and passed on as the
                // whole raw string, with the second label hidden.
                holder.poiPhone.setText(thePoi.getPoiPhone());
                holder.poiPhone2.setVisibility(View.GONE);
                holder.poiPhone.setOnClickListener(new PhoneCallText_Click(thePoi.getPoiPhone()));
            }
        }

        // set a onClick-Listener for this button
        holder.navigateButton.setOnClickListener(new NavigationButton_Click(position + 1));

        //set a onClick-Listener for the favorite button
        holder.favoriteButton.setOnClickListener(new FarvoriteButton_Click(position + 1));

        //set favorite button
        if(poiList.get(position + 1).getPoiFollow() == 0) {
            // A follow value of 0 shows the favourite icon and any other value shows the delete
            // icon, the same test FarvoriteButton_Click uses to pick the opposite status.
            holder.favoriteButton.setBackgroundResource(R.mipmap.favorite);
        }
        else {
            holder.favoriteButton.setBackgroundResource(R.mipmap.delete);
        }

        return v;
    }

    /**
     * Only stored; rows pick it up on their next bind, so a redraw is needed before new distances
     * appear.
     */
    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }
    public void setFavoriteCallBack(FavoriteCallBack aFavoriteCallBack) { mCallBack = aFavoriteCallBack; }
    public void setPhoneCallBack(PhoneCallBack aPhoneCallBack) { mPhoneCallBack = aPhoneCallBack; }
    /**
     * Replaces the list reference without telling the widget; the caller has to call
     * notifyDataSetChanged for rows to reflect the new data.
     */
    public void setPoiList(List<Poi> aDataList) { poiList = aDataList; }


    /**
     * Receives the shifted list index, the unit and poi names, and the requested status: 1 when
     * the current follow value is 0, otherwise 0.
     */
    public interface FavoriteCallBack {
        public void StatusChange(int position, String aUnitName, String aPoiName, int aStatus);
    }

    /**
     * Receives the text of the tapped number, which can begin with '#' when it came from the
     * second piece of a '#' split.
     */
    public interface PhoneCallBack {
        public void onClick(String phoneNumber);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView poiName;
        public TextView poiDistance;
        public TextView poiAddress;
        public TextView poiPhone;
        public TextView poiPhone2;
        public Button navigateButton;
        public Button favoriteButton;

        public ViewHolder(TextView poiName, TextView poiDistance, TextView poiAddress,
                          TextView poiPhone, TextView poiPhone_space , TextView poiPhone2, Button navigatedButton, Button callButton, Button favorite) {
            this.poiName = poiName;
            this.poiDistance = poiDistance;
            this.poiAddress = poiAddress;
            this.poiPhone = poiPhone;
            this.poiPhone2 = poiPhone2;
            this.navigateButton = navigatedButton;
            this.favoriteButton = favorite;
        }
    }
    /**
     * Keeps the list index captured at bind time and reads the follow value at click time, so the
     * requested status is based on the data as it is when tapped.
     */
    public class FarvoriteButton_Click implements View.OnClickListener {
        private int position;

        public FarvoriteButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            int status;
            status = poiList.get(position).getPoiFollow();
            LogUtils.d(TAG,"-------");
            LogUtils.d(TAG,"PoiUnitName : " + poiList.get(position).getPoiUnitName());
            LogUtils.d(TAG,"PoiName : " + poiList.get(position).getPoiName());
            LogUtils.d(TAG,"Position : " + String.valueOf(position));
            // The list is not changed here; the icon only flips after the callback updates the
            // data and the rows are bound again.
            if(status == 0) {
                mCallBack.StatusChange(position, poiList.get(position ).getPoiUnitName(), poiList.get(position ).getPoiName(), 1);
            }
            else {
                mCallBack.StatusChange(position, poiList.get(position ).getPoiUnitName(), poiList.get(position).getPoiName(), 0);
            }
        }
    }

    /**
     * Requests driving directions in Google Maps to the POI's latitude and longitude, starting
     * from the current location when one is set.
     */
    public class NavigationButton_Click implements View.OnClickListener {
        private int position;

        public NavigationButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            String geoUri;
            if(currentLocation != null) {
                geoUri = "https://maps.google.com/maps?f=d&source=s_d&saddr=" + currentLocation.getLatitude() + "," +
                        currentLocation.getLongitude() + "&daddr=" + poiList.get(position).getPoiLat() +
                        "," + poiList.get(position).getPoiLon() + "&hl=tw&t=m&dirflg=d";
            }
            else {
                geoUri = "https://maps.google.com/maps?f=d&source=s_d&saddr=&daddr=" + poiList.get(position).getPoiLat() +
                        "," + poiList.get(position).getPoiLon() + "&hl=tw&t=m&dirflg=d";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            // The explicit package and class send the intent to the Google Maps app instead of
            // letting the system pick a handler for the URL.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        }
    }

    public class PhoneCallText_Click implements View.OnClickListener {
        private String phoneNum;

        public PhoneCallText_Click(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        @Override
        public void onClick(View arg0) {
            // Dialling is left to the callback; this listener only forwards the number it was
            // built with.
            mPhoneCallBack.onClick(phoneNum);
        }
    };

}

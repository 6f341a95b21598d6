/*
 * Feeds a list view with AirDefenset entries while skipping the list's first entry, and turns each
 * entry into a row. Each row shows mod text, distance, amount and address, plus navigate and
 * favorite buttons. getView reuses recycled rows through a ViewHolder kept as the row's tag. It
 * then attaches click listeners that capture the entry's index in the full list. The navigate
 * listener opens directions in the Google Maps app from the stored current location. The favorite
 * listener hands the toggled follow status to the FavoriteCallBack owner instead of changing the
 * entry itself.
 */
package tw.com.lorredor.ipolice.app.airdefenset.adapter;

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
import tw.com.lorredor.ipolice.app.widget.module.AirDefenset;

public class AirDefensetAdapter extends BaseAdapter {
    private Context context;
    private List<AirDefenset> listAirDefenset;
    /**
     * Receives favorite toggles. Clicks call it without a null check, so it has to be set before
     * any favorite button is pressed.
     */
    public FavoriteCallBack mCallBack=null;

    /**
     * Last known device location. While it is null, rows leave the distance text unwritten and
     * navigation sends an empty origin.
     */
    private Location currentLocation;

    /**
     * Swaps the backing list reference without notifying the view, so the caller needs
     * notifyDataSetChanged to redraw.
     */
    public void setListAirDefenset(List<AirDefenset> data) {
        this.listAirDefenset = data;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public AirDefensetAdapter(Context con, List<AirDefenset> data, FavoriteCallBack favoriteCallBack) {
        context = con;
        listAirDefenset = data;
        this.mCallBack =favoriteCallBack;
    }

    /**
     * A list of 5 entries yields 4 rows, and each row position p maps to list index p + 1.
     */
    @Override
    public int getCount() {
        return listAirDefenset.size() - 1; //first entry is not listed
    }

    @Override
    public Object getItem(int position) {
        return listAirDefenset.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        // Reports the entry's index in the full list, so row 0 normally gets id 1. Because indexOf
        // returns the first equal entry, duplicates share the earlier index.
        return listAirDefenset.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // Inflation and lookup of the six child views happen only for a fresh row; a recycled row
        // already carries its ViewHolder as its tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.airdefenset_list_custom, null);
            holder = new ViewHolder(
                    (TextView) view.findViewById(R.id.tvMod),
                    (TextView) view.findViewById(R.id.tvDis),
                    (TextView) view.findViewById(R.id.tvAmount),
                    (TextView) view.findViewById(R.id.tvAddress),
                    (Button) view.findViewById(R.id.btnNavigate),
                    (Button) view.findViewById(R.id.btnFavorite));


            view.setTag(holder);
        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        AirDefenset object = (AirDefenset) getItem(position);

        holder.modText.setText(object.getMod());

        float dist = object.getDist();

        // getDist is treated as metres. A value of 1500 gives distCalc 1.5 and is shown in
        // kilometres as 1.5. A value of 1000 gives exactly 1, fails the > 1 test, and is shown as
        // 1000 metres, with any fraction truncated.
        if (currentLocation != null) {
            DecimalFormat df = new DecimalFormat("#.##");
            float distCalc = dist / 1000;
            if (distCalc > 1)
                holder.distanceText.setText("距離：" + df.format(distCalc) + " 公里");
            else
                holder.distanceText.setText("距離：" + (int) dist + " 公尺");
        }

        holder.addressText.setText(String.format("%s", object.getAddress()));
        holder.amountText.setText(String.valueOf(object.getAmount()));
        // Listeners receive position + 1, the full-list index, so their get calls address the same
        // entry this row displays.
        holder.navigateButton.setOnClickListener(new NavigationButton_Click(position + 1));
        holder.favoriteButton.setOnClickListener(new FarvoriteButton_Click(position + 1));
        int eFavorite=listAirDefenset.get(position+1).getDidFollow();
        // A follow flag of 0 shows the favorite icon; any other value shows the delete icon.
        holder.favoriteButton.setBackgroundResource(eFavorite == 0 ? R.mipmap.favorite : R.mipmap.delete );

        return view;
    }

    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView modText;
        public TextView distanceText;
        public TextView amountText;
        public TextView addressText;
        public Button navigateButton;
        public Button favoriteButton;


        public ViewHolder(TextView mod, TextView distance, TextView amount, TextView address, Button navigate, Button favorite) {

            modText = mod;
            distanceText = distance;
            amountText = amount;
            addressText = address;
            navigateButton = navigate;
            favoriteButton = favorite;

        }
    }

    /**
     * Opens driving directions to the entry at the stored full-list index.
     */
    public class NavigationButton_Click implements View.OnClickListener {
        private int position;

        public NavigationButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String request;
            // With a location, the origin is the device's latitude and longitude; without one,
            // saddr is sent empty.
            if (currentLocation != null)
                request =
                        "https://maps.google.com/maps?" +
                                "f=d&" +
                                "source=s_d&" +
                                "saddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&" +
                                "daddr=" + listAirDefenset.get(position).getLat() + "," + listAirDefenset.get(position).getLon() + "&" +
                                "hl=tw&t=m&" +
                                "dirflg=d";
            else
                request =
                        "https://maps.google.com/maps?" +
                                "f=d&" +
                                "source=s_d&" +
                                "saddr=" + "&" +
                                "daddr=" + listAirDefenset.get(position).getLat() + "," + listAirDefenset.get(position).getLon() + "&" +
                                "hl=tw&t=m&" +
                                "dirflg=d";

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(request));
            // Pinning the component launches the maps activity directly instead of showing a
            // chooser. If that package is not installed, startActivity throws
            // ActivityNotFoundException.
            i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(i);
        }


    }

    /**
     * Requests a follow toggle for the entry at its stored full-list index.
     */
    public class FarvoriteButton_Click implements View.OnClickListener {
        private int position;

        public FarvoriteButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            int eFavorite=listAirDefenset.get(position).getDidFollow();

            // The new status flips the current flag: 0 becomes 1 and any nonzero value becomes 0.
            // The entry itself is not changed here, so the icon updates only after the owner
            // updates the list and the rows are rebound.
            mCallBack.StatusChange(position, listAirDefenset.get(position).getCode(), eFavorite == 0 ? 1 : 0);
        }


    }

    /**
     * Implemented by the adapter's owner. It receives the full-list index, the entry's code and
     * the requested follow status.
     */
    public interface FavoriteCallBack {
        public void StatusChange(int position, String pCode, int pStatus);

    }
}

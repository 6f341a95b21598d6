/*
 * Shows a list of AirDefensetModel entries, one row each with its label, distance, capacity and
 * address, plus a navigate button and a favourite toggle. getView reuses rows through a
 * ViewHolder, stripes their backgrounds and builds spoken descriptions from the address. Distance
 * text appears only after setCurrentLocation has supplied a location, though the number shown is
 * the model's stored distance. The favourite button leaves the model unchanged and reports the
 * requested status to FavoriteCallBack. setListAirDefenset swaps the list without notifying the
 * view.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltarel.ipolicedb.model.AirDefensetModel;

import java.text.DecimalFormat;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;

public class AirDefensetAdapter extends BaseAdapter {

    private final Context context;
    private List<AirDefensetModel> listAirDefensetModel;
    /**
     * Used only as a null check for the distance text and as the starting point for navigation;
     * the distance number does not come from it.
     */
    private Location currentLocation;
    /**
     * Keeps at most two decimals and drops trailing zeros: 2.5 stays 2.5, and 1.23456 becomes
     * 1.23.
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    public AirDefensetAdapter(Context mContent, List<AirDefensetModel> listAirDefensetModel, FavoriteCallBack mCallBack) {
        this.context = mContent;
        this.listAirDefensetModel = listAirDefensetModel;
        this.mCallBack = mCallBack;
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
        // indexOf returns the first equal element, so with duplicate entries a later position
        // reports the earlier index.
        return listAirDefensetModel.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated without a parent and its holder is stored in the tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater Inflater = LayoutInflater.from(context);
            convertView = Inflater.inflate(R.layout.adapter_airdefenset_item, null);
            holder = new ViewHolder(
                    convertView.findViewById(R.id.layoutContent),
                    convertView.findViewById(R.id.tvMod),
                    convertView.findViewById(R.id.tvDis),
                    convertView.findViewById(R.id.tvAmount),
                    convertView.findViewById(R.id.tvAddress),
                    convertView.findViewById(R.id.btnNavigate),
                    convertView.findViewById(R.id.btnFavorite));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String strAlternatingLine;
        // Even positions get the light grey and odd positions white, which gives alternating
        // stripes.
        if (position % 2 == 0) {
            strAlternatingLine = "#F9F9F9";
        } else {
            strAlternatingLine = "#FFFFFF";
        }
        holder.layoutContent.setBackgroundColor(Color.parseColor(strAlternatingLine));

        AirDefensetModel board = (AirDefensetModel) getItem(position);

        String strMod = board.getMod();
        holder.modLabel.setText(strMod);

        // Example: 2500 m gives 2.5, shown as "2.5 公里". 800 m gives 0.8, which is not above 1, so
        // it is shown as "800 公尺". Exactly 1000 m also shows in metres.
        float dis = board.getDist();
        if (currentLocation != null) {
            float dissTemp = dis / 1000;
            if (dissTemp > 1) {
                holder.distLabel.setText("距離：" + df.format(dissTemp) + " 公里");
            } else {
                holder.distLabel.setText("距離：" + (int) dis + " 公尺");
            }
        }

        String strAmount = "可容納人數：" + board.getAmount();
        holder.amountLabel.setText(strAmount);

        String strAddress = String.format("%s", board.getAddress());
        holder.addressLabel.setText(strAddress);
        // The spoken description adds a hint that tapping the address moves the map there; no
        // click listener for it is set here.
        holder.addressLabel.setContentDescription(String.format("%s\n(點選將地圖定位至此地址)\n按鈕", board.getAddress()));


        // A new listener on every bind captures the current position, so a recycled row acts on
        // the entry it now shows.
        final NavigationButton_Click navigate_listener = new NavigationButton_Click(position);
        holder.navigateButton.setOnClickListener(navigate_listener);

        final FarvoriteButton_Click favorite_listener = new FarvoriteButton_Click(position);
        holder.favoriteButton.setOnClickListener(favorite_listener);
        // A didFollow of 1 shows the blue icon, and any other value shows the gray one.
        holder.favoriteButton.setBackgroundResource(board.getDidFollow() == 1 ? R.drawable.ic_favorite_blue : R.drawable.ic_favorite_gray);

        holder.navigateButton.setContentDescription("另開啟GoogleMap應用程式導航至" + String.format("%s", board.getAddress()));
        // 0 means not yet a favourite, so the label offers to add it; any other value offers to
        // remove it.
        String favoriteTitle = board.getDidFollow() == 0 ? "加入最愛" : "刪除最愛";
        holder.favoriteButton.setContentDescription("將" + String.format("%s", board.getAddress()) + favoriteTitle);
        return convertView;
    }

    public class NavigationButton_Click implements View.OnClickListener {
        private int position;

        public NavigationButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The entry is read from the current list when the button is clicked, using the
            // position captured at bind time.
            BeltarelUtils.googleMapNavigate(context, currentLocation, listAirDefensetModel.get(position).getLat(), listAirDefensetModel.get(position).getLon());
        }
    }

    public class ViewHolder {
        public final LinearLayout layoutContent;
        public final TextView modLabel;
        public final TextView distLabel;
        public final TextView amountLabel;
        public final TextView addressLabel;
        public final Button navigateButton;
        public final Button favoriteButton;

        public ViewHolder(LinearLayout layout, TextView modLabel, TextView distLabel, TextView amountLabel, TextView addressLabel, Button navigateButton, Button favoriteButton) {
            this.layoutContent = layout;
            this.modLabel = modLabel;
            this.distLabel = distLabel;
            this.amountLabel = amountLabel;
            this.addressLabel = addressLabel;
            this.navigateButton = navigateButton;
            this.favoriteButton = favoriteButton;
        }
    }

    /**
     * Replaces only the backing list; the view is not notified here.
     */
    public void setListAirDefenset(List<AirDefensetModel> listAirDefensetModel) {
        this.listAirDefensetModel = listAirDefensetModel;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * Receives the row position, the entry's code and the requested follow status.
     */
    public interface FavoriteCallBack {
        void StatusChange(int pos, String code, int status);
    }

    public FavoriteCallBack mCallBack;

    public class FarvoriteButton_Click implements View.OnClickListener {

        private int position;

        public FarvoriteButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int followStatus = listAirDefensetModel.get(position).getDidFollow();
            // Toggles the status: 0 asks for 1, and any other value asks for 0.
            mCallBack.StatusChange(position, listAirDefensetModel.get(position).getCode(), followStatus == 0 ? 1 : 0);
        }
    }


}

/*
 * Fills each row of a point-of-interest list with name, distance, address, phone numbers and
 * navigate and favorite buttons, and turns row taps into calls back to the hosting screen. The
 * screen hands in the list, may replace it later with setListPoi, and sets the device location
 * with setCurrentLocation; getView reads both on every bind. Phone taps go to PhoneCallBack and
 * favorite taps to FavoriteCallBack, both registered through the setters, while navigate taps
 * start map navigation through BeltarelUtils from the stored location to the row's coordinates.
 * Spoken descriptions are set next to the text for screen readers.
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

import com.beltarel.ipolicedb.MyUtils;

import java.text.DecimalFormat;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.PoiModel;

public class PoiAdapter extends BaseAdapter {
    /**
     * Starts null; setFavoriteCallBack must be called before any favorite button is tapped, since
     * the click handler calls it without a check.
     */
    public FavoriteCallBack mCallBack = null;
    /**
     * Likewise null until setPhoneCallBack is called, and it must be set before any phone number
     * is tapped.
     */
    public PhoneCallBack mPhoneCallBack = null;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 2.5 prints as 2.5 and 3.0 as 3.
     */
    public final DecimalFormat distanceFormat = new DecimalFormat("#.##");
    private List<PoiModel> listPoiModel;
    private Context context;
    /**
     * For the distance text only its presence matters; the navigate button passes it on as the
     * starting point.
     */
    private Location currentLocation;

    public class ViewHolder {
        public final LinearLayout layoutContent;
        public final TextView tvPoiName;
        public final TextView tvPoiDis;
        public final TextView tvPoiAddr;
        public final TextView tvPoiPhone;
        public final TextView tvPoiPhoneSpace;
        public final TextView tvPoiPhone2;
        public final Button btnPoiNavigate;
        public final Button btnPoiFavorite;

        public ViewHolder(LinearLayout layoutContent, TextView tvPoiName, TextView tvPoiDis, TextView tvPoiAddr, TextView tvPoiPhone, TextView tvPoiPhoneSpace, TextView tvPoiPhone2, Button btnPoiNavigate, Button btnPoiFavorite) {
            this.layoutContent = layoutContent;
            this.tvPoiName = tvPoiName;
            this.tvPoiDis = tvPoiDis;
            this.tvPoiAddr = tvPoiAddr;
            this.tvPoiPhone = tvPoiPhone;
            this.tvPoiPhoneSpace = tvPoiPhoneSpace;
            this.tvPoiPhone2 = tvPoiPhone2;
            this.btnPoiNavigate = btnPoiNavigate;
            this.btnPoiFavorite = btnPoiFavorite;
        }
    }

    public PoiAdapter(Context context, List<PoiModel> listPoiModel) {
        this.context = context;
        this.listPoiModel = listPoiModel;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    @Override
    public int getCount() {
        return listPoiModel.size();
    }

    @Override
    public Object getItem(int position) {
        return listPoiModel.get(position);
    }

    //取得 adapter的index
    @Override
    public long getItemId(int position) {
        // indexOf returns the first matching position, so equal items in the list share one id.
        return listPoiModel.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PoiAdapter.ViewHolder viewHolder = null;

        // A recycled row keeps its ViewHolder in its tag; only a fresh inflation below builds a
        // new one.
        if (view != null) {
            viewHolder = (PoiAdapter.ViewHolder) view.getTag();
        }
        //塞資料
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_poi_item, null);
            // 取得元件物件
            LinearLayout layoutContent = view.findViewById(R.id.layoutContent);
            TextView tvPoiName = view.findViewById(R.id.tvPoiName);
            TextView tvPoiDis = view.findViewById(R.id.tvPoiDis);
            TextView tvPoiAddr = view.findViewById(R.id.tvPoiAddr);
            TextView tvPoiPhone = view.findViewById(R.id.tvPoiPhone);
            TextView tvPoiPhoneSpace = view.findViewById(R.id.tvPoiPhoneSpace);
            TextView tvPoiPhone2 = view.findViewById(R.id.tvPoiPhone2);
            Button btnPoiNavigate = view.findViewById(R.id.btnPoiNavigate);
            Button btnPoiFavorite = view.findViewById(R.id.btnPoiFavorite);
            viewHolder = new PoiAdapter.ViewHolder(layoutContent, tvPoiName, tvPoiDis, tvPoiAddr, tvPoiPhone, tvPoiPhoneSpace, tvPoiPhone2, btnPoiNavigate, btnPoiFavorite);
            view.setTag(viewHolder);
        }
        // 設定元件資料
        if (position % 2 == 0) {
            viewHolder.layoutContent.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            viewHolder.layoutContent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        PoiModel poiModel = (PoiModel) getItem(position);
        // 不做HTML處理
        if (poiModel.getPoiName().contains(poiModel.getPoiUnitName())) {
            viewHolder.tvPoiName.setText(poiModel.getPoiName());
        } else {
            viewHolder.tvPoiName.setText(poiModel.getPoiUnitName() + "(" + poiModel.getPoiName() + ")");
        }
        // 取得距離
        float distV = poiModel.getPoiDist();
        // The distance text is written only when a location is known; getPoiDist is treated as
        // metres and switched to kilometres only above 1000, e.g. 1534 gives 1.534 and shows 1.53
        // 公里, while 850 and exactly 1000 stay in metres as 850 and 1000 公尺.
        if (currentLocation != null) {
            float dist = distV / 1000;
            // 顯示距離資訊
            if (dist > 1) {
                viewHolder.tvPoiDis.setText("距離：" + distanceFormat.format(dist) + " 公里");
            } else {
                viewHolder.tvPoiDis.setText("距離：" + (int) distV + " 公尺");
            }
        }
        viewHolder.tvPoiAddr.setText(poiModel.getPoiAddress());
        // Screen readers get the address plus a fixed tap hint and a button label, separated by
        // newlines.
        viewHolder.tvPoiAddr.setContentDescription(String.format("%s\n(點選將地圖定位至此地址)\n按鈕", poiModel.getPoiAddress()));
        //判斷是否有兩組電話
        String[] poiPhoneList = poiModel.getPoiPhone().split("、|\\|");
        // The spacer between the two phone views appears only for exactly two numbers; three or
        // more parts also go down the extension path.
        int phoneSpaceVisibility = poiPhoneList.length == 2 ? View.VISIBLE : View.GONE;
        MyUtils.setViewVisibility(viewHolder.tvPoiPhoneSpace, phoneSpaceVisibility);
        if (poiPhoneList.length == 2) {
            viewHolder.tvPoiPhone.setText(poiPhoneList[0]);
            viewHolder.tvPoiPhone2.setText(poiPhoneList[1]);
            viewHolder.tvPoiPhone.setOnClickListener(new PhoneCallText_Click(poiPhoneList[0]));
            viewHolder.tvPoiPhone2.setOnClickListener(new PhoneCallText_Click(poiPhoneList[1]));
            MyUtils.setViewVisibility(viewHolder.tvPoiPhone2, View.VISIBLE);
        } else {
            // 以#分隔分機號碼
            String[] poiPhoneList2 = poiModel.getPoiPhone().split("#");
            if (poiPhoneList2.length == 2) {
                viewHolder.tvPoiPhone.setText(poiPhoneList2[0]);
                viewHolder.tvPoiPhone2.setText("#" + poiPhoneList2[1]);
                viewHolder.tvPoiPhone.setOnClickListener(new PhoneCallText_Click(poiPhoneList2[0]));
                viewHolder.tvPoiPhone2.setOnClickListener(new PhoneCallText_Click("#" + poiPhoneList2[1]));
            } else {
                viewHolder.tvPoiPhone.setText(poiModel.getPoiPhone());
                viewHolder.tvPoiPhone.setOnClickListener(new PhoneCallText_Click(poiModel.getPoiPhone()));
            }
            // The second view is hidden unless an extension was found, which also hides text left
            // over from a recycled row.
            MyUtils.setViewVisibility(viewHolder.tvPoiPhone2, poiPhoneList2.length == 2 ? View.VISIBLE : View.GONE);
        }
        // Descriptions are rebuilt from the displayed text so TalkBack reads the number followed
        // by the button label; an empty first number gets no description.
        if (!viewHolder.tvPoiPhone.getText().toString().isEmpty()) {
            viewHolder.tvPoiPhone.setContentDescription(viewHolder.tvPoiPhone.getText().toString() + "\n按鈕");
        } else {
            viewHolder.tvPoiPhone.setContentDescription(null);
        }
        if (!viewHolder.tvPoiPhone2.getText().toString().isEmpty()) {
            viewHolder.tvPoiPhone2.setContentDescription(viewHolder.tvPoiPhone2.getText().toString() + "\n按鈕");
        }
        // 設定元件點擊事件
        viewHolder.btnPoiNavigate.setOnClickListener(new NavigationButton_Click(position));
        viewHolder.btnPoiFavorite.setOnClickListener(new FarvoriteButton_Click(position));
        // A follow value of 1 shows the blue favorite icon and any other value the gray one; the
        // spoken label below says add when it is 0 and remove otherwise.
        viewHolder.btnPoiFavorite.setBackgroundResource(poiModel.getPoiFollow() == 1 ? R.drawable.ic_favorite_blue : R.drawable.ic_favorite_gray);
        viewHolder.btnPoiNavigate.setContentDescription("另開啟GoogleMap應用程式導航至" + viewHolder.tvPoiName.getText().toString());
        viewHolder.btnPoiFavorite.setContentDescription("將" + viewHolder.tvPoiName.getText().toString() + (poiModel.getPoiFollow() == 0 ? "加入最愛" : "刪除最愛"));
        return view;
    }

    //為重點聯絡按鈕設置
    public class FarvoriteButton_Click implements View.OnClickListener {
        private int position;

        public FarvoriteButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            int status = listPoiModel.get(position).getPoiFollow();
            mCallBack.StatusChange(position
                    , listPoiModel.get(position).getPoiUnitName()
                    , listPoiModel.get(position).getPoiName()
                    , status == 0 ? 1 : 0
            );
        }
    }

    public interface FavoriteCallBack {
        /**
         * Receives the row position, the unit name as puNo, the POI name as spNo, and the
         * requested follow value.
         */
        void StatusChange(int position, String puNo, String spNo, int follow);
    }


    //為重點聯絡電話設置
    public class PhoneCallText_Click implements View.OnClickListener {
        private String phoneNum;

        public PhoneCallText_Click(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        @Override
        public void onClick(View v) {
            mPhoneCallBack.onClick(phoneNum);
        }
    }

    public interface PhoneCallBack {
        void onClick(String phoneNum);
    }

    //為導航按鈕設置
    public class NavigationButton_Click implements View.OnClickListener {
        private int position;

        public NavigationButton_Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            BeltarelUtils.googleMapNavigate(context, currentLocation, Double.parseDouble(listPoiModel.get(position).getPoiLat()), Double.parseDouble(listPoiModel.get(position).getPoiLon()));
        }
    }

    /**
     * Swaps the backing list but does not refresh the view; the caller must call
     * notifyDataSetChanged afterwards, and listeners already attached keep positions from the old
     * list until their rows are rebound.
     */
    public void setListPoi(List<PoiModel> listPoiModel) {
        this.listPoiModel = listPoiModel;
    }

    public void setFavoriteCallBack(FavoriteCallBack CallBack) {
        mCallBack = CallBack;
    }

    public void setPhoneCallBack(PhoneCallBack CallBack) {
        mPhoneCallBack = CallBack;
    }
}

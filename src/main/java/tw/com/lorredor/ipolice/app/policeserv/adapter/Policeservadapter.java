/*
 * Shows a fixed String array as a list, one listview_main row per element with its text in
 * item_name. Rows are reused through a ViewHolder stored in the view tag.
 */
package tw.com.lorredor.ipolice.app.policeserv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tw.com.lorredor.ipolice.R;

public class Policeservadapter extends BaseAdapter {

    public LayoutInflater inflater;
    public String[] items;

    public Policeservadapter(Context context, String[] items) {
        super();
        inflater = LayoutInflater.from(context); //LayoutInflater可視為為某項定義的特定佈局
        this.items = items;
    }

    @Override
    public int getCount() {
        // One row per array element; an empty array gives an empty list.
        return items.length;
    } //回傳項目的個數(因為要產生幾個按鈕)

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the label, so callers needing the text
        // index items themselves.
        return position;
    } //回傳position(位置)的項目 (即回傳項目位置)

    @Override
    public long getItemId(int position) {
        return position;
    } //回傳項目ID號碼，在這裡沒用到

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their item_name view cached; reused rows take the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            //有憑空一的總圖類別的項是做在listview_main.xml檔案裡
            convertView = inflater.inflate(R.layout.listview_main, null);
            //宣告holder裡的總圖
            holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //設置項目裡的宣告裡的總圖參數(項目按鈕上顯示的字)
        holder.itemName.setText(items[position]);
        // Text is set on every call, so a recycled row always shows its current element.
        return convertView;
    }

    public class ViewHolder {
        public TextView itemName;

        /**
         * Private, yet getView can call it because the holder is nested in this adapter.
         */
        private ViewHolder() {
        }
    }
}

/*
 * Shows a list of city names, one text row per string, reusing recycled rows through a holder
 * stored in each row's tag.
 */
package tw.com.lorredor.ipolice.app.voiceserv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;

public class Voiceservquerycityadapter extends BaseAdapter {

    public LayoutInflater inflater;
    public List<String> cities;

    public class ViewHolder {
        public TextView cityText;

        private ViewHolder() {}
    }

    public Voiceservquerycityadapter(Context context, List<String> city) {
        inflater = LayoutInflater.from(context);
        cities = city;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the city string, so callers that want the name
        // must read cities at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_voiceservquery, null);
            holder.cityText = (TextView) convertView.findViewById(R.id.voiceservquerytext1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // cities is public and read on every call, so any change to it shows once the list
        // refreshes. A position past its end throws from get.
        holder.cityText.setText(cities.get(position));

        return convertView;
    }
}

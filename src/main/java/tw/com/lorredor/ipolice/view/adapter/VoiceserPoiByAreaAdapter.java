/*
 * Feeds a list view with POI entries from a list supplied by the caller, showing only each entry's
 * address in its row. A row is inflated once and its address view is cached in a ViewHolder kept
 * as the view's tag, so a recycled row skips the lookup and is only rebound to the entry at its
 * new position.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.model.VoiceSerPoiModel;

/**
 * 依區域查詢POI
 */
public class VoiceserPoiByAreaAdapter extends BaseAdapter {

	private Context context;
	private List<VoiceSerPoiModel> voiceSerPoiModelList;

	public VoiceserPoiByAreaAdapter(Context context, List<VoiceSerPoiModel> voiceSerPoiModelList) {
		this.context = context;
		this.voiceSerPoiModelList = voiceSerPoiModelList;
	}

	public class ViewHolder {
		public final TextView addressText;

		public ViewHolder(TextView addressText, ImageView btnNavigate) {
			this.addressText = addressText;
		}
	}

	@Override
	public Object getItem(int position) {
		return voiceSerPoiModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the index of the first equal element, so entries that compare equal
		// share the id of the first one.
		return voiceSerPoiModelList.indexOf(getItem(position));
	}

	@Override
	public int getCount() {
		return voiceSerPoiModelList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout parameters on the layout's root are not
			// taken from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.voiceservquery_city_list_custom, null);
			viewHolder = new ViewHolder((TextView) convertView.findViewById(R.id.tvPoiAddr),
					(ImageView) convertView.findViewById(R.id.btnPoiNavigate));
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that was set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		VoiceSerPoiModel voiceSerPoiModel = (VoiceSerPoiModel) this.getItem(position);
		viewHolder.addressText.setText(voiceSerPoiModel.getPoiAddress());


		return convertView;
	}

}

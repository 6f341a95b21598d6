/*
 * Binds a list of TrafficSaftyVideo items to ListView rows, showing each item's subject, URL and
 * converted creation time, and loading a YouTube thumbnail built from its URL through Picasso.
 * getView inflates the row layout only when no recycled view is passed in, keeps the looked-up
 * child views in a ViewHolder stored as the row's tag, and reuses them on later calls. The list
 * given to the constructor is assigned as is, so getCount and getItem read it in its current
 * state.
 */
package tw.com.lorredor.ipolice.app.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.methods.StringContent;
import tw.com.lorredor.ipolice.app.widget.module.TrafficSaftyVideo;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

public class TrafficyoutubeAdapter extends BaseAdapter {
	public Context context;
	public LayoutInflater inflater;
	public List<TrafficSaftyVideo> video;
	public TrafficyoutubeAdapter(Context context ,List<TrafficSaftyVideo>TrafficselfcheckVideos){
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.video =TrafficselfcheckVideos; 		
		
	}
	@Override
	public int getCount() {		
		
		return video.size();
	}

	@Override
	public Object getItem(int position) {
	
		return video.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// indexOf compares by equals and returns the first match, so two equal items in the list
		// get the same id, namely the lower index.
		return video.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder Viewholder=null;
		// A recycled row already carries its ViewHolder as a tag, so inflating and findViewById
		// run only for new rows.
		if(convertView==null){
		convertView=inflater.inflate(R.layout.list_traffic_youtube_custom, null);
		Viewholder=new ViewHolder((TextView)convertView.findViewById(R.id.list_traffic_youtube_title),
				                  (TextView)convertView.findViewById(R.id.list_traffic_youtube_yurl),
				 				  (TextView)convertView.findViewById(R.id.list_traffic_youtube_date),
				 				  (ImageView)convertView.findViewById(R.id.list_traffic_youtube_image));
		convertView.setTag(Viewholder);
		}else{
		Viewholder= (ViewHolder) convertView.getTag();	
		}
		TrafficSaftyVideo item = (TrafficSaftyVideo) getItem(position);
		Viewholder.title.setText(item.getSubject());
		Viewholder.url.setText(item.getURL());
		String sttr=StringContent.DT_Transform(item.getCreateTime());
		LogUtils.d("STTR", sttr);
		Viewholder.date.setText(sttr);
		
		
		 String url = item.getURL();
		 LogUtils.d("abc234", url);
		 // A reused ImageView may still have a pending load for the item it showed before;
		 // cancelling it and clearing the drawable keeps the old thumbnail from showing in this
		 // row.
		 Picasso.with(context).cancelRequest(Viewholder.image);
		 Viewholder.image.setImageDrawable(null);
		 if (String.valueOf(url).contains("https://www.youtube.com/watch?v=")) {//偵測有無含有https://www.youtube.com/watch?v=這字眼
		 	String link = url.replace("https://www.youtube.com/watch?v=", "http://i.ytimg.com/vi/");
			link = link + "/1.jpg";//抓縮圖
			LogUtils.d("正常", link);
			Picasso.with(context).load(link).fit().into(Viewholder.image);
		}
		 if(String.valueOf(url).contains("&")){//偵測有無含有「&」這符號
			 String urlone = String.valueOf(url).split("&")[0];//有含就切割第一個最前面
			    
			 String link = urlone.replace("https://www.youtube.com/watch?v=", "http://i.ytimg.com/vi/");
			 link = link + "/1.jpg";
			 LogUtils.d("有秒數", link);
			 Picasso.with(context).load(link).fit().into(Viewholder.image);
		 }
			
		 if(String.valueOf(url).contains("https://www.youtube.com/embed/")){//偵測有無含有「https://www.youtube.com/embed/」這字眼
			
			 String link = url.replace("https://www.youtube.com/embed/", "http://i.ytimg.com/vi/");
			 link = link + "/1.jpg";
			 LogUtils.d("有內", link);
			 Picasso.with(context).load(link).fit().into(Viewholder.image);
				
		}
		return convertView;
		
	}


 
    

	
    /**
     * Holds the four child views found once per inflated row, so getView can refill a recycled row
     * without searching its view tree again.
     */
    public class ViewHolder{
    	public TextView title;
    	public TextView url;
    	public TextView date;
    	public ImageView image;
    	
    	public ViewHolder(TextView title,TextView url,TextView date,ImageView image){
    		super();
    		this.title=title;
         	this.url=url;
    		this.date=date;
    		this.image=image;
    	}
    }



}

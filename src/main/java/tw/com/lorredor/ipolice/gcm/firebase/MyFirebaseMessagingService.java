package tw.com.lorredor.ipolice.gcm.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import tw.com.lorredor.ipolice.MainActivity;
import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;
import tw.com.lorredor.ipolice.gcm.PushNoticeActivity;

/**
 * 訊息接收機制
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  
	/**
	 * 基本設定
	 */
	private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(@NonNull String s) {
        // The token is only passed to the superclass; nothing here stores or sends it.
        super.onNewToken(s);
    }

	@Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.d(TAG, "FROM : " + remoteMessage.getFrom());

        // Only data payloads are handled; a message without data fields does nothing here.
        if(remoteMessage.getData().size() > 0){
            LogUtils.d(TAG, "Data");
            LogUtils.d(TAG, "Data Message Body: " + remoteMessage.getData().toString());

            String title = remoteMessage.getData().get("title");
            String body  = remoteMessage.getData().get("body");
            String custom_key = remoteMessage.getData().get("custom_key");
            String badge = remoteMessage.getData().get("Badge");

            // "Badge" must be a decimal integer; parseInt throws on a missing or non-numeric
            // value, which ends the method before the notification and the Unread write.
            int count  = Integer.parseInt(badge);
            boolean isBadgeSuccess = ShortcutBadger.applyCount(getApplicationContext(), count);
            LogUtils.d(TAG, "isBadgeSuccess : " + isBadgeSuccess);

            SharedPreferences sp = getSharedPreferences("UserInfo",Context.MODE_PRIVATE);

            boolean isPush = sp.getBoolean("PushNotice",false);

            // The notification is shown only when PushNotice is true; it defaults to false.
            if(isPush) sendNotification(title,body,custom_key);

            // Unread is stored even when no notification is shown; commit writes synchronously.
            sp.edit().putInt("Unread",Integer.parseInt(badge)).commit();
        }
    }
    
    /**
     * 建立通知
     * 
     * @param title
     * 		  通知標題
     * @param messageBody
     * 			通知內容
     */
	private void sendNotification(String title,String messageBody,String custom_key) {
		
		Intent intent = new Intent();
	    intent.setClass(this, MainActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
	    Bundle bundle;
	    
	    /**定位Tab**/
	    switch (custom_key){
		    case "1":
		    	intent.setClass(this, PushNoticeActivity.class);
				stackBuilder.addParentStack(PushNoticeActivity.class);
				stackBuilder.addNextIntent(intent);
		
				bundle = new Bundle();
				bundle.putInt("Page",0);
				intent.putExtras(bundle);
				break;
			
			case "2":
				intent.setClass(this, PushNoticeActivity.class);
				stackBuilder.addParentStack(PushNoticeActivity.class);
				stackBuilder.addNextIntent(intent);
		
				bundle = new Bundle();
				bundle.putInt("Page",0);
				intent.putExtras(bundle);
				
				break;
			
			case "3":
				intent.setClass(this, PushNoticeActivity.class);
				stackBuilder.addParentStack(PushNoticeActivity.class);
				stackBuilder.addNextIntent(intent);
		
				bundle = new Bundle();
				bundle.putInt("Page",1);
				intent.putExtras(bundle);
				
				break;
			case "9":
				intent.setClass(this, PushNoticeActivity.class);
				stackBuilder.addParentStack(PushNoticeActivity.class);
				stackBuilder.addNextIntent(intent);
		
				bundle = new Bundle();
				bundle.putInt("Page",0);
				intent.putExtras(bundle);
				
				break;
			default:
			    return;
	    }


	    // FLAG_ONE_SHOT lets this pending intent fire only once.
	    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

	    Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
	        .setSmallIcon(R.mipmap.ic_launcher)
		    .setContentTitle(title)
	        .setContentText(messageBody)
	        .setAutoCancel(true)
	        .setSound(defaultUri)
	        .setContentIntent(pendingIntent);
	    
	    NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // The fixed id 0 makes each new notification replace the previous one.
	    notificationManager.notify(0, notificationBuilder.build());
	}
}

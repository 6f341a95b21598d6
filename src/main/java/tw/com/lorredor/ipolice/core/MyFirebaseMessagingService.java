/*
 * Receives Firebase data messages and, only when the PushNotice flag in the encrypted preferences
 * is true, posts a notification that opens PushNoticePage. onMessageReceived reads title, body,
 * custom_key and Badge from the data map, parses Badge as an int and passes them to
 * sendNotification. sendNotification picks the tab from custom_key, builds a back stack with
 * TaskStackBuilder, wraps it in a PendingIntent, registers the channel and posts. Messages with an
 * empty data map, or with a custom_key outside the four handled values, produce no notification.
 */
package tw.com.lorredor.ipolice.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.page.IPoliceHomePage;
import tw.com.lorredor.ipolice.page.PushNoticePage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private void sendNotification(String title, String body, String custom_key, int badge) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Each handled case below replaces this class with PushNoticePage and the default case
        // returns, so IPoliceHomePage is never the target here.
        intent.setClass(this, IPoliceHomePage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create( getApplicationContext());
        // Keys "1", "2" and "9" open tab 0 and key "3" opens tab 1; custom_key must be non-null,
        // because a switch on a null String throws NullPointerException.
        switch (custom_key) {
            case "1":
                intent.setClass(this, PushNoticePage.class);
                stackBuilder.addParentStack(PushNoticePage.class);
                stackBuilder.addNextIntent(intent);
                bundle.putInt("Page", 0);
                intent.putExtras(bundle);
                break;
            case "2":
                intent.setClass(this, PushNoticePage.class);
                stackBuilder.addParentStack(PushNoticePage.class);
                stackBuilder.addNextIntent(intent);
                bundle.putInt("Page", 0);
                intent.putExtras(bundle);
                break;
            case "3":
                intent.setClass(this, PushNoticePage.class);
                stackBuilder.addParentStack(PushNoticePage.class);
                stackBuilder.addNextIntent(intent);
                bundle.putInt("Page", 1);
                intent.putExtras(bundle);
                break;
            case "9":
                intent.setClass(this, PushNoticePage.class);
                stackBuilder.addParentStack(PushNoticePage.class);
                stackBuilder.addNextIntent(intent);
                bundle.putInt("Page", 0);
                intent.putExtras(bundle);
                break;
            default:
                // An unrecognised key ends the method before any channel or notification is
                // created.
                return;
        }

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is used there
        // and FLAG_ONE_SHOT below it. The page is the request code, so each tab keeps its own intent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent=stackBuilder.getPendingIntent(bundle.getInt("Page"),PendingIntent.FLAG_MUTABLE);
        }else{
            pendingIntent=stackBuilder.getPendingIntent(bundle.getInt("Page"),PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The same id names the channel created below, which the builder posts to.
        String channelId = "iPolice";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setNumber( badge);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Registered on every call; registering a channel id that already exists does not create a
        // second channel.
        NotificationChannel channel = new NotificationChannel(channelId, "iPolice\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);

        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String title, body, custom_key, badge_str;
            final Map<String, String> data = remoteMessage.getData();
            title = data.get("title");
            body = data.get("body");
            custom_key = data.get("custom_key");
            badge_str = data.get("Badge");
            // Badge must be present and numeric; otherwise parseInt throws NumberFormatException
            // and nothing is shown.
            int badge = Integer.parseInt(badge_str);

            SharedPreferences sp = UserInfo.getEncryptedSharedPreferences(this);
            // The default is false, so notifications stay off until the flag has been stored as
            // true.
            if(sp.getBoolean("PushNotice", false)){
                sendNotification(title, body, custom_key, badge);
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is only passed to super; it is not stored or sent anywhere here.
        super.onNewToken(token);
    }
}

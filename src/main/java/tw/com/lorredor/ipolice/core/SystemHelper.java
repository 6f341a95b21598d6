package tw.com.lorredor.ipolice.core;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Questions about the running system.
 */
public class SystemHelper {

    /**
     * True when a service of this class name is running.
     */
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) return false;
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }
}

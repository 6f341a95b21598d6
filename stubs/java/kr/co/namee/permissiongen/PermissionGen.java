/*
 * Stand-in for kr.co.namee.permissiongen.PermissionGen (not served). As in the library: request() asks the system
 * for the permissions not yet held, or calls the @PermissionSuccess method of that request code at once when all
 * are held; the forwarded onRequestPermissionsResult calls the @PermissionSuccess or @PermissionFail method.
 * The annotated methods are found on the object's own class and invoked by reflection.
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private final Object object;
    private String[] permissions;
    private int requestCode;

    private PermissionGen(Object object) {
        this.object = object;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void request() {
        Activity activity = object instanceof Fragment ? ((Fragment) object).getActivity() : (Activity) object;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            execute(object, PermissionSuccess.class, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(denied.toArray(new String[0]), requestCode);
        } else {
            activity.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        requestResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        requestResult(fragment, requestCode, grantResults);
    }

    private static void requestResult(Object object, int requestCode, int[] grantResults) {
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        execute(object, allGranted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void execute(Object object, Class<? extends Annotation> annotation, int requestCode) {
        for (Method method : object.getClass().getDeclaredMethods()) {
            Annotation found = method.getAnnotation(annotation);
            int code = found instanceof PermissionSuccess ? ((PermissionSuccess) found).requestCode()
                    : found instanceof PermissionFail ? ((PermissionFail) found).requestCode() : -1;
            if (found != null && code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(object);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
    }
}

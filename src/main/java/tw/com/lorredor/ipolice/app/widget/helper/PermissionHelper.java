/*
 * Walks the user through runtime permission requests one at a time and reports when all of them
 * are granted. The device language picks the list: a Chinese locale uses mPermissionModels, and
 * any other uses mPermissionModelsEnglish, which names different permissions. applyPermissions
 * asks only for the first missing one. The activity must forward its onRequestPermissionsResult
 * and onActivityResult calls here. From there the helper moves on to the next permission, explains
 * and asks again, or sends the user to the app settings page. Callers register
 * OnApplyPermissionListener to learn when nothing is missing.
 */
package tw.com.lorredor.ipolice.app.widget.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * onActivityResult matches this code to re-test permissions when the user returns from the
     * settings page.
     */
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 10000;
    /**
     * onRequestPermissionsResult handles these three codes the same way, so a request only needs
     * to use one of them. The CALL_PHONE entry below is sent with READ_PHONE_STATE_CODE.
     */
    private static final int READ_PHONE_STATE_CODE = 1001;
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 1002;
    private static final int ACCESS_FINE_LOCATION_CODE = 1003;

    /**
     * Used when the locale language is not Chinese. Each entry holds the label for the settings
     * prompt, the permission string, the text shown when a rationale is due, and its request code.
     */
    private PermissionModel[] mPermissionModelsEnglish = new PermissionModel[]{
            new PermissionModel("phone",Manifest.permission.READ_PHONE_STATE,"We need to read the mobile information access to identify your identity",READ_PHONE_STATE_CODE),
            new PermissionModel("storage space",Manifest.permission.WRITE_EXTERNAL_STORAGE,"We need you to allow us to read and write your memory card, to facilitate our temporary save some data",WRITE_EXTERNAL_STORAGE_CODE)
    };

    /**
     * Used when getLanguage returns true. Order matters, because applyPermissions requests the
     * first missing entry and then stops.
     */
    private PermissionModel[] mPermissionModels = new PermissionModel[]{
            new PermissionModel("電話",Manifest.permission.CALL_PHONE,"撥打電話需要用戶提供您的權限",READ_PHONE_STATE_CODE),
            new PermissionModel("定位",Manifest.permission.ACCESS_FINE_LOCATION,"我們需要獲得定位以保護您的安全",ACCESS_FINE_LOCATION_CODE)
    };

    private Activity mActivity;
    /**
     * Receives onAfterApplyAllPermission once every permission in the active list is granted. It
     * may be null, and each call site checks for that.
     */
    private OnApplyPermissionListener mOnApplyPermissionListener;

    private static PermissionHelper instance;

    /**
     * Instances made directly do not share the singleton's activity binding or listener.
     */
    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Keeps a single instance. Each call binds it to the activity passed in.
     */
    public static PermissionHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionHelper(activity);
        } else {
            instance.mActivity = activity;
        }
        return instance;
    }

    /**
     * Opens this app's system details page so the user can switch a permission on by hand. The
     * result reaches the activity's onActivityResult with requestCode. Returns false if starting
     * the activity throws, for instance when nothing handles the intent.
     */
    private boolean openApplicationSettings(int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory("android.intent.category.DEFAULT");
            mActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * Returns the label of the first model in the current locale's list whose permission equals
     * the argument. Returns null when nothing matches, including for a permission that appears
     * only in the other language's list.
     */
    private String findPermissionName(String permission) {
        PermissionModel[] permissionModels;

        // Each array is null-checked only for the language that would use it. The locale is read
        // afresh on every getLanguage call.
        if ((mPermissionModels != null && getLanguage(mActivity)) || (mPermissionModelsEnglish != null && !getLanguage(mActivity))) {
            if (getLanguage(mActivity)) {
                permissionModels = mPermissionModels;
            } else {
                permissionModels = mPermissionModelsEnglish;
            }

            for (PermissionModel permissionModel : permissionModels) {
                if (permissionModel != null) {
                    String permissionModelPermission = permissionModel.permission;
                    if (permissionModelPermission != null && permissionModelPermission.equals(permission)) {
                        return permissionModel.name;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findPermissionName, but returns the explanation text, which becomes the
     * dialog message when a rationale is shown.
     */
    private String findPermissionExplain(String permission) {
        PermissionModel[] permissionModels;
        if ((mPermissionModels != null && getLanguage(mActivity)) || (mPermissionModelsEnglish != null && !getLanguage(mActivity))) {
            if (getLanguage(mActivity)) {
                permissionModels = mPermissionModels;
            } else {
                permissionModels = mPermissionModelsEnglish;
            }

            for (PermissionModel permissionModel : permissionModels) {
                if (permissionModel != null) {
                    String permissionModelPermission = permissionModel.permission;
                    if (permissionModelPermission != null && permissionModelPermission.equals(permission)) {
                        return permissionModel.explain;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Requests only the first missing permission in list order and returns. The next one is
     * requested from onRequestPermissionsResult after the answer arrives. For example, with phone
     * granted and location missing in the Chinese list, only location is requested. With nothing
     * missing, the listener fires at once. Any exception is swallowed, and then nothing is
     * requested or reported.
     */
    public void applyPermissions() {
        try {
            PermissionModel[] permissionModels;
            if (getLanguage(mActivity)) {
                permissionModels = mPermissionModels;
            } else {
                permissionModels = mPermissionModelsEnglish;
            }
            for (PermissionModel permissionModel : permissionModels) {
                if (ContextCompat.checkSelfPermission(mActivity, permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{permissionModel.permission}, permissionModel.requestCode);
                    return;
                }
            }
            if (mOnApplyPermissionListener != null) mOnApplyPermissionListener.onAfterApplyAllPermission();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Checks every permission in the current locale's list and stops at the first one not granted;
     * an empty list would count as granted.
     */
    public boolean isAllRequestedPermissionGranted() {
        PermissionModel[] permissionModels;
        if (getLanguage(mActivity)) {
            permissionModels = mPermissionModels;
        } else {
            permissionModels = mPermissionModelsEnglish;
        }
        for (PermissionModel permissionModel : permissionModels) {
            if (ContextCompat.checkSelfPermission(mActivity, permissionModel.permission) != PackageManager.PERMISSION_GRANTED) return false;
        }

        return true;
    }

    /**
     * Call from the activity's onActivityResult. When the user comes back from settings, the
     * activity is finished unless every permission is now granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_OPEN_APPLICATION_SETTINGS_CODE:
                if (isAllRequestedPermissionGranted()) {
                    if (mOnApplyPermissionListener != null) {
                        mOnApplyPermissionListener.onAfterApplyAllPermission();
                    }
                } else {
                    mActivity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True when the configured locale's language code ends with zh, which selects
     * mPermissionModels and the Chinese dialog text.
     */
    private boolean getLanguage(Context context) {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        if (lang.endsWith("zh")) {
            return true;
        } else
            return false;
    }

    /**
     * Call from the activity's onRequestPermissionsResult. Only the first entry of each array is
     * examined, which matches the single-permission requests made by applyPermissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE_CODE:
            case WRITE_EXTERNAL_STORAGE_CODE:
            case ACCESS_FINE_LOCATION_CODE:
                // An empty result, which the system gives when the request is interrupted, is
                // dropped without asking again.
                if (grantResults.length == 0 || permissions.length == 0) break;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted: either report completion or go back to applyPermissions for the
                    // next missing permission.
                    if (isAllRequestedPermissionGranted()) {
                        if (mOnApplyPermissionListener != null) {
                            mOnApplyPermissionListener.onAfterApplyAllPermission();
                        }
                    } else {
                        applyPermissions();
                    }
                } else {
                    // Denied: if the system says a rationale should be shown, explain and ask
                    // again after the user confirms. Otherwise offer the settings page, whose
                    // outcome comes back through onActivityResult, or close the activity on
                    // cancel.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
                        if (getLanguage(mActivity)) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setTitle("权限申请").setMessage(findPermissionExplain(permissions[0])).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    applyPermissions();
                                }
                            });
                            // Not cancelable, so the only way out is the confirm button, which
                            // runs applyPermissions again.
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setTitle("apply permission").setMessage(findPermissionExplain(permissions[0])).setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    applyPermissions();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    } else {
                        if (getLanguage(mActivity)) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setTitle("权限申请").setMessage("请在打开的窗口的权限中开启" + findPermissionName(permissions[0]) + "权限，以正常使用本应用").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openApplicationSettings(REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mActivity.finish();
                                }
                            });
                            // Not cancelable: the user must choose settings or cancel, and cancel
                            // finishes the activity.
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity).setTitle("apply permission").setMessage("Please open the window of the " + findPermissionName(permissions[0]) + " permissions to use").setPositiveButton("go to settings", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openApplicationSettings(REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
                                }
                            }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mActivity.finish();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mOnApplyPermissionListener = listener;
    }

    /**
     * One requestable permission, with its display label, explanation and the request code sent to
     * the system.
     */
    public static class PermissionModel {
        public String name;
        public String permission;
        public String explain;
        public int requestCode;

        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }

}

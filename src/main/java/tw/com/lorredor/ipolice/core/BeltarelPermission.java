/*
 * Wraps AndroidX runtime-permission calls for an Activity in two groups of static helpers. The
 * check methods ask ContextCompat whether one permission is granted right now and return that as a
 * boolean; they never show any UI. The request methods run the same test, sometimes over a pair of
 * related permissions, and if anything is missing they start the system dialog through
 * ActivityCompat with request code 0 and return false. The user's answer arrives later in the
 * Activity's onRequestPermissionsResult, so a false return only means a request was sent, and
 * callers re-check with a check method once that callback runs.
 */
package tw.com.lorredor.ipolice.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Holds no state: every method is static and uses the passed Activity both as the context for the
 * grant test and as the host of any request dialog.
 */
public class BeltarelPermission {

    /**
     * Reads only the current state of GET_ACCOUNTS, so a false here means the user has not granted
     * it yet or has refused it; this method never prompts.
     */
    public static boolean checkAccountsPermission(Activity context) {
        // The result is true only for PERMISSION_GRANTED; a permission that was never asked about
        // is reported as denied, the same as a refusal.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Has no side effects, so it can be called repeatedly, for example on every resume, to see
     * whether RECORD_AUDIO has been granted since the last request.
     */
    public static boolean checkAudioPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Background location is granted separately from foreground location, so a true from
     * checkLocationPermission says nothing about this permission.
     */
    public static boolean checkBackgroundLocationPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkBodySensorsPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Tests READ_CALENDAR alone, while requestCalendarPermission also needs WRITE_CALENDAR. With
     * read granted and write denied, this returns true but the request method still prompts and
     * returns false.
     */
    public static boolean checkCalendarPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Looks only at READ_CALL_LOG, whereas requestCallLogPermission also needs WRITE_CALL_LOG, so
     * the two methods can disagree.
     */
    public static boolean checkCallLogPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkCallPhonePermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkCameraPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Covers READ_CONTACTS only; requestContactsPermission also needs WRITE_CONTACTS before it
     * reports true.
     */
    public static boolean checkContactsPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Tests READ_EXTERNAL_STORAGE only, while requestFilePermission needs both it and
     * WRITE_EXTERNAL_STORAGE.
     */
    public static boolean checkFilePermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkInstallPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Tests ACCESS_FINE_LOCATION only; requestLocationPermission additionally needs
     * ACCESS_COARSE_LOCATION.
     */
    public static boolean checkLocationPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkMMSPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkNFCPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkOutGoingCallsPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Uses the same READ_PHONE_STATE permission that requestReadPhoneStatePermission asks for.
     */
    public static boolean checkReadPhoneStatusPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Reads only READ_SMS, which is separate from the SEND_SMS/RECEIVE_SMS pair that
     * requestSMSermission handles.
     */
    public static boolean checkReadSMSPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Tests SEND_SMS alone, while requestSMSermission also needs RECEIVE_SMS, so this can be true
     * while that method would still prompt.
     */
    public static boolean checkSMSPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkUseSipPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkVoiceMailPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ADD_VOICEMAIL) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    public static boolean checkWAPPushPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }

    /**
     * Returns true right away, with no dialog, when GET_ACCOUNTS is already granted; otherwise it
     * starts a request and returns false before the user answers.
     */
    public static boolean requestAccountsPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            // Every request method here uses request code 0, so onRequestPermissionsResult must
            // tell the requests apart by the permissions array it receives, not by the code.
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    0);
            // False means a dialog was requested, not that the user refused; call
            // checkAccountsPermission again after the result callback to learn the outcome.
            return false;
        } else
            return true;
    }

    /**
     * The dialog is requested only when RECORD_AUDIO is missing; when it is granted, the method
     * returns true without calling ActivityCompat at all.
     */
    public static boolean requestAudioPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Asked for on its own: the array holds only ACCESS_BACKGROUND_LOCATION, and the foreground
     * pair from requestLocationPermission is not included.
     */
    public static boolean requestBackgroundLocationPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Follows the single-permission pattern for BODY_SENSORS: check, request if missing, and
     * return false until a later call finds it granted.
     */
    public static boolean requestBodySensorsPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.BODY_SENSORS},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Either missing permission triggers a request for both. Example: READ_CALENDAR granted and
     * WRITE_CALENDAR denied makes the OR true, so both are requested and the method returns false.
     */
    public static boolean requestCalendarPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // Both calendar permissions are requested in one call, so onRequestPermissionsResult
            // receives them together in a single two-entry array.
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Succeeds only when both READ_CALL_LOG and WRITE_CALL_LOG are granted; if either is missing,
     * the pair is requested and false is returned.
     */
    public static boolean requestCallLogPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG},
                    0);
            return false;
        } else
            return true;
    }

    public static boolean requestCallPhonePermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CALL_PHONE},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * A false return leaves camera access undecided until the Activity's result callback runs,
     * because the method does not wait for the dialog.
     */
    public static boolean requestCameraPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CAMERA},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Needs both READ_CONTACTS and WRITE_CONTACTS; if only one is granted, both are requested
     * again and the method keeps returning false.
     */
    public static boolean requestContactsPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Write access is tested first, but both storage permissions must be granted for true; if
     * either is missing, both are requested together.
     */
    public static boolean requestFilePermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    0);
            return false;
        } else
            return true;
    }

    public static boolean requestInstallPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.INSTALL_PACKAGES},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Returns true only when both fine and coarse location are granted. A user who grants only
     * approximate location leaves fine denied, so every call requests again and returns false.
     */
    public static boolean requestLocationPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The order of the array is the order of the results in onRequestPermissionsResult:
            // fine location first, then coarse.
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    0);
            return false;
        } else
            return true;
    }

    public static boolean requestMMSPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_MMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.RECEIVE_MMS},
                    0);
            return false;
        } else
            return true;
    }

    public static boolean requestNFCPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.NFC) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.NFC},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Same check-then-request pattern for PROCESS_OUTGOING_CALLS, with a false return while the
     * request is pending.
     */
    public static boolean requestOutGoingCallsPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Pairs with checkReadPhoneStatusPermission: call this to prompt, then call that method after
     * the result callback to read the outcome.
     */
    public static boolean requestReadPhoneStatePermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    0);
            return false;
        } else
            return true;
    }

    public static boolean requestReadSMSPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_SMS},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Covers SEND_SMS and RECEIVE_SMS together; READ_SMS is requested separately by
     * requestReadSMSPermission.
     */
    public static boolean requestSMSermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // Both SMS permissions go into one request even if one is already granted, so the
            // result arrays always hold two entries.
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS},
                    0);
            return false;
        } else
            return true;
    }

    public static boolean requestUseSipPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_SIP) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.USE_SIP},
                    0);
            return false;
        } else
            return true;
    }

    public static boolean requestVoiceMailPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ADD_VOICEMAIL) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.ADD_VOICEMAIL},
                    0);
            return false;
        } else
            return true;
    }

    /**
     * Follows the single-permission pattern for RECEIVE_WAP_PUSH, returning true only when it is
     * already granted.
     */
    public static boolean requestWAPPushPermission(Activity context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_WAP_PUSH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.RECEIVE_WAP_PUSH},
                    0);
            return false;
        } else
            return true;
    }
}

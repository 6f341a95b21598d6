/*
 * Static validators for user input and device state: regex checks on plate numbers, phone numbers
 * and free text, checksum checks on ten-character ID numbers, and queries of the connectivity and
 * location system services. The methods share no state, and none has to be called before another.
 */
package tw.com.lorredor.ipolice.app.widget.methods;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/**
 * The Class CheckError.
 */
public class CheckError {

    /**
     * The TAG.
     */
    private static final String TAG = "CheckError";

    /**
     * 判斷車牌號碼的格式是否正確的函式.
     *
     * @param carNo 代入的車牌號碼字串
     * @return true, 格式正確
     * @return false, 格式不正確
     */
    public static boolean checkCarNo(String carNo) {
        // The whole string must match: one or more letters, digits or underscores, one hyphen,
        // then more of the same. So "ABC-1234" passes, while "ABC1234" and "ABC-12-34" fail.
        Pattern p = Pattern.compile("[a-zA-Z_0-9]+-[a-zA-Z_0-9]+");
        Matcher m = p.matcher(carNo);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 國民ID檢查.
     *
     * @param startCardId ID input
     * @return boolean
     */
    public static boolean checkCardId(String startCardId) {
        // The letters are in ascending order so that Arrays.binarySearch returns each letter's
        // index, 0 to 25, which selects that letter's weight from the tables below.
        char codeRule[] = {
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z'};

        int specialCardIdWeight[] = {
                1, 10, 19, 28, 37, 46, 55, 64, 39, 73,
                82, 2, 11, 20, 48, 29, 38, 47, 56, 65,
                74, 83, 21, 3, 12, 30
        };

        int cardIdWeight[] = {
                1, 10, 9, 8, 7, 6, 5, 4, 9, 3, 2, 2,
                11, 10, 8, 9, 8, 7, 6, 5, 4, 3, 11,
                3, 12, 10
        };

        int cardIdWeight2[] = {
                0, 8, 6, 4, 2, 0, 8, 6, 2, 4, 2, 0,
                8, 6, 0, 4, 2, 0, 8, 6, 4, 2, 6,
                0, 8, 4
        };

        // powCount supplies descending digit weights starting at 8, and total collects the
        // weighted sum whose last digit decides the check.
        int bankCount = 0, powCount = 8, total = 0, modValue;

        // change to upper case
        String cardId = startCardId.toUpperCase();

        // First form: a letter, then 1 or 2, then eight digits. The loop weights positions 1 to 9
        // by 8 down to 0, so the final digit adds nothing to total.
        if (cardId.matches("[a-zA-Z][1-2][0-9]{8}")) {
            // 身分證（第1碼英文,第2碼數字1～2,第3～10碼數字）
            int codeIndex = Arrays.binarySearch(codeRule, cardId.charAt(0));

            // parse cardId Check
            for (int j = 1; j < 10; j++) {
                String tmp = Character.toString(cardId.charAt(j));
                total += (Integer.parseInt(tmp) * (powCount--));
            }

            total += specialCardIdWeight[codeIndex];
            int lastNo = total % 10;
            // The expected check digit is the amount that lifts total to a multiple of ten. A
            // total of 137 gives lastNo 7 and supplyNo 3, and a total of 140 gives 0 through the
            // outer % 10.
            int supplyNo = ((10 - lastNo) % 10);
            String checkNo = Character.toString(cardId.charAt(9));
            if (Integer.parseInt(checkNo) != supplyNo) {
                return false;
            }
        } else {
            char chars[] = cardId.toCharArray();
            int result22 = 0;

            // Second form: a letter, then a letter A to D. The second letter's weight from
            // cardIdWeight2 is added to the first letter's weight, and the digits at positions 2
            // to 8 are weighted 7 down to 1.
            if (cardId.matches("[A-Z]{1}[A-D]{1}[0-9]{8}")) {

                // 國外居留證(第1碼英文,第2碼英文A-D,第3～10碼數字)
                int codeIndex = Arrays.binarySearch(codeRule, chars[0]);
                total += cardIdWeight[codeIndex];

                bankCount = cardIdWeight2[Arrays.binarySearch(codeRule, chars[1])];
                total += bankCount;

                int powCount2 = 7;
                for (int i = 2; i < 9; i++) {
                    result22 += Character.digit(chars[i], 10) * powCount2--;
                }

                total += result22;
                modValue = total % 10;
                int supplyNo = ((10 - modValue) % 10);
                if (Character.digit(chars[9], 10) != supplyNo) {
                    return false;
                }

            } else if (cardId.matches("[A-Z]{1}[89]{1}[0-9]{8}")) {

                // 居留證(第1碼英文,第2碼數字8或9,第3～10碼數字)
                int codeIndex = Arrays.binarySearch(codeRule, chars[0]);
                total += cardIdWeight[codeIndex];

                // Third form, whose second character is 8 or 9: positions 1 to 8 are weighted 8
                // down to 1 through powCount, and position 9 is compared separately as the check
                // digit.
                for (int i = 1; i < 9; i++) {
                    result22 += Character.digit(chars[i], 10) * powCount--;
                }

                total += result22;
                modValue = total % 10;
                int supplyNo = ((10 - modValue) % 10);

                if (Character.digit(chars[9], 10) != supplyNo) {
                    return false;
                }
            } else {
                // Any input that fits none of the three shapes is rejected.
                return false;
            }
        }

        return true;
    }

    /**
     * 判斷網路是否有在連接.
     *
     * @param context the context
     * @return Boolean value
     */
    public static boolean checkNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean MobileNet;
        // getSystemService may return null; in that case, as with no active network, the result is
        // false. Otherwise the network must be both connected and available.
        if (connManager != null) {
            final NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
            MobileNet = activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
        } else {
            MobileNet = false;
        }

        return MobileNet;
    }

    /**
     * 判斷Gps是否有開啟.
     *
     * @param context the context
     * @return Boolean value
     */
    public static boolean checkOpenGps(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSOpen = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkLocalOpen = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either satellite or network location counts as enabled.
        return isGPSOpen || isNetworkLocalOpen;
    }

    /**
     * 判斷電話號碼長度.
     *
     * @param phone the phone
     * @return true, if check phone
     */
    public static boolean checkPhone(String phone) {
        // Exactly ten digits, with no separators and no leading plus sign.
        return phone.matches("[0-9]{10}");
    }

    /**
     * 判斷台灣的手機號碼長度.
     *
     * @param phone the phone
     * @return true, if the format is valid
     */
    public static boolean checkTWPhone(String phone) {
        // Requires "09" followed by eight digits, for example "0912345678".
        return phone.matches("[0]{1}[9]{1}[0-9]{8}");
    }

    /**
     * Check text.
     *
     * @param txt the txt
     * @return true, if check text
     */
    public static boolean checkText(String txt) {
        String regex = "[\\s\\p{Punct}]";

        LogUtils.d(TAG, "checkText txt : " + txt);

        Pattern pattern_text = Pattern.compile(regex);
        Matcher matcher_text = pattern_text.matcher(txt);

        // find() succeeds on any single whitespace or ASCII punctuation character anywhere in the
        // text. So "abc" returns true, "a b" and "a-b" return false, and an empty string returns
        // true.
        boolean result = matcher_text.find();
        return !result;
    }
}

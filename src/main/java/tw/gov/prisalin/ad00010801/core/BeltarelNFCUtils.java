/*
 * Static helpers for NFC: report whether the device adapter exists and is on, pull NDEF messages
 * out of an NFC intent, compare an 8-byte pack with one fixed pattern, render bytes as hex or as
 * characters, and play a success or error sound. Apart from constants, nothing is kept between
 * calls; each method works only on its arguments and context.
 */
package tw.gov.prisalin.ad00010801.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Parcelable;

import tw.gov.prisalin.ad00010801.R;

public class BeltarelNFCUtils {

    //預設密碼及識別碼
    public static final byte[] defaultPasswordKey = "1111".getBytes();
    public static final byte[] defaultPack       = "11".getBytes();

    public static final int NFC_AVAILABLE     = 0;
    public static final int NFC_NOT_ENABLED   = 1;
    public static final int NFC_NOT_SUPPORTED = 2;

    /**
     * Two uppercase hex digits per byte; masking with 0xff maps negative bytes to 0 to 255, so
     * byte -1 becomes 255 and renders "FF". An empty array gives "".
     */
    public static String byteArrayToHexString(byte[] inarray) {
        int i;
        String out = "";

        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        int in;

        for (i = 0; i < inarray.length; i++) {
            in = inarray[i] & 0xff;
            out += hex[(in >> 4) & 0x0f];
            out += hex[in & 0x0f];
        }
        return out;
    }

    public static String byteArrayToString(byte[] inarray) {
        int i;
        String out = "";

        for (i = 0; i < inarray.length; i++) {
            // Each byte is cast straight to char, so 0x41 gives 'A', while a negative byte is
            // sign-extended, e.g. -1 becomes U+FFFF.
            char c = (char) inarray[i];
            out += c;
        }
        return out;
    }

    public static int checkNFCStatus(Context ctx) {
        NfcManager nfcManager = (NfcManager) ctx.getSystemService(Context.NFC_SERVICE);
        // A null adapter means the device has no NFC hardware and maps to NFC_NOT_SUPPORTED.
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();

        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            return NFC_AVAILABLE;
        } else if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            return NFC_NOT_ENABLED;
        } else {
            return NFC_NOT_SUPPORTED;
        }
    }

    public static boolean checkNFCType(byte[] pack) {
        // Any length other than 8, including empty, is rejected before indexing.
        if (pack.length != 8) return false;

        boolean matched = false;

        if ((pack[0] == 0) &&
                (pack[1] == 4) &&
                (pack[2] == 4) &&
                (pack[3] == 2) &&
                (pack[4] == 1) &&
                (pack[5] == 0) &&
                (pack[6] == 15) &&
                (pack[7] == 3)) {
            matched = true;
        }

        return matched;
    }

    public static NdefMessage[] getNdefMessages(Intent intent) {
        NdefMessage[] msgs = null;

        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        // Returns null, not an empty array, when the intent carries no NDEF messages, so callers
        // must check for null.
        if (rawMsgs == null) return msgs;

        msgs = new NdefMessage[rawMsgs.length];
        for (int i = 0; i < rawMsgs.length; i++)
            msgs[i] = (NdefMessage) rawMsgs[i];

        return msgs;
    }

    public static void playSoundEffects(Context ctx, boolean success) {
        // A new pool with one stream is built per call.
        SoundPool spool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        int soundId = spool.load(ctx, (success) ? R.raw.nfc_success : R.raw.nfc_error, 1);
        // Playback waits for the load-complete callback because a sample cannot play before it has
        // loaded; the load status is not checked.
        spool.setOnLoadCompleteListener((_soundPool, sampleId, status) -> {
            spool.play(soundId, 1, 1, 0, 0, 1);
        });
    }
}

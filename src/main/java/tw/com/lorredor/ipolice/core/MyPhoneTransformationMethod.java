/*
 * Masks a displayed phone number by index: getTransformation wraps the text in
 * PasswordCharSequence, which shows the first six characters and returns '*' after them, keeping
 * length.
 */
package tw.com.lorredor.ipolice.core;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class MyPhoneTransformationMethod extends PasswordTransformationMethod {

    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    public class PasswordCharSequence implements CharSequence {
        private CharSequence mSource;
        public PasswordCharSequence(CharSequence source) {
            mSource = source; // Store char sequence
        }
        public char charAt(int index) {
            // Indices 0 to 5 stay visible; e.g. "0912345678" displays as "091234****".
            if(index>5)
                return '*'; // This is the important part
            else
                return mSource.charAt(index); // Returns the character
        }
        public int length() {
            return mSource.length(); // Return default
        }
        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start,end); // Return default
        }
    }
}

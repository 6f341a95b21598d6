package tw.com.lorredor.ipolice.core;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in upper case (true) or lower case (false); the text itself is unchanged.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final boolean allUpper;

    public AllCapTransformationMethod(boolean needUpper) {
        this.allUpper = needUpper;
    }

    @Override
    protected char[] getOriginal() {
        return allUpper ? LOWER : UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return allUpper ? UPPER : LOWER;
    }
}

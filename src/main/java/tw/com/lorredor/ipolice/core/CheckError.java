package tw.com.lorredor.ipolice.core;

/**
 * app.widget.methods.CheckError, with the national-ID and the resident-permit checks of
 * checkCardId also available one at a time.
 */
public class CheckError extends tw.com.lorredor.ipolice.app.widget.methods.CheckError {

    /**
     * 身分證字號: first letter, then 1 or 2, eight digits, valid check digit.
     */
    public static boolean checkTaiwanIdentity(String cardId) {
        return cardId.toUpperCase().matches("[A-Z][1-2][0-9]{8}") && checkCardId(cardId);
    }

    /**
     * 居留證號: first letter, then A-D (old form) or 8/9 (new form), eight digits, valid check digit.
     */
    public static boolean checkForeignerIdentity(String cardId) {
        return cardId.toUpperCase().matches("[A-Z][A-D89][0-9]{8}") && checkCardId(cardId);
    }
}

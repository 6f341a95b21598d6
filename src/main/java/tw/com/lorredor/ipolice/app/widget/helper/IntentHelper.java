package tw.com.lorredor.ipolice.app.widget.helper;

/**
 * The older screens' name for core.IntentHelper.
 */
public class IntentHelper extends tw.com.lorredor.ipolice.core.IntentHelper {
}

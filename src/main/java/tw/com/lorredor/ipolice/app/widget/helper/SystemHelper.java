package tw.com.lorredor.ipolice.app.widget.helper;

/**
 * The older screens' name for core.SystemHelper.
 */
public class SystemHelper extends tw.com.lorredor.ipolice.core.SystemHelper {
}

/*
 * Holds a single static, mutable flag that starts true and keeps its value for the life of the
 * process.
 */
package tw.com.lorredor.ipolice.api;

public class AppDefs {

	public static boolean isFirstMain=true;
}

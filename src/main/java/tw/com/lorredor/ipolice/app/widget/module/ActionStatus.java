/*
 * Two int constants for an off or on state, 0 and 1.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class ActionStatus {
	public final static int OFF = 0;
	public final static int ON = 1;
}

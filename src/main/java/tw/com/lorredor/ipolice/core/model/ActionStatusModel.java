/*
 * Two integer flag values, OFF as 0 and ON as 1.
 */
package tw.com.lorredor.ipolice.core.model;

public class ActionStatusModel {
    public static final int OFF = 0;
    public static final int ON = 1;
}

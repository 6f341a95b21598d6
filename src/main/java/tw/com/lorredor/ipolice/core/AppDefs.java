/*
 * Process-wide mutable fields shared between pages; each starts as an empty string or zero and
 * holds the latest value assigned.
 */
package tw.com.lorredor.ipolice.core;

public class AppDefs {
    public static String reportID = "";
    public static String actMotherIMEI = "";
    public static String actMotherID = "";
    public static int reportIDSelectedIndex = 0;

    public static String reportName = "";
    public static String reportPhone = "";
    public static String reportAddr = "";
}

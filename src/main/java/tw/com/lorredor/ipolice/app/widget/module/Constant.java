/*
 * Groups seven Notice enum values under Constant; their declared order fixes each ordinal.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class Constant {
	public enum Notice{
		NoticeImageReport,
		NoticeGpsLogger, 
		NoticeIPoliceApply,
		NoticeQueryTowing,
		NoticeReportLocation,
		NoticeAbout,
		NoticeDrivingService
	}
}

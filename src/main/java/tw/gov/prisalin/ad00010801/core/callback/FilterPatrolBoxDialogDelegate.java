/*
 * Delivers the result of filtering patrol boxes. On success it passes the filtered lists and the
 * chosen area, date, route and state indexes. On failure it passes an error message.
 */
package tw.gov.prisalin.ad00010801.core.callback;

import java.util.ArrayList;
import java.util.HashMap;

public interface FilterPatrolBoxDialogDelegate {
    void onFilterDone(ArrayList<HashMap<String, Object>> patrolBoxList, ArrayList<HashMap<String, Object>> areaList, String[] dateList, ArrayList<HashMap<String, Object>> routeList, int selectedAreaIndex, int selectedDateIndex, int selectedRouteIndex, int selectedStateIndex);

    void onFilterError(String message);
}

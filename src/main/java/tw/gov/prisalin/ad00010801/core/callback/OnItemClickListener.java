/*
 * Reports a click on a view along with an integer argument.
 */
package tw.gov.prisalin.ad00010801.core.callback;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int i);
}

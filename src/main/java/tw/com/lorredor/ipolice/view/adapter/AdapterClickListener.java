/*
 * Routes a view's click to a handler on an adapter chosen by an integer type. The constructor
 * records the adapter, the row position and the type. onClick casts the stored target to the
 * adapter class that the type selects and passes it the position and, for every type but 1, the
 * clicked view.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.view.View;

import tw.gov.prisalin.ad00010801.view.NearbyPatrolBoxAdapter;
import tw.gov.prisalin.ad00010801.view.PatrolBoxAdapter;
import tw.gov.prisalin.ad00010801.view.PatrolSignatureRecordAdapter;
import tw.gov.prisalin.ad00010801.view.SelectPatrolBoxAdapter;

/**
 * 依 type 將點擊事件轉交給對應 Adapter 的處理方法
 */
public final class AdapterClickListener implements View.OnClickListener {
	public final Object target;

	public final int type;

	public final int position;

	public AdapterClickListener(int position, int type, Object target) {
		this.type = type;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The target must be an instance of the class that the type selects, or the cast throws
		// ClassCastException; any type outside 0 to 6 falls to the default branch.
		switch (type) {
			case 0:
				((ArrayMainAdapter) target).arrowIconClicked(position, v);
				break;
			case 1:
				((ListMainAdapter) target).arrowListener.onArrowIconClick(position);
				break;
			case 2:
				MenuFeatureAdapter.dispatchFeatureClick((MenuFeatureAdapter) target, position, v);
				break;
			case 3:
				((ViolationsAddrAdapter) target).dispatchItemClick(position, v);
				break;
			case 4:
				((NearbyPatrolBoxAdapter) target).itemClickListener.onItemClick(v, position);
				break;
			case 5:
				PatrolBoxAdapter.performItemClick((PatrolBoxAdapter) target, position, v);
				break;
			case 6:
				PatrolSignatureRecordAdapter.onExpandClick((PatrolSignatureRecordAdapter) target, position, v);
				break;
			default:
				SelectPatrolBoxAdapter.performItemClick((SelectPatrolBoxAdapter) target, position, v);
				break;
		}
	}

}

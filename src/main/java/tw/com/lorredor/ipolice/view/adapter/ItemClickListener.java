/*
 * Forwards a click, together with an extra data object, to a handler on one of three adapter
 * classes chosen by an integer type. The four-argument constructor lets callers set any type,
 * while the grid constructor fixes type 1 and carries a Bitmap as the data.
 */
package tw.com.lorredor.ipolice.view.adapter;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 依 type 將點擊事件連同附帶資料轉交給對應 Adapter 的處理方法
 */
public final class ItemClickListener implements View.OnClickListener {

	public final int type;
	public final Object target, data;
	public final int position;

	public ItemClickListener(Object target, int position, Object data, int type) {
		this.type = type;
		this.target = target;
		this.position = position;
		this.data = data;
	}

	public ItemClickListener(IllegGridAdapter target, Bitmap data, int position) {
		this.type = 1;
		this.target = target;
		this.data = data;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		switch (type) {
			case 0:
				ListTitleContentAdapter.dispatchToggleClick(
						(ListTitleContentAdapter) target, position, (ListTitleContentAdapter.ViewHolder) data, view);
				break;

			case 1:
				IllegGridAdapter.showCancelDialog((IllegGridAdapter) target, (Bitmap) data, position, view);
				break;

			// Every type other than 0 and 1 lands here, so target and data must then be the
			// collapsing adapter and its view holder.
			default:
				SopDescriptionAdapter.dispatchCollapseClick(
						(SopDescriptionAdapter) target, position, (SopDescriptionAdapter.ViewHolder) data, view);
				break;
		}
	}

}

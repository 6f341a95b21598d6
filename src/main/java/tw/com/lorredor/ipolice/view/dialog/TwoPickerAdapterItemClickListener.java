/*
 * Routes item clicks in a TwoPickerDialog to one of two of its handlers, picked by which
 * constructor built the listener. Only the click position is passed on, together with the
 * activity, adapter, map and list captured at construction.
 */
package tw.com.lorredor.ipolice.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.lorredor.ipolice.view.adapter.BaseCenterAdapter;
import tw.com.lorredor.ipolice.view.adapter.PUnitAdapter;

public final class TwoPickerAdapterItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Set by the constructor: 0 when built with a BaseCenterAdapter, 1 when built with a
     * PUnitAdapter and a HashMap. The casts in onItemClick therefore always match the stored
     * objects.
     */
    public final int type;
    public final TwoPickerDialog dialog;
    public final Activity activity;
    public final List items;
    /**
     * Typed as BaseAdapter and Map so that both payload shapes fit one set of fields.
     */
    public final BaseAdapter adapter;
    public final Map map;

    public TwoPickerAdapterItemClickListener(TwoPickerDialog dialog, Activity activity, List items, PUnitAdapter adapter, HashMap map) {
        this.type = 1;
        this.dialog = dialog;
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
        this.map = map;
    }

    public TwoPickerAdapterItemClickListener(TwoPickerDialog dialog, Activity activity, BaseCenterAdapter adapter, Map map, List items) {
        this.type = 0;
        this.dialog = dialog;
        this.activity = activity;
        this.adapter = adapter;
        this.map = map;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 0:
                dialog.handleOneLayerClick(activity, (BaseCenterAdapter) adapter, map, items, position);
                return;
            default:
                dialog.handlePoliceUnitClick(activity, items, (PUnitAdapter) adapter, (HashMap) map, position);
                return;
        }
    }
}

package tw.gov.prisalin.ad00010801.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

/**
 * Spinner adapter whose last item is the "請選擇" hint: it can be shown as the selection but is
 * not listed in the drop-down.
 */
public class CustomAdapter extends ArrayAdapter<String> {

    public CustomAdapter(@NonNull Context context, int resource, @NonNull String[] items) {
        super(context, resource, items);
    }

    @Override
    public int getCount() {
        return super.getCount() - 1;
    }
}

package tw.com.lorredor.ipolice.app.widget.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small count label (MainActivity keeps a field of this type).
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
    }
}

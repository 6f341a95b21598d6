package tw.gov.prisalin.ad00010801.databinding;

import androidx.databinding.ObservableInt;

import tw.gov.prisalin.ad00010801.R;

/**
 * Holds a drawable resource id for the flash icon.
 */
public class PatrolInputBinding {

    public final ObservableInt flashResource = new ObservableInt();

    public PatrolInputBinding() {
        // Starts on the normal flash icon.
        this.flashResource.set(R.drawable.icon_flash_normal);
    }
}

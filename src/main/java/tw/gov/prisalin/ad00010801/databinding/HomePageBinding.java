/*
 * Holds observable values for the home screen: the reciprocal text and its visibility, a no-data
 * prompt and its visibility, the list visibility and the locate button image. The constructor
 * gives every field its starting value before any of them can be read.
 */
package tw.gov.prisalin.ad00010801.databinding;

import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import tw.gov.prisalin.ad00010801.R;

/**
 * 首頁之DataBinding
 */
public class HomePageBinding {

    public final ObservableField<String> reciprocal;

    /**
     * 清單無資料時的提示
     */
    public final ObservableField<String> listNoDataRemind;

    public final ObservableInt reciprocalVisibility;

    /**
     * 是否顯示清單無資料的提示
     */
    public final ObservableInt noDataVisibility;

    /**
     * 是否顯示清單
     */
    public final ObservableInt layoutPatrolBoxListVisibility;

    /**
     * 定位時的樣式
     */
    public final ObservableInt ibLocateResource;

    public HomePageBinding() {
        reciprocal = new ObservableField<>();
        listNoDataRemind = new ObservableField<>();
        reciprocalVisibility = new ObservableInt();
        noDataVisibility = new ObservableInt();
        layoutPatrolBoxListVisibility = new ObservableInt();
        ibLocateResource = new ObservableInt();

        // ObservableInt starts at 0, which equals View.VISIBLE, so without these calls all three
        // values would read as visible.
        reciprocalVisibility.set(View.GONE);
        noDataVisibility.set(View.GONE);
        layoutPatrolBoxListVisibility.set(View.GONE);
        // The locate image starts as the hover drawable until other code sets a different one.
        ibLocateResource.set(R.drawable.icon_locate_map_hover);

        listNoDataRemind.set("目前沒有巡邏箱");
    }

}

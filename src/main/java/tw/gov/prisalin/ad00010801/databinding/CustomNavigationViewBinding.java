package tw.gov.prisalin.ad00010801.databinding;

import androidx.databinding.ObservableField;

/**
 * 客制化的APP側選單畫面資料綁定
 */
public class CustomNavigationViewBinding {

    /**
     * 標題 - 單位
     */
    public final ObservableField<String> unitName = new ObservableField<>();

    /**
     * 標題 - 使用者
     */
    public final ObservableField<String> userName = new ObservableField<>();

    /**
     * 勤務名稱
     */
    public final ObservableField<String> dutyName = new ObservableField<>();

    /**
     * 巡邏路線
     */
    public final ObservableField<String> patrolRoute = new ObservableField<>();

}

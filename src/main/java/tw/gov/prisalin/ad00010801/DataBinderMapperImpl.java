/*
 * Connects layout ids and root-view tags to the binding classes for this package's fourteen
 * layouts. A layout id first passes through INTERNAL_LAYOUT_ID_LOOKUP to become a local case
 * number from 1 to 14. getDataBinder switches on that number, checks the view's tag against the
 * expected "layout/<name>_0" string, and builds the matching binding. getLayoutId works the other
 * way, turning a tag into a layout id through InnerLayoutIdLookup. convertBrIdToString reads
 * InnerBrLookup, whose entries repeat the ids and names in BR.
 */
package tw.gov.prisalin.ad00010801;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.gov.prisalin.ad00010801.databinding.ActivityApplaunchPageBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.ActivityHomePageBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.ActivityPatrolboxsignaturePageBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.ActivityPatrolinputPageBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.ActivityPatrolsiganturerecordPageBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.ActivitySettingPageBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.ActivitySignaturechiefrecordPageBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.ChiefRecordListItemBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.NavigationViewBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.NearbyPatrolBoxDialogViewBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.NearbyPatrolBoxListItemBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.PatrolBoxSignatureDialogViewBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.PatrolSignatureRecordListItemBindingImpl;
import tw.gov.prisalin.ad00010801.databinding.SelectPatrolBoxDialogViewBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so
   * getDataBinder can treat 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYAPPLAUNCHPAGE = 1;

  private static final int LAYOUT_ACTIVITYHOMEPAGE = 2;

  private static final int LAYOUT_ACTIVITYPATROLBOXSIGNATUREPAGE = 3;

  private static final int LAYOUT_ACTIVITYPATROLINPUTPAGE = 4;

  private static final int LAYOUT_ACTIVITYPATROLSIGANTURERECORDPAGE = 5;

  private static final int LAYOUT_ACTIVITYSETTINGPAGE = 6;

  private static final int LAYOUT_ACTIVITYSIGNATURECHIEFRECORDPAGE = 7;

  private static final int LAYOUT_CHIEFRECORDLISTITEM = 8;

  private static final int LAYOUT_NAVIGATIONVIEW = 9;

  private static final int LAYOUT_NEARBYPATROLBOXDIALOGVIEW = 10;

  private static final int LAYOUT_NEARBYPATROLBOXLISTITEM = 11;

  private static final int LAYOUT_PATROLBOXSIGNATUREDIALOGVIEW = 12;

  private static final int LAYOUT_PATROLSIGNATURERECORDLISTITEM = 13;

  private static final int LAYOUT_SELECTPATROLBOXDIALOGVIEW = 14;

  /**
   * Sized for the fourteen layout constants, one entry per layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Each layout id maps to exactly one local constant. Adding a layout needs four matching
    // changes: a constant, an entry here, a switch case in getDataBinder, and a tag entry in
    // InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_applaunch_page, LAYOUT_ACTIVITYAPPLAUNCHPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home_page, LAYOUT_ACTIVITYHOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_patrolboxsignature_page, LAYOUT_ACTIVITYPATROLBOXSIGNATUREPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_patrolinput_page, LAYOUT_ACTIVITYPATROLINPUTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_patrolsiganturerecord_page, LAYOUT_ACTIVITYPATROLSIGANTURERECORDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_page, LAYOUT_ACTIVITYSETTINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signaturechiefrecord_page, LAYOUT_ACTIVITYSIGNATURECHIEFRECORDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chief_record_list_item, LAYOUT_CHIEFRECORDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.navigation_view, LAYOUT_NAVIGATIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nearby_patrol_box_dialog_view, LAYOUT_NEARBYPATROLBOXDIALOGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nearby_patrol_box_list_item, LAYOUT_NEARBYPATROLBOXLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.patrol_box_signature_dialog_view, LAYOUT_PATROLBOXSIGNATUREDIALOGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.patrol_signature_record_list_item, LAYOUT_PATROLSIGNATURERECORDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_patrol_box_dialog_view, LAYOUT_SELECTPATROLBOXDIALOGVIEW);
  }

  /**
   * Returns a new one-element list, sized 1, that holds the mapper from the data binding library's
   * baseAdapters package, so that mapper is reported alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks the id up in InnerBrLookup, so for example 4 gives "patrolBoxSignature". Any id outside
   * 0 to 8 gives null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int id) {
    return InnerBrLookup.names.get(id);
  }

  /**
   * For example, the activity_home_page layout id maps to local 2, and the view's tag must equal
   * "layout/activity_home_page_0" to get an ActivityHomePageBindingImpl. An unknown layout id
   * returns null. A known id with a null tag throws RuntimeException, and a known id with any
   * other tag throws IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields the SparseIntArray default of 0, which fails the check below and
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from other layouts
      // are never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag for its own layout. A view whose tag names a different
      // layout is rejected rather than bound with the wrong class.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPLAUNCHPAGE: {
          // Calling equals on the literal keeps a tag of any type from throwing here. A tag that
          // is not that exact String just fails the match.
          if ("layout/activity_applaunch_page_0".equals(tag)) {
            return new ActivityApplaunchPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_applaunch_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOMEPAGE: {
          if ("layout/activity_home_page_0".equals(tag)) {
            return new ActivityHomePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPATROLBOXSIGNATUREPAGE: {
          if ("layout/activity_patrolboxsignature_page_0".equals(tag)) {
            return new ActivityPatrolboxsignaturePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_patrolboxsignature_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPATROLINPUTPAGE: {
          if ("layout/activity_patrolinput_page_0".equals(tag)) {
            return new ActivityPatrolinputPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_patrolinput_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPATROLSIGANTURERECORDPAGE: {
          if ("layout/activity_patrolsiganturerecord_page_0".equals(tag)) {
            return new ActivityPatrolsiganturerecordPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_patrolsiganturerecord_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGPAGE: {
          if ("layout/activity_setting_page_0".equals(tag)) {
            return new ActivitySettingPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIGNATURECHIEFRECORDPAGE: {
          if ("layout/activity_signaturechiefrecord_page_0".equals(tag)) {
            return new ActivitySignaturechiefrecordPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signaturechiefrecord_page is invalid. Received: " + tag);
        }
        case  LAYOUT_CHIEFRECORDLISTITEM: {
          if ("layout/chief_record_list_item_0".equals(tag)) {
            return new ChiefRecordListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chief_record_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVIGATIONVIEW: {
          if ("layout/navigation_view_0".equals(tag)) {
            return new NavigationViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for navigation_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NEARBYPATROLBOXDIALOGVIEW: {
          if ("layout/nearby_patrol_box_dialog_view_0".equals(tag)) {
            return new NearbyPatrolBoxDialogViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nearby_patrol_box_dialog_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NEARBYPATROLBOXLISTITEM: {
          if ("layout/nearby_patrol_box_list_item_0".equals(tag)) {
            return new NearbyPatrolBoxListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nearby_patrol_box_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PATROLBOXSIGNATUREDIALOGVIEW: {
          if ("layout/patrol_box_signature_dialog_view_0".equals(tag)) {
            return new PatrolBoxSignatureDialogViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for patrol_box_signature_dialog_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PATROLSIGNATURERECORDLISTITEM: {
          if ("layout/patrol_signature_record_list_item_0".equals(tag)) {
            return new PatrolSignatureRecordListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for patrol_signature_record_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTPATROLBOXDIALOGVIEW: {
          if ("layout/select_patrol_box_dialog_view_0".equals(tag)) {
            return new SelectPatrolBoxDialogViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_patrol_box_dialog_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no entry in INTERNAL_LAYOUT_ID_LOOKUP. Every known layout
    // either returns a binding or throws inside the switch.
    return null;
  }

  /**
   * Returns 0 both for a null tag and for a tag that is not in InnerLayoutIdLookup, so 0 means "no
   * layout". For example, "layout/navigation_view_0" gives the navigation_view layout id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown tag, and the null test below must come before
    // unboxing to avoid a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * A null or empty array returns null at once. For a known layout, only the first view's tag is
   * checked, and a missing tag throws. Every other path ends in null, so this overload never
   * builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-for-missing rule as the single-view overload, so an unknown layoutId skips
    // the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Holds the reverse of BR: each key from 0 to 8 maps to the property name with that constant,
   * and the capacity of 9 matches those entries. Changing a BR id or name requires the same change
   * here, or convertBrIdToString returns the wrong name.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> names = new SparseArray<String>(9);

    static {
      names.put(0, "_all");
      names.put(1, "chiefRecord");
      names.put(2, "homePage");
      names.put(3, "navigation");
      names.put(4, "patrolBoxSignature");
      names.put(5, "patrolInput");
      names.put(6, "patrolbox");
      names.put(7, "record");
      names.put(8, "beltarel");
    }

    /**
     * The private constructor stops instances from being made, since the class only holds the
     * static names table.
     */
    private InnerBrLookup() {}
  }

  /**
   * Maps each root-view tag string to its layout id, the reverse of the tag checks in
   * getDataBinder. There are fourteen entries, one per layout.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(14);

    static {
      // Each key must equal, character for character, the tag its switch case compares against.
      // Otherwise getLayoutId and getDataBinder would disagree about that layout.
      layoutIds.put("layout/activity_applaunch_page_0", R.layout.activity_applaunch_page);
      layoutIds.put("layout/activity_home_page_0", R.layout.activity_home_page);
      layoutIds.put("layout/activity_patrolboxsignature_page_0", R.layout.activity_patrolboxsignature_page);
      layoutIds.put("layout/activity_patrolinput_page_0", R.layout.activity_patrolinput_page);
      layoutIds.put("layout/activity_patrolsiganturerecord_page_0", R.layout.activity_patrolsiganturerecord_page);
      layoutIds.put("layout/activity_setting_page_0", R.layout.activity_setting_page);
      layoutIds.put("layout/activity_signaturechiefrecord_page_0", R.layout.activity_signaturechiefrecord_page);
      layoutIds.put("layout/chief_record_list_item_0", R.layout.chief_record_list_item);
      layoutIds.put("layout/navigation_view_0", R.layout.navigation_view);
      layoutIds.put("layout/nearby_patrol_box_dialog_view_0", R.layout.nearby_patrol_box_dialog_view);
      layoutIds.put("layout/nearby_patrol_box_list_item_0", R.layout.nearby_patrol_box_list_item);
      layoutIds.put("layout/patrol_box_signature_dialog_view_0", R.layout.patrol_box_signature_dialog_view);
      layoutIds.put("layout/patrol_signature_record_list_item_0", R.layout.patrol_signature_record_list_item);
      layoutIds.put("layout/select_patrol_box_dialog_view_0", R.layout.select_patrol_box_dialog_view);
    }

    /**
     * The private constructor stops instances from being made, since the class only holds the
     * static layoutIds table.
     */
    private InnerLayoutIdLookup() {}
  }
}

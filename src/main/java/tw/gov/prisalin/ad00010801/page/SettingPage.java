/*
 * Shows a map-source spinner and a map-rotation switch. The switch writes AppDefs.mapRotate as
 * soon as it changes. The map type is not written globally. It is returned to the caller as the
 * "mapType" result extra when the page closes through the nav button or back.
 */
package tw.gov.prisalin.ad00010801.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.core.AppDefs;
import tw.gov.prisalin.ad00010801.databinding.ActivitySettingPageBinding;

public class SettingPage extends PatrolBoxPage {

    public ActivitySettingPageBinding binding;
    /**
     * Copied from AppDefs.mapType when the page is created. It is returned unchanged if the
     * spinner has no adapter when the page closes.
     */
    public int mapType = AppDefs.mapType;

    //
    // basic operations
    //
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_page);
        setNavContentView(binding.getRoot());
        setNavTitleLeftImage(R.drawable.icon_back);

        initView();
    }

    /**
     * Has the same effect as the lambda set in initView. RotateCheckListener calls it.
     */
    public static void handleRotateChecked(CompoundButton button, boolean isChecked) {
        AppDefs.mapRotate = isChecked;
    }

    //
    // implementations
    //
    private void initView() {

        // A spinner position is itself the map type value: 0 is the first entry and 1 the second.
        // That is why AppDefs.mapType is passed straight to setSelection.
        String[] mapTypes = {"Google", "國土測繪中心"};
        ArrayAdapter<String> countiesAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_view, mapTypes);
        binding.spinnerMap.setAdapter(countiesAdapter);
        binding.spinnerMap.setSelection(AppDefs.mapType);

        // map rotate...
        binding.switchRotate.setChecked(AppDefs.mapRotate);
        binding.switchRotate.setOnCheckedChangeListener((buttonView, isChecked) -> AppDefs.mapRotate = isChecked);
    }

    private void backHome() {

        // Reads the current spinner position as the map type to return.
        if (binding.spinnerMap.getAdapter() != null)
            mapType = binding.spinnerMap.getSelectedItemPosition();

        // The caller receives the value under the key "mapType". This class does not change
        // AppDefs.mapType itself.
        setResult(Activity.RESULT_OK, new Intent().putExtra("mapType", mapType));
        finish();
    }

    //
    // nav actions
    //
    @Override
    public void onNavTitleLeftClicked(View view) {

        // Runs the base handler first, then backHome, which sets the result and finishes.
        super.onNavTitleLeftClicked(view);
        backHome();
    }

    @Override
    public void onBackPressed() {

        // Does not call super. backHome sets the result before finishing, so back also returns the
        // selected map type.
        backHome();
    }
}

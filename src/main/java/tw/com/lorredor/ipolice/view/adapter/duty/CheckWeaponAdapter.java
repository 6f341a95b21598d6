/*
 * Lists weapons with an editable weapon number on each row and, for weapons whose code is in a
 * given set, an editable bullet count. Each weapon entry has the form "code.name": the code
 * decides whether the bullet field shows, and it is the key into bulletCounts. Edits are written
 * straight back into the weaponNumbers array (by position, upper-cased) and the bulletCounts map
 * (by code), so the caller reads the results from those same objects. The text watchers are kept
 * on the ViewHolder so that a recycled row can detach the old ones before new text is set.
 */
package tw.com.lorredor.ipolice.view.adapter.duty;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.beltarel.ipolicedb.MyUtils;

import java.util.HashMap;
import java.util.HashSet;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.AllCapTransformationMethod;

public class CheckWeaponAdapter extends BaseAdapter {

    private Context context;
    public final String[] weapons;
    public final String[] weaponNumbers;
    /**
     * Replaced by the constructor argument; it maps a weapon code to the raw text typed in that
     * row's bullet field.
     */
    public HashMap<String, String> bulletCounts = new HashMap<>();

    /**
     * Codes whose rows show the bullet-count field and its unit label.
     */
    public final HashSet<String> visibleCodes = new HashSet<>();

    /**
     * weaponNumbers must be at least as long as weapons, because getView indexes both arrays by
     * the same position.
     */
    public CheckWeaponAdapter(Context context, String[] weapons, String[] weaponNumbers, String[] weaponCodes, HashMap<String, String> bulletCounts) {
        this.context = context;
        this.weapons = weapons;
        this.weaponNumbers = weaponNumbers;
        this.bulletCounts = bulletCounts;
        for (String code : weaponCodes) {
            visibleCodes.add(code);
        }
    }

    public class ViewHolder {
        public final TextView nameText, unitText;
        public final EditText numberEdit, bulletEdit;
        /**
         * The watchers currently attached to this row, remembered so that getView can remove them
         * before rebinding.
         */
        private TextWatcher numberWatcher;
        private TextWatcher bulletWatcher;

        public ViewHolder(TextView weaponText, TextView unitText, EditText etWeapon, EditText etWeaponBullet) {
            this.nameText = weaponText;
            this.unitText = unitText;
            this.numberEdit = etWeapon;
            this.bulletEdit = etWeaponBullet;
        }
    }

    @Override
    public Object getItem(int position) {
        return weapons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return weapons.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_weapon_item_view, null);

            viewHolder = new ViewHolder(
                    convertView.findViewById(R.id.tvWeapon),
                    convertView.findViewById(R.id.tvUnit),
                    convertView.findViewById(R.id.etWeapon),
                    convertView.findViewById(R.id.etWeaponBullet));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String weapon = weapons[position];
        String weaponCode = "";
        viewHolder.nameText.setText("");
        // Both fields are hidden first, so a row whose entry has no dot stays hidden whatever the
        // recycled view showed before.
        MyUtils.setViewVisibility(viewHolder.bulletEdit, View.GONE);
        MyUtils.setViewVisibility(viewHolder.unitText, View.GONE);
        if (!weapon.isEmpty()) {
            String[] tokens = weapon.split("\\.");
            if (tokens.length > 1) {
                weaponCode = tokens[0];
                viewHolder.nameText.setText(tokens[1]);
                //子彈數隱藏與否
                int visibility = visibleCodes.contains(tokens[0]) ? View.VISIBLE : View.GONE;
                MyUtils.setViewVisibility(viewHolder.bulletEdit, visibility);
                // The unit label copies the bullet field's visibility, so the two always show and
                // hide together.
                MyUtils.setViewVisibility(viewHolder.unitText, viewHolder.bulletEdit.getVisibility());
            }
        }
        //槍號
        viewHolder.numberEdit.setTag(weaponCode);
        String number = weaponNumbers[position];
        // The old watcher is removed before setText; otherwise setting this row's number would
        // fire it and overwrite the slot of the position the view was last bound to.
        viewHolder.numberEdit.removeTextChangedListener(viewHolder.numberWatcher);
        viewHolder.numberEdit.setText(number);
        viewHolder.numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored upper-cased, so typing "ab12" saves "AB12"; position is the one captured
                // for this binding.
                weaponNumbers[position] = editable.toString().toUpperCase();
            }
        };
        viewHolder.numberEdit.addTextChangedListener(viewHolder.numberWatcher);
        viewHolder.numberEdit.setTransformationMethod(new AllCapTransformationMethod(true));
        //子彈數
        viewHolder.bulletEdit.removeTextChangedListener(viewHolder.bulletWatcher);
        // Cleared so that a row without a code keeps no bullet watcher from an earlier binding.
        viewHolder.bulletWatcher = null;
        if (!weaponCode.isEmpty()) {
            String bulletCount = "";
            if (bulletCounts.containsKey(weaponCode)) {
                // A code that is absent from the map leaves the field empty.
                bulletCount = String.valueOf(bulletCounts.get(weaponCode));
            }
            viewHolder.bulletEdit.setText(bulletCount);
            viewHolder.bulletWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the code from the tag at edit time; the tag was set for this same
                    // binding, so it matches weaponCode.
                    String code = String.valueOf(viewHolder.numberEdit.getTag());
                    bulletCounts.put(code, s.toString());
                }
            };
            viewHolder.bulletEdit.addTextChangedListener(viewHolder.bulletWatcher);
        }
        return convertView;
    }

}

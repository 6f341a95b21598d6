/*
 * Shows one row per weapon: a label, a serial-number field, and a bullet-count field with a unit
 * label that appear only for weapons whose tag is in bulletWeapons. Serial edits are stored in
 * uppercase in serialNumbers at the row's position. Bullet edits are stored in bulletCounts under
 * the weapon's tag. serialNumbers and bulletCounts are the caller's own objects, so the caller
 * reads the results straight from them. Each bind detaches the recycled row's watchers before
 * loading values and attaching new ones.
 */
package tw.com.lorredor.ipolice.app.other.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.api.AllCapTransformationMethod;

@SuppressWarnings("all")
public class CheckWeaponAdapter extends BaseAdapter
{
    /**
     * The empty map made in the constructor is replaced by the caller's map. Values are kept as
     * the typed text, keyed by tag.
     */
    public HashMap<String, String> bulletCounts;
    /**
     * Tags (the part before the dot) of the weapons that take a bullet count.
     */
    public HashSet<String> bulletWeapons;
    private Context context;
    /**
     * Index-aligned with weapons; row p reads and writes serialNumbers[p].
     */
    public String[] serialNumbers;
    public String[] weapons;

    public CheckWeaponAdapter(Context context, String[] weapons, String[] serialNumbers, String[] bulletWapons, HashMap<String, String> bulletCounts)
    {
        this.bulletWeapons = new HashSet();
        this.bulletCounts = new HashMap();
        this.context = context;
        this.weapons = weapons;
        this.serialNumbers = serialNumbers;
        this.bulletCounts = bulletCounts;
        // Duplicate tags collapse into one set entry.
        for (String bulletWepon : bulletWapons)
            this.bulletWeapons.add(bulletWepon);
    }

    public int getCount()
    {
        return weapons.length;
    }

    public Object getItem(int position)
    {
        return weapons[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_weapon_item_view, null);
            holder = new ViewHolder(convertView.findViewById(R.id.tvWeapon),
                    convertView.findViewById(R.id.tvUnit),
                    convertView.findViewById(R.id.etWeapon),
                    convertView.findViewById(R.id.etWeaponBullet));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, "5.Rifle" gives tag "5" and label "Rifle", and the bullet field shows if
        // "5" is in bulletWeapons. An item with no dot keeps an empty tag, a blank label and a
        // hidden bullet field.
        String item = weapons[position];
        String itemTag = "";

        // Reset before parsing so a recycled row does not keep the previous weapon's label or
        // visibility.
        holder.weaponView.setText("");
        holder.bulletInput.setVisibility(View.GONE);
        holder.unitView.setVisibility(View.GONE);
        if (!item.isEmpty()) {
            String[] strList = item.split("\\.");
            if (strList.length > 1) {
                itemTag = strList[0];
                holder.weaponView.setText(strList[1]);

                // Is this weapon associated with ammo?
                boolean hasAmmo = bulletWeapons.contains(strList[0]);
                holder.bulletInput.setVisibility(hasAmmo ? View.VISIBLE : View.GONE);
                // The unit label follows the bullet field's visibility.
                holder.unitView.setVisibility(holder.bulletInput.getVisibility());
            }
        }

        // A recycled row still carries the watcher bound to its previous position
        if (holder.serialWatcher != null) {
            holder.serialInput.removeTextChangedListener(holder.serialWatcher);
        }
        // The tag is stored on the serial field so the bullet watcher can read the current row's
        // tag when an edit happens.
        holder.serialInput.setTag(itemTag);
        // The text is set while no watcher is attached, so loading a value writes nothing back.
        holder.serialInput.setText(serialNumbers[position]);
        holder.serialWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s)
            {
                // Stored in uppercase, so typing "ab12" saves "AB12".
                serialNumbers[position] = s.toString().toUpperCase();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };
        holder.serialInput.addTextChangedListener(holder.serialWatcher);
        holder.serialInput.setTransformationMethod(new AllCapTransformationMethod(true));

        // Cleared so that a row with no tag ends up with no bullet watcher.
        if (holder.bulletWatcher != null) {
            holder.bulletInput.removeTextChangedListener(holder.bulletWatcher);
            holder.bulletWatcher = null;
        }
        if (!itemTag.isEmpty()) {
            String bulletCount = "";
            // A tag with no entry shows an empty field.
            if (bulletCounts.containsKey(itemTag)) {
                bulletCount = String.valueOf(bulletCounts.get(itemTag));
            }
            holder.bulletInput.setText(bulletCount);
            holder.bulletWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s)
                {
                    // An emptied field stores "" under the tag rather than removing the key.
                    bulletCounts.put(String.valueOf(holder.serialInput.getTag()), s.toString());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }
            };
            holder.bulletInput.addTextChangedListener(holder.bulletWatcher);
        }

        return convertView;
    }

    /**
     * Keeps the attached watchers so the next bind of this row can detach them.
     */
    public class ViewHolder
    {
        public EditText serialInput;
        public EditText bulletInput;
        public TextView unitView;
        public TextView weaponView;
        public TextWatcher serialWatcher;
        public TextWatcher bulletWatcher;

        public ViewHolder(TextView tv1,TextView tv2,EditText et1,EditText et2) {
            weaponView = tv1;
            unitView = tv2;
            serialInput = et1;
            bulletInput = et2;
        }
    }

}

/*
 * Lists the current user's locally stored task records for one day, starting with today, and lets
 * the user pick another day within the last 30 days and reload. onCreateView first asks the
 * database to delete expired duty records and then loads today's records into the list handed to
 * the adapter. The search click clears and refills that same list instance and then notifies the
 * adapter. The date button's text is the selected-date state: the picker writes it and both the
 * picker and the search read it back.
 */
package tw.com.lorredor.ipolice.page.duty;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.beltarel.ipolicedb.DatabaseHelper;
import com.beltarel.ipolicedb.model.TaskRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.view.adapter.duty.ETaskRecordAdapter;

public class LocalTaskRecordFragment extends Fragment {

    private Button btnDate;

    private List<TaskRecord> listTaskRecord = new ArrayList<>();
    private ETaskRecordAdapter eTaskRecordAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_local_e_task_record,
                container,
                false);

        btnDate = view.findViewById(R.id.btnDate);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, so March becomes "03" and today shows as
        // yyyy-MM-dd; this string is both the button text and the query key.
        String strNow = String.format("%04d-%02d-%02d",
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
        btnDate.setText(strNow);
        btnDate.setOnClickListener(clickListener);

        Button btnSearch = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(clickListener);

        ListView lvRecord = view.findViewById(R.id.lvRecord);

        // The user id comes from encrypted preferences and falls back to 0 when no "UserID" is
        // stored.
        int userId = UserInfo.getEncryptedSharedPreferences(this.getContext())
                .getInt("UserID", 0);
        // This runs before the query, so records it removes are never loaded into the list.
        DatabaseHelper.getInstance(getContext()).deleteExpiredDutyRecord();
        listTaskRecord = DatabaseHelper.getInstance(getContext())
                .getTaskRecord(userId, strNow);
        eTaskRecordAdapter = new ETaskRecordAdapter(getContext(), listTaskRecord);
        lvRecord.setAdapter(eTaskRecordAdapter);

        return view;
    }

    @SuppressLint("DefaultLocale")
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();

            if (id == R.id.btnDate) {
                // The button text is parsed back into year, month and day, which only works while
                // it keeps the yyyy-MM-dd form written by this fragment; parseInt throws on
                // anything else.
                String date = btnDate.getText().toString();
                String[] dates = date.split("-");
                Calendar calendar = Calendar.getInstance();

                // The listener writes the chosen date into the clicked view, which is the date
                // button because the id matched, and converts the zero-based month back with +1.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getContext(),
                        (DatePickerDialog.OnDateSetListener) (datePicker, year, month, day) -> ((Button) view).setText(String.format("%04d-%02d-%02d", year, month + 1, day)),
                        Integer.parseInt(dates[0]),
                        Integer.parseInt(dates[1]) - 1,
                        Integer.parseInt(dates[2])
                );
                // selectable range: the last 30 days up to today
                datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 24L * 60 * 60 * 30 * 1000);
                // Together with the minimum of now minus 2,592,000,000 ms (24L keeps the product
                // in long, where the int product would exceed 2,147,483,647), this limits the
                // picker to the last 30 days.
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePickerDialog.show();

            } else if (id == R.id.btnSearch) {
                int userId = UserInfo.getEncryptedSharedPreferences(getContext())
                        .getInt("UserID", 0);
                String syncDate = btnDate.getText().toString();
                // Clears and refills the list instance the adapter was built with, then notifies
                // it, instead of building a new adapter.
                listTaskRecord.clear();
                listTaskRecord.addAll(DatabaseHelper.getInstance(getContext())
                        .getTaskRecord(userId, syncDate));
                eTaskRecordAdapter.notifyDataSetChanged();
            }
        }
    };
}

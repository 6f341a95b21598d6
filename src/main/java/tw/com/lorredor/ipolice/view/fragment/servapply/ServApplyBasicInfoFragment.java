/*
 * Collects the applicant and party details for a request step, keeping them in a shared
 * ApplyRoadBasicModel and handing that model to the host activity. onViewCreated sets a default
 * incident date in the model if it has none, binds the views, then restores the date, incident,
 * the three apply-type toggles and the text fields from the model. The date and incident dialogs
 * and the toggle listener write into the model as the user acts. The next button validates every
 * field into one message; on success it fetches a messaging token, copies the text fields, user
 * key and token into the model and calls the host's NextClick.
 */
package tw.com.lorredor.ipolice.view.fragment.servapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.UserInfo;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.core.model.ApplyRoadBasicModel;
import tw.com.lorredor.ipolice.view.dialog.ApplyRoadDialog;
import tw.com.lorredor.ipolice.view.dialog.DateDialog;

public class ServApplyBasicInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * One TextView per apply type, in the order the ids are looked up in onViewCreated; indices 0,
     * 1 and 2 map to the model's IsDoc2, IsDoc3 and IsDoc4. The three-slot array here is replaced
     * by the found views there.
     */
    public TextView[] applyTypeViews = new TextView[3];
    /**
     * Selection flag per apply type, parallel to applyTypeViews: 1 means selected, 0 not. Only
     * Apply_TypeListener flips entries; the next-step checks read indices 0 and 1 for the day rule
     * and all three for the at-least-one rule.
     */
    public final int[] applyTypeSelected = {0, 0, 0};

    //申請人基本資料
    public TextView dateView;
    public TextView incidentView;
    public EditText applyNameInput;
    public EditText applyIdInput;
    public EditText applyPhoneInput;
    public EditText litigantNameInput;
    public EditText litigantIdInput;

    /**
     * Copied into basicModel only when the next step succeeds; it stays null if setUserKey is
     * never called.
     */
    private String UserKey;
    /**
     * Shared form state: dialog callbacks and toggles write into it as the user acts, the text
     * fields are copied in on a successful next step, and onViewCreated reads it back. setData
     * swaps in another instance.
     */
    public ApplyRoadBasicModel basicModel = new ApplyRoadBasicModel();

    /**
     * Chosen incident moment. The date dialog opens on it, the picker listener replaces it only
     * with a non-future copy, and the next-step check measures elapsed days from it.
     */
    private Calendar mCalendar;
    /**
     * Host activity from onAttach, used for dialogs, messages, resource strings and the encrypted
     * preferences.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_serv_apply_basic_info, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before the restore block and sets the occur date in basicModel to today only
        // when it has none. As a result, the year check further down is never null.
        if (basicModel.getOccurYear() == null) {
            mCalendar=Calendar.getInstance();
            basicModel.setCalender(mCalendar);
            // The year goes into the model with 1911 subtracted, and the month is made one-based
            // because Calendar.MONTH counts from 0, so a month index of 0 is stored as "1".
            basicModel.setOccurYear(String.valueOf(mCalendar.get(Calendar.YEAR) - 1911));
            basicModel.setOccurMonth(String.valueOf(mCalendar.get(Calendar.MONTH) + 1));
            basicModel.setOccurDay(String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH)));
        }

        // The order of these ids fixes the index-to-IsDoc mapping used in Apply_TypeListener and
        // in the restore clicks below.
        applyTypeViews = new TextView[]{
                view.findViewById(R.id.tvBasicApplyType1),
                view.findViewById(R.id.tvBasicApplyType2),
                view.findViewById(R.id.tvBasicApplyType3),
        };
        for (TextView applyTypeView : applyTypeViews) {
            applyTypeView.setOnClickListener(Apply_TypeListener);
        }
        dateView = view.findViewById(R.id.tvBasicDate);
        dateView.setText(BeltarelUtils.now("yyyy/MM/dd"));
        incidentView = view.findViewById(R.id.tvBasicIncident);
        applyNameInput = view.findViewById(R.id.etBasicApplyName);
        applyIdInput = view.findViewById(R.id.etBasicApplyID);
        applyPhoneInput = view.findViewById(R.id.etBasicApplyPhone);
        litigantNameInput = view.findViewById(R.id.etBasicLitigantName);
        litigantIdInput = view.findViewById(R.id.etBasiclitigantID);

        Button nextButton = view.findViewById(R.id.btnBasicNext);
        Button dittoButton = view.findViewById(R.id.btnBasicDitto);
        dittoButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Date and incident share onClickListener, which tells them apart by view id; the next and
        // ditto buttons go to this fragment's own onClick.
        dateView.setOnClickListener(onClickListener);
        incidentView.setOnClickListener(onClickListener);

        BeltarelUtils.setEditTextInputSpeChat(new EditText[]{
                applyNameInput,
                applyIdInput,
                applyPhoneInput,
                litigantNameInput,
                litigantIdInput
        }, 10);

        //回傳資料還原
        //還原事故日期
        if (basicModel.getOccurYear() != null) {
            //還原日曆物件
            mCalendar = basicModel.getCalender();

            // The restored text joins the stored parts without zero padding, so a month of 3 shows
            // as "3", and the year appears as stored, 1911 less than the calendar year.
            dateView.setText(basicModel.getOccurYear() + "/" + basicModel.getOccurMonth() + "/" + basicModel.getOccurDay());
            // The content description repeats the visible text plus a menu suffix, so a screen
            // reader announces the current value.
            dateView.setContentDescription(dateView.getText().toString() + "\n選單");
        }

        //還原事故類型及車牌號碼
        if (basicModel.getIncident() != null) {
            StringBuilder incidentText = new StringBuilder(basicModel.getIncident());

            String carNo = basicModel.getCarNo();
            boolean show_carNo = false;
            //判斷車牌號碼是否非空
            if (carNo != null && !carNo.equalsIgnoreCase("N")) {
                // A car number of "N" marks none: the incident callback stores "N" when the dialog
                // returns no number, and the check here ignores case.
                show_carNo = true;
                incidentText.append(" ").append(carNo);
            }
            if (!show_carNo) {
                incidentView.setText(incidentText.toString());
            } else {
                incidentView.setText(incidentText.toString());
            }
            incidentView.setContentDescription(incidentView.getText().toString() + "\n選單");
        }

        if (basicModel.getIsDoc2() != null) {
            if (basicModel.getIsDoc2().equalsIgnoreCase("Y")) {
                // Restoring through performClick runs Apply_TypeListener, which flips the flag
                // from 0 to 1, restyles the view and writes "Y" back to the model; this relies on
                // the flag still being 0 at this point.
                applyTypeViews[0].performClick();
            }
        }
        if (basicModel.getIsDoc3() != null) {
            if (basicModel.getIsDoc3().equalsIgnoreCase("Y")) {
                applyTypeViews[1].performClick();
            }
        }
        if (basicModel.getIsDoc4() != null) {
            if (basicModel.getIsDoc4().equalsIgnoreCase("Y")) {
                applyTypeViews[2].performClick();
            }
        }
        //還原申請人姓名
        if (basicModel.getContactName() != null) {
            // Each text field is restored only when the model holds a value, so a fresh model
            // leaves the inputs as the layout defines them.
            applyNameInput.setText(basicModel.getContactName());
            applyNameInput.setContentDescription(basicModel.getContactName());
        }
        //還原身分證字號
        if (basicModel.getContactIdNo() != null) {
            applyIdInput.setText(basicModel.getContactIdNo());
            applyIdInput.setContentDescription(basicModel.getContactIdNo());
        }
        //還原行動載話
        if (basicModel.getContactTel() != null) {
            applyPhoneInput.setText(basicModel.getContactTel());
            applyPhoneInput.setContentDescription(basicModel.getContactTel());
        }
        //還原當事人姓名
        if (basicModel.getName() != null) {
            litigantNameInput.setText(basicModel.getName());
            litigantNameInput.setContentDescription(basicModel.getName());
        }
        //還原當事人身分證字號
        if (basicModel.getIdNo() != null) {
            litigantIdInput.setText(basicModel.getIdNo());
            litigantIdInput.setContentDescription(basicModel.getIdNo());
        }
    }

    /**
     * Finds which apply-type view was clicked and flips its flag between 0 and 1; background, text
     * color and content description follow the new flag, and the matching IsDoc field becomes "Y"
     * or "N", so clicking a selected view stores "N".
     */
    private View.OnClickListener Apply_TypeListener = view -> {
        for (int i = 0; i < applyTypeViews.length; i++) {
            if (applyTypeViews[i] == view) {
                applyTypeSelected[i] = applyTypeSelected[i] == 0 ? 1 : 0;
                applyTypeViews[i].setBackgroundResource(applyTypeSelected[i] == 1 ? R.drawable.radio_click : R.drawable.form_edit);
                applyTypeViews[i].setTextColor(ContextCompat.getColor(getActivity(), applyTypeSelected[i] == 1 ? R.color.radio_click_txt : R.color.radio_defult_txt));
                String isDoc = applyTypeSelected[i] == 1 ? "已選取" : "未選取";
                applyTypeViews[i].setContentDescription(isDoc + applyTypeViews[i].getText().toString() + "\n選取方塊");

                if (i == 0) {
                    basicModel.setIsDoc2(applyTypeSelected[i] == 1 ? "Y" : "N");
                } else if (i == 1) {
                    basicModel.setIsDoc3(applyTypeSelected[i] == 1 ? "Y" : "N");
                } else if (i == 2) {
                    basicModel.setIsDoc4(applyTypeSelected[i] == 1 ? "Y" : "N");
                }
            }
        }
    };

    /**
     * Handles the date and incident views by id; each case builds a callback that updates the view
     * and basicModel, then shows its dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvBasicDate://日期選單
                    DateDialog.OnDatePickerListener DateChangeListener = (datePicker, year, monthOfYear, dayOfMGonth) -> {
                        // The clone keeps mCalendar's time of day, and only year, month and day
                        // are replaced by the picked values.
                        Calendar picked = (Calendar) mCalendar.clone();
                        picked.set(Calendar.YEAR, year);
                        picked.set(Calendar.MONTH, monthOfYear);
                        picked.set(Calendar.DAY_OF_MONTH, dayOfMGonth);

                        // Any moment after now is rejected. The rejected values stay in a copy,
                        // and they are not copied to mCalendar, the view or the model.
                        Date NowDate = Calendar.getInstance().getTime();
                        long diff;
                        // Difference from now in milliseconds: picking the day after today gives
                        // about 86,400,000, which is above 0 and rejected, while today passes as
                        // long as the kept time of day is not later than now.
                        diff = picked.getTime().getTime() - NowDate.getTime();
                        if (diff > 0) {//日期超過未來時間則提示錯誤
                            UIHelper.message(mActivity, "違規日期不能選擇未來時間").show();
                        } else {

                            // The accepted clone becomes mCalendar and the same instance goes into
                            // the model, so both refer to the chosen moment.
                            mCalendar = picked;
                            final DateFormat dF = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
                            dateView.setText(dF.format(mCalendar.getTime()));
                            dateView.setContentDescription(dateView.getText().toString() + "\n選單");

                            basicModel.setCalender(mCalendar);
                            // Stored the same way as in onViewCreated: year minus 1911 and the
                            // zero-based month plus 1, so a picked monthOfYear of 11 is stored as
                            // "12".
                            basicModel.setOccurYear(String.valueOf(year - 1911));
                            basicModel.setOccurMonth(String.valueOf(monthOfYear + 1));
                            basicModel.setOccurDay(String.valueOf(dayOfMGonth));
                        }
                    };
                    // Ensures the dialog, and the clone in the listener above, have a calendar
                    // even when a restored model carried none.
                    if (mCalendar == null) {
                        mCalendar = Calendar.getInstance();
                    }
                    DateDialog PickerDate = new DateDialog(mActivity, DateChangeListener, mCalendar);
                    PickerDate.show();
                    break;
                // The incident dialog gets three fixed choices and a title; its callback shows the
                // choice, plus the car number when one is returned, and records both in the model.
                case R.id.tvBasicIncident://選擇事故類型及車牌號碼
                    ApplyRoadDialog.OnIncidentSetListener listener = new ApplyRoadDialog.OnIncidentSetListener() {
                        @Override
                        public void OnIncidentSet(String incident, String carNo) {
                            String btnText = null;
                            if (carNo != null) {
                                //完整顯示事故類型及車牌號碼
                                btnText = incident + " " + carNo;
                                incidentView.setText(btnText);
                                incidentView.setContentDescription(incidentView.getText().toString() + "\n選單");
                            } else {
                                btnText = incident;
                                incidentView.setText(btnText);
                                incidentView.setContentDescription(incidentView.getText().toString() + "\n選單");
                            }

                            // A null car number is stored as "N", the marker that the restore code
                            // in onViewCreated treats as no number.
                            basicModel.setCarNo(carNo == null ? "N" : carNo);
                            basicModel.setIncident(incident);
                        }
                    };

                    String[] incidents = new String[]{"車牌號碼", "行人", "其他人(含慢車、機汽車)"};
                    ApplyRoadDialog dialog = new ApplyRoadDialog(getActivity(), listener, incidents, "當事者區分");
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Implemented by the host activity to receive the filled model; the model is only handed on
     * when getActivity is an instance of it.
     */
    public interface OnNextClickListener {
        void NextClick(ApplyRoadBasicModel basicModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be attached to an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    /**
     * The next button runs every check and appends one line per failure to errorCheck, so all
     * problems show in a single dialog; the ditto button copies the applicant's name and ID into
     * the party fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBasicNext:
                String errorCheck;
                boolean isError = dateView.getText().toString().trim().isEmpty();//日期為空
                errorCheck = isError ? "發生日期不能為空\n" : "";
                //如果日期不為空
                if (!isError) {
                    Date date = Calendar.getInstance().getTime();
                    Date date2 = mCalendar.getTime();
                    long diff;
                    // Milliseconds from the chosen incident moment to now, positive when the
                    // incident lies in the past.
                    diff = date.getTime() - date2.getTime();
                    if (diff > 0) {
                        // Integer division gives whole elapsed days, truncated: 6 days and 23
                        // hours gives 6, which is under 7 and adds the message for that apply
                        // type, while exactly 7 days passes.
                        if(applyTypeSelected[0] == 1 && (diff / 24 / 60 / 60 / 1000) < 7) {
                            errorCheck+= mActivity.getString(R.string.servapply_form_apply_type_error) + "\n";
                        }
                        if (applyTypeSelected[1] == 1 && (diff / 24 / 60 / 60 / 1000) < 7) {
                            errorCheck+= mActivity.getString(R.string.servapply_form_apply_type_error2) + "\n";
                        }
                    } else {
                        // When the chosen moment is not before now, either of the first two apply
                        // types adds its message whatever the day count.
                        if(applyTypeSelected[0] == 1) {
                            errorCheck+= mActivity.getString(R.string.servapply_form_apply_type_error) + "\n";
                        }
                        if (applyTypeSelected[1] == 1) {
                            errorCheck+= mActivity.getString(R.string.servapply_form_apply_type_error2) + "\n";
                        }
                    }
                }
                //當事者驅分為空
                isError = incidentView.getText().toString().trim().isEmpty();
                // The remaining checks run whether or not the date checks failed, so errorCheck
                // gathers every failure.
                errorCheck+= isError ? "當事者區分不能為空\n": "";

                //申請項目至少選擇一個
                if(!CheckArraySearch(applyTypeSelected)){
                    errorCheck+= "申請項目為必填\n";
                }

                //申請人姓名為空
                isError = applyNameInput.getText().toString().trim().isEmpty();
                errorCheck+= isError ? "申請人姓名不能為空\n": "";

                //申請人身份證為空
                isError = applyIdInput.getText().toString().trim().isEmpty();
                if(isError){
                    errorCheck+= "申請人身分證字號不能為空\n";
                }else{
                    // A true result from checkCardId counts as a valid number, and only a false
                    // result adds the format message; the phone and party ID checks below follow
                    // the same pattern.
                    isError = CheckError.checkCardId(applyIdInput.getText().toString());
                    errorCheck+= !isError ? "申請人身分證字號或居留證號格式錯誤\n" : "";
                }

                //申請人行動電話為空驗證
                isError = applyPhoneInput.getText().toString().trim().isEmpty();
                if(isError){
                    errorCheck+= "申請人行動電話不能為空\n";
                }else{
                    isError = CheckError.checkTWPhone(applyPhoneInput.getText().toString());
                    errorCheck+= !isError ? "申請人行動電話格式錯誤\n" : "";
                }

                //當事人姓名檢查
                isError = litigantNameInput.getText().toString().trim().isEmpty();
                errorCheck+= isError ? "當事人姓名不能為空\n": "";

                //當事人身分證字號
                isError = litigantIdInput.getText().toString().trim().isEmpty();
                    if(isError){
                        errorCheck+= "當事人身分證不能為空\n";
                    }else{
                        isError = CheckError.checkCardId(litigantIdInput.getText().toString());
                        errorCheck+= !isError ? "當事人身分證字號或居留證號格式錯誤\n" : "";
                    }

                // Only an error-free form proceeds; the text fields are written into the model
                // inside the token callback, so the model keeps its earlier values until that
                // callback runs.
                if(errorCheck.trim().isEmpty()) {
                    //取得推播 Token 後進入下一步
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(task -> {
                                basicModel.setContactName(applyNameInput.getText().toString());
                                basicModel.setContactIdNo(applyIdInput.getText().toString());
                                basicModel.setContactTel(applyPhoneInput.getText().toString());
                                basicModel.setName(litigantNameInput.getText().toString());
                                basicModel.setIdNo(litigantIdInput.getText().toString());
                                basicModel.setUserKey(UserKey);

                                // A failed token task does not stop the step: the token stays
                                // empty and is stored and sent as such.
                                String token = "";
                                if (task.isSuccessful()) {
                                    token = task.getResult();
                                }
                                // commit writes the token to the encrypted preferences
                                // synchronously, before the model is handed on.
                                UserInfo.getEncryptedSharedPreferences(mActivity).edit().putString("newToken", token).commit();
                                basicModel.setPhoneId(token);
                                // If the host does not implement OnNextClickListener, validation
                                // passes but nothing moves forward.
                                if (getActivity() instanceof OnNextClickListener) {
                                    ((OnNextClickListener) getActivity()).NextClick(basicModel);
                                }
                            });
                }else{
                    // The message lists every failure, one per line, and the button only closes
                    // the dialog.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("通知")
                            .setMessage(errorCheck)
                            .setNegativeButton(mActivity.getString(R.string.std_confirm), null);
                    dialog.create().show();
                }
                break;
            case R.id.btnBasicDitto://同上申請人
                // Copies only the visible text; the model receives these values when the next step
                // succeeds.
                litigantNameInput.setText(applyNameInput.getText());
                litigantIdInput.setText(applyIdInput.getText());
                break;
        }
    }

    /**
     * Moves screen-reader focus to the date view, and does nothing before onViewCreated has found
     * it.
     */
    public void sendAccessibilityEventDate() {
        if(dateView == null){
            return;
        }
        dateView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Returns true at the first 1 in the array and false when there is none, including for an
     * empty array.
     */
    private Boolean CheckArraySearch(int[] data) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 1)
                return true;
        }
        return false;
    }

    /**
     * Call this before the view is created so that onViewCreated restores from this model. The
     * occur date is set to today there only if the model has none.
     */
    public void setData(ApplyRoadBasicModel basicModel) {
        this.basicModel = basicModel;
    }

    /**
     * Must be called before the next step succeeds for the key to reach the model.
     */
    public void setUserKey(String UserKey) {
        this.UserKey = UserKey;
    }

}

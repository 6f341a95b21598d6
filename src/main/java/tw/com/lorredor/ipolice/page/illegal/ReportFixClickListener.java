/*
 * Handles taps on every interactive view of the correction page, telling them apart by view id.
 * Submit runs a validation pass that collects one line per problem, and starts the page's submit
 * chain only when no line was added. The other ids open the media choosers, switch between normal
 * and special plates, or open pickers for plate type, address, violation content and date-time.
 * The date-time path chains a date dialog into a time dialog through a Calendar kept on the page.
 */
package tw.com.lorredor.ipolice.page.illegal;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.beltarel.ipolicedb.MyUtils;

import java.util.Calendar;

import tw.com.lorredor.ipolice.R;
import tw.com.lorredor.ipolice.core.CheckError;
import tw.com.lorredor.ipolice.core.UIHelper;
import tw.com.lorredor.ipolice.core.BeltarelUtils;
import tw.com.lorredor.ipolice.view.dialog.DateDialog;
import tw.com.lorredor.ipolice.view.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.view.dialog.TimeDialog;
import tw.com.lorredor.ipolice.view.dialog.TwoPickerDialog;

class ReportFixClickListener implements View.OnClickListener {

    /**
     * The page whose fields and static accessors every handler reads and writes.
     */
    public final IllegalReportFixPage owner;
    public ReportFixClickListener(IllegalReportFixPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        IllegalReportFixPage page = owner;
        switch (id) {
            case R.id.btnFixSubmit:
                // Each failed rule appends its message plus a newline, so all problems show
                // together in one dialog.
                String msgS = "";
                if (page.reportModel.getIsVioDate() && "".equals(page.datetimeView.getText().toString().trim()))
                    msgS += page.getResources().getString(R.string.illegal_report_fix_form_date_null) + "\n";
                if (page.reportModel.getIsAddress() && "".equals(page.addressView.getText().toString().trim()))
                    msgS += page.getResources().getString(R.string.illegal_report_fix_form_address_null) + "\n";
                // Motorcycle reports need a plate type picked, and so does any report currently
                // set to special plate (type 2); both are judged by the displayed type name.
                if (page.reportModel.getVio_type() != null) {
                    if (page.reportModel.getVio_type().equalsIgnoreCase("機車")) {
                        if ("".equals(page.carTypeView.getText().toString().trim()))
                            msgS += "必須選擇機車類型" + "\n";
                    }
                }
                if (IllegalReportFixPage.getCarNumberType(page) == 2) {
                    if ("".equals(page.carTypeView.getText().toString().trim()))
                        msgS += "特殊車牌必須選擇特殊車牌類型" + "\n";
                }
                //車號
                if (page.reportModel.getIsCarNum()) {
                    // An empty car number and one rejected by CheckError.checkCarNo give different
                    // messages; only one of the two can apply.
                    if ("".equals(page.carNumberInput.getText().toString().trim()))
                        msgS += page.getResources().getString(R.string.illegal_report_fix_form_carNo_null) + "\n";
                    else if (!CheckError.checkCarNo(page.carNumberInput.getText().toString().trim()))
                        msgS += page.getResources().getString(R.string.servapply_form_error) + "\n";
                }


                if (page.reportModel.getIsVioContent() && "".equals(page.contentView.getText().toString().trim()))
                    msgS += page.getResources().getString(R.string.illegal_report_fix_form_content_null) + "\n";
                // A media correction needs at least one evidence item; a resident-permit image
                // does not count.
                if (page.reportModel.getIsAsset()) {
                    if (page.mediaList.size() == 0)
                        msgS += "違規影音或照片需上傳\n";
                }

                if ("".equals(msgS.trim())) {
                    IllegalReportFixPage.submitReportFix(page);
                } else {
                    UIHelper.message(page, msgS).show();
                }
                break;


            case R.id.btnMedia:
                IllegalReportFixPage.showMediaChooser(page);
                break;
            case R.id.btnResidentPermitUpload:
                IllegalReportFixPage.showResidentPermitChooser(page);
                break;
            case R.id.rbNormalCar:
            case R.id.rbSpecialCar:

                // Decides by the group's checked id, not by which button was tapped. Switching to
                // normal clears the shown type and the stored code, and the type row is visible
                // only for special plates.
                if (R.id.rbSpecialCar == page.carTypeGroup.getCheckedRadioButtonId()) {
                    IllegalReportFixPage.setCarNumberType(page,2);
                } else {
                    IllegalReportFixPage.setCarNumberType(page,1);
                    page.carTypeView.setText("");
                    IllegalReportFixPage.clearSpecialCarCode(page);
                }
                MyUtils.setViewVisibility(page.carTypeLayout,R.id.rbSpecialCar == page.carTypeGroup.getCheckedRadioButtonId()?View.VISIBLE:View.GONE);
                break;
            case R.id.tvCarType:

                // Offers the list that matches the report's original plate type, the same choice
                // OnSpecialCarSet uses to map the picked index back to a code. A missing or empty
                // list shows a load-error notice instead.
                String[] itemList = page.reportModel.getCarNumberType()==2?page.specialCarTypeNames :page.normalCarTypeNames;
                if (itemList!=null && itemList.length!=0) {
                    String title = page.reportModel.getCarNumberType()==2?"選擇特殊車牌":"選擇機車類型";
                    new OnePickerDialog(IllegalReportFixPage.getActivity(page), owner, itemList, title, 0).show();
                }
                else {
                    String title = page.reportModel.getCarNumberType()==2?"特殊車牌":"機車類型";
                    BeltarelUtils.showDoneMessageDialog(IllegalReportFixPage.getActivity(page), title+ "資料載入異常");
                    break;
                }
                break;
            case R.id.tvFixAddress:
                // The page itself is the result listener, so the chosen district and road arrive
                // in onDistAndRoadSet as indexes into these lists.
                new TwoPickerDialog(IllegalReportFixPage.getActivity(page), page, page.distNames, page.roadCodeGroups,
                        page.roadNamesByDist, page.addressView.getText().toString(), "選擇地址", true).show(); break;
            case R.id.tvFixContent:
                // The list is filtered by vehicle type again on every tap, before the picker
                // opens.
                IllegalReportFixPage.refreshVioContents(page);
                if (IllegalReportFixPage.getFormInstanceArray(page) == null || IllegalReportFixPage.getFormInstanceArray(page).length == 0)
                    BeltarelUtils.showDoneMessageDialog(IllegalReportFixPage.getActivity(page), "違規事實資料載入異常");
                else{
                    new OnePickerDialog(IllegalReportFixPage.getActivity(page), content -> setContentText(content),
                            IllegalReportFixPage.getFormInstanceArray(page), IllegalReportFixPage.findFormInstance(page, page.contentView.getText().toString()), "選擇違規內容").show();
                }
                break;
            case R.id.tvFixDatetime:
                // A fresh Calendar set to now starts each edit; the date dialog's result then
                // opens the time dialog.
                IllegalReportFixPage.setCalendar(page,Calendar.getInstance());
                new DateDialog(page, (picker, year, month, dayOfMonth) -> setDateOfDay(picker, year, month, dayOfMonth),
                        IllegalReportFixPage.getCalendar(page)).show();
                break;
            default:
                break;
        }

    }

    /**
     * Last step of the date-time edit: writes the hour and minute, then shows the whole value in
     * the page's display format.
     */
    void setTimeOfDay(TimePicker view, int iHourOfDay, int iMinute) {
        IllegalReportFixPage.getCalendar(owner).set(Calendar.HOUR_OF_DAY, iHourOfDay);
        IllegalReportFixPage.getCalendar(owner).set(Calendar.MINUTE, iMinute);
        owner.datetimeView.setText(IllegalReportFixPage.getMarkFormat(owner).format(IllegalReportFixPage.getCalendar(owner).getTime()));
    }

    /**
     * The month arrives zero-based, matching Calendar.MONTH, so it is stored unchanged before the
     * time dialog opens on the same Calendar.
     */
    void setDateOfDay(DatePicker view, int iYear, int iMonth, int iDayOfMonth) {
        IllegalReportFixPage.getCalendar(owner).set(Calendar.YEAR, iYear);
        IllegalReportFixPage.getCalendar(owner).set(Calendar.MONTH, iMonth);
        IllegalReportFixPage.getCalendar(owner).set(Calendar.DAY_OF_MONTH, iDayOfMonth);
        new TimeDialog(owner, (picker, hourOfDay, minute) -> setTimeOfDay(picker, hourOfDay, minute),
                IllegalReportFixPage.getCalendar(owner)).show();
    }

    void setContentText(String content) {
        owner.contentView.setText(content);
    }
}

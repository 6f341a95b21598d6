/*
 * One listener object serves every picker dialog, the address list, the media grid, the
 * activity-result launcher and the HTTP client of an IllegUploadFragment. Each callback passes its
 * arguments straight to one method on the fragment. The kind given at construction matters only
 * for activity results and HTTP responses, so one fragment can build several instances that differ
 * only in kind.
 */
package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultCallback;

import com.beltarel.ipolicedb.model.ViolationsAddrModel;

import java.util.List;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.adapter.IllegGridAdapter;
import tw.com.lorredor.ipolice.view.dialog.DateDialog;
import tw.com.lorredor.ipolice.view.dialog.OnePickerDialog;
import tw.com.lorredor.ipolice.view.dialog.TimeDialog;
import tw.com.lorredor.ipolice.view.dialog.TwoPickerDialog;
import tw.com.lorredor.ipolice.view.dialog.ViolationsAddrDialog;

/**
 * Listener for the pickers, dialogs, media results and HTTP responses of
 * the illegal-upload fragment. kind selects the activity-result handler
 * and is passed on with HTTP responses.
 */
public final class IllegUploadListener implements ActivityResultCallback,
        IllegGridAdapter.MediaRemoveCallback,
        TimeDialog.OnTimePickerListener, DateDialog.OnDatePickerListener,
        TwoPickerDialog.OnDistAndRoadSetListener, OnePickerDialog.OnTypeSetListener,
        OnePickerDialog.OnInstanceSetListener, OnePickerDialog.OnIncidentPlaceSetListener,
        OnePickerDialog.OnSpecialCarSetListener, ViolationsAddrDialog.ViolationsAddrDialogListener,
        HttpService.HttpServiceCallback {

    /**
     * Read only by onActivityResult and onResponse. All the other callbacks behave the same for
     * every kind.
     */
    public final int kind;
    public final IllegUploadFragment fragment;

    public IllegUploadListener(IllegUploadFragment illegUploadFragment, int i) {
        this.kind = i;
        this.fragment = illegUploadFragment;
    }

    @Override
    public void OnInstanceSet(String ob) {
        this.fragment.applyViolationContentSelection(ob);
    }

    @Override
    public void OnSpecialCarSet(String ob, int index) {
        this.fragment.applySpecialCarTypeSelection(ob, index);
    }

    @Override
    public void OnTypeSet(String ob, int index) {
        this.fragment.applyViolationTypeSelection(ob, index);
    }

    /**
     * The result arrives untyped and is cast to a raw List. kind 0 treats it as picked images, and
     * any other kind treats it as videos.
     */
    @Override
    public void onActivityResult(Object ob) {
        switch (kind) {
            case 0: this.fragment.uploadPickedImages((List) ob); break;
            default: this.fragment.uploadPickedVideos((List) ob); break;
        }
    }

    @Override
    public void onDateSet(DatePicker ob, int year, int month, int dayOfMonth) {
        this.fragment.applyViolationDate(ob, year, month, dayOfMonth);
    }

    /**
     * The three strings and two indices from the two-column picker are passed through in the same
     * order.
     */
    @Override
    public void onDistAndRoadSet(String ob, String ob1, String ob2, int ii1, int ii2) {
        this.fragment.applyAddressSelection(ob, ob1, ob2, ii1, ii2);
    }

    @Override
    public void onIncidentPlaceSet(String ob, int index) {
        this.fragment.applyDistrictSelection(ob, index);
    }

    /**
     * Passing kind on lets handleDownloadedJson tell apart responses that reach listeners built
     * with different kinds.
     */
    @Override
    public void onResponse(String ob) {
        this.fragment.handleDownloadedJson(this.kind, ob);
    }

    @Override
    public void onTimeSet(TimePicker ob, int hourOfDay, int minute) {
        this.fragment.applyViolationTime(ob, hourOfDay, minute);
    }

    @Override
    public void onViolationsAddrClicked(ViolationsAddrModel ob) {
        this.fragment.applyViolationsAddrModel(ob);
    }

    /**
     * idx is the grid position the adapter reports as removed, and the fragment drops the media
     * item there.
     */
    @Override
    public void removeCompleted(int idx) {
        this.fragment.removeMediaItem(idx);
    }
}

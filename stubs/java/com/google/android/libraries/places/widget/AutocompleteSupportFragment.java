/*
 * Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Places SDK 2.x API; gone
 * from the served 6.0.2, and its suggestions come from Google's servers). Its view is a one-line search field:
 * when the typed text is sent (IME action), it is resolved as a place through PlacesClient (Geocoder) with the
 * fields set by setPlaceFields, and the listener gets onPlaceSelected, or onError with the failure status, on the
 * main thread.
 */
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText input = new EditText(inflater.getContext());
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint("Search");
        input.setOnEditorActionListener((view, actionId, event) -> {
            search(view.getText().toString());
            return true;
        });
        return input;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(String query) {
        if (listener == null || query.trim().isEmpty()) {
            return;
        }
        Places.createClient(requireContext())
                .fetchPlace(FetchPlaceRequest.builder(query.trim(), placeFields).build())
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        listener.onPlaceSelected(task.getResult().getPlace());
                    } else if (task.getException() instanceof ApiException) {
                        listener.onError(((ApiException) task.getException()).getStatus());
                    } else {
                        listener.onError(new Status(CommonStatusCodes.ERROR));
                    }
                });
    }
}

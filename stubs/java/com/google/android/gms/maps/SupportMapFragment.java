/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps, needs Google Play services).
 * Its view is an empty frame (nothing is drawn); the map is made with the view and getMapAsync delivers it on the
 * main thread, as the library does.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap();
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        GoogleMap readyMap = map;
        handler.post(() -> callback.onMapReady(readyMap));
    }
}

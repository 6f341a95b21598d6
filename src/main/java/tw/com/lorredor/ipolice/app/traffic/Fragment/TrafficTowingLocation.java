/*
 * Shows a fixed towing-location layout and keeps no state of its own. The factory hands it an
 * empty arguments Bundle, and neither onCreate nor onCreateView reads anything from it.
 */
package tw.com.lorredor.ipolice.app.traffic.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import tw.com.lorredor.ipolice.R;

public class TrafficTowingLocation extends Fragment {

    public TrafficTowingLocation() {
        // Required empty public constructor
    }

    /**
     * Attaching an empty Bundle means getArguments() is non-null for fragments built here, even
     * though nothing is stored in it.
     */
    public static TrafficTowingLocation newInstance() {
        TrafficTowingLocation fragment = new TrafficTowingLocation();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_traffic_towing_location, container, false);
    }
}

/*
 * Stand-in for com.tbruyelle.rxpermissions3.RxPermissions (RxPermissions for RxJava 3, not served). As in the
 * library: request() emits true at once when every permission is held; otherwise a headless fragment asks the
 * system and emits once, after the result, true only if all were granted. shouldShowRequestPermissionRationale()
 * emits false as soon as one permission is neither held nor due a rationale, else true. It takes a plain
 * android.app.Activity, as the app passes one.
 */
package com.tbruyelle.rxpermissions3;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                allGranted = false;
            }
        }
        if (allGranted) {
            return Observable.just(true);
        }
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        fragment.request(permissions, subject);
        return subject;
    }

    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }

    public static class RxPermissionsFragment extends Fragment {

        private static final int REQUEST_CODE = 42;

        private PublishSubject<Boolean> pending;

        void request(String[] permissions, PublishSubject<Boolean> subject) {
            pending = subject;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            PublishSubject<Boolean> subject = pending;
            pending = null;
            subject.onNext(allGranted);
            subject.onComplete();
        }
    }
}

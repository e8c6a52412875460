// Stands in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served here): a small
// replacement over the platform's runtime-permission API. Permissions the system already grants
// (ContextCompat.checkSelfPermission) are answered at once; the others are asked for through a
// headless support Fragment, and each answer is what the system's permission dialog returned.
// Subscribe on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    static final String TAG = RxPermissions.class.getName();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One answer: true only if every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().toObservable()
                .map(new Function<List<Permission>, Boolean>() {
                    @Override
                    public Boolean apply(List<Permission> answers) {
                        for (Permission p : answers) {
                            if (!p.granted) {
                                return false;
                            }
                        }
                        return !answers.isEmpty();
                    }
                });
    }

    /** One answer per permission, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return Observable.error(new IllegalArgumentException("requestEach needs at least one permission"));
        }
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return Observable.concat(ask(permissions));
            }
        });
    }

    /** One answer for all the permissions together (see Permission's combined form). */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable()
                .map(new Function<List<Permission>, Permission>() {
                    @Override
                    public Permission apply(List<Permission> answers) {
                        return new Permission(answers);
                    }
                });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private List<Observable<Permission>> ask(String[] permissions) {
        List<Observable<Permission>> answers = new ArrayList<>(permissions.length);
        List<String> toRequest = new ArrayList<>();
        RequestFragment fragment = null;
        for (String name : permissions) {
            if (isGranted(name)) {
                answers.add(Observable.just(new Permission(name, true, false)));
            } else if (Build.VERSION.SDK_INT < 23) {
                // Before Android 6 a permission is granted at install time or not at all.
                answers.add(Observable.just(new Permission(name, false, false)));
            } else {
                if (fragment == null) {
                    fragment = requestFragment();
                }
                PublishSubject<Permission> subject = fragment.subjects.get(name);
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.subjects.put(name, subject);
                    toRequest.add(name);
                }
                answers.add(subject);
            }
        }
        if (!toRequest.isEmpty()) {
            fragment.requestPermissions(toRequest.toArray(new String[0]), RequestFragment.REQUEST_CODE);
        }
        return answers;
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that asks the system and hands each answer to its waiting subject. */
    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 42;

        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            if (permissions.length == 0) {
                // The request was interrupted: the system answered nothing, so nothing is granted.
                permissions = subjects.keySet().toArray(new String[0]);
                grantResults = new int[0];
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}

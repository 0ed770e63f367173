/*
 * Stand-in for XXPermissions (not served here in a support-library build): asks Android for
 * the permissions through a headless fragment of the given activity and answers the callback,
 * always later on the main thread, from what the user chose.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already granted, this stub posts onGranted to the main looper,
        // so it arrives after request returns; XXPermissions itself calls onGranted with all
        // granted directly, before request returns.
        if (missing.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onGranted(permissions, true));
        } else if (context instanceof Activity) {
            RequestFragment fragment = new RequestFragment();
            fragment.requested = missing;
            fragment.all = permissions;
            fragment.callback = callback;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onDenied(missing, false));
        }
    }

    /** Asks once and removes itself with the answer. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "XXPermissions";
        List<String> requested;
        List<String> all;
        OnPermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(requested.toArray(new String[0]), 1024);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean doNotAskAgain = false;
            for (String permission : all) {
                if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    doNotAskAgain |= !getActivity().shouldShowRequestPermissionRationale(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            boolean finalDoNotAskAgain = doNotAskAgain;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, denied.isEmpty());
                }
                if (!denied.isEmpty()) {
                    callback.onDenied(denied, finalDoNotAskAgain);
                }
            });
        }
    }
}

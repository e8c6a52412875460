package com.fc.clock.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * The spinner of ui.LoadingDialog as a fragment, for screens that show it through their
 * fragment manager.
 */
public class LoadingDialog extends DialogFragment {
    private static final String TAG = "LoadingDialog";

    public LoadingDialog() {
        setCancelable(false);
    }

    public static LoadingDialog show(FragmentManager fm) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.show(fm, TAG);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new com.fc.clock.ui.LoadingDialog(getActivity());
    }

    /**
     * Closes the spinner if it shows.
     */
    public void hide() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}

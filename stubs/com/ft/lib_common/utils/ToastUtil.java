// Stands in for the maker's common library com.ft.lib_common (served nowhere): its toasts. ToastUtils
// is the same under another name.
package com.ft.lib_common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ft.lib_common.base.BaseApplication;

/** Shows a short toast on the main thread, whichever thread asks. */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence text) {
        final BaseApplication app = BaseApplication.getInstance();
        if (app == null || text == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            show(app.getText(resId));
        }
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }
}

/*
 * Decides whether to ask the user to rate the app and, if so, shows a confirmation dialog whose
 * buttons lead to the store page or a feedback mail. A RateDialogBuilder collects flags. show2
 * asks shouldShowRateDialog for an action, and handleRateAction shows RateConfirmDialog and
 * records the time and count in PrefUtils. Those preferences are the shared state: the last-shown
 * time enforces a one-day gap, and the confirmed version prefix stops further prompts for the same
 * major.minor release. VirtualRateDialog is a separate five-star dialog that reports the picked
 * rating through a Handler message.
 */
package com.fc.clock.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.app.ManagedDialog;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.log.LogGate;
import com.fc.clock.component.ui.widget.image.RoundImageView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.utils.FeedbackMailer;
import com.fc.clock.utils.FontUtils;
import com.fc.clock.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class RateDialogHelper {
    /**
     * Returns true only when a context is given, the connectivity service exists, and the active
     * network reports connected. Any missing piece yields false rather than an exception.
     */
    private static boolean isNetworkConnected(Context c) {
        if (c != null) {
            ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * All four gates must pass: the network is up, this major.minor version is not yet confirmed,
     * more than a day has passed since the last showing, and there is enough usage. forceShow only
     * bypasses the usage gate, not the others. ignoreNumberLimit lowers the feature-use threshold
     * from 3 to 1: with open=0 and one edited alarm, true passes the usage gate while false does
     * not.
     */
    public static boolean shouldShowRateDialog(boolean forceShow, boolean ignoreNumberLimit) {
        Context ctx = AppContext.get();
        // This is 0 when the dialog was never shown, so the one-day gate passes on first use.
        long lastTime = PrefUtils.getInstance().getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L);
        String currentVersion = getVersionPrefix(ctx, ctx.getPackageName());
        String confirmVersion = PrefUtils.getInstance().getString("RATE_DIALOG_CONFIRM_VERSION_NAME", "");
        // Matches the prefix stored by the confirm button in showRateDialogInternal. Once the user
        // taps it, prompts stop until the major or minor version changes.
        boolean isClickYes = TextUtils.equals(currentVersion, confirmVersion);

        AppSettings settings = AppSettings.getInstance(ctx);
        int open = settings.getOpenAppCountPerDay();
        // Sum of uses across four features, compared against count below.
        int function = settings.getEditAlarmCount()
                + settings.getUseBedsideCount()
                + settings.getUseTimerCount()
                + settings.getUseStopwatchCount();
        LogGate.warn("RATE", "isClickYes:" + isClickYes + "   open:" + open);

        int count = ignoreNumberLimit ? 1 : 3;

        return isNetworkConnected(ctx)
                && !isClickYes
                && System.currentTimeMillis() - lastTime > 24 * 3600 * 1000
                && (open >= 3 || function >= count || forceShow);
    }

    /**
     * Called right after a dialog is shown, so the next shouldShowRateDialog call measures the
     * one-day gap from now. The shown-times counter is only incremented here.
     */
    private static void recordRateDialogShown() {
        int shownTimes = PrefUtils.getInstance().getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        PrefUtils.getInstance().putInt("RATE_DIALOG_SHOWN_TIMES", shownTimes + 1);
        PrefUtils.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    /**
     * Thin wrapper over RateDialogBuilder; the result is true only when a dialog was shown.
     */
    @Deprecated
    public static boolean showRateDialog(Context context, boolean forceShow, RateCallback callback) {
        return new RateDialogBuilder()
                .setForceShow(forceShow)
                .setCallback(callback)
                .show2(context);
    }

    @Deprecated
    public static boolean showRateDialogWithOptions(Context context, boolean forceShow, boolean ignoreNumberLimit, RateCallback callback) {
        return new RateDialogBuilder()
                .setForceShow(forceShow)
                .setIgnoreLimit(ignoreNumberLimit)
                .setCallback(callback)
                .show2(context);
    }

    /**
     * Maps the decision to an action code for handleRateAction. Only 1 (show) or 0 (nothing) is
     * produced here.
     */
    private static int getRateAction(Context context, RateDialogBuilder b) {
        if (shouldShowRateDialog(b.forceShow, b.ignoreLimit)) {
            return 1;
        }
        return 0;
    }

    /**
     * Falls back to the application context when none is given. Action 1 shows the dialog and
     * records the showing, 2 forwards to notifyRateCallback, 3 reports success without doing
     * anything, and 0 or any other code returns false.
     */
    private static boolean handleRateAction(Context context, int action, RateDialogBuilder b) {
        if (context == null) {
            context = AppContext.get();
        }
        switch (action) {
            case 1:
                // The package is the fixed one here; the builder's packageName field is not
                // consulted.
                showRateDialogInternal(context, "com.fc.clock", b.callback);
                // Recorded after the show call, so this dialog counts toward the one-day gap.
                recordRateDialogShown();
                return true;
            case 2:
                notifyRateCallback(context, b.callback);
                return true;
            case 3:
                return true;
            case 0:
            default:
                return false;
        }
    }

    @Deprecated
    public static boolean showRateDialogDefault(Context context) {
        return showRateDialog(context, false, null);
    }

    /**
     * Tries the Play Store app first, using a market URI pinned to its package. If no such
     * activity exists or the launch is refused, it opens the web listing without a package
     * restriction. If that also fails, it shows a toast. NEW_TASK is needed because the launch
     * uses the application context rather than an activity.
     */
    public static void openAppStore(String packageName) {
        Intent it = new Intent();
        try {
            it.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            it.setData(uri);
            it.setPackage("com.android.vending");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            AppContext.get().startActivity(it);
        } catch (ActivityNotFoundException | SecurityException ex) {
            it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                AppContext.get().startActivity(it);
            } catch (ActivityNotFoundException | SecurityException e) {
                Toast toast = Toast.makeText(AppContext.get(), "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    public static void showRateDialogInternal(final Context context, final String packageName, final RateCallback callback) {
        RateConfirmDialog confirmDialog = new RateConfirmDialog(context);
        // One-element array so the anonymous listeners can flip a shared flag. It records that a
        // button already sent a callback, so the dismiss listener does not send onLater a second
        // time.
        final boolean[] reported = new boolean[1];

        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logRateEvent("later");
                reported[0] = true;

                // The later button also starts the feedback mail before notifying the callback.
                FeedbackMailer.sendFeedback(context);

                if (callback != null) {
                    callback.onLater();
                }
            }
        });

        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logRateEvent("like");
                reported[0] = true;
                // Stores the current major.minor prefix; shouldShowRateDialog compares against it
                // and stops prompting for this version.
                PrefUtils.getInstance().putString("RATE_DIALOG_CONFIRM_VERSION_NAME", getVersionPrefix(context, context.getPackageName()));

                if (callback != null) {
                    callback.onRated();
                }
                // The callback has already run by this point, whether or not a store page can be
                // opened.
                openAppStore(packageName);
            }
        });

        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Analytics.logRateEvent("display");
            }
        });

        // onRated is reported only when the dialog is a VirtualRateDialog; any other dialog
        // reports onLater unless a button already reported. "close" is logged for every dismissal.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog instanceof VirtualRateDialog) {
                    if (callback != null) {
                        callback.onRated();
                    }
                } else {
                    if (callback != null && !reported[0]) {
                        callback.onLater();
                    }
                }
                Analytics.logRateEvent("close");
            }
        });

        // Outside taps are ignored, so the dialog closes only through its own controls or a direct
        // dismiss.
        confirmDialog.setCanceledOnTouchOutside(false);

        confirmDialog.show();
    }

    /**
     * Five-star rating dialog. A tap selects the stars up to the tapped one and shows the matching
     * text. After 500 ms it sends message 111, carrying the star count from 1 to 5, to handler.
     * handler must be assigned before any star is tapped.
     */
    public static class VirtualRateDialog extends ManagedDialog implements View.OnClickListener {
        /**
         * Receives the delayed rating message; it is set from outside and never created here.
         */
        public Handler handler;
        private RoundImageView imageView;
        private TextView rateTextView;
        /**
         * Five texts: index 0 for one star up to index 4 for five stars. Built in
         * onContextAttached.
         */
        private List<String> startList;
        private ImageView start_1;
        private ImageView start_2;
        private ImageView start_3;
        private ImageView start_4;
        private ImageView start_5;

        @Override
        public void onContextAttached(Context context) {

            super.onContextAttached(context);
            // Views are looked up only after this layout is set, so the view fields stay null
            // until a context is attached.
            setContentView(R.layout.dialog_virtual_rate);

            WindowManager.LayoutParams p = getWindow().getAttributes();
            Context acontext = AppContext.get();
            // 90% of the screen width, e.g. a 1080 px screen gives 972 px.
            p.width = (int) ((DisplayUtils.getScreenWidth(acontext)) * 0.9);
            getWindow().setAttributes(p);

            startList = new ArrayList<>();
            startList.add(RateDialogHelper.getResourceString(R.string.rate_start_1));
            startList.add(RateDialogHelper.getResourceString(R.string.rate_start_2));
            startList.add(RateDialogHelper.getResourceString(R.string.rate_start_3));
            startList.add(RateDialogHelper.getResourceString(R.string.rate_start_4));
            startList.add(RateDialogHelper.getResourceString(R.string.rate_start_5));

            imageView = (RoundImageView) findViewById(R.id.iv_user_icon);
            // 3 dp converted to pixels for the current density.
            int radius = DisplayUtils.dpToPx(getContext(), 3.0F);
            // Round only the top corners
            imageView.setRadius(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});

            start_1 = (ImageView) findViewById(R.id.iv_star_1);
            start_1.setOnClickListener(this);

            start_2 = (ImageView) findViewById(R.id.iv_star_2);
            start_2.setOnClickListener(this);

            start_3 = (ImageView) findViewById(R.id.iv_star_3);
            start_3.setOnClickListener(this);

            start_4 = (ImageView) findViewById(R.id.iv_star_4);
            start_4.setOnClickListener(this);

            start_5 = (ImageView) findViewById(R.id.iv_star_5);
            start_5.setOnClickListener(this);

            rateTextView = (TextView) findViewById(R.id.tv_rate);
            FontUtils.resetFonts(rateTextView);
        }

        /**
         * Passes no context to ManagedDialog; all view setup waits for onContextAttached.
         */
        protected VirtualRateDialog() {
            super(null);
        }

        @Override
        public void onClick(View view) {
            // Stays -1 for an unknown view id. In that case the text is left as is and the message
            // carries 0.
            int rate = -1;
            // Each case selects stars 1..n, deselects the rest, and sets rate = n - 1. Tapping the
            // third star selects stars 1 to 3, sets rate 2, shows startList.get(2) and sends obj
            // 3.
            switch (view.getId()) {
                case R.id.iv_star_1:
                    start_1.setSelected(true);
                    start_2.setSelected(false);
                    start_3.setSelected(false);
                    start_4.setSelected(false);
                    start_5.setSelected(false);
                    rate = 0;
                    break;
                case R.id.iv_star_2:
                    start_1.setSelected(true);
                    start_2.setSelected(true);
                    start_3.setSelected(false);
                    start_4.setSelected(false);
                    start_5.setSelected(false);
                    rate = 1;
                    break;
                case R.id.iv_star_3:
                    start_1.setSelected(true);
                    start_2.setSelected(true);
                    start_3.setSelected(true);
                    start_4.setSelected(false);
                    start_5.setSelected(false);
                    rate = 2;
                    break;
                case R.id.iv_star_4:
                    start_1.setSelected(true);
                    start_2.setSelected(true);
                    start_3.setSelected(true);
                    start_4.setSelected(true);
                    start_5.setSelected(false);
                    rate = 3;
                    break;
                case R.id.iv_star_5:
                    start_1.setSelected(true);
                    start_2.setSelected(true);
                    start_3.setSelected(true);
                    start_4.setSelected(true);
                    start_5.setSelected(true);
                    rate = 4;
                    break;
                default:
            }
            if (rate != -1) {
                rateTextView.setText(startList.get(rate));
            }
            // Sent for every tap, including unknown ids, 500 ms after the tap.
            Message message = Message.obtain();
            message.what = 111;
            message.obj = rate + 1;
            handler.sendMessageDelayed(message, 500);

        }
    }

    /**
     * Rating prompt with ok, cancel, a close icon and a star bar. Ok and cancel call the listeners
     * set by showRateDialogInternal and then dismiss, so each listener runs before the dialog's
     * dismiss listener.
     */
    public static class RateConfirmDialog extends ManagedDialog {
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        private TextView cancelView;
        private View closeView;
        private TextView message2View;
        private TextView messageView;
        private TextView okView;
        private RatingBar ratingBar;
        private TextView titleView2;

        public RateConfirmDialog(Context context) {
            super(context);
            setPriority(512);
        }

        @Override
        public void onContextAttached(Context context) {
            super.onContextAttached(context);

            setContentView(R.layout.dialog_rate_confirm);

            WindowManager.LayoutParams p = getWindow().getAttributes();
            Context acontext = AppContext.get();
            // Initial width is 90% of the screen, but show() later widens the window to
            // MATCH_PARENT.
            p.width = (int) ((DisplayUtils.getScreenWidth(acontext)) * 0.9);
            getWindow().setAttributes(p);

            // contentView is inherited from ManagedDialog and is pointed at the root view of this
            // layout.
            contentView = findViewById(R.id.root_view);

            titleView2 = (TextView) findViewById(R.id.title);

            messageView = (TextView) findViewById(R.id.message);
            // Scrolling movement lets long messages scroll inside their text views.
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

            message2View = (TextView) findViewById(R.id.message2);
            message2View.setMovementMethod(ScrollingMovementMethod.getInstance());

            closeView = findViewById(R.id.iv_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without calling either listener, so no button has set the reported
                    // flag in showRateDialogInternal.
                    dismiss();
                }
            });

            okView = (TextView) findViewById(R.id.ok);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    // dismiss follows the listener, so the reported flag is already set when the
                    // dismiss listener runs.
                    dismiss();
                }
            });

            cancelView = (TextView) findViewById(R.id.cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    dismiss();
                }
            });

            FontUtils.applyMediumFont(okView, cancelView);


            ratingBar = (RatingBar) findViewById(R.id.rate_stars);
            // Only a five-star tap counts as confirmation: it runs the confirm listener with the
            // bar as the view, then dismisses. Lower ratings, or five stars with no confirm
            // listener, do nothing.
            ratingBar.setOnRatingClickListener(new RatingBar.OnRatingClickListener() {
                @Override
                public void onRatingClick(int time) {
                    if (time == 5) {
                        if (confirmListener != null) {
                            confirmListener.onClick(ratingBar);
                            dismiss();
                        }
                    }
                }
            });

            FontUtils.resetFonts(titleView2, messageView, (TextView) findViewById(R.id.message2), cancelView, okView);
        }

        public void setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
        }

        public void setConfirmListener(View.OnClickListener listener) {
            confirmListener = listener;
        }

        /**
         * super.show() comes first, and the window attributes are overridden afterwards so the
         * dialog fills the screen, replacing the 90% width. Returns quietly if there is no window.
         */
        public void show() {
            super.show();

            Window window = getWindow();
            if (window == null) {
                return;
            }
            // Set fullscreen
            View decore = window.getDecorView();
            if (decore != null) {
                // Removes the decor's default padding so the content reaches the window edges.
                decore.setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * Callbacks from showRateDialogInternal. onRated follows the confirm button or a five-star
     * tap; onLater follows cancel, or a dismissal where no button reported.
     */
    public interface RateCallback {
        void onRated();

        void onLater();
    }

    /**
     * Collects flags for one show2 call. Defaults are no forcing and the normal usage threshold of
     * 3.
     */
    public static class RateDialogBuilder {
        boolean forceShow = false;
        boolean ignoreLimit = false;

        RateCallback callback = null;
        String packageName = "com.fc.clock";
        String titleText = "";
        String messageText = "";
        String positiveText = "";
        String negativeText = "";

        public RateDialogBuilder setCallback(RateCallback cb) {
            callback = cb;
            return this;
        }

        public RateDialogBuilder setForceShow(boolean force) {
            forceShow = force;
            return this;
        }

        public RateDialogBuilder setIgnoreLimit(boolean ignore) {
            ignoreLimit = ignore;
            return this;
        }

        /**
         * Returns true only when a dialog was shown. The decision reads the app context through
         * shouldShowRateDialog; the given context is only used for showing.
         */
        public boolean show2(Context context) {
            return handleRateAction(context, getRateAction(context, this), this);
        }
    }

    /**
     * Returns the first two dot-separated parts of the installed versionName, e.g. "2.5.13" gives
     * "2.5". Returns null when the lookup throws, versionName is null, or there are fewer than two
     * parts, e.g. "3".
     */
    private static String getVersionPrefix(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pi != null && pi.versionName != null) {
            // split takes a regex, so the dot is escaped; an unescaped dot would match every
            // character.
            String[] strArray = pi.versionName.split("\\.");
            if (strArray != null && strArray.length >= 2) {
                LogGate.warn("RATE", "versionName ： " + strArray[0] + "." + strArray[1]);
                return strArray[0] + "." + strArray[1];
            }
        }
        LogGate.warn("RATE", "versionName = null");
        return null;
    }

    /**
     * Reads through the application context, so it works without an activity.
     */
    public static String getResourceString(int resId) {
        return AppContext.get().getResources().getString(resId);
    }

    public static void notifyRateCallback(Context context, RateCallback callback) {
    }
}

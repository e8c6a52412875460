/*
 * Shows a bottom-sheet editor for one AlarmGroup. newInstance or updateAlarm stores the group, its
 * alarm list, a copy of the group and the edit mode, then rebuilds a column of row views chosen by
 * the bean class of the first alarm or of the base calendar. Every row is bound to the same
 * alarmGroup and alarms objects, so edits land directly in them, and a string built from the
 * beans' toString values tells whether anything changed. Confirm validates the group, schedules it
 * through AlarmRegistry for some modes and leaves with an animation. Back, a touch outside the
 * sheet or swiping the sheet away go through closeWithCheck, which first asks about unsaved
 * changes. A touch-blocking mask covers the screen while these delayed steps run, and
 * ActionDispatcher message 6 reloads the editor.
 */
package com.fc.clock.ui.edit;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AffairBean;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.ui.RateDialogHelper;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.AnimUtils;
import com.fc.clock.utils.DelayedTask;
import com.fc.clock.utils.SystemBarUtils;
import com.fc.clock.widget.dialog.CommonDialog;
import com.fc.clock.widget.edit.BigEditTimeTitleSelectorView;
import com.fc.clock.widget.edit.EditAutoView;
import com.fc.clock.widget.edit.EditCalendarTitleSelectorView;
import com.fc.clock.widget.edit.EditCustomRemarkView;
import com.fc.clock.widget.edit.EditDeleteView;
import com.fc.clock.widget.edit.EditFuncSwitchView;
import com.fc.clock.widget.edit.EditHealthyListView;
import com.fc.clock.widget.edit.EditNotificationSettingView;
import com.fc.clock.widget.edit.EditReminderAdvanceView;
import com.fc.clock.widget.edit.EditReminderSnoozeView;
import com.fc.clock.widget.edit.EditRepeateTitleView;
import com.fc.clock.widget.edit.EditRepeateView;
import com.fc.clock.widget.edit.EditRingTitletoneView;
import com.fc.clock.widget.edit.EditStartAPPView;
import com.fc.clock.widget.edit.EditTimeAndDateTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Receives ActionDispatcher messages through handleMessage. It is addressed by the handler id
 * taken in onViewCreated and by group id 0.
 */
public class EditAlarmFragment extends Fragment implements ActionDispatcher.MessageListener {

    /**
     * These label lists are built from string resources when the class loads. AppContext must
     * therefore already hold its instance at that point, and the labels keep the language that was
     * active then.
     */
    public static final List<String> snoozeIntervals = Arrays.asList(
            "5 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_mins),
            "10 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_mins),
            "15 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_mins));
    /**
     * Snooze count labels. The first two are numbers padded with two spaces; the last comes from a
     * resource string.
     */
    public static List<String> snoozeTimes = Arrays.asList("3  ", "5  ", AppContext.getInstance().getResources().getString(R.string.edit_snooze_times_continues));
    public static final List<String> reminderAdvanceOptions;
    static {
        // Eight advance-reminder labels, from zero minutes to five days. Each joins a number, a
        // unit resource and the "before" resource with single spaces.
        reminderAdvanceOptions = Arrays.asList("0 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_min) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before),
                "15 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_mins) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before),
                "30 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_mins) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before),
                "1 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_hour) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before),
                "3 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_hours) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before),
                "1 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_day) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before),
                "3 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_days) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before),
                "5 " + AppContext.getInstance().getResources().getString(R.string.edit_lang_days) + " " + AppContext.getInstance().getResources().getString(R.string.edit_lang_before));
    }

    /**
     * Fixed Monday-first day labels. repeatOptions below repeats the same seven and adds a monthly
     * and a yearly entry.
     */
    public static String[] weekNames = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};
    public static final List<String> reminderModes = Arrays.asList(AppContext.getInstance().getResources().getString(R.string.edit_reminder_full_screen), AppContext.getInstance().getResources().getString(R.string.edit_reminder_notification));
    public static final List<String> ringtoneLengths = Arrays.asList(AppContext.getInstance().getResources().getString(R.string.edit_ringtone_length_once), AppContext.getInstance().getResources().getString(R.string.edit_ringtone_length_1), AppContext.getInstance().getResources().getString(R.string.edit_ringtone_length_3), AppContext.getInstance().getResources().getString(R.string.edit_ringtone_length_5));
    /**
     * Set false at the start of animateIn and true 1000 ms later.
     */
    public boolean ready = false;
    public static String[] repeatOptions = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su", "Every Month", "Every Year"};
    private RelativeLayout contentLayout;
    private BottomSheetBehavior bottomSheet;
    /**
     * Static, so the 520 ms close debounce in closeWithCheck is shared by every instance of this
     * fragment.
     */
    private static boolean closing = false;
    /**
     * Taken from ActionDispatcher in onViewCreated and returned by getMessageHandlerId.
     */
    private long handlerId;
    private View placeholderView = null;
    /**
     * Set when closeWithCheck starts its posted check. Cleared when that check ends without a
     * dialog, or when a dialog button is pressed.
     */
    private boolean saving = false;
    private boolean flag = false;
    /**
     * The last dialog built by showUnsavedDialog. closeWithCheck reads it so that a second close
     * does not open another dialog while one is showing.
     */
    private Dialog unsavedDialog = null;
    public AlarmType alarmType = null;
    /**
     * The same list object that alarmGroup.getAlarms() returns, so row edits change the group
     * directly. When it is null, onCreateView builds no rows.
     */
    public List<Alarm> alarms = null; // alarms being edited
    private AlarmGroup alarmGroup = null; //the group that contains current alarm
    /**
     * Computed by AlarmUtils.getBeanTypeValue from the bean class name of alarmType.
     */
    public int typeIndex = -1;
    /**
     * Edit mode supplied by the caller. Mode 11 builds fewer rows and schedules nothing on
     * confirm. Modes 12, 15 and 16 schedule the group; modes 13 and 14 enable and schedule it and
     * also get a delete row.
     */
    public int mode = -1;
    /**
     * Index into alarms. addCustomViews and checkSelection read the bean at this index.
     */
    private int position = -1;
    private boolean showFlag = true;
    /**
     * Consumes every touch (its listener returns true), so making it visible blocks input to the
     * editor.
     */
    private View maskView = null;
    /**
     * Concatenated bean strings recorded right after the rows are built. closeWithCheck compares
     * the current string with it to decide whether to ask about unsaved changes.
     */
    public String originalSignature = "";
    /**
     * Copy made with copyGroup when editing starts. In mode 11, the negative dialog button copies
     * its alarms back into the edited group.
     */
    public AlarmGroup backupGroup = null;
    private String tempText = null;

    private List<String> tempList = new ArrayList<>();
    private View fragmentView = null;
    private LayoutInflater inflater = null;
    private NestedScrollView scrollView = null;
    private LinearLayout container = null;
    private View confirmLayout = null;
    private View backButton = null;
    private ImageView confirmIcon = null;
    private RippleRelativeLayout confirmButton = null;
    private View bottomButtons = null;
    private View shareProgressLayout = null;
    private View shadowView = null;
    private View qrButton = null;
    /**
     * Defaults to the list mode tag until newInstance or updateAlarm replaces it.
     */
    private String sourceTag = AlarmListFragment.MODE_TAG_LIST;
    /**
     * Captured in onCreateView from AppSettings.isThemeReady.
     */
    private boolean firstLoad = false;
    /**
     * Guards animateOut. It stays false for 2000 ms after an exit animation starts, so repeated
     * calls skip the fade sequence.
     */
    private boolean animAllowed = true;

    /**
     * The save path. It asks once for storage permission, then after 250 ms validates the group,
     * schedules it according to mode and finishes the edit.
     */
    private View.OnClickListener onConfirmClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ask once for storage permission on Android 6.0+, then retry the save
            if (Build.VERSION.SDK_INT >= 23
                    && android.support.v4.content.ContextCompat.checkSelfPermission(EditAlarmFragment.this.getContext(),
                    "android.permission.WRITE_EXTERNAL_STORAGE") != 0
                    && AppPreferences.getInstance().getBoolean("first_click_save", true)) {
                // The flag is cleared before the request. The retry from either callback therefore
                // fails this condition and continues to the save, so the request happens at most
                // once while the preference stays false.
                AppPreferences.getInstance().putBoolean("first_click_save",
                        false);
                // Request code 102 is matched in both callbacks. Granted or denied, the click is
                // replayed with a null view, so the save never depends on the outcome.
                com.yanzhenjie.permission.AndPermission.with(EditAlarmFragment.this.getActivity())
                        .requestCode(102)
                        .permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                        .callback(new com.yanzhenjie.permission.PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                if (requestCode == 102) {
                                    onConfirmClick.onClick(null);
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                if (requestCode == 102) {
                                    onConfirmClick.onClick(null);
                                }
                            }
                        }).start();
                return;
            }
            // Hides the keyboard and stops any ringtone preview, then masks the screen so no
            // second tap can start another save during the 250 ms delay.
            AlarmUtils.hideKeyboard(getContext(), fragmentView.getWindowToken());
            AlarmRingtonePlayer.getInstance().stop();
            setMaskVisible(true);
            fragmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With allowAutoFix false, a one-off alarm in the past is rejected with a
                    // toast. For groups with a base calendar, the check also removes alarms with
                    // duplicate advance minutes.
                    if (!isValidDate(getContext(), alarmGroup, false)) {
                        // Every early return hides the mask again so the sheet accepts touches.
                        setMaskVisible(false);
                        return;
                    }

                    if (!checkSelection()) {
                        setMaskVisible(false);
                        return;
                    }

                    AppSettings settings = AppSettings.getInstance(getContext());
                    // Counts completed confirms in AppSettings before any scheduling.
                    settings.setEditAlarmCount(settings.getEditAlarmCount() + 1);

                    // Mode decides what is scheduled. Mode 11 and any mode not listed schedule
                    // nothing but still finish the edit.
                    if (mode == 11) {
                        //do nothing
                    } else if (mode == 12
                            || mode == 15
                            || mode == 16) {
                        // Writes the edited list back into the group before scheduling.
                        alarmGroup.setAlarms(alarms);

                        // Scheduling runs 500 ms later through ThreadPool, by which time
                        // finishEdit has started the exit.
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlarmRegistry.getInstance().scheduleAlarms(alarmGroup, getContext());
                            }
                        }, 500);
                    } else if (mode == 13
                            || mode == 14) {
                        // Every alarm in the group is enabled before the delayed scheduling call,
                        // which passes an extra true argument.
                        for (Alarm alarm : alarmGroup.alarms) {
                            alarm.bean.setEnable(true);
                        }
                        ThreadPool.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlarmRegistry.getInstance().scheduleAlarms(alarmGroup, getContext(), true);
                            }
                        }, 500);
                    }

                    // The second argument is what makes backToMain run the exit animation.
                    finishEdit(true, true, true);
                }
            }, 250L);
        }
    };

    /**
     * Back closes with the unsaved-changes check and with animation.
     */
    private View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeEdit(true, true);
        }
    };


    public EditAlarmFragment() {
    }

    /**
     * Create an instance of EditAlarmFragment.
     *
     * @param alarmType   - the type of AlarmGroup
     * @param alarmGroup  - the AlarmGroup being edited
     * @param position    - the position of selected alarm bean of the list
     * @param mode        - the edit mode
     * @param sourceTag The caller window's source tag.
     * @return the fragment instance to be shown.
     */
    public static EditAlarmFragment newInstance(
            AlarmType alarmType,
            AlarmGroup alarmGroup,
            int position,
            int mode,
            String sourceTag) {
        // Values are stored in fields, not in an arguments Bundle. A fragment that the system
        // rebuilds through the empty constructor therefore starts with the field defaults.
        EditAlarmFragment fragment = new EditAlarmFragment();
        fragment.alarmType = alarmType;
        // Holds the group's own list, not a copy, so the rows edit the group in place.
        fragment.alarms = alarmGroup.getAlarms();
        fragment.mode = mode;
        fragment.position = position;
        fragment.alarmGroup = alarmGroup;
        fragment.sourceTag = sourceTag;
        fragment.typeIndex = AlarmUtils.getBeanTypeValue(alarmType.getBeanClassName());
        try {
            // If copyGroup throws CloneNotSupportedException, the stack trace is printed and
            // backupGroup keeps its previous value.
            fragment.backupGroup = alarmGroup.copyGroup();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup group,
                                   Bundle savedInstanceState) {
        // Reads the theme-ready setting on every call, even when the view is reused.
        firstLoad = AppSettings.getInstance(AppContext.getInstance()).isThemeReady();
        // The view is inflated once and cached. Later calls return the same view without rebinding
        // anything.
        if (fragmentView == null) {
            // Inflated without a parent; the fragment manager attaches the returned view.
            fragmentView = inflater.inflate(R.layout.fragment_edit_list_style_content, null);
            contentLayout = (RelativeLayout) fragmentView.findViewById(R.id.content_layout);
            // Must run after contentLayout is found, because it resizes contentLayout and attaches
            // a BottomSheetBehavior to it.
            setupBottomSheet();
            scrollView = (NestedScrollView) fragmentView.findViewById(R.id.edit_list_style_scroll_content);
            container = (LinearLayout) fragmentView.findViewById(R.id.edit_list_style_content);

            shadowView = fragmentView.findViewById(R.id.edit_shadow);
            qrButton = fragmentView.findViewById(R.id.edit_qr_button);

            confirmIcon = (ImageView) fragmentView.findViewById(R.id.edit_alarm_comfirm_icon);
            // Tints the confirm icon a fixed gray through a single-color ColorStateList.
            Drawable icon = AlarmUtils.tintDrawable(getResources().getDrawable(R.drawable.edit_confirm_icon),
                    ColorStateList.valueOf(0xFF797979));
            confirmIcon.setImageDrawable(icon);
            bottomButtons = fragmentView.findViewById(R.id.edit_bottom_button_layout);
            confirmButton = (RippleRelativeLayout) fragmentView.findViewById(R.id.edit_comfirm_layout);
            confirmButton.getEffect().setRippleColor(Color.GRAY);
            confirmLayout = fragmentView.findViewById(R.id.edit_comfirm_layout);

            confirmLayout.setOnClickListener(onConfirmClick);

            backButton = fragmentView.findViewById(R.id.button_goback);
            backButton.setOnClickListener(onBackClick);

            this.inflater = inflater;
            // Rows are built only when an alarm list was supplied. The signature is taken
            // afterwards, so later comparisons measure changes made in the rows.
            if (alarms != null) {
                prepareViews();
                addAlarmViews();
                originalSignature = describeAlarms(alarmGroup);
            }

            maskView = fragmentView.findViewById(R.id.click_block_view);

            // Swallowing every touch is what lets setMaskVisible(true) freeze the editor.
            maskView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            shareProgressLayout = fragmentView.findViewById(R.id.edit_share_process_layout);

            // The share progress overlay likewise stops touches reaching the views beneath it.
            shareProgressLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // A touch outside the content sheet closes the editor
            fragmentView.findViewById(R.id.background_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a down event decides. Its position is compared with contentLayout's
                    // window location and size. For example, with loc (0, 300) and height 1200, a
                    // touch at y 500 passes through (false), while y 200 closes the editor and
                    // consumes the touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int[] loc = new int[2];
                        contentLayout.getLocationInWindow(loc);
                        if (event.getX() > loc[0] && event.getX() < loc[0] + contentLayout.getWidth() &&
                                event.getY() > loc[1] && event.getY() < loc[1] + contentLayout.getHeight()) {
                            return false;
                        }
                        closeEdit(true, true);
                        return true;
                    }
                    return false;
                }
            });

            // Applied once, when the view is first built.
            updateBottomPadding();
        }
        return fragmentView;
    }

    /**
     * Sizes contentLayout as a full-height bottom sheet and closes the editor when the sheet is
     * swiped hidden. It does nothing when the activity is missing or finishing.
     */
    private void setupBottomSheet() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }

            // Window content height minus the visible status bar and 56 dp. For example, 1920 px -
            // 72 px - 168 px (56 dp at density 3) gives 1680 px.
            int maxHeight = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight()
                    - SystemBarUtils.getStatusBarHeightIfVisible()
                    - DisplayUtils.dpToPx(56);
            layoutParams.height = maxHeight;
            contentLayout.setLayoutParams(layoutParams);

            bottomSheet = BottomSheetBehavior.from(contentLayout);
            // The peek height equals the sheet height, so the collapsed sheet is fully visible.
            bottomSheet.setPeekHeight(maxHeight);
            bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Every state change hides the keyboard.
                    AlarmUtils.hideKeyboard(getContext(), bottomSheet.getWindowToken());
                    // 5: the sheet was swiped away (hidden)
                    if (newState == 5) {
                        // Runs the unsaved-changes check. Through finishEdit's argument order, the
                        // exit then goes to backToMain(false), which skips animateOut.
                        closeWithCheck(true, false, true);
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs only when onCreateView produced the view. Exceptions from animateIn are ignored so
        // registration still happens.
        super.onViewCreated(view, savedInstanceState);
        if (fragmentView != null) {
            try {
                animateIn();
            } catch (Exception e) {

            }
            reset();
            // The id is taken before register, because getMessageHandlerId returns it to the
            // dispatcher.
            handlerId = ActionDispatcher.getInstance().nextHandlerId();
            ActionDispatcher.getInstance().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pads the scroll view and the bottom buttons by the navigation bar height so the last row and
     * the buttons sit above it.
     */
    private void updateBottomPadding() {
        int paddingBottom = SystemBarUtils.getNavigationBarHeight(getActivity());
        scrollView.setPadding(0, 0, 0, paddingBottom);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomButtons.getLayoutParams();
        // Changes the margins on the existing params object in place; setLayoutParams is not
        // called again.
        params.setMargins(0, 0, 0, paddingBottom);
    }

    /**
     * Update the AlarmGroup being edited.
     *
     * @param alarmType  - the type of AlarmGroup
     * @param alarmGroup - the AlarmGroup being edited
     * @param position   - the position of selected alarm bean of the list
     * @param mode       - the edit mode
     * @param sourceTag The caller window's source tag.
     * @return always false.
     */
    public boolean updateAlarm(
            AlarmType alarmType,
            AlarmGroup alarmGroup,
            int position,
            int mode,
            String sourceTag) {
        // Ignored, and false returned, when the view was never built or the fragment is detached.
        if (fragmentView == null || getActivity() == null) {
            return false;
        }

        this.alarmType = alarmType;
        this.alarms = alarmGroup.getAlarms();
        this.mode = mode;
        this.position = position;
        this.alarmGroup = alarmGroup;
        this.sourceTag = sourceTag;
        this.typeIndex = AlarmUtils.getBeanTypeValue(alarmType.getBeanClassName());
        try {
            // Takes a fresh copy each time, so a later discard in mode 11 restores the state from
            // this call.
            backupGroup = alarmGroup.copyGroup();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Rows are rebuilt when the group has alarms. A group with only a base calendar is rebuilt
        // only when isAdded() also holds.
        if (alarms != null || (alarmGroup.hasBaseCalendar() && isAdded())) {
            prepareViews();
            addAlarmViews();
            originalSignature = describeAlarms(this.alarmGroup);
        }

        // Clears any mask left by a previous save or close.
        setMaskVisible(false);

        reset();

        return false;
    }

    /**
     * Sets the bottom controls for editing. The confirm button is shown unless the group has a
     * base calendar; the bottom buttons, share progress, shadow and QR button are hidden.
     */
    private void prepareViews() {
        if (fragmentView == null || getActivity() == null) {
            return;
        }

        // With a base calendar, the confirm button's visibility is left as it already was.
        if (!alarmGroup.hasBaseCalendar()) {
            confirmLayout.setVisibility(View.VISIBLE);
        }
        bottomButtons.setVisibility(View.GONE);
        if (shareProgressLayout != null)
            shareProgressLayout.setVisibility(View.GONE);

        shadowView.setVisibility(View.GONE);

        qrButton.setVisibility(View.GONE);
    }

    /**
     * Chooses the bean that decides the row set, clears the container and adds rows for that bean
     * class. The rows and the scroll view are then made transparent so animateIn can fade them in.
     */
    private void addAlarmViews() {
        BaseBean bean = null;
        // The first alarm's bean wins. The base calendar bean is used only when the list is null
        // or empty.
        if (alarms != null && alarms.size() > 0) {
            bean = alarms.get(0).bean;
        } else if (alarmGroup.hasBaseCalendar()) {
            bean = alarmGroup.getBaseCalendarBean();
        }
        if (bean == null) {
            return;
        }
        if (fragmentView == null) {
            return;
        }
        try {
            container.removeAllViews();
            // The four bean classes are matched by name. A bean of any other class leaves the
            // container empty, apart from a possible delete row.
            if (bean.getAlarmType().getBeanClassName().equals(AffairBean.class.getName())) {
                addWakeupViews();
            } else if (bean.getAlarmType().getBeanClassName().equals(AgendaBean.class.getName())) {
                addCustomViews();
            } else if (bean.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())) {
                addFuncViews();
            } else if (bean.getAlarmType().getBeanClassName().equals(CalendarAlarm.class.getName())) {
                // The MainActivity alarm controller is refreshed only for calendar beans, before
                // their rows are added.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshAlarmController();
                }
                addDateViews();
            }
            if ((mode == 13)
                    || (mode == 14)) {
                // Modes 13 and 14 add a delete row. For a calendar bean, the row is added only
                // when that bean is a calendar event.
                if ((!bean.getAlarmType().getBeanClassName().equals(CalendarAlarm.class.getName())) || ((CalendarAlarm) bean).isCalendarEvent()) {
                    EditDeleteView view = new EditDeleteView(getContext());
                    view.bindData(getActivity(), alarmGroup, alarms);
                    view.setBelongFragment(this);
                    container.addView(view);
                }
            }
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                v.setAlpha(0f);
            }

            // animateIn later runs AnimUtils.fadeIn on the scroll view, starting from 0.
            scrollView.setAlpha(0f);
        } catch (Exception e) {
        }
    }

    /**
     * 增加闹钟视图
     */
    private void addWakeupViews() {
        // Alarm rows in this order: time title, remark, repeat, ringtone, snooze and notification.
        // Mode 11 keeps only the title and repeat rows.
        BigEditTimeTitleSelectorView editTimeTitle = new BigEditTimeTitleSelectorView(getContext());
        editTimeTitle.bindData(getActivity(), alarmGroup, alarms);
        container.addView(editTimeTitle);
        if (11 != mode) {
            EditCustomRemarkView editCustomRemark = new EditCustomRemarkView(getContext());
            editCustomRemark.bindData(getActivity(), alarmGroup, alarms);
            container.addView(editCustomRemark);
        }

        EditRepeateView edit = new EditRepeateView(getContext());
        edit.bindData(getActivity(), alarmGroup, alarms);
        container.addView(edit);

        if (11 == mode) {
            return;
        }
        EditRingTitletoneView ringTitle = new EditRingTitletoneView(getContext());
        ringTitle.bindData(getActivity(), alarmGroup, alarms);
        container.addView(ringTitle);

        // The snooze row needs at least one alarm. It shows the snooze-times option only when the
        // first alarm has the WAKEUP type.
        if (null != alarms && alarms.size() > 0) {
            EditReminderSnoozeView reminderSnooze = new EditReminderSnoozeView(getContext());
            reminderSnooze.bindData(getActivity(), alarmGroup, alarms);
            container.addView(reminderSnooze);
            if (alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.WAKEUP.getTypeValue()) {
                reminderSnooze.setmIsShowSnoozeTimes(true);
            }
        }

        EditNotificationSettingView notification = new EditNotificationSettingView(getContext());
        notification.bindData(getActivity(), alarmGroup, alarms);
        container.addView(notification);
    }

    /**
     * 增加自定义视图
     */
    private void addCustomViews() {

        //标题 和 时间和日期
        if (null != alarms && alarms.size() > 0) {
            // Builds the agenda rows. Which rows appear depends on alarmType, on the first alarm's
            // type and on the type of the alarm at position; mode 11 stops after the calendar
            // title row.
            BigEditTimeTitleSelectorView editTimeTitle = new BigEditTimeTitleSelectorView(getContext());
            editTimeTitle.bindData(getActivity(), alarmGroup, alarms);
            container.addView(editTimeTitle);
        }

        if (11 != mode) {
            EditCustomRemarkView editCustomRemark = new EditCustomRemarkView(getContext());
            // Reads the group's first alarm, so an empty group throws here and the catch in
            // addAlarmViews ends the build. A MATCH alarm gets a disabled remark row.
            if (alarmGroup.alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.MATCH.getTypeValue()) {
                editCustomRemark.setEnalble(false);
            }
            editCustomRemark.bindData(getActivity(), alarmGroup, alarms);
            container.addView(editCustomRemark);
        }

        // The app-launch picker row appears only for OPEN_APP groups. The switch and auto rows
        // below appear only for FUNC_SWITCH groups.
        if (alarmType.getTypeValue() == AlarmType.OPEN_APP.getTypeValue()) {
            EditStartAPPView edit = new EditStartAPPView(getContext());
            edit.bindData(getActivity(), alarmGroup, alarms);
            container.addView(edit);
        }

        if (alarmType.getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue()) {
            EditFuncSwitchView edit = new EditFuncSwitchView(getContext());
            edit.bindData(getActivity(), alarmGroup, alarms);
            container.addView(edit);
            EditAutoView edit_auto = new EditAutoView(getContext());
            edit_auto.bindData(getActivity(), alarmGroup, alarms);
            container.addView(edit_auto);
        }

        if (alarms != null && alarms.size() > 0) {

            // A CUSTOM first alarm always gets the calendar title row. Otherwise the row is added
            // only when the alarm at position is not CHRISTMAS_HOLIDAY.
            if (alarms.get(0).bean.getAlarmType().getTypeValue() == AlarmType.CUSTOM.getTypeValue()) {
                EditCalendarTitleSelectorView edit = new EditCalendarTitleSelectorView(getContext());
                edit.bindData(getActivity(), alarmGroup, alarms);
                container.addView(edit);
            } else if (alarms != null && alarms.size() > position
                    && alarms.get(position).bean.getAlarmType().getTypeValue() != AlarmType.CHRISTMAS_HOLIDAY.getTypeValue()) {
                EditCalendarTitleSelectorView edit = new EditCalendarTitleSelectorView(getContext());
                edit.bindData(getActivity(), alarmGroup, alarms);
                container.addView(edit);
            }
        }

        if (11 == mode) {
            return;
        }

        if (alarms != null && alarms.size() > position) {
            // The repeat row, with date repeat turned on, is shown for CUSTOM alarms and for
            // FUNC_SWITCH and OPEN_APP groups.
            if (alarms.get(position).bean.getAlarmType().getTypeValue() == AlarmType.CUSTOM.getTypeValue()
                    || alarmType.getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue()
                    || alarmType.getTypeValue() == AlarmType.OPEN_APP.getTypeValue()) {
                EditRepeateView edit = new EditRepeateView(getContext());
                edit.bindData(getActivity(), alarmGroup, alarms);
                edit.setmIsShowDateRepeate(true);
                container.addView(edit);
            }
        }

        // Holiday alarms get no ringtone row and, further down, no notification row.
        if (alarms != null && alarms.size() > position)
            if (alarms.get(position).bean.getAlarmType().getTypeValue() != AlarmType.CHRISTMAS_HOLIDAY.getTypeValue()) {
                EditRingTitletoneView edit = new EditRingTitletoneView(getContext());
                edit.bindData(getActivity(), alarmGroup, alarms);
                container.addView(edit);
            }

        // Advance and snooze rows are left out for FUNC_SWITCH and OPEN_APP groups.
        if (alarmType.getTypeValue() != AlarmType.FUNC_SWITCH.getTypeValue()
                && alarmType.getTypeValue() != AlarmType.OPEN_APP.getTypeValue()) {
            EditReminderAdvanceView advance = new EditReminderAdvanceView(getContext());
            advance.bindData(getActivity(), alarmGroup, alarms);
            container.addView(advance);

            EditReminderSnoozeView snooze = new EditReminderSnoozeView(getContext());
            snooze.bindData(getActivity(), alarmGroup, alarms);
            container.addView(snooze);
        }

        //通知设置
        if (alarms != null && alarms.size() > position)
            if (alarms.get(position).bean.getAlarmType().getTypeValue() != AlarmType.CHRISTMAS_HOLIDAY.getTypeValue()) {
                EditNotificationSettingView edit = new EditNotificationSettingView(getContext());
                edit.bindData(getActivity(), alarmGroup, alarms);
                container.addView(edit);
            }
    }

    /**
     * 增加日期视图
     */
    private void addDateViews() {
        // Every row in this set uses one enabled flag. The flag is true when the base calendar
        // bean is a calendar event, or in modes 12 and 15 whatever the bean.
        boolean isNotFlag = true;

        if (!alarmGroup.getBaseCalendarBean().isCalendarEvent()) {
            isNotFlag = false;
        }

        if (mode == 12 || mode == 15) {
            isNotFlag = true;
        }

        // Rows in this order: remark, time and date, repeat title and list. Each gets the flag
        // before bindData.
        EditCustomRemarkView editCustomRemark = new EditCustomRemarkView(getContext());
        editCustomRemark.setEnalble(isNotFlag);
        editCustomRemark.bindData(getActivity(), alarmGroup, alarms);
        container.addView(editCustomRemark);

        EditTimeAndDateTitleView detail = new EditTimeAndDateTitleView(getContext());
        detail.setEnalble(isNotFlag);
        detail.bindData(getActivity(), alarmGroup, alarms);
        container.addView(detail);

        EditRepeateTitleView repeat = new EditRepeateTitleView(getContext());
        repeat.setEnalble(isNotFlag);
        repeat.bindData(getActivity(), alarmGroup, alarms);
        container.addView(repeat);

        EditHealthyListView healthyList = new EditHealthyListView(getContext());
        healthyList.setEnalble(isNotFlag);
        healthyList.bindData(getActivity(), alarmGroup, alarms);
        container.addView(healthyList);

    }

    /**
     * Fixed row set for TimeAlarm beans: remark, list, repeat, ringtone, snooze and notification.
     * Mode does not affect it.
     */
    private void addFuncViews() {
        EditCustomRemarkView editCustomRemark = new EditCustomRemarkView(getContext());
        editCustomRemark.bindData(getActivity(), alarmGroup, alarms);
        container.addView(editCustomRemark);

        EditHealthyListView healthyList = new EditHealthyListView(getContext());
        healthyList.bindData(getActivity(), alarmGroup, alarms);
        container.addView(healthyList);

        EditRepeateView edit = new EditRepeateView(getContext());
        edit.bindData(getActivity(), alarmGroup, alarms);
        container.addView(edit);

        EditRingTitletoneView ringTitle = new EditRingTitletoneView(getContext());
        ringTitle.bindData(getActivity(), alarmGroup, alarms);
        container.addView(ringTitle);

        EditReminderSnoozeView reminderSnooze = new EditReminderSnoozeView(getContext());
        reminderSnooze.bindData(getActivity(), alarmGroup, alarms);
        container.addView(reminderSnooze);

        EditNotificationSettingView notification = new EditNotificationSettingView(getContext());
        notification.bindData(getActivity(), alarmGroup, alarms);
        container.addView(notification);

    }

    /**
     * Joins the toString of every bean in the group, in order. A null group gives the empty
     * result. Change detection is only as precise as each bean's toString.
     */
    String describeAlarms(AlarmGroup alarmGroup) {
        String signature = "";
        if (alarmGroup != null) {
            for (BaseBean bean : alarmGroup.getAlarmBeans()) {
                signature += bean.toString();
            }
        }
        return signature;
    }

    /**
     * Closing from the back button or an outside touch always requests animation.
     */
    public void closeEdit(boolean checkForSave, boolean isFinish) {
        closeWithCheck(checkForSave, true, isFinish);
    }

    /**
     * Debounces close requests, then on the next frame either shows the unsaved-changes dialog or
     * finishes right away.
     */
    public void closeWithCheck(boolean checkForSave, boolean hasAnimation, boolean finishAlarmWindow) {
        if (closing) {
            return;
        }
        // The flag is cleared 520 ms later. Calls in that window return at once, even when no
        // dialog follows.
        closing = true;

        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                closing = false;
            }
        }, 520);
        // While an unsaved dialog is showing, repeated closes do nothing. The mask and saving flag
        // stay as the first close left them.
        if (unsavedDialog != null && unsavedDialog.isShowing()) {
            return;
        }

        saving = true;
        setMaskVisible(true);
        // Posting to the view defers the comparison until after any pending row updates on the
        // main thread.
        fragmentView.post(new Runnable() {
            @Override
            public void run() {
                AlarmRingtonePlayer.getInstance().stop();
                String sig = describeAlarms(alarmGroup);

                // A dialog is shown only when the caller asked for the check and the signature
                // differs from the one taken after the rows were built.
                if (originalSignature != null && !sig.equals(originalSignature) && checkForSave) {
                    showUnsavedDialog(getContext(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button runs the full confirm path, with its own
                                    // mask handling and finish.
                                    onConfirmClick.onClick(null);
                                    dialog.dismiss();
                                    saving = false;
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // In mode 11 the group's alarm list is refilled from the
                                    // backup copy before leaving. In other modes the edits stay in
                                    // the shared objects but are not scheduled.
                                    if (mode == 11) {
                                        alarmGroup.getAlarms().clear();
                                        alarmGroup.getAlarms().addAll(backupGroup.getAlarms());
                                    }

                                    dialog.dismiss();
                                    saving = false;
                                    setMaskVisible(false);
                                    finishEdit(false, hasAnimation, finishAlarmWindow);
                                }
                            },
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    setMaskVisible(false);
                                }
                            });
                } else {
                    // No changes, or no check requested: the method finishes without a dialog and
                    // leaves the mask to the exit code.
                    saving = false;
                    finishEdit(false, hasAnimation, finishAlarmWindow);
                }
            }
        });
    }

    /**
     * With animation, goToMain runs 500 ms after animateOut starts, so the sheet is already
     * sliding down.
     */
    private void backToMain(boolean animate) {
        if (animate) {
            animateOut();
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            }, 500);
        } else {
            goToMain();
        }
    }

    /**
     * Works only inside MainActivity. It restores the default main screen when the clock fragment
     * is collapsed, then clears the mask and asks RateDialogHelper for its default dialog.
     */
    private void goToMain() {
        if (getActivity() instanceof MainActivity) {
            MainActivity act = (MainActivity) getActivity();
            if (act.isClockFragmentCollapsed()) {
                act.showDefaultMainFragment((Bundle) null);
            }

            setMaskVisible(false);
            RateDialogHelper.showRateDialogDefault(act);
        }
    }

    /**
     * After 200 ms, slides contentLayout down by its own height. The fade sequence below runs only
     * when animAllowed permits.
     */
    public void animateOut() {
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(contentLayout, "translationY", 0, contentLayout.getLayoutParams().height)
                        .setDuration(300)
                        .start();
            }
        }, 200);
        try {
            // Errors from hiding the keyboard are ignored so the exit continues.
            AlarmUtils.hideKeyboard(getContext(), fragmentView.getWindowToken());
        } catch (Exception e) {

        }
        if (!animAllowed) {
            return;
        }
        animAllowed = false;

        AnimUtils.fadeInWithDuration(fragmentView, 1, 0, 300, 300);

        // The bottom buttons and shadow fade out only when the group has no base calendar or its
        // base bean is a calendar event. animateIn uses the same test for the shadow.
        if (alarmGroup == null || (!alarmGroup.hasBaseCalendar() || alarmGroup.getBaseCalendarBean().isCalendarEvent())) {
            AnimUtils.fadeIn(bottomButtons, 1, 0, 200);
            AnimUtils.fadeIn(shadowView, 1, 0, 0);
        }

        AnimUtils.fadeInWithDuration(scrollView, 1, 0, 300, 100);

        // Animate the rows out from the last one up; hide the view after the first row
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            final View v = container.getChildAt(i);
            final int index = i;
            // Delays grow by 70 ms from the last row up. With four rows, row 3 starts at 0 ms and
            // row 0 at 210 ms; the view is hidden 400 ms after that, at 610 ms.
            fragmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimUtils.translateFadeIn(v, 0, 150, 1, 0, 100, 100);
                    if (index == 0) {
                        fragmentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentView.setVisibility(View.GONE);
                            }
                        }, 400);
                    }
                }
            }, (container.getChildCount() - 1 - i) * 70);
        }

        // Another exit fade can run only after 2000 ms.
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                animAllowed = true;
            }
        }, 2000);
    }

    /**
     * Slides contentLayout up from its own height to 0, then fades the view, buttons, shadow and
     * rows in. ready becomes true 1000 ms later.
     */
    public void animateIn() {
        ObjectAnimator.ofFloat(contentLayout, "translationY", contentLayout.getLayoutParams().height, 0)
                .setDuration(300)
                .start();
        ready = false;
        AnimUtils.fadeInWithDuration(fragmentView, 0, 1, 200, 0);
        scrollView.setAlpha(0f);
        AnimUtils.fadeInWithDuration(fragmentView, 0, 1, 300, 0);
        AnimUtils.fadeInWithDuration(bottomButtons, 0, 1, 350, 100);

        fragmentView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (alarmGroup == null || (!alarmGroup.hasBaseCalendar() || alarmGroup.getBaseCalendarBean().isCalendarEvent())) {
                    AnimUtils.fadeIn(shadowView, 0, 1, 200);
                }
            }
        }, 300);
        AnimUtils.fadeIn(scrollView, 0, 1, 100);
        // Each row starts from transparent, 150 ms after the one above it. With five rows, the
        // last starts at 600 ms.
        for (int i = 0; i < container.getChildCount(); i++) {
            final View v = container.getChildAt(i);
            v.setAlpha(0f);
            fragmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimUtils.translateFadeIn(v, 100, 0, 0, 1, 300, 200);
                }
            }, i * 150);
        }

        // Undoes the GONE set at the end of animateOut, so a reused view appears again.
        fragmentView.setVisibility(View.VISIBLE);

        fragmentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1000);
        alarmGroup.getDisplayName();
        alarmGroup.getAlarmType().getTypeValue();
    }

    /**
     * Show unsaved dialog when there's unsaved data.
     *
     * @param context    - context for the dialog.
     * @param okListener - OK click listener.
     * @param onDismiss  - dismiss listener.
     */
    public void showUnsavedDialog(Context context,
                                  DialogInterface.OnClickListener okListener,
                                  DialogInterface.OnClickListener clsListener,
                                  DialogInterface.OnDismissListener onDismiss) {
        // The first listener goes on the positive button and the second on the negative button,
        // and both labels are upper-cased. The built dialog is kept in unsavedDialog for
        // closeWithCheck to check.
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(context);
        builder.setMessage(context.getString(R.string.dialog_exist_with_not_save));
        builder.setTitle(context.getString(R.string.dialog_exist_with_not_save_title));
        builder.setPositiveButton(context.getString(R.string.dialog_exist_with_not_save_discard).toUpperCase(), okListener);
        builder.setNegativeButton(context.getString(R.string.dialog_exist_with_not_save_cancel).toUpperCase(), clsListener);

        unsavedDialog = builder.create();
        unsavedDialog.setOnDismissListener(onDismiss);
        unsavedDialog.show();
    }

    /**
     * Does nothing before onCreateView has found the mask view.
     */
    public void setMaskVisible(boolean flag) {
        if (maskView == null) {
            return;
        }
        if (flag) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 11 exit. After 300 ms it asks MainActivity to go back and clears the mask; it is
     * skipped when the fragment has been detached by then.
     */
    private void finishToMain() {
        fragmentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).goBack();
                    setMaskVisible(false);
                }
            }
        }, 300);
    }

    /**
     * Runs through DelayedTask(1). Only the second argument is read, and it is passed to
     * backToMain as the animation switch; mode 11 uses finishToMain instead.
     */
    private void finishEdit(boolean fromConfirm, boolean finishAlarmWindow, boolean animation) {
        new DelayedTask(1) {
            @Override
            public void run() {
                if (mode == 11) {
                    finishToMain();
                } else {
                    backToMain(finishAlarmWindow);
                }
            }
        }.execute();
    }

    /**
     * For FUNC_SWITCH and OPEN_APP groups, the custom action at position must split on "##" into
     * at least two parts. "com.a" gives one part and is rejected with a type-specific toast, while
     * "com.a##com.b" passes; Java's split drops a trailing empty part, so "com.a##" is also
     * rejected.
     */
    private boolean checkSelection() {
        if ((alarmType.getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue()) || (alarmType.getTypeValue() == AlarmType.OPEN_APP.getTypeValue())) {
            AgendaBean agendaBean = (AgendaBean) alarms.get(position).bean;
            String[] customActionGroup = agendaBean.getCustomAction().split("##");
            if (customActionGroup.length == 1) {
                String error = getString(R.string.toast_least_slected_one_app);
                if (alarmType.getTypeValue() == AlarmType.FUNC_SWITCH.getTypeValue()) {
                    error = getString(R.string.toast_least_selected_one_switch);
                }
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Message 6 rebuilds the editor from the stored fields, or calls reset when there is no group.
     * Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Object sender, int messageId, int param, Object... args) {
        switch (messageId) {
            case 6:
                if (getActivity() != null) {
                    if (alarmGroup != null) {
                        updateAlarm(alarmType, alarmGroup, position, mode, sourceTag);
                    } else {
                        reset();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public long getMessageHandlerId() {
        return this.handlerId;
    }

    /**
     * All instances report group 0.
     */
    @Override
    public long getMessageGroupId() {
        return 0;
    }

    /**
     * For groups with a base calendar, removes alarms whose advance minutes repeat an earlier one
     * and normalizes the range; that path always returns true. Otherwise it fails on the first
     * one-off alarm dated in the past, unless auto-fix can move an agenda alarm.
     */
    public static boolean isValidDate(Context context, AlarmGroup alarmGroup, boolean allowAutoFix) {
        Calendar current = Calendar.getInstance();

        if (alarmGroup.hasBaseCalendar()) {
            // Drop alarms that repeat an already seen advance value
            List<Alarm> toDelete = new ArrayList<>();
            List<Integer> minutes = new ArrayList<>();
            for (Alarm alarm : alarmGroup.alarms) {
                // The first alarm with a given advance value is kept. For example, advance values
                // 15, 0, 15 keep the first two alarms and remove the third.
                if (minutes.contains(((CalendarAlarm) alarm.bean).getMinutesEarly())) {
                    toDelete.add(alarm);
                } else {
                    minutes.add(((CalendarAlarm) alarm.bean).getMinutesEarly());
                }
            }

            // Removal happens after the scan, so the loop above never changes the list it is
            // iterating.
            for (Alarm alarm : toDelete) {
                alarmGroup.alarms.remove(alarm);
            }

            // Runs after the duplicates are removed.
            alarmGroup.normalizeRange();
        } else {
            for (Alarm alarm : alarmGroup.alarms) {
                // Only alarms with no repeat bits are checked, and they are compared with the
                // current time.
                if (alarm.bean.getRepeatBit().getBits() == 0 &&
                        alarm.bean.getCalendar().before(current)) {
                    if (alarm.bean.getAlarmType().getBeanClassName().equals(AgendaBean.class.getName())
                            && allowAutoFix) {
                        // Auto-fix moves the agenda alarm to tomorrow's date and keeps its time.
                        // It returns true at once, so later alarms in the group are not checked.
                        current.add(Calendar.DAY_OF_YEAR, 1);
                        alarm.bean.setYear(current.get(Calendar.YEAR));
                        // Calendar.MONTH is zero-based, hence the +1; for example, a Calendar
                        // month of 0 is stored as 1.
                        alarm.bean.setMonth(current.get(Calendar.MONTH) + 1);
                        alarm.bean.setDayOfMonth(current.get(Calendar.DATE));
                        return true;
                    }

                    // The toast uses the context passed in, so the caller must pass one that can
                    // show it.
                    Toast.makeText(context,
                            context.getResources().getString(R.string.toast_invalid_date),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }

        return true;
    }

    private void reset() {
    }

}

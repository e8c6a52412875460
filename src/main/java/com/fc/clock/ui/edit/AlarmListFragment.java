/*
 * Fragment with a list mode and tag set through newInstance, which registers itself with
 * ActionDispatcher once its view exists and can build preset alarm groups. loadDefaultGroups and
 * loadChristmasGroup each refill mTypeSelection with the types to create, build the alarms for
 * each type through BaseBean.createAlarms, wrap them in an AlarmGroup appended to mAlarmGroups,
 * then hand every group in mAlarmGroups to AlarmRegistry. mAlarmGroups is never cleared, so the
 * registry loop also covers groups appended by earlier calls.
 */
package com.fc.clock.ui.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleImageView;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.event.ActionDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlarmListFragment extends Fragment implements ActionDispatcher.MessageListener {

    // types
    public static int MODE_LIST = 1;

    public static int MODE_CALENDAR = 2;

    public static int MODE_TIMER = 3;

    public static int MODE_STOPWATCH = 4;

    public static String MODE_TAG_LIST = "2";

    public static String MODE_TAG_CALENDAR = "3";

    public static String MODE_TAG_TIMER = "4";

    public static String MODE_TAG_STOPWATCH = "4";

    // data member
    private static int sCurrentIndex = 0;

    private long mMessageHandlerId;

    public boolean mLoaded = false;

    private boolean mAutoRefresh = true;

    ArrayList<AlarmGroup> mAlarmGroups = new ArrayList<AlarmGroup>();

    private View mContentView = null;

    private ScrollView mTopScrollView = null;

    private ScrollView mBottomScrollView = null;

    private FrameLayout mContainer = null;

    private LayoutInflater mInflater = null;

    private LinearLayout mTopLayout = null;

    private LinearLayout mBottomLayout = null;

    private RelativeLayout mHeaderLayout = null;

    private TextView mTitleView = null;

    private TextView mSubtitleView = null;

    private Toast mToast = null;

    private View mEmptyView = null;

    private RippleImageView mAddButton = null;

    private static AlarmListFragment sInstance = null;

    /**
     * The order here fixes the positions returned by indexOfType and which two types
     * loadDefaultGroups picks.
     */
    private static AlarmType[] QUICK_ALARM_TYPES = {
            AlarmType.WAKEUP,
            AlarmType.SLEEP,
            AlarmType.DRINK,
            AlarmType.EAT
    };

    private static AlarmType[] ALL_ALARM_TYPES = {
            AlarmType.CUSTOM,
            AlarmType.CALENDAR,
            AlarmType.WAKEUP,
            AlarmType.DRINK,
            AlarmType.EAT,
            AlarmType.SLEEP,
            AlarmType.BIRTHDAY,
            AlarmType.CREDIT_CARD,
            AlarmType.EYE,
            AlarmType.RUN,
            AlarmType.SEDENTARY,
            AlarmType.ANNIVERSARY,
            AlarmType.GREETINGS};

    /**
     * Returns the id assigned in onViewCreated; it is 0 before the view has been created.
     */
    @Override
    public long getMessageHandlerId() {
        return mMessageHandlerId;
    }

    /**
     * Every message is reported as handled without any action being taken.
     */
    @Override
    public boolean handleMessage(Object sender, int what, int arg1, Object... args) {
        return true;
    }

    @Override
    public long getMessageGroupId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return null;
    }

    /**
     * Mode and tag are stored straight into fields, not in an arguments bundle; mArgsSet marks
     * instances built this way.
     */
    public static AlarmListFragment newInstance(int mode, String tag) {
        AlarmListFragment fragment = new AlarmListFragment();
        fragment.mTag = tag;
        fragment.mMode = mode;
        fragment.mArgsSet = true;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    private boolean mArgsSet = false;

    private int mPendingCount = 0;

    /**
     * Cached from the theme-ready setting when the view is created.
     */
    private boolean mEnabled = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewCreated = true;
        mEnabled = AppSettings.getInstance(AppContext.getContext()).isThemeReady();

        // message register
        mMessageHandlerId = ActionDispatcher.getInstance().nextHandlerId();
        ActionDispatcher.getInstance().addListener(this);
    }

    private View mFooterView = null;

    private ArrayList<BaseBean> mAlarmList = new ArrayList<BaseBean>();

    /**
     * LinkedHashMap keeps insertion order, so the group loops visit types in the order they were
     * put.
     */
    private Map<AlarmType, Boolean> mTypeSelection = new LinkedHashMap<AlarmType, Boolean>();

    public int mPosition = 0;

    /**
     * Returns the position of the quick type whose value matches, or the array length when none
     * does: EAT gives 3, while CUSTOM, which is not a quick type, gives 4.
     */
    public int indexOfType(int intType) {
        int index = 0;
        for (AlarmType type : QUICK_ALARM_TYPES) {
            if (type.getTypeValue() == intType) {
                return index;
            } else {
                index++;
            }
        }
        return index;
    }

    public void loadDefaultGroups(Context context) {
        mTypeSelection.clear();
        // Positions 0 and 1 are WAKEUP and SLEEP.
        mTypeSelection.put(QUICK_ALARM_TYPES[0], true);
        mTypeSelection.put(QUICK_ALARM_TYPES[1], true);

        for (AlarmType type : mTypeSelection.keySet()) {
            List<Alarm> alarms = BaseBean.createAlarms(context, type);
            if (alarms.size() != 0) {
                String lable = alarms.get(0).bean.getLabel();
                int index = indexOfType(alarms.get(0).bean.getAlarmType().getTypeValue());
            }
            // Default alarms are switched off before grouping, so these groups reach the registry
            // disabled.
            for (Alarm alarm : alarms) {
                alarm.bean.setEnable(false);
            }

            AlarmGroup bean = new AlarmGroup(alarms);
            mAlarmGroups.add(bean);
        }

        // Registers every group held in mAlarmGroups, including any appended by earlier calls.
        for (AlarmGroup group : mAlarmGroups) {
            AlarmRegistry.getInstance().addGroup(group, context);
        }
    }

    public void loadChristmasGroup(Context context) {
        mTypeSelection.clear();
        mTypeSelection.put(AlarmType.CHRISTMAS_HOLIDAY, true);

        // Holiday alarms are only scheduled in December, up to the evening of the 25th
        Calendar c = Calendar.getInstance();
        // Example: December 25 at 18:59 has hour 18, so it is not past; at 19:00 it is past; any
        // day outside December is past and nothing is created.
        boolean isPast = true;
        if (c.get(Calendar.MONTH) == Calendar.DECEMBER) {
            if (c.get(Calendar.DAY_OF_MONTH) < 25) {
                isPast = false;
            } else if (c.get(Calendar.DAY_OF_MONTH) == 25) {
                int hour = c.get(Calendar.HOUR_OF_DAY);
                if (hour <= 18) {
                    isPast = false;
                }
            }
        }

        if (isPast) {
            return;
        }

        for (AlarmType type : mTypeSelection.keySet()) {

            List<Alarm> alarms = BaseBean.createAlarms(context, type);
            if (alarms.size() != 0) {
                String lable = alarms.get(0).bean.getLabel();
                int index = indexOfType(alarms.get(0).bean.getAlarmType().getTypeValue());
                // On the 25th from 10:00 on, the first alarm moves to the start of the next hour,
                // so 14:20 gives 15:00. Because the early return leaves hour at most 18 here, the
                // new hour is at most 19.
                if (c.get(Calendar.DAY_OF_MONTH) == 25
                        && c.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    if (hour >= 10) {
                        alarms.get(0).bean.setHourOfDay(hour + 1);
                        alarms.get(0).bean.setMinute(0);
                    }
                }
            }

            // Unlike the default groups, these alarms keep the enabled state that createAlarms
            // gave them.
            AlarmGroup bean = new AlarmGroup(alarms);
            mAlarmGroups.add(bean);
        }

        for (AlarmGroup group : mAlarmGroups) {
            AlarmRegistry.getInstance().addGroup(group, context);
        }
    }

    public boolean isEnabled() {
        return true;
    }

    private boolean mViewCreated = false;

    /**
     * Instances not built through newInstance keep MODE_LIST and MODE_TAG_LIST.
     */
    public int mMode = MODE_LIST;

    public String mTag = MODE_TAG_LIST;
}

/*
 * Abstract base for the rows of the alarm edit screen. bindData stores the activity, group and
 * alarm list, inflates the subclass layout into this vertical LinearLayout the first time, and
 * then runs the hooks in a fixed order: title icon, title, body, content. The getters look up
 * children by id in the inflated layout, so they need bindData to have run, because contentView is
 * null until then. The shared fields are public so dialogs and other views can read and set them.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;

import java.util.List;

public abstract class EditBaseView extends LinearLayout {

    /**
     * Created once by ensureInflated, so a repeat bindData reruns the hooks on the same views
     * instead of adding a second copy.
     */
    protected View contentView = null;
    LayoutInflater inflater = null;
    View extraView = null;
    public AlarmGroup alarmGroup = null;
    public List<Alarm> alarms = null;
    public Activity activity = null;
    /**
     * Selects which alarm the editing subclasses change. initBody in some subclasses reads it, so
     * setEditIndex must be called before bindData.
     */
    public int editIndex = 0;
    /**
     * When false, bindData hides the function icon area; setEnalble only takes effect if called
     * before bindData.
     */
    public boolean enabled = true;
    /**
     * Taken from the first alarm after the hooks run, so the hooks see the value from the previous
     * bind, or null on the first one.
     */
    AlarmType alarmType = null;

    public EditBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditBaseView(Context context) {
        super(context);
    }

    /**
     * Inflating with a null parent drops the layout root's own layout attributes, and addView then
     * applies default LinearLayout params.
     */
    private void ensureInflated() {
        if (inflater == null) {
            inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), null);
            addView(contentView);
        }
    }

    /**
     * Uses the current theme's primary color and falls back to the colorPrimary resource when no
     * theme resources are loaded.
     */
    protected int getPrimaryColor() {
        ThemeConfig theme = ThemeManager.getInstance().getCurrentResources();
        if (theme != null) {
            return theme.getConfig().colors.primary;
        } else {
            return getResources().getColor(R.color.colorPrimary);
        }
    }

    public void bindData(Activity activity, AlarmGroup alarmGroup, List<Alarm> alarms) {
        this.alarmGroup = alarmGroup;
        this.alarms = alarms;
        this.activity = activity;
        this.ensureInflated();
        this.initViews();

        // Runs after the hooks, so the title bottom line stays hidden even if a hook shows it.
        this.getTitleBottomLine().setVisibility(
                View.GONE);

        if (!enabled) {
            this.getFuncIconView().setVisibility(
                    View.GONE);
        }

        if (alarms != null && alarms.size() != 0) {
            alarmType = alarms.get(0).bean.getAlarmType();
        }
     }

    public void setEditIndex(int index) {
        editIndex = index;
    }


    public void setEnalble(boolean enabled) {
        this.enabled = enabled;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to a parent gives the view layout params, and these lines force full width
        // with wrapped height whatever the parent set.
        getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initViews() {
        initTitleIcon();
        bindTitle();

        initBody();
        initContent();
    }


    View getTitleIconView() {
        return contentView.findViewById(R.id.edit_base_icon);
    }

    View getTitleEditView() {
        return contentView.findViewById(R.id.edit_base_title);
    }

    View getTitleTextView() {
        return contentView.findViewById(R.id.edit_base_title_txt);
    }

    View getTitleSubIconView() {
        return contentView.findViewById(R.id.edit_textIcon);
    }

    View getFuncIconView() {
        return contentView.findViewById(R.id.edit_base_func_describe_layout);
    }

    View getContentLayout() {
        return contentView.findViewById(R.id.edit_base_content);
    }

    View getTitleLayout() {
        return contentView.findViewById(R.id.edit_base_title_layout);
    }

    /**
     * Besides setting the listener, this swaps the edit title for the text title and sets the
     * ripple color, which requires the title layout to be a RippleRelativeLayout. Before inflation
     * it does nothing.
     */
    void setTitleLayoutClickListner(OnClickListener listener) {
        if (contentView != null) {
            ((RippleRelativeLayout)this.getTitleLayout()).getEffect().setRippleColor(getContext().getResources().getColor(R.color.main_button_selected));
            getTitleEditView().setVisibility(View.GONE);
            getTitleTextView().setVisibility(View.VISIBLE);
            this.getTitleLayout().setOnClickListener(listener);
        }
    }

    public View getTitleBottomLine() {
        return contentView.findViewById(R.id.edit_base_title_bottom_line);
    }

    public View getEditTextFunctionIcon() {
        return contentView.findViewById(R.id.edit_base_functon_icon);
    }

    abstract void initTitleIcon();

    abstract void initBody();

    abstract void bindTitle();

    abstract void initContent();

    /**
     * Subclasses override this to supply their own layout, and the getters' ids are looked up in
     * whichever layout is returned.
     */
    protected int getLayoutId() {
        return R.layout.edit_base_layout;
    }

}

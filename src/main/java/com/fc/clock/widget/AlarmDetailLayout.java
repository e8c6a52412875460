/*
 * Provides an overlay over an alarm item with edit, delete and on/off buttons, and closes it with
 * an animation. Every click first passes a ClickThrottle. Edit hides the overlay and then reports
 * action 2 to the OnAlarmActionListener. Delete asks for confirmation and then removes the group
 * through AlarmRegistry after hiding. The switch only flips a local flag, which is written to the
 * alarm group when the hide animation ends. dispatchDraw paints a translucent dark mask with a
 * hole shaped by contentDrawable.
 */
package com.fc.clock.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.CalendarAlarm;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.ui.adapter.AlarmRecyclerViewAdapter;
import com.fc.clock.utils.ClickThrottle;
import com.fc.clock.widget.dialog.CommonDialog;
import com.fc.clock.widget.animation.InterpolatorFactory;

public class AlarmDetailLayout extends FrameLayout implements View.OnClickListener {
  // 列表中闹钟内容的布局
  private View contentLayout;
  // 按钮布局
  private ViewGroup buttonLayout;
  // 置灰蒙层
  private View overlayView;
  // 编辑按钮
  private ImageView editButton;
  // 删除按钮
  private ImageView deleteButton;
  // 开启/关闭
  private ImageView enableButton;

  /**
   * Receives action 2 from the edit button; while it is null, edit only hides the overlay.
   */
  private AlarmRecyclerViewAdapter.OnAlarmActionListener alarmListener;
  private AlarmGroup alarmItem;
  private PorterDuffXfermode clearMode;
  private Paint maskPaint;
  private Drawable contentDrawable;

  private int offsetX = 0;
  private int offsetY = 0;

  private String entrance = "2";

  /**
   * Holds the pending switch state, starting false. It is compared with the next alarm's stored
   * state only when the hide animation ends.
   */
  private boolean enabled;

  public AlarmDetailLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    initPaint();
  }

  /**
   * The mask is black at alpha 0x80, about half opaque. With SRC_OUT it survives only where
   * nothing was drawn earlier in the same layer. The xfermode object is created once and reused.
   */
  private void initPaint() {
    maskPaint = new Paint();
    maskPaint.setAntiAlias(true);
    maskPaint.setColor(0x80000000);
    if (clearMode == null) {
      clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    buttonLayout = findViewById(R.id.alarm_btn_layout);
    editButton = findViewById(R.id.alarm_edit_btn);
    deleteButton = findViewById(R.id.alarm_del_btn);
    enableButton = findViewById(R.id.alarm_enable_btn);

    editButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    enableButton.setOnClickListener(this);

    // A click on the layout outside the three buttons reaches the default branch and hides the
    // overlay.
    setOnClickListener(this);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  /**
   * This whole view fades out while the button row shrinks from 1 to 0.8 around its center, and
   * the content child and the overlay fade and scale in; each animation lasts 300 ms. The
   * fade-out's end callback does the follow-up work, but it is attached only when buttonLayout
   * exists, so without that layout the view never turns GONE and endAction never runs.
   */
  private void animateHide(final Runnable endAction) {
    // ----------------------------- 蒙层动画 --------------------------------- //
    AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
    alphaIn.setDuration(300);
    alphaIn.setInterpolator(InterpolatorFactory.create(7, 1));

    // ----------------------------- 按钮动画 ---------------------------------- //
    ScaleAnimation inScale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    inScale.setDuration(300);
    inScale.setInterpolator(InterpolatorFactory.create(7, 1));

    AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
    alphaOut.setDuration(300);
    alphaOut.setInterpolator(InterpolatorFactory.create(7, 0));
    ScaleAnimation outScale = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    outScale.setDuration(300);
    outScale.setInterpolator(InterpolatorFactory.create(7, 0));

    // 执行置灰蒙层动画
    startAnimation(alphaOut);

    // 整个动画合集
    final AnimationSet animationSet = new AnimationSet(true);
    animationSet.addAnimation(alphaIn);
    animationSet.addAnimation(inScale);
    animationSet.setDuration(300);
    animationSet.setInterpolator(InterpolatorFactory.create(7, 1));

    if (contentLayout != null) {
      // 执行闹钟内容动画
      ((ViewGroup) contentLayout).getChildAt(1).startAnimation(animationSet);
    }
    if (overlayView != null) {
      // 设置蒙层
      overlayView.startAnimation(alphaIn);
    }

    if (buttonLayout != null) {

      alphaOut.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // 显示出闹钟容器布局
          if (contentLayout != null) {
            ((ViewGroup) contentLayout).getChildAt(1).setVisibility(VISIBLE);
          }
          if (overlayView != null) {
            // 显示出蒙层容器布局
            overlayView.setVisibility(VISIBLE);
          }
          setVisibility(GONE);
          ClickThrottle.getInstance().markNow();
          if (endAction != null) {
            // post() runs endAction on a later pass of the message loop, after this callback
            // returns and the view is GONE.
            post(endAction);
          }
          // The flag is saved only when it differs from the next alarm's state. For example,
          // enabled true with a disabled next alarm enables the group and updates it in
          // AlarmRegistry. With no next alarm, nothing is written.
          if (alarmItem != null) {
            final Alarm alarm = alarmItem.getNextAlarm();
            if (alarm != null && enabled != alarm.bean.isEnable()) {
              alarmItem.setAlarmsEnabled(getContext(), enabled);
              AlarmRegistry.getInstance().updateGroup(alarmItem, getContext(), true);
            }
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      buttonLayout.startAnimation(outScale);
    }
  }

  public void setAlarmListener(AlarmRecyclerViewAdapter.OnAlarmActionListener alarmListener) {
    this.alarmListener = alarmListener;
  }

  public void setEntrance(String entrance) {
    this.entrance = entrance;
  }

  @Override
  public void onClick(View v) {
    // A click the throttle rejects is dropped without any effect.
    if(!ClickThrottle.getInstance().tryAcquire())
      return;

    if (alarmItem == null) {
      hideThen(null);
      return;
    }

    final Alarm currentAlarm = alarmItem.getNextAlarm();
    final CalendarAlarm baseCalender = alarmItem.getBaseCalendarBean();
    // An item with neither a next alarm nor a base calendar entry has nothing to act on, so the
    // overlay simply closes.
    if (currentAlarm == null && baseCalender == null) {
      hideThen(null);
      return;
    }

    switch (v.getId()) {
      case R.id.alarm_edit_btn:
        hideThen(new Runnable() {
          @Override public void run() {
            Alarm alarm = currentAlarm;

            if (alarmListener != null) {
              alarmListener.onAlarmAction(2, alarmItem, null, null);
            }
          }
        });
        break;
      case R.id.alarm_del_btn:
        showDeleteDialog(getContext());
        break;
      case R.id.alarm_enable_btn:
        // The switch changes only the flag and its icon, and the overlay stays open. The first
        // time an alarm is switched off, a long toast tip is shown and the setting is cleared, so
        // the tip appears once.
        enabled = !enabled;

        final Context context = getContext();
        if (!enabled && AppSettings.getInstance(context)
                                   .isFirstCloseAlarm()) {
          Toast.makeText(context, getResources().getString(R.string.first_close_alarm_tip), Toast.LENGTH_LONG).show();
          AppSettings.getInstance(context).setFirstCloseAlarm(false);
        }
        final ImageView button = (ImageView) v;
        button.setImageResource(enabled ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
        break;
      default:
        hideThen(null);
        break;
    }
  }

  /**
   * alarmItem must be non-null here, since it is read without a check. A calendar-based item with
   * recurrenceModel.enabled == 1 gets the calendar message, any other calendar item gets the
   * simple calendar message, and every other item gets the generic delete message.
   */
  public void showDeleteDialog(final Context context) {
    final CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(context);

    final Alarm currentAlarm = alarmItem.getNextAlarm();
    String alarmLabel = "";
    if (currentAlarm != null) {
      alarmLabel = String.valueOf(currentAlarm.bean.getId());
    }

    // 为日历闹钟删除添加特殊提示
    final CalendarAlarm baseCalendar = alarmItem.getBaseCalendarBean();

    String message = context.getString(R.string.dialog_delete_message);
    if (baseCalendar != null) {
      if (baseCalendar.recurrenceModel.enabled == 1) {
        message = context.getResources().getString(R.string.dialog_delete_message_for_calendar);
      } else {
        message = context.getResources().getString(R.string.dialog_delete_message_for_simple_calendar);
      }
    }
    builder.setMessage(message);
    builder.setTitle(context.getString(R.string.dialog_delete_title));

    builder.setPositiveButton(context.getString(R.string.dialog_delete_sure), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Deletion waits until the hide animation ends. The null check covers an item cleared in
        // the meantime, while the dialog is dismissed at once.
        hideThen(new Runnable() {
          @Override public void run() {
            if (alarmItem != null)
              AlarmRegistry.getInstance().deleteAlarmGroup(alarmItem, getContext());
          }
        });

        dialog.dismiss();
      }
    });
    builder.setNegativeButton(context.getString(R.string.dialog_delete_cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    builder.create().show();
  }

  public void hideThen(Runnable runnable) {
    animateHide(runnable);
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    // An offscreen layer, so SRC_OUT composes against the content drawn here only, not what is
    // behind this view. contentDrawable is drawn only when it is set.
    int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

    // contentDrawable is drawn shifted by offsetX and offsetY, and the shift is undone before the
    // mask so the mask covers the whole view. For example, with offsets 0 and 0 the hole matches
    // the drawable's own bounds.
    canvas.translate(offsetX, offsetY);
    if (contentDrawable != null) {
      contentDrawable.draw(canvas);
    }
    canvas.translate(-offsetX, -offsetY);

    maskPaint.setXfermode(clearMode);
    canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
    // The xfermode is reset so later uses of maskPaint draw normally.
    maskPaint.setXfermode(null);

    canvas.restoreToCount(count);
    // The children are drawn after the layer is composited, so the buttons appear above the mask
    // and are never cut by it.
    super.dispatchDraw(canvas);
  }
}

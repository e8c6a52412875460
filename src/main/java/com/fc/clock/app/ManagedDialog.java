/*
 * Dialog that keeps every shown instance on one static stack ordered by priority, highest first,
 * so only the head is visible. show() displays the dialog and then inserts it into the stack. A
 * new dialog placed below the head is hidden at once, and a new head hides the previous head.
 * dismiss() takes the dialog off the stack before closing it and shows the new head again. Without
 * an Activity context, the window is shown as a system alert.
 */
package com.fc.clock.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fc.clock.R;

import java.util.LinkedList;

public class ManagedDialog extends Dialog {

    /**
     * Static and shared by all ManagedDialogs in the process; index 0 holds the visible dialog.
     */
    private static LinkedList<ManagedDialog> dialogStack = new LinkedList<ManagedDialog>();
    protected TextView titleView;
    protected View contentView;
    protected int level;
    protected int priority = 512;
    private boolean keyEventBlocked = false;

    public ManagedDialog(Context context) {
        this(context, 0, R.style.dialog_style);
    }

    public ManagedDialog(Context context, int level, int resId) {
        super(context, resId);
        this.level = level;
        // Runs during construction, before subclass field initializers, so overrides must not rely
        // on their own fields.
        this.onContextAttached(context);
    }

    public void onContextAttached(Context context) {
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void showStacked(Context context) {
        showDialog(context);
        pushDialog(this);
    }

    private void showDialog(Context context) {
        try {
            Context baseContext = context;
            if (context instanceof android.view.ContextThemeWrapper) {
                // Only one ContextThemeWrapper layer is unwrapped before checking for an Activity.
                baseContext = ((android.view.ContextThemeWrapper) context).getBaseContext();
            }
            if (!(baseContext instanceof Activity)) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            // Exceptions from showing, such as a bad window token, are only printed; showStacked
            // still pushes the dialog afterwards.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        showStacked(getContext());
    }

    @Override
    public void dismiss() {
        popDialog(this);
        super.dismiss();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        contentView = view;
    }

    @Override
    public void setTitle(int resId) {
        // Only titleView changes, and only when it is set and resId is positive; the window title
        // itself is not set.
        if (titleView != null && resId > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(resId);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While keyEventBlocked is set, every key event, Back included, is reported as unhandled
        // and never reaches the dialog.
        if (keyEventBlocked) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private static void pushDialog(ManagedDialog dialog) {
        // A dialog already on the stack keeps its position.
        if (dialogStack.contains(dialog)) {
            return;
        }
        int size = dialogStack.size();
        int pos = 0;
        while (pos < size) {
            ManagedDialog current = dialogStack.get(pos);
            // Example: with stack [A 600, B 512] and a new C at 512, A fails 512 >= 600 and B
            // passes 512 >= 512, so pos is 1. C is hidden and the stack becomes [A, C, B]; an
            // equal priority goes in front of the existing one.
            if (dialog.getPriority() >= current.getPriority()) {
                break;
            }
            ++pos;
        }
        if (pos == 0) {
            if (size != 0) {
                dialogStack.peek().hide();
            }
        } else {
            dialog.hide();
        }
        dialogStack.add(pos, dialog);
    }

    private static void popDialog(ManagedDialog dialog) {
        if (dialogStack.isEmpty()) {
            return;
        }
        ManagedDialog top = dialogStack.peek();
        // Only dismissing the head reveals the next dialog. That dialog is shown through
        // showDialog, not show(), so it is not pushed again.
        if (top == dialog) {
            dialogStack.pop();
            ManagedDialog nextDialog = dialogStack.peek();
            if (nextDialog != null) {
                nextDialog.showDialog(nextDialog.getContext());
            }
        } else {
            dialogStack.remove(dialog);
        }
    }

}

/*
 * Builds an alert dialog entirely in code. AlertDialogBuilder collects texts, listeners and an
 * optional view through chained setters. create() then assembles a vertical card of title,
 * message, custom-view frame and button row, sets it as the dialog's content and sizes the window.
 * The builder keeps the card and frame it built in public fields for restyling before show(). Each
 * button's click goes through createButton, which hands the dialog and the button constant to the
 * caller's listener.
 */
package com.fc.clock.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;

/**
 * The app's alert dialog: a white card with an optional title, message, custom view and a row of
 * negative and positive text buttons, built by {@link AlertDialogBuilder}.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        // Every instance uses the dialog_style theme.
        super(context, R.style.dialog_style);
    }

    /**
     * Builder in the manner of AlertDialog.Builder. The panels exist only after {@link #create()},
     * so callers can adjust dialogView (the card) and contentView (the frame of the custom view)
     * between create() and show(). A button click calls its listener, which dismisses the dialog
     * when it wants to; a button without a listener just dismisses it.
     */
    public static class AlertDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Optional custom view placed in contentView; it must not already have a parent, since
         * FrameLayout.addView throws on a child that has one.
         */
        private View view;

        /** The card holding every part of the dialog. */
        public LinearLayout dialogView;
        /** The frame holding the view given to setView. */
        public FrameLayout contentView;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            // The resource overloads resolve the string at once through the builder's context.
            return setTitle(context.getString(titleId));
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        private int dp(float value) {
            // Converts dp to pixels at the current display density; the cast truncates, so 4dp at
            // density 2.625 is 10.5 and gives 10.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }

        public CommonDialog create() {
            // Each call builds a new dialog and new panels and replaces dialogView and contentView
            // on the builder.
            final CommonDialog dialog = new CommonDialog(context);

            dialogView = new LinearLayout(context);
            dialogView.setOrientation(LinearLayout.VERTICAL);
            // Card padding is 24dp at the sides, 20dp on top and 8dp at the bottom, below the
            // button row.
            dialogView.setPadding(dp(24), dp(20), dp(24), dp(8));
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(dp(4));
            dialogView.setBackground(card);

            // A null or empty title adds no title view at all, so the message moves to the top.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleView.setTextColor(0xDE000000);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(0, 0, 0, dp(12));
                dialogView.addView(titleView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                messageView.setTextColor(0x8A000000);
                // Adds 2dp between lines on top of the normal spacing, with a multiplier of 1.
                messageView.setLineSpacing(dp(2), 1f);
                messageView.setPadding(0, 0, 0, dp(12));
                dialogView.addView(messageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The frame is always added, so contentView is never null after create(); with no view
            // it is GONE and takes no space.
            contentView = new FrameLayout(context);
            contentView.setPadding(0, 0, 0, dp(8));
            if (view != null) {
                contentView.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                contentView.setVisibility(View.GONE);
            }
            dialogView.addView(contentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The button row exists only if at least one button text is non-empty; a button with
            // empty text is left out even if it has a listener.
            if (!TextUtils.isEmpty(positiveText) || !TextUtils.isEmpty(negativeText)) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                // Negative is added before positive, so with END gravity the positive button sits
                // at the far right.
                if (!TextUtils.isEmpty(negativeText)) {
                    buttons.addView(createButton(dialog, negativeText, negativeListener,
                            DialogInterface.BUTTON_NEGATIVE));
                }
                if (!TextUtils.isEmpty(positiveText)) {
                    buttons.addView(createButton(dialog, positiveText, positiveListener,
                            DialogInterface.BUTTON_POSITIVE));
                }
                // The row is 52dp tall, and its 40dp buttons are centred vertically in it.
                dialogView.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
            }

            // The title feature has to be requested before setContentView, because Android rejects
            // requestWindowFeature once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            if (window != null) {
                // The window spans the screen width less 32dp on each side; 1080 pixels at density
                // 3 gives 1080 - 192 = 888.
                int width = context.getResources().getDisplayMetrics().widthPixels - dp(32) * 2;
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private View createButton(final CommonDialog dialog, CharSequence text,
                                  final DialogInterface.OnClickListener listener, final int which) {
            RippleTextView button = new RippleTextView(context);
            // Text buttons with a gray ripple and accent-coloured text.
            button.getEffect().setRippleColor(Color.GRAY);
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setTextColor(context.getResources().getColor(R.color.colorAccent));
            button.setGravity(Gravity.CENTER);
            // At least 64dp wide with 8dp side padding, so short labels still get a 64dp-wide
            // target.
            button.setMinWidth(dp(64));
            button.setPadding(dp(8), 0, dp(8), 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives this dialog and the which value fixed when the
                        // button was made, BUTTON_NEGATIVE or BUTTON_POSITIVE.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dp(40)));
            return button;
        }
    }
}

/*
 * Draws an animated clock face on a View, either as a built-in ring with a seconds progress arc,
 * time text and four tick marks, or as a themed dial built from drawables loaded from a theme
 * package's resources. resume() starts tickRunnable, which calls updateTime() about once a second
 * and reposts itself, and onDraw() picks drawRing() or drawFrame() by defaultTheme. onDraw() keeps
 * invalidating while the frame reports motion and the clock is not paused. Theme changes arrive
 * through setTheme() or ActionDispatcher messages and run a two-part flip animation whose midpoint
 * calls applyTheme(). Tip text, the ripple effect and the hand spin-in animations share the same
 * calendar and fraction fields.
 */
package com.fc.clock.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fc.clock.R;
import com.fc.clock.listener.ClockAnimationListener;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleEffect;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.theme.ThemeLoader2;
import com.fc.clock.theme.ThemeManager;
import com.fc.clock.theme.settings.ThemeConfig;
import com.fc.clock.theme.settings.ThemeStyle;
import com.fc.clock.theme.settings.ThemeStyle.ThemeDecoration;
import com.fc.clock.theme.settings.ThemeStyle.ThemeDrawables;
import com.fc.clock.theme.settings.ThemeStyle.ThemeTransform;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.AppUtils;
import com.fc.clock.utils.DrawableLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as its own update listener for the theme flip animators, as the ripple's listener so
 * ripple changes trigger a redraw, and as an ActionDispatcher listener whose clock and theme
 * messages are handled in handleMessage().
 */
public class CustomClockView extends View implements AnimatorUpdateListener,
        RippleEffect.RippleListener, ActionDispatcher.MessageListener {

    /**
     * Extra gap between drawn digit images, shared by every instance; at 0 dp the four digits sit
     * edge to edge around the colon image.
     */
    private static float digitSpacing = DisplayUtils.dpToPx(0.0f);
    private final Context context;

    private Paint ringPaint;
    private Paint tickPaint;
    private TextPaint textPaint;
    private Paint bitmapPaint;

    private RectF ringRect;
    private RectF outerRect;

    private int ringWidth;
    /**
     * Default-theme colours: textColor for the time text and tick marks, accentColor for the
     * progress arc, ringColor for the full outer ring (white at alpha 0x33 until a default theme
     * supplies its own).
     */
    private int textColor = Color.WHITE;
    private int accentColor = Color.WHITE;
    private int ringColor = 0x33FFFFFF;

    /**
     * Preferred radii of the outer ring and the inner progress arc; layoutRings() shrinks them
     * when the view is too small to hold them plus the dot allowance.
     */
    private int hourRadius;
    private int minuteRadius;
    private int dotDiameter;

    private int timeTextSize;
    /**
     * Size of the tick rectangles drawn by drawRing() and how far inward from the outer ring's top
     * edge they start.
     */
    private int hitPadding;
    private int hitWidth;
    private int hitHeight;

    private int amPmTextSize;
    private int dateTextSize;
    /**
     * Width limit for the tip text: the StaticLayout wraps and ellipsizes at this width and the
     * tip is drawn starting half of it left of centre.
     */
    private int dateMaxWidth;

    private final Handler handler = new Handler();

    /**
     * tipKey is the raw value passed to setTip(); tipText is what setTipLayout() laid out into
     * tipLayout, and both draw paths draw tipLayout whenever tipText is non-null.
     */
    private String tipKey;
    private String tipText;
    private StaticLayout tipLayout;

    /**
     * Id handed to ActionDispatcher through getMessageHandlerId(), taken once in the constructor.
     */
    private long messageHandlerId;

    /**
     * Zone applied by updateTime() on every tick when set; it takes effect over any zone set on
     * the calendar by message 3.
     */
    private String timeZoneId;

    private boolean hasTime = false;
    /**
     * Chooses HOUR_OF_DAY or HOUR, the "HH:" or "hh:" pattern, and whether AM/PM is drawn;
     * refreshed on resume() and on message 2.
     */
    private boolean is24Hour = true;
    private boolean sizeChanged;

    /**
     * hourText carries the trailing colon, so drawRing() draws hours and minutes as two strings
     * placed side by side.
     */
    private String hourText;
    private String minuteText;
    private String amPmText;

    /**
     * Null until the first resume(); onDraw() draws nothing while it is null.
     */
    private Calendar calendar;
    /**
     * Hand positions in their own units (hours, minutes, seconds with fractions), written by
     * updateTime() and by the draw methods; secondsFraction also sets the spin-in duration in
     * finishAnimation().
     */
    private float hoursFraction;
    private float minutesFraction;
    private float secondsFraction;
    /**
     * secondsSweep scales the default-theme progress arc, where 0 hides it and 1 shows the full
     * elapsed angle, and is animated by animateRotation(); secondArcStart is the arc's start in
     * canvas degrees, where -90 is 12 o'clock.
     */
    private float secondsSweep = 1;
    private float secondArcStart = -90;
    private long millis;

    private Float scalePrimary = 1f;
    private Float scaleSecondary = 1f;
    private Float scaleTertiary = 1f;

    /**
     * Multiplier applied to a hand's angle: 1 draws the true angle, and animateSpin() ramps it
     * from 0 to 1 so the hand sweeps up from 12 o'clock.
     */
    private class Spin {
        float scale = 1.0f;
    }

    private Spin hourSpin = new Spin();
    private Spin minuteSpin = new Spin();
    private Spin secondSpin = new Spin();

    /**
     * Theme images, each given bounds centred on the origin by applyTheme(), so drawing after a
     * translate to the pivot centres them there.
     */
    private Drawable hourHand;
    private Drawable minuteHand;
    private Drawable secondHand;
    private Drawable sweepHand;
    /**
     * Rectangle of the sweep image, used both as the saveLayer bounds and as the oval for the mask
     * arc in drawFrame().
     */
    private RectF sweepBounds;
    private Drawable centerDrawable;
    private Drawable backgroundDrawable;
    private Drawable foregroundDrawable;
    private Drawable overlayDrawable;

    /**
     * Digit images indexed by digit value and weekday images indexed by Calendar.DAY_OF_WEEK; both
     * are null unless the theme has extras.
     */
    private List<Drawable> digitDrawables;
    private List<Drawable> weekdayDrawables;
    private Drawable colonDrawable;
    private Drawable amDrawable;
    private Drawable pmDrawable;

    /**
     * Placement of the digit row, weekday image and AM/PM image: position as fractions of the view
     * size plus a uniform scale.
     */
    private ThemeTransform digitsTransform;
    private ThemeTransform weekdayTransform;
    private ThemeTransform ampmTransform;

    /**
     * Pivot points of the hour, minute and second hands as fractions of the view width and height;
     * 0.5 is the centre.
     */
    private float hourX = 0.5f;
    private float hourY = 0.5f;
    private float minuteX = 0.5f;
    private float minuteY = 0.5f;
    private float secondX = 0.5f;
    private float secondY = 0.5f;

    /**
     * Starts true so no ticking or continuous redraw happens until resume() is called.
     */
    private boolean paused = true;

    /**
     * Animated decoration images of a non-default theme, advanced and drawn once per frame by
     * drawFrame().
     */
    private List<Decoration> decorations;
    private boolean hasExtras = false;

    //动画
    private float tiltRotation = 0f;
    /**
     * Holds the camera's X-axis tilt for the theme flip; onDraw() concatenates it on every frame,
     * and it stays identity until the first flip update.
     */
    private Matrix rotationMatrix;
    private Camera camera;
    private OnAnimateFinishListener finishListener;

    public interface OnAnimateFinishListener {
        void onFinish();
    }

    /**
     * Tip shimmer state: tipScroll grows by tipScrollStep pixels per drawn frame, and
     * tipScrollCount counts the passes left before the gradient shader is removed.
     */
    private float tipScroll = 0.0f;
    private float tipScrollStep = 0.0f;
    private LinearGradient tipGradient;
    private Matrix gradientMatrix;
    private int tipScrollCount = 0;

    private boolean hasTip = false;

    /**
     * Colours of the tip gradient: the edges use the start colour and the mid colour forms the
     * moving highlight.
     */
    private int tipGradientStart = Color.WHITE;
    private int tipGradientMid = 0xff6f7f9b;

    /**
     * Touch ripple drawn on top of the clock; effectEnabled gates both drawing it and feeding it
     * state and hotspots.
     */
    private RippleEffect ripple;
    private boolean effectEnabled = true;
    /**
     * Selects drawRing() over drawFrame() in onDraw(); set from the theme in applyTheme() and
     * forced true when no theme is loaded.
     */
    private boolean defaultTheme = false;

    /**
     * Listeners told the new content description after each updateTime(), keyed by the id passed
     * to addClockListener().
     */
    private Map<Long, ClockAnimationListener> clockListeners = new HashMap<Long, ClockAnimationListener>();

    /**
     * Called once from the constructor; the ripple's changes come back through onEffectChanged()
     * and invalidate the view.
     */
    private void initRipple() {
        ripple = new RippleEffect(getContext());
        ripple.setListener(this);
    }

    public RippleEffect getEffect() {
        return ripple;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Forwards pressed and other drawable states to the ripple so it can start or end its effect,
     * only while the effect is enabled.
     */
    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();

        if (ripple != null && effectEnabled) {
            ripple.setState(getDrawableState());
        }
    }

    public void setEffectEnabled(boolean value) {
        effectEnabled = value;
    }

    /**
     * mask is a drawable resource id from this app's own resources; the constructor has already
     * created the ripple it is handed to.
     */
    public void setMask(int mask) {
        Drawable maskDrawable = getContext().getResources().getDrawable(mask);

        ripple.setMaskDrawable(maskDrawable);
    }

    /**
     * Does not apply the theme at once: the flip animation applies it at its midpoint, 450 ms
     * after the call.
     */
    public void setTheme(ThemeStyle theme) {
        animateThemeChange(theme);
    }

    /**
     * Resolves an image by name in the given package's resources; an empty name, an unknown name
     * (id 0 makes getDrawable throw) or any error while loading gives null.
     */
    private Drawable loadDrawable(Resources res, String drawableName, String packageName){
        if(TextUtils.isEmpty(drawableName)){
            return null;
        }

        try {
            int drawableId = res.getIdentifier(drawableName, "drawable", packageName);
            return res.getDrawable(drawableId);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception ignored) {
        } catch (StackOverflowError ignored) {
        }

        return null;
    }

    /**
     * Swaps the whole look for the given theme: a non-default theme loads every image from the
     * theme package's resources, while a default theme drops all images and takes only the three
     * colours. If the theme package's resources cannot be reached, the previous defaultTheme flag
     * and images stay in place.
     */
    public void applyTheme(ThemeStyle theme) {
        if(theme == null){
            return;
        }

        // Kept so a failed lookup can restore the flag and the view keeps drawing with what it
        // had.
        boolean wasDefault = defaultTheme;
        defaultTheme = theme.isDefault;

        // The ripple style is switched before any loading, so it changes even when the resource
        // lookup below fails.
        ripple.setStyle(theme.rippleStyle);

        ThemeDrawables drawableTheme = theme.drawables;
        String pkg = ThemeManager.getInstance().getCurrentThemeName();
        if(!defaultTheme){
            if(drawableTheme != null){
                try {
                    // An installed theme package is read through PackageManager; otherwise
                    // ThemeLoader2 supplies the resources for that name.
                    pkg = DrawableLoader.getInstance().normalizePackageName(pkg);
                    boolean isInstalled = false;

                    Resources res;
                    isInstalled = AppUtils.isPackageInstalled(context, pkg);
                    if(isInstalled){
                        PackageManager packageManager = context.getPackageManager();
                        res = packageManager.getResourcesForApplication(pkg);
                    }else{
                        res = ThemeLoader2.getThemeResources(context, pkg);
                    }

                    // Without resources nothing else is touched, and the old images remain with
                    // the old flag.
                    if(res == null){
                        defaultTheme = wasDefault;
                        return;
                    }

                    // Integer halving centres each image on the origin: a 101x60 image gets bounds
                    // -50,-30 to 50,30, and drawing after translating to a pivot puts its centre
                    // there.
                    hourHand = loadDrawable(res, drawableTheme.hourHand, pkg);
                    if(hourHand != null) {
                        int handWidth = hourHand.getIntrinsicWidth() / 2;
                        int handHeight = hourHand.getIntrinsicHeight() / 2;
                        hourHand.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                    }
                    // Pivots are copied even when the image failed to load, in which case
                    // drawFrame() simply skips that hand.
                    hourX = drawableTheme.hourX;
                    hourY = drawableTheme.hourY;

                    minuteHand = loadDrawable(res, drawableTheme.minuteHand, pkg);
                    if(minuteHand != null) {
                        int handWidth = minuteHand.getIntrinsicWidth() / 2;
                        int handHeight = minuteHand.getIntrinsicHeight() / 2;
                        minuteHand.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                    }
                    minuteX = drawableTheme.minuteX;
                    minuteY = drawableTheme.minuteY;

                    secondHand = loadDrawable(res, drawableTheme.secondHand, pkg);
                    if(secondHand != null) {
                        int handWidth = secondHand.getIntrinsicWidth() / 2;
                        int handHeight = secondHand.getIntrinsicHeight() / 2;
                        secondHand.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                    }
                    secondX = drawableTheme.secondX;
                    secondY = drawableTheme.secondY;

                    sweepHand = loadDrawable(res, drawableTheme.sweepHand, pkg);
                    if(sweepHand != null) {
                        int handWidth = sweepHand.getIntrinsicWidth() / 2;
                        int handHeight = sweepHand.getIntrinsicHeight() / 2;
                        sweepHand.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                        // The sweep hand keeps a float copy of its bounds for saveLayer and
                        // drawArc in drawFrame().
                        sweepBounds = new RectF(-handWidth, -handHeight, handWidth, handHeight);
                    }

                    centerDrawable = loadDrawable(res, drawableTheme.center, pkg);
                    if(centerDrawable != null) {
                        int handWidth = centerDrawable.getIntrinsicWidth() / 2;
                        int handHeight = centerDrawable.getIntrinsicHeight() / 2;
                        centerDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                    }

                    backgroundDrawable = loadDrawable(res, drawableTheme.background, pkg);
                    if(backgroundDrawable != null) {
                        int handWidth = backgroundDrawable.getIntrinsicWidth() / 2;
                        int handHeight = backgroundDrawable.getIntrinsicHeight() / 2;
                        backgroundDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                    }

                    foregroundDrawable = loadDrawable(res, drawableTheme.foreground, pkg);
                    if(foregroundDrawable != null) {
                        int handWidth = foregroundDrawable.getIntrinsicWidth() / 2;
                        int handHeight = foregroundDrawable.getIntrinsicHeight() / 2;
                        foregroundDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                    }

                    overlayDrawable = loadDrawable(res, drawableTheme.overlay, pkg);
                    if (overlayDrawable != null) {
                        int handWidth = overlayDrawable.getIntrinsicWidth() / 2;
                        int handHeight = overlayDrawable.getIntrinsicHeight() / 2;
                        overlayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                    }

                    //装饰
                    List<ThemeDecoration> decorationsTmp = drawableTheme.decorations;
                    // Rebuilt from scratch on each apply; entries whose image fails to load are
                    // left out, so the list may be shorter than the theme's.
                    decorations = new ArrayList<Decoration>();
                    if (decorationsTmp != null && !decorationsTmp.isEmpty()) {
                        for (ThemeDecoration decorationTmp : decorationsTmp) {
                            Drawable decorationDrawable = loadDrawable(res, decorationTmp.drawable, pkg);
                            if (decorationDrawable != null) {
                                int handWidth = decorationDrawable.getIntrinsicWidth() / 2;
                                int handHeight = decorationDrawable.getIntrinsicHeight() / 2;
                                decorationDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                                decorations.add(new Decoration(decorationTmp.mode, decorationTmp.x, decorationTmp.y, decorationTmp.speed, decorationTmp.minValue, decorationTmp.maxValue, decorationDrawable));
                            }
                        }
                    }

                    // Digits, colon, AM/PM and weekday images are loaded only when the theme asks
                    // for extras; otherwise they are released below.
                    hasExtras = drawableTheme.hasExtras;
                    if (hasExtras) {
                        colonDrawable = loadDrawable(res, drawableTheme.colon, pkg);
                        if (colonDrawable != null) {
                            int handWidth = colonDrawable.getIntrinsicWidth() / 2;
                            int handHeight = colonDrawable.getIntrinsicHeight() / 2;
                            colonDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                        }
                        amDrawable = loadDrawable(res, drawableTheme.am, pkg);
                        if (amDrawable != null) {
                            int handWidth = amDrawable.getIntrinsicWidth() / 2;
                            int handHeight = amDrawable.getIntrinsicHeight() / 2;
                            amDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                        }
                        pmDrawable = loadDrawable(res, drawableTheme.pm, pkg);
                        if (pmDrawable != null) {
                            int handWidth = pmDrawable.getIntrinsicWidth() / 2;
                            int handHeight = pmDrawable.getIntrinsicHeight() / 2;
                            pmDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                        }
                        digitsTransform = drawableTheme.digitsTransform;
                        weekdayTransform = drawableTheme.weekdayTransform;
                        ampmTransform = drawableTheme.ampmTransform;

                        // List position equals the digit only when all ten images load;
                        // drawFrame() draws digits only when the list holds exactly ten.
                        digitDrawables = new ArrayList<Drawable>();
                        Drawable digitDrawable = loadDrawable(res, drawableTheme.digit0, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit1, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit2, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit3, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit4, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit5, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit6, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit7, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit8, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }
                        digitDrawable = loadDrawable(res, drawableTheme.digit9, pkg);
                        if (digitDrawable != null) {
                            int handWidth = digitDrawable.getIntrinsicWidth() / 2;
                            int handHeight = digitDrawable.getIntrinsicHeight() / 2;
                            digitDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            digitDrawables.add(digitDrawable);
                        }

                        weekdayDrawables = new ArrayList<Drawable>();
                        Drawable weekdayDrawable = loadDrawable(res, drawableTheme.weekday1, pkg);
                        if (weekdayDrawable != null) {
                            int handWidth = weekdayDrawable.getIntrinsicWidth() / 2;
                            int handHeight = weekdayDrawable.getIntrinsicHeight() / 2;
                            weekdayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            // weekday1 is stored twice so that positions 1 to 7 line up with
                            // Calendar.DAY_OF_WEEK (SUNDAY is 1); with all seven loaded the list
                            // holds eight entries, which drawFrame() requires.
                            weekdayDrawables.add(weekdayDrawable);
                            weekdayDrawables.add(weekdayDrawable);
                        }
                        weekdayDrawable = loadDrawable(res, drawableTheme.weekday2, pkg);
                        if (weekdayDrawable != null) {
                            int handWidth = weekdayDrawable.getIntrinsicWidth() / 2;
                            int handHeight = weekdayDrawable.getIntrinsicHeight() / 2;
                            weekdayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            weekdayDrawables.add(weekdayDrawable);
                        }
                        weekdayDrawable = loadDrawable(res, drawableTheme.weekday3, pkg);
                        if (weekdayDrawable != null) {
                            int handWidth = weekdayDrawable.getIntrinsicWidth() / 2;
                            int handHeight = weekdayDrawable.getIntrinsicHeight() / 2;
                            weekdayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            weekdayDrawables.add(weekdayDrawable);
                        }
                        weekdayDrawable = loadDrawable(res, drawableTheme.weekday4, pkg);
                        if (weekdayDrawable != null) {
                            int handWidth = weekdayDrawable.getIntrinsicWidth() / 2;
                            int handHeight = weekdayDrawable.getIntrinsicHeight() / 2;
                            weekdayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            weekdayDrawables.add(weekdayDrawable);
                        }
                        weekdayDrawable = loadDrawable(res, drawableTheme.weekday5, pkg);
                        if (weekdayDrawable != null) {
                            int handWidth = weekdayDrawable.getIntrinsicWidth() / 2;
                            int handHeight = weekdayDrawable.getIntrinsicHeight() / 2;
                            weekdayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            weekdayDrawables.add(weekdayDrawable);
                        }
                        weekdayDrawable = loadDrawable(res, drawableTheme.weekday6, pkg);
                        if (weekdayDrawable != null) {
                            int handWidth = weekdayDrawable.getIntrinsicWidth() / 2;
                            int handHeight = weekdayDrawable.getIntrinsicHeight() / 2;
                            weekdayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            weekdayDrawables.add(weekdayDrawable);
                        }
                        weekdayDrawable = loadDrawable(res, drawableTheme.weekday7, pkg);
                        if (weekdayDrawable != null) {
                            int handWidth = weekdayDrawable.getIntrinsicWidth() / 2;
                            int handHeight = weekdayDrawable.getIntrinsicHeight() / 2;
                            weekdayDrawable.setBounds(-handWidth, -handHeight, handWidth, handHeight);
                            weekdayDrawables.add(weekdayDrawable);
                        }
                    } else {
                        // A theme without extras clears the digit and weekday images so an earlier
                        // theme's text images are not drawn.
                        colonDrawable = null;
                        amDrawable = null;
                        pmDrawable = null;
                        if (digitDrawables != null) {
                            digitDrawables.clear();
                            digitDrawables = null;
                        }
                        if (weekdayDrawables != null) {
                            weekdayDrawables.clear();
                            weekdayDrawables = null;
                        }
                    }
                }catch (PackageManager.NameNotFoundException e){
                    e.printStackTrace();
                    defaultTheme = wasDefault;
                }
            }
        } else {
            // The default theme draws only rings and text, so the theme images and decorations are
            // released.
            hourHand = null;
            minuteHand = null;
            secondHand = null;
            sweepHand = null;

            backgroundDrawable = null;
            foregroundDrawable = null;

            overlayDrawable = null;

            if (decorations != null) {
                decorations.clear();
                decorations = null;
            }

            colonDrawable = null;
            amDrawable = null;
            pmDrawable = null;
            if (digitDrawables != null) {
                digitDrawables.clear();
                digitDrawables = null;
            }
            if (weekdayDrawables != null) {
                weekdayDrawables.clear();
                weekdayDrawables = null;
            }

            // Colours are taken only for the default theme; drawRing() reads them on every frame.
            if(drawableTheme != null){
                textColor = drawableTheme.textColor;
                accentColor = drawableTheme.accentColor;
                ringColor = drawableTheme.ringColor;
            }
        }
    }

    @Override
    public void onEffectChanged(RippleEffect rippleEffect) {
        invalidate();
    }

    public CustomClockView(Context context) {
        this(context, null);
    }

    private boolean alive = false;

    public CustomClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the ring colour attribute, loads size resources, builds the paints, registers with
     * ActionDispatcher and applies the current theme if one is loaded.
     */
    public CustomClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        Resources res = getResources();
        // The attribute value only decides whether a first ring paint is built; that paint is then
        // replaced below and drawRing() sets its colour on each frame.
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.AnalogClock);

        int ringColor = style.getColor(R.styleable.AnalogClock_ringColor, Color.WHITE);
        style.recycle();
        if (ringColor != 0) {
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setColor(ringColor);
        }

        // 获取时钟尺寸参数
        hourRadius = getResources().getDimensionPixelSize(R.dimen.main_clock_hour_radius);
        // All clock sizes come from dimension resources in pixels, so they follow screen density.
        minuteRadius = getResources().getDimensionPixelSize(R.dimen.main_clock_minute_radius);
        ringWidth = getResources().getDimensionPixelSize(R.dimen.main_clock_circle_width);
        dotDiameter = getResources().getDimensionPixelSize(R.dimen.main_clock_dot_d);
        timeTextSize = getResources().getDimensionPixelSize(R.dimen.main_clock_time_text_size);
        amPmTextSize = getResources().getDimensionPixelSize(R.dimen.main_clock_am_mp_text_size);
        dateTextSize = getResources().getDimensionPixelSize(R.dimen.main_clock_calendar_text_size);
        dateMaxWidth = getResources().getDimensionPixelSize(R.dimen.main_clock_calendar_max_text_width);

        // The ring paint strokes outlines only, with ringWidth as the line width of both the outer
        // ring and the progress arc.
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

        tipPaint = new TextPaint();
        tipPaint.setAntiAlias(true);
        tipPaint.setColor(Color.WHITE);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        ringRect = new RectF();
        outerRect = new RectF();
        // The view has no size yet during construction, so this returns early; onSizeChanged()
        // does the real layout.
        layoutRings(getWidth(), getHeight());

        hitPadding = getResources().getDimensionPixelSize(R.dimen.main_clock_hit_padding);
        hitWidth = getResources().getDimensionPixelSize(R.dimen.main_clock_hit_width);
        hitHeight = getResources().getDimensionPixelSize(R.dimen.main_clock_hit_height);

        // The handler id is taken before registering so getMessageHandlerId() already returns it
        // when the dispatcher asks.
        messageHandlerId = ActionDispatcher.getInstance().nextHandlerId();
        ActionDispatcher.getInstance().register(this);

        initRipple();

        rotationMatrix = new Matrix();
        camera = new Camera();

        //如果当前的主题还没有加载过来，则显示默认的
        final ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentResources();
        // setTheme() runs the flip animation, so a loaded theme appears after 450 ms; with none
        // loaded the default ring is drawn.
        if (currentTheme != null) {
            setTheme(currentTheme.getConfig());
        } else {
            defaultTheme = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActionDispatcher.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActionDispatcher.getInstance().unregister(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        sizeChanged = true;

        layoutRings(w, h);

        if (ripple != null) {
            ripple.setBounds(0, 0, w, h);
            ripple.setRadius(Math.min(w, h) / 2);
        }
    }

    /**
     * Fits both ring rectangles into a centred square of the shorter side, leaving room for the
     * dot allowance.
     */
    private void layoutRings(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }

        // A 400x300 view uses width 300, so both rings fit the height.
        int width = w < h ? w : h;

        float radiuus;

        float centerX = w / 2;
        float centerY = h / 2;

        //第二圈圆，计算圆半径大小
        radiuus = minuteRadius * 2 + dotDiameter > width ? (width - dotDiameter) / 2
                : minuteRadius;
        ringRect.set(centerX - radiuus, centerY - radiuus, centerX + radiuus, centerY + radiuus);

        //外圈圆
        radiuus = hourRadius * 2 + dotDiameter * 2 > width ? (width - dotDiameter * 2) / 2
                : hourRadius;
        outerRect.set(centerX - radiuus, centerY - radiuus, centerX + radiuus, centerY + radiuus);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // calendar is created in resume(), so nothing is drawn before the first resume.
        if (calendar == null) {//calendar不能为null
            return;
        }

        if (sizeChanged) {
            sizeChanged = false;
        }

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        canvas.save();

        // The flip matrix is applied between a vertical stretch by 2 and a squash by 0.5 about the
        // centre, which alters the camera's perspective vertically while leaving the picture
        // unchanged when the matrix is identity.
        canvas.scale(1, 2, centerX, centerY);
        canvas.concat(rotationMatrix);
        canvas.scale(1, 0.5f, centerX, centerY);

        boolean hasAnim = false;
        // The default theme always counts as moving because its seconds arc grows every frame.
        if (defaultTheme) {
            //默认主题的圆圈
            drawRing(canvas);
            hasAnim = true; //默认主题有动画
        } else {
            //非默认主题
            hasAnim = drawFrame(canvas);
        }


        canvas.restore();

        // 只有当时钟处于非停止状态，才能执行动画循环
        if (!paused) {
            // Each frame asks for the next only while something moves; static themes are redrawn
            // by tickRunnable once a second.
            if (hasAnim) {
                invalidate();
            }
        }
    }

    /**
     * Paints the themed dial from back to front: background, decorations, foreground, hour and
     * minute hands, sweep or second hand, centre cap, digit and weekday images, overlay, tip text
     * and ripple. Returns true when anything in the frame moves between frames, which keeps
     * onDraw() requesting redraws.
     */
    private boolean drawFrame(Canvas canvas) {
        boolean hasAnim = false;

        final int w = getWidth();
        final int h = getHeight();

        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR);
        int miliseconds = calendar.get(Calendar.MILLISECOND);

        calendar.setTimeInMillis(System.currentTimeMillis());

        // Background, foreground, overlay and centre images are always drawn at the view centre,
        // whatever the hand pivots are.
        if (backgroundDrawable != null) {
            int cx = w / 2;
            int cy = h / 2;
            canvas.translate(cx, cy);
            backgroundDrawable.draw(canvas);
            canvas.translate(-cx, -cy);
        }

        // 绘制装饰
        if (decorations != null && !decorations.isEmpty()) {
            // Decorations animate every frame, so their presence alone keeps redraws going.
            hasAnim = true;

            for (Decoration decoration : decorations) {
                decoration.advance(miliseconds);
                Drawable image = decoration.drawable;
                // Decoration positions are fractions of the view size; x 0.25 in a 400 px wide
                // view puts the image centre at 100.
                int cx = (int) (w * decoration.x);
                int cy = (int) (h * decoration.y);

                canvas.save();
                canvas.translate(cx, cy);
                float rotate = decoration.getValue();
                canvas.rotate(rotate);

                image.draw(canvas);
                canvas.restore();
            }
        }

        // 绘制前景
        if (foregroundDrawable != null) {
            int cx = w / 2;
            int cy = h / 2;
            canvas.translate(cx, cy);
            foregroundDrawable.draw(canvas);
            canvas.translate(-cx, -cy);
        }

        // 绘制指针
        if (hourHand != null) {
            int cx = (int) (w * hourX);
            int cy = (int) (h * hourY);

            long mili = miliseconds;
            long sec = seconds;
            long min = minutes;
            long h2 = hours;

            //单位：毫秒
            mili = h2 * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000 + mili;

            // Milliseconds since the start of the 12-hour cycle turned into hours: 3:30:00.000
            // gives 12,600,000 ms and 3.5 hours.
            hoursFraction = (mili / (60 * 60 * 1000f));

            // 3.5 hours of 12 is 105 degrees; with hourSpin.scale below 1 during a spin the angle
            // is scaled down toward 12 o'clock.
            float hRotate = hoursFraction * hourSpin.scale / 12 * 360;

            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(hRotate);
            hourHand.draw(canvas);
            canvas.restore();

        }

        if (minuteHand != null) {
            int cx = (int) (w * minuteX);
            int cy = (int) (h * minuteY);

            long mili, sec, min = 0;

            mili = miliseconds;
            sec = seconds;
            min = minutes;

            //毫秒
            mili = min * 60 * 1000 + sec * 1000 + mili;

            //单位：分_秒
            minutesFraction = mili / (60 * 1000f + 0.01f);

            // 15:00 minutes gives about 15 and rotates 90 degrees, 6 degrees per minute.
            float mRotate = minutesFraction * minuteSpin.scale / 60 * 360;

            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(mRotate);
            minuteHand.draw(canvas);
            canvas.restore();
        }

        // A sweep image takes priority over a plain second hand, and it animates smoothly so it
        // keeps the redraw loop running.
        if (sweepHand != null) {
            hasAnim = true;

            int cx = (int) (w * 0.5f);
            int cy = (int) (h * 0.5f);

            bitmapPaint.reset();

            canvas.translate(cx, cy);

            // Draws into an offscreen layer the size of the sweep image so the SRC_OUT mask below
            // affects only this image.
            int savedCount = canvas.saveLayer(sweepBounds, bitmapPaint, Canvas.ALL_SAVE_FLAG);

            long sec, mili = 0;

            mili = miliseconds;
            sec = seconds;

            //毫秒
            mili = sec * 1000 + mili;
            secondsFraction = mili / 1000f;
            // Seconds with milliseconds turned into an angle at 6 degrees per second: 15.0 s gives
            // 90 degrees.
            float sRotate = secondsFraction * secondSpin.scale / 60 * 360;
            //绘制扇形
            bitmapPaint.setColor(Color.BLACK);
            // The black pie covers from the current angle round to 12 o'clock; at 15 s it starts
            // at 360 and sweeps 270, leaving uncovered only the wedge from 12 to 3 o'clock.
            float sweepAngle = 360 - sRotate;
            float startAngle = 270 + sRotate;
            canvas.drawArc(sweepBounds, startAngle, sweepAngle, true, bitmapPaint);

            //绘制
            bitmapPaint.setXfermode(xferMode);
            // SRC_OUT keeps image pixels only where the pie was not drawn, so the image shows as a
            // wedge that grows from 12 o'clock; the cast requires sweepHand to be a
            // BitmapDrawable, and any other type throws ClassCastException.
            canvas.drawBitmap(((BitmapDrawable) sweepHand).getBitmap(), null, sweepHand.getBounds(), bitmapPaint);
            bitmapPaint.setXfermode(null);

            // Ends the layer opened by saveLayer and composites it onto the canvas.
            canvas.restore();

            canvas.translate(-cx, -cy);
        } else if (secondHand != null) {
            int cx = (int) (w * secondX);
            int cy = (int) (h * secondY);


            long sec = seconds;

            //单位：秒
            secondsFraction = sec;

            // At 30 s it points straight down: 30 / 60 * 360 = 180 degrees.
            float sRotate = secondsFraction * secondSpin.scale / 60 * 360;

            canvas.save();
            canvas.translate(cx, cy);
            canvas.rotate(sRotate);
            secondHand.draw(canvas);
            canvas.restore();
        }

        // The centre cap is drawn after the hands so it covers their pivots.
        if (centerDrawable != null) {
            int cx = (int) (w * 0.5f);
            int cy = (int) (h * 0.5f);
            canvas.translate(cx, cy);
            centerDrawable.draw(canvas);
            canvas.translate(-cx, -cy);
        }

        //绘制时间文字
        if (hasExtras) {
            // In 24-hour mode the digits show HOUR_OF_DAY instead of the 0 to 11 HOUR read above,
            // and no AM/PM image is drawn.
            if (is24Hour) {
                hours = calendar.get(Calendar.HOUR_OF_DAY);
            } else {
                // The AM or PM image is drawn only when both images and the placement are present.
                if (amDrawable != null && pmDrawable != null && ampmTransform != null) {
                    int amPmId = calendar.get(Calendar.AM_PM);

                    int cx = (int) (w * ampmTransform.x);
                    int cy = (int) (h * ampmTransform.y);
                    canvas.save();
                    canvas.translate(cx, cy);
                    canvas.scale(ampmTransform.scale, ampmTransform.scale);

                    if (amPmId == Calendar.AM) {
                        amDrawable.draw(canvas);
                    } else if (amPmId == Calendar.PM) {
                        pmDrawable.draw(canvas);
                    }

                    canvas.restore();
                }
            }

            // The size check guards the DAY_OF_WEEK lookup, whose values 1 to 7 index the list
            // built with a duplicate first entry.
            if (weekdayDrawables != null && weekdayDrawables.size() == 8 && weekdayTransform != null) {
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                Drawable weekdayDrawable = weekdayDrawables.get(day);

                int cx = (int) (w * weekdayTransform.x);
                int cy = (int) (h * weekdayTransform.y);
                canvas.save();
                canvas.translate(cx, cy);
                canvas.scale(weekdayTransform.scale, weekdayTransform.scale);

                weekdayDrawable.draw(canvas);
                canvas.restore();
            }


            // The digit row is laid out from the colon's centre and needs all ten digits, the
            // colon and a placement.
            if (digitDrawables != null && digitDrawables.size() == 10 && colonDrawable != null && digitsTransform != null) {
                // gap is the width of digit 0, used as the width of every digit slot.
                float numOffset = colonDrawable.getIntrinsicWidth();
                float gap = digitDrawables.get(0).getIntrinsicWidth();

                int cx = (int) (w * digitsTransform.x);
                int cy = (int) (h * digitsTransform.y);
                canvas.save();
                // Scaling before translating means the position fractions are scaled as well, so
                // with scale 0.5 the colon lands at half of w * x.
                canvas.scale(digitsTransform.scale, digitsTransform.scale);
                canvas.translate(cx, cy);
                colonDrawable.draw(canvas);
                // Moves from the colon centre to the first digit's centre: with digits 40 px,
                // colon 10 px and no spacing this is -65, then +40 gives -25, +50 gives 25 and +40
                // gives 65, a layout symmetric about the colon.
                canvas.translate(-(gap * 3 / 2 + digitSpacing * 2 + numOffset / 2), 0);
                // hours / 10 and hours % 10 pick the tens and units images; 9 gives images 0 and
                // 9.
                digitDrawables.get(hours / 10).draw(canvas);

                canvas.translate(gap + digitSpacing, 0);
                digitDrawables.get(hours % 10).draw(canvas);

                canvas.translate(gap + digitSpacing * 2 + numOffset, 0);
                digitDrawables.get(minutes / 10).draw(canvas);
                canvas.translate(gap + digitSpacing, 0);
                digitDrawables.get(minutes % 10).draw(canvas);

                canvas.restore();
            }
        }

        // 绘制表盘
        if (overlayDrawable != null) {
            // The overlay is drawn above the hands and digits but below the tip and ripple.
            int cx = w / 2;
            int cy = h / 2;
            canvas.translate(cx, cy);
            overlayDrawable.draw(canvas);
            canvas.translate(-cx, -cy);
        }


        //绘制提示文字
        if (tipText != null) {
            // The tip sits at three quarters of the view height, raised by 16 dp.
            int centerX = (int) (getWidth() / 2);
            int centerY = (int) ((getHeight() / 4 * 3) - DisplayUtils.dpToPx(AppContext.get(), 16));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(dateTextSize);
            textPaint.setTextAlign(Align.CENTER);
            textPaint.setColor(Color.WHITE);
            // The width is measured with the tip font size, and the shimmer pass lasts until the
            // gradient has moved twice this width.
            int lineWidth = getTextWidth(textPaint, tipText);
            int tipTextX = (centerX - dateMaxWidth / 2);

            // The shimmer runs only while passes remain; when the count reaches zero the shader is
            // removed and the text becomes plain.
            if (hasTip && (tipScrollCount > 0)) {
                hasAnim = true;

                if (tipPaint.getShader() == null) {
                    tipPaint.setShader(tipGradient);
                }

                // Each frame moves the gradient; after 2 * lineWidth pixels one pass is done and
                // the scroll restarts from 0.
                tipScroll += tipScrollStep;
                if (tipScroll >= (lineWidth * 2)) {
                    tipScrollCount--;
                    tipScroll = 0.0f;
                }

                if (gradientMatrix != null && tipGradient != null) {
                    // The gradient is moved twice as fast as tipScroll, so one pass carries it
                    // across four times the text width.
                    gradientMatrix.setTranslate(tipScroll * 2f, 0.0f);
                    tipGradient.setLocalMatrix(gradientMatrix);
                }
            } else {
                tipPaint.setShader(null);
            }

            // The layout is drawn with its left edge half of dateMaxWidth left of centre, and the
            // layout centres its lines inside that width.
            canvas.translate(tipTextX, centerY);
            tipLayout.draw(canvas);
            canvas.translate(-tipTextX, -centerY);

            textPaint.setTextAlign(Align.LEFT);
        }

        // 绘制Ripple效果
        if (ripple != null) {
            // The ripple is drawn last so it covers the themed dial.
            if (effectEnabled) {
                ripple.draw(canvas);
            }
        }

        return hasAnim;
    }

    //绘制时钟默认样式
    private void drawRing(Canvas canvas) {

        // 绘制Ripple效果
        if (ripple != null) {
            // In the default theme the ripple is drawn first, beneath the rings and text.
            if (effectEnabled) {
                ripple.draw(canvas);
            }
        }

        // Full faint circle first, then the same paint takes the accent colour for the progress
        // arc.
        ringPaint.setColor(ringColor);
        canvas.drawArc(outerRect, 0, 360, false, ringPaint);

        ringPaint.setColor(accentColor);
        tickPaint.setColor(textColor);

        ringRect.width();

        // Draw the progress, starting from 12 o'clock
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Unlike drawFrame(), this reads the fields after moving the calendar to the current time.
        int seconds = calendar.get(Calendar.SECOND);
        int miliseconds = calendar.get(Calendar.MILLISECOND);

        // 12 s and 500 ms gives 12.5 seconds into the minute.
        secondsFraction = (seconds * 1000 + miliseconds) / 1000f;

        // 12.5 s at full secondsSweep gives 75 degrees; during animateRotation() the arc grows
        // from 0 to that angle.
        float sweep = secondsFraction * secondsSweep / 60 * 360;
        // Before second 59, or once the tail animation has reached 270, the arc starts at 12
        // o'clock again; from second 59 animateSweepArc() moves the start round so the tail chases
        // the head and the arc shrinks to nothing by the next minute.
        if (secondsFraction < 59f || secondArcStart == 270) {
            secondArcStart = -90;
        }

        // Keeps the tail from passing the head: the drawn length is sweep minus (secondArcStart +
        // 90), so at 59.5 s with the start animated to 90 the arc runs 177 degrees, and once the
        // start would overtake it the length is clamped to 0.
        if ((secondArcStart + 90) > sweep) {
            secondArcStart = sweep - 90;
        }

        //指针绘制
        canvas.drawArc(ringRect, secondArcStart, -90 - secondArcStart + sweep, false, ringPaint);

        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        // Hours and minutes use the thin sans-serif face at the time size, while AM/PM and the tip
        // below switch to the default face.
        textPaint.setTextSize(timeTextSize);
        textPaint.setColor(textColor);

        //绘制时间
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        textPaint.setFakeBoldText(false);
        Typeface typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        textPaint.setTypeface(typeface);

        int hoursWidth = getTextWidth(textPaint, hourText);
        int minutesWidth = getTextWidth(textPaint, minuteText);
        int timeTextHeight = getTextHeight(textPaint);

        // The two strings are centred together: hours start half their combined width left of
        // centre and minutes follow directly.
        int offsetX = (int) (centerX - (hoursWidth + minutesWidth) / 2);
        // The baseline that vertically centres a box of ascent-to-descent height around the view
        // centre.
        int offsetY = (int) (centerY + (timeTextHeight / 2) - fontMetrics.descent);
        canvas.drawText(hourText, offsetX, offsetY, textPaint);

        textPaint.setColor(textColor);
        offsetX += hoursWidth;
        offsetY = (int) (centerY + (timeTextHeight / 2) - fontMetrics.descent);
        canvas.drawText(minuteText, offsetX, offsetY, textPaint);

        if (!is24Hour) {

            textPaint.setTypeface(Typeface.DEFAULT);

            textPaint.setTextSize(amPmTextSize);
            offsetX += minutesWidth;
            // AM/PM follows the minutes at its own size, placed from the top of the time text box
            // down by its own height plus amPmTextSize.
            canvas.drawText(amPmText, offsetX, centerY - (timeTextHeight / 2) + getTextHeight(textPaint) - textPaint.getFontMetrics().descent + amPmTextSize, textPaint);
        }

        //绘制提示文字
        if (tipText != null) {
            textPaint.setTypeface(Typeface.DEFAULT);

            textPaint.setTextSize(dateTextSize);
            textPaint.setColor(Color.WHITE);
            int lineWidth = getTextWidth(textPaint, tipText);
            int tipTextX = (int) (centerX - dateMaxWidth / 2);
            // Places the tip in the space below the time baseline, halfway between that baseline
            // and the layout's height subtracted from hourRadius * 2.
            int tipTextY = (hourRadius * 2 - offsetY - (int) Math.ceil(tipLayout.getLineDescent(tipLayout.getLineCount() - 1) - tipLayout.getLineAscent(0))) / 2 + offsetY;

            // Same shimmer stepping as in drawFrame(), without setting a motion flag because the
            // default theme already reports motion.
            if (hasTip && (tipScrollCount > 0)) {
                if (tipPaint.getShader() == null) {
                    tipPaint.setShader(tipGradient);
                }

                tipScroll += tipScrollStep;
                if (tipScroll >= (lineWidth * 2)) {
                    tipScrollCount--;
                    tipScroll = 0.0f;
                }

                if (gradientMatrix != null && tipGradient != null) {
                    gradientMatrix.setTranslate(tipScroll * 2f, 0.0f);
                    tipGradient.setLocalMatrix(gradientMatrix);
                }
            } else {
                tipPaint.setShader(null);
            }

            canvas.translate(tipTextX, tipTextY);
            tipLayout.draw(canvas);
            canvas.translate(-tipTextX, -tipTextY);
        }

        canvas.save();

        //绘制12时刻线
        float left = centerX - (hitWidth / 2f);
        // Ticks are measured inward from the outer ring's top edge, so they follow the fitted ring
        // radius.
        float top = outerRect.top + hitPadding;
        float right = left + hitWidth;
        float bottom = top + hitHeight;

        // Rotations add up because the canvas is not restored between them: 0, 90, 270 and 540
        // degrees, which puts one tick at each of 12, 3, 9 and 6 o'clock.
        for (int i = 0; i < 4; i++) {
            canvas.rotate(i * 90, centerX, centerY);
            canvas.drawRect(left, top, right, bottom, tickPaint);
        }

        canvas.restore();
    }

    /**
     * Ascent is negative, so descent minus ascent gives the full line height, rounded up.
     */
    public static int getTextHeight(Paint p) {
        Paint.FontMetrics metrics = p.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    /**
     * Sums each character's width rounded up, so the result can exceed the paint's measured width
     * by up to one pixel per character; null or empty text gives 0.
     */
    public static int getTextWidth(Paint paint, String text) {
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }

        return iRet;
    }

    /**
     * Flips the dial about its horizontal axis: the first 450 ms turn it edge-on, the theme is
     * applied while it is edge-on, and the next 450 ms turn it back.
     */
    private void animateThemeChange(final ThemeStyle theme) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Values 0 to 0.5 become camera rotations of 0 to -90 degrees in onAnimationUpdate().
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0, 0.5f);
        scaleAnim.addUpdateListener(this);
        scaleAnim.setDuration(150 * 3);

        // Values -0.5 to 0 become 90 to 0 degrees, so the new face turns in from the other side.
        ValueAnimator unscaleAnim = ValueAnimator.ofFloat(-0.5f, 0);
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Applying here, at the edge-on point, hides the swap of images.
                applyTheme(theme);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        unscaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the flip the hands spin in; cancelling instead skips the spin and reports
                // the end at once.
                finishAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onCycleFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        unscaleAnim.addUpdateListener(this);
        unscaleAnim.setDuration(150 * 3);

        // Sequential play makes the second animator start only after the first has ended and
        // applied the theme.
        animatorSet.playSequentially(scaleAnim, unscaleAnim);
        animatorSet.start();
    }

    /**
     * 动画旋转
     */
    public void animateRotation() {
        // Grows the default-theme seconds arc from nothing to its true length over one second.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondsSweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 动画完成
     */
    public void finishAnimation() {
        // With no hand images there is nothing to spin, so the finish listener is told at once.
        if (hourHand == null && minuteHand == null && secondHand == null && sweepHand == null) {
            onCycleFinished();
        } else {
            // Only the second hand spins, over a time in proportion to the elapsed seconds: at 30
            // s this is 0.5, giving 1000 ms of the 2000 ms budget.
            float elapsedFraction = secondsFraction / 60;

            animateSpin(secondSpin, 2000, elapsedFraction);
        }
    }

    /**
     * Single exit point for all flip and spin paths; does nothing when no finish listener is set.
     */
    private void onCycleFinished() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Ramps the spin multiplier from 0 to 1 over duration * elapsedFraction, redrawing on each
     * step, then reports the end; at second 0 the duration is 0 and the hand starts at its true
     * angle.
     */
    private void animateSpin(final Spin spin, long duration, float elapsedFraction) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spin.scale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onCycleFinished();
            }
        });
        animator.setDuration((long) (duration * elapsedFraction));
        animator.start();
    }

    /**
     * Moves the arc start from -90 to 270 over the time left in second 59, so drawRing() shrinks
     * the arc to zero by the next minute.
     */
    private void animateSweepArc(long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(-90, 270);
        animator.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondArcStart = (Float) animation.getAnimatedValue();
            }
        });
        animator.setDuration(duration);
        animator.start();
    }


    /**
     * Moves the calendar to now and recomputes the fractions, the hour, minute and AM/PM strings
     * and the content description, then notifies clock listeners. Called by tickRunnable,
     * resume(), setTimeZone() and messages 1 to 3; calendar must already exist.
     */
    private void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());

        // The zone is set after the time, and the fields below are read in that zone.
        if (timeZoneId != null) {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }

        int hours = calendar.get(is24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        millis = calendar.get(Calendar.MILLISECOND);

        // The whole-second value is kept aside so the minute fraction counts only whole seconds,
        // while secondsFraction gets the milliseconds.
        float wholeSeconds = secondsFraction = seconds;

        secondsFraction = ((seconds * 1000 + millis) / 1000f);
        // 分钟只计入整秒
        minutesFraction = minutes + wholeSeconds / 60;
        // 3:30:30 gives minutesFraction 30.5 and hoursFraction 3.508.
        hoursFraction = hours + minutesFraction / 60;

        sizeChanged = true;

        // The colon is part of the hour string, as drawRing() draws the two strings directly side
        // by side.
        SimpleDateFormat format = new SimpleDateFormat(is24Hour ? "HH:" : "hh:");
        Date date = new Date(calendar.getTimeInMillis());
        hourText = format.format(date);

        format = new SimpleDateFormat("mm");
        minuteText = format.format(date);

        format = new SimpleDateFormat("a");
        amPmText = format.format(date);


        if (tipKey != null && !tipKey.isEmpty()) {
            format = null;
        } else {
            format = new SimpleDateFormat("MMM yyyy");
            format.format(date);
        }

        // The content description must be set before the listeners run, since they receive it.
        updateDescription(calendar);

        //send messsege
        notifyClockListeners();

        // Starting the tail animation at second 59 with the remaining milliseconds makes it end
        // exactly at the next minute.
        if (seconds == 59) {
            animateSweepArc(1000 - millis);
        }
    }

    /**
     * Lays out the tip text with the current font size and, when a shimmer is wanted, builds its
     * moving gradient; an empty string clears the tip. The same text is not laid out twice.
     */
    public void setTipLayout(String layoutKey) {
        if (tipText != null) {
            if (tipText.equals(layoutKey)) {
                return;
            }
        }

        tipText = layoutKey;
        if (tipText != null && !tipText.isEmpty()) {

            textPaint.setTextSize(dateTextSize);
            if (hasTip) {
                tipPaint.setTextSize(dateTextSize);
                int right = getTextWidth(tipPaint, tipText);

                if (right > dateMaxWidth) {
                    right = dateMaxWidth;
                }

                // The gradient spans from minus the text width (capped at dateMaxWidth) to 0 with
                // the highlight at 30 percent; CLAMP keeps the start colour outside that range, so
                // it starts off-screen left and is pushed across by the local matrix.
                tipGradient = new LinearGradient(
                        -right, 0, 0.0f, 0.0f,
                        new int[] {tipGradientStart, tipGradientMid, tipGradientStart},
                        new float[] {0.0f, 0.3f, 0.6f}, TileMode.CLAMP);
                tipPaint.setShader(tipGradient);
                gradientMatrix = new Matrix();

                // Two pixels per density unit per frame: on a density 3 screen the gradient scroll
                // grows 6 px each frame.
                tipScrollStep = DisplayUtils.getDensity() * 2.0f;
            }

            // Text wider than dateMaxWidth wraps and is ellipsized at the end; the shimmer paint
            // is used only when hasTip was set before this call, as setTip() does.
            tipLayout = new StaticLayout(tipText, 0, tipText.length(), hasTip ? tipPaint : textPaint, dateMaxWidth, Alignment.ALIGN_CENTER, 1.0f, 0.0f, true, TruncateAt.END, dateMaxWidth);
        } else {
            tipText = null;
        }
    }

    /**
     * Stops the tick chain; onDraw() also stops requesting redraws once paused is true.
     */
    public void pause() {
        if (!paused) {
            paused = true;

            removeCallbacks(tickRunnable);
        }

    }

    /**
     * SRC_OUT keeps source pixels only where the destination is empty, which turns the black pie
     * into a mask for the sweep image.
     */
    PorterDuffXfermode xferMode = new PorterDuffXfermode(Mode.SRC_OUT);
    private TextPaint tipPaint;

    /**
     * Refreshes the 24-hour setting, starts from a new calendar in the default zone, draws the
     * current time and starts the tick chain; a second call while running does nothing.
     */
    public void resume() {
        if (paused) {
            paused = false;

            is24Hour = AlarmUtils.is24HourFormat(getContext());

            calendar = Calendar.getInstance();

            updateTime();
            post(tickRunnable);

            // Each resume gives the tip shimmer two fresh passes.
            if (hasTip) {
                tipScrollCount = 2;
            }
        }
    }

    /**
     * Reschedules itself to land just after each whole second: if updateTime() saw 300 ms, the
     * next run comes 700 ms later. It stops reposting once paused.
     */
    private final Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            if (!paused) {
                updateTime();
                invalidate();
                postDelayed(tickRunnable, 1000 - millis);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        // getAction() is compared without masking, so only single-pointer down and move events set
        // the ripple hotspot.
        int actionMasked = event.getAction();
        if ((actionMasked == MotionEvent.ACTION_DOWN) || (actionMasked == MotionEvent.ACTION_MOVE)) {
            if (ripple != null) {
                if (effectEnabled) {
                    ripple.setHotspot(event.getX(), event.getY());
                }
            }
        }

        return result;
    }

    /**
     * Handles dispatcher messages: 1 refreshes the time, 2 rereads the 24-hour setting, 3 switches
     * the calendar to the zone id in params[0], and 6 reloads the current theme. Returns false for
     * any other code.
     */
    @Override
    public boolean handleMessage(Object sender, int what, int requestCode, Object... params) {
        boolean result = true;

        switch (what) {
            case 1: {
                if (!paused) {
                    updateTime();
                    invalidate();
                }

                result = true;
            }
            break;
            case 2:
                is24Hour = AlarmUtils.is24HourFormat(context);

                if (!paused) {
                    updateTime();
                    invalidate();
                }
                break;
            case 3: {
                // params[0] must be a zone id string; a non-null timeZoneId still wins at the next
                // updateTime().
                calendar = Calendar.getInstance(TimeZone.getTimeZone((String) params[0]));

                if (!paused) {
                    updateTime();
                    invalidate();
                }
            }
            break;
            case 6: {
                //切换主题
                final ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentResources();
                // Same fallback as the constructor: with no loaded theme, the default ring is
                // drawn.
                if (currentTheme != null) {
                    setTheme(currentTheme.getConfig());
                } else {
                    defaultTheme = true;
                }

                invalidate();
            }
            break;

            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public long getMessageHandlerId() {
        return messageHandlerId;
    }

    @Override
    public long getMessageGroupId() {
        // Fixed group id 1 reported to ActionDispatcher for every instance.
        return 1;
    }

    /**
     * hasTip is set before setTipLayout() runs, so the layout is built with the shimmer paint and
     * gradient; a null or empty tip clears both shimmer and text.
     */
    public void setTip(String tip) {
        tipKey = tip;
        if (tipKey != null && !tipKey.isEmpty()) {
            hasTip = true;
            tipScrollCount = 2;

            setTipLayout(tipKey);

        } else {
            hasTip = false;
            tipScrollCount = 0;

            setTipLayout(tipKey);
        }
    }

    /**
     * Always formats as 24-hour time for the accessibility description, whatever is24Hour is, and
     * listeners receive this same string.
     */
    private void updateDescription(Calendar time) {
        final int mask = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
        final String timeString = DateUtils.formatDateTime(context, time.getTimeInMillis(), mask);
        setContentDescription(timeString);
    }

    /**
     * Takes effect on the next updateTime(); when the clock has already run once the text and
     * fractions are refreshed at once.
     */
    public void setTimeZone(String timeZoneId) {
        this.timeZoneId = timeZoneId;

        if (calendar != null) {
            updateTime();
        }
    }

    private float startAngle = 0;
    private float scaleFrom = 1.0f;
    private float scaleTo = 1.0f;
    private float lastTilt = 0;
    private float scaleFactor = 1.0f;
    private float targetScale = 1.0f;

    private float tiltX = 0;
    private float tiltY = 0;

    public void updateTiltX(float angleYZ, int overlayViewHeight) {
        if (startAngle != angleYZ || tiltX != overlayViewHeight) {
            tiltX = angleYZ;

            applyTilt();
        }
    }

    public void updateTiltY(float degree, int overlayViewHeight) {
        if (lastTilt != degree || tiltY != overlayViewHeight) {
            // With the bounds 0 and 0.5 passed to clamp, a degree of 0.2 gives a scaleFactor of
            // 0.8, so the scale shrinks to at most half.
            scaleFactor = MathUtils.clamp(degree, 0, 0.5f) * -1.0f + 1.0f;
            tiltY = degree;

            applyTilt();
        }
    }

    /**
     * Combines the tilt-derived scale with scaleFrom and hands it, the two tilt values and this
     * view to MathUtils.applyTransform.
     */
    private void applyTilt() {
        float newScale = (float) (scaleFactor * scaleFrom);

        MathUtils.applyTransform(newScale, tiltX, tiltY, this);
    }

    /**
     * A second listener with the same id replaces the first.
     */
    public void addClockListener(long contextId, ClockAnimationListener listener) {
        clockListeners.put(contextId, listener);
    }

    /**
     * Each listener receives the content description just set by updateDescription().
     */
    private void notifyClockListeners() {
        for (ClockAnimationListener listener : clockListeners.values()) {
            listener.onTimeChanged((String) getContentDescription());
        }
    }

    /**
     * One animated theme image: its value is a rotation in degrees applied around its centre, and
     * only mode 0 changes the value.
     */
    private class Decoration {
        int mode;
        // values in 0..1
        float x, y;
        float speed;
        float currentValue = 0.0f;
        float minValue = 0.0f;
        float maxValue = 360.0f;

        Drawable drawable;

        /**
         * The value starts at minValue, so with a mode other than 0 the image stays rotated by
         * minValue.
         */
        public Decoration(int mode, float x, float y, float speed, float minValue,
                          float maxValue, Drawable drawable) {
            super();

            this.x = x;
            this.y = y;
            this.speed = speed;
            this.drawable = drawable;
            this.mode = mode;

            this.minValue = minValue;
            this.maxValue = maxValue;

            currentValue = minValue;
        }

        /**
         * Called once per drawn frame, so speed is degrees per frame; ms is the millisecond of the
         * current second, used only by the pulse case.
         */
        public void advance(int ms) {
            if (mode == 0) {
                float interval = maxValue - minValue;

                // A range of exactly 360 spins continuously, wrapping past either end: with 0..360
                // and speed 5, a value of 358 becomes 363 and then 0.
                if (interval == 360.0f) {
                    //旋转
                    currentValue += speed;

                    if (currentValue < minValue) {
                        currentValue = maxValue;
                    } else if (currentValue > maxValue) {
                        currentValue = minValue;
                    }
                } else if (speed == 0.0f) {
                    //渐变
                    int ms1 = ms - 500;
                    // With speed 0 the value follows the clock's milliseconds, rising over the
                    // first half second and falling over the second: with 0..90, ms 250 gives 45
                    // and ms 750 also gives 45.
                    if (ms1 < 0) {
                        currentValue = minValue + interval * ms * 1.0f / 500.0f;
                    } else {
                        currentValue = maxValue - interval * ms1 * 1.0f / 500.0f;
                    }
                } else {
                    // Other ranges swing back and forth: passing an end clamps to it and reverses
                    // the speed's sign.
                    currentValue += speed;

                    if (currentValue > maxValue) {
                        currentValue = maxValue;
                        speed = -speed;
                    } else if (currentValue < minValue) {
                        currentValue = minValue;
                        speed = -speed;
                    }
                }
            }
        }

        public float getValue() {
            return currentValue;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The flip animators feed values from -0.5 to 0.5, which become X rotations of 90 to -90
        // degrees.
        tiltRotation = (Float) animation.getAnimatedValue();

        int w = getWidth() / 2;
        int h = getHeight() / 2;

        camera.save();
        camera.rotateX(tiltRotation * -180);
        camera.getMatrix(rotationMatrix);
        camera.restore();
        // Moves the rotation pivot from the camera's origin to the view centre, so the dial flips
        // about its own middle.
        rotationMatrix.preTranslate(-w, -h);
        rotationMatrix.postTranslate(w, h);
        invalidate();

    }

    /**
     * The listener runs after a theme flip or spin-in ends, or after a flip is cancelled.
     */
    public void setOnAnimateFinishListener(OnAnimateFinishListener finishListener) {
        this.finishListener = finishListener;
    }

}

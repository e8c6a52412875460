/*
 * Looks up every view IdiomActivity needs from a root view, stores them in the activity's fields,
 * and routes clicks on the extra-reward, rules and four answer views to the activity's onClick and
 * onAnswerClick methods. The constructor does all lookups at once, so it must run after the
 * activity's layout has been inflated into source. unbind reverses the work: it nulls the
 * activity's fields and detaches the six listeners kept in this object's own fields. Each binding
 * can be unbound once.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.CommonHeaderView;

public class IdiomActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null value marks the binding as spent and makes a second unbind
   * call throw.
   */
  private IdiomActivity target;

  /**
   * Views that were given a click listener are kept here because unbind needs them to detach it;
   * the rules and answer views have no single field of their own in the activity, only list
   * entries.
   */
  private View extraRewardView;

  private View rulesView;

  private View answerAView;

  private View answerBView;

  private View answerCView;

  private View answerDView;

  /**
   * Each required lookup fails with an exception that names the quoted field or method when the id
   * is absent from source, so a layout missing any of these ids cannot be bound. The anonymous
   * listeners capture target, which is why unbind must remove them.
   */
  @UiThread
  public IdiomActivity_ViewBinding(final IdiomActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
    target.mRemainText = Utils.findRequiredViewAsType(source, R.id.tv_remain, "field 'mRemainText'", TextView.class);
    target.mCorrectText = Utils.findRequiredViewAsType(source, R.id.tv_correct, "field 'mCorrectText'", TextView.class);
    // tv_extra_reward is both a field and a click source, so it is looked up once, cast for the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_extra_reward, "field 'mExtraRewardText' and method 'onClick'");
    target.mExtraRewardText = Utils.castView(view, R.id.tv_extra_reward, "field 'mExtraRewardText'", TextView.class);
    extraRewardView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been dispatched, so
    // a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAnswerTipsText = Utils.findRequiredViewAsType(source, R.id.tv_answer_tips, "field 'mAnswerTipsText'", TextView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.cl_ad_container, "field 'mAdContainer'", ViewGroup.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
    target.mGuessLikeView = Utils.findRequiredView(source, R.id.tv_guess_like, "field 'mGuessLikeView'");
    target.mGuessLeftView = Utils.findRequiredView(source, R.id.iv_guess_left, "field 'mGuessLeftView'");
    target.mGuessRightView = Utils.findRequiredView(source, R.id.iv_guess_right, "field 'mGuessRightView'");
    // tv_rules shares onClick with tv_extra_reward, so the activity has to tell the two apart by
    // the view it is passed.
    view = Utils.findRequiredView(source, R.id.tv_rules, "method 'onClick'");
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // All four answer views call onAnswerClick with themselves as the argument; the same views are
    // collected in mAnswerTextList below, so the clicked view can be matched against that list.
    view = Utils.findRequiredView(source, R.id.tv_answer_a, "method 'onAnswerClick'");
    answerAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answer_b, "method 'onAnswerClick'");
    answerBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answer_c, "method 'onAnswerClick'");
    answerCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answer_d, "method 'onAnswerClick'");
    answerDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAnswerClick(v);
      }
    });
    // The sixteen word cells are stored in the listed order, four groups of four, so tv_word_20 is
    // element 8 and tv_word_21 is element 9.
    target.mWordTextList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_word_00, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_01, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_02, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_03, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_10, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_11, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_12, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_13, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_20, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_21, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_22, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_23, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_30, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_31, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_32, "field 'mWordTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_word_33, "field 'mWordTextList'", TextView.class));
    // tv_rules is looked up a second time here, so the same view is both a click source and the
    // third entry of this list.
    target.mOffsetViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.guide_line_1, "field 'mOffsetViews'"),
        Utils.findRequiredView(source, R.id.guide_line_2, "field 'mOffsetViews'"),
        Utils.findRequiredView(source, R.id.tv_rules, "field 'mOffsetViews'"),
        Utils.findRequiredView(source, R.id.iv_title, "field 'mOffsetViews'"));
    // The order a, b, c, d fixes indexes 0 to 3 of mAnswerTextList.
    target.mAnswerTextList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_answer_a, "field 'mAnswerTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_answer_b, "field 'mAnswerTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_answer_c, "field 'mAnswerTextList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_answer_d, "field 'mAnswerTextList'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking target into a local and nulling the field before any other work means a repeated call
    // reaches the throw instead of nulling the fields twice.
    IdiomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderChv = null;
    target.mRemainText = null;
    target.mCorrectText = null;
    target.mExtraRewardText = null;
    target.mAnswerTipsText = null;
    target.mAdLayout = null;
    target.mAdContainer = null;
    target.mAdPreview = null;
    target.mGuessLikeView = null;
    target.mGuessLeftView = null;
    target.mGuessRightView = null;
    target.mWordTextList = null;
    target.mOffsetViews = null;
    target.mAnswerTextList = null;

    // Removing the listeners drops the references they hold on the activity, so these views no
    // longer keep it reachable; each view field is then nulled as well.
    extraRewardView.setOnClickListener(null);
    extraRewardView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
    answerAView.setOnClickListener(null);
    answerAView = null;
    answerBView.setOnClickListener(null);
    answerBView = null;
    answerCView.setOnClickListener(null);
    answerCView = null;
    answerDView.setOnClickListener(null);
    answerDView = null;
  }
}

/*
 * Runs a daily idiom-guessing screen. The static entry point makes sure today's puzzle list is
 * cached as JSON in shared preferences before launching. The activity reads that cache back, lays
 * each puzzle out as a horizontal and a vertical idiom crossing on a 4x4 grid of text cells, and
 * offers four options. Picking an option reports the result to the server and claims a coin reward
 * only when it is correct. It then advances to the next puzzle, refreshes the extra-reward
 * counters and writes the list, with its new index, back to the cache. The answer-tips view's tag
 * works as a lock, so only one answer request runs at a time.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.bean.IdiomPuzzle;
import com.fc.clock.api.bean.IdiomRewardItem;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.IdiomAnswerRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.IdiomAnswerResult;
import com.fc.clock.api.result.IdiomContentListResult;
import com.fc.clock.api.result.IdiomExtraRewardListResult;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.coin.CoinController;
import com.fc.clock.dialog.IdiomAnswerResultDialogFragment;
import com.fc.clock.dialog.IdiomExtraRewardDialogFragment;
import com.fc.clock.dialog.IdiomRulesDialogFragment;
import com.fc.clock.utils.DateUtils3;
import com.fc.clock.utils.PreferenceUtils;
import com.fc.clock.widget.CommonHeaderView;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.listener.AdListener2;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.ClickUtils;
import com.ft.lib_common.utils.MachineUtils;
import com.ft.lib_common.utils.SharedPrefUtils;
import com.ft.lib_common.utils.StatusBarUtil;
import com.ft.lib_common.utils.ToastUtil;
import com.google.gson.Gson;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

/**
 * Description:猜成语页面
 */

public class IdiomActivity extends BaseActivity {

  /**
   * Parsed from the "key_idiom_content_list" cache; currentIndex and enterCount are changed in
   * memory and persisted only when an answer succeeds.
   */
  private IdiomContentListResult idiomContent;
  /**
   * Set inside the flatMap of an answer request and read later by its subscriber for taskId and
   * the updated counters.
   */
  private IdiomAnswerResult answerResult;
  /**
   * Stays null until the extra-reward request succeeds; the back events, the remaining-count check
   * and the counter updates are all skipped while it is null.
   */
  private IdiomExtraRewardListResult extraReward;
  private IdiomPuzzle currentIdiom;

  /**
   * Bound in row-major order from ids named tv_word_<row><col>, so the list index is row*4+col;
   * for example, tv_word_21 is index 9.
   */
  @BindViews({
      R.id.tv_word_00, R.id.tv_word_01, R.id.tv_word_02, R.id.tv_word_03,
      R.id.tv_word_10, R.id.tv_word_11, R.id.tv_word_12, R.id.tv_word_13,
      R.id.tv_word_20, R.id.tv_word_21, R.id.tv_word_22, R.id.tv_word_23,
      R.id.tv_word_30, R.id.tv_word_31, R.id.tv_word_32, R.id.tv_word_33,
  }) List<TextView> mWordTextList;
  /**
   * Filled by initWordGrid and addressed as wordGrid[row][col].
   */
  private TextView wordGrid[][] = new TextView[4][4];

  @BindViews({
      R.id.tv_answer_a, R.id.tv_answer_b, R.id.tv_answer_c, R.id.tv_answer_d
  }) List<TextView> mAnswerTextList;

  @BindView(R.id.tv_remain) TextView mRemainText;
  @BindView(R.id.tv_correct) TextView mCorrectText;
  @BindView(R.id.tv_extra_reward) TextView mExtraRewardText;
  @BindView(R.id.header_chv) CommonHeaderView mHeaderChv;
  @BindViews({
      R.id.guide_line_1, R.id.guide_line_2, R.id.tv_rules, R.id.iv_title
  }) List<View> mOffsetViews;
  @BindView(R.id.tv_answer_tips) TextView mAnswerTipsText;
  @BindView(R.id.tv_guess_like) View mGuessLikeView;
  @BindView(R.id.iv_guess_left) View mGuessLeftView;
  @BindView(R.id.iv_guess_right) View mGuessRightView;

  /**
   * Launches at once when the cache holds today's list; otherwise it fetches the list, stores it
   * as JSON and launches only after that. On a network error it only shows a toast and does not
   * launch.
   */
  public static void start(Activity activity, String srcPage) {
    boolean needRefresh = true;
    String idiomContentList =
        SharedPrefUtils.getInstance("file_common").getString("key_idiom_content_list");
    if (!TextUtils.isEmpty(idiomContentList)) {
      IdiomContentListResult tempResult =
          new Gson().fromJson(idiomContentList, IdiomContentListResult.class);
      // the cached list is reused when its date is today
      if (tempResult == null
          || DateUtils3.getToday() == tempResult.date) {
        needRefresh = false;
      }
    }
    if (needRefresh) {
      ApiClient.getApiService().getIdiomContentList(new EmptyRequest())
          .compose(new SchedulerTransformer())
          .subscribe(new Consumer<IdiomContentListResult>() {
            @Override public void accept(IdiomContentListResult result) throws Exception {
              SharedPrefUtils.getInstance("file_common")
                  .putString("key_idiom_content_list", new Gson().toJson(result));
              // Launching after the cache write matters, because initData finishes the activity
              // when the cache is empty.
              launchAndTrack(activity, srcPage);
            }
          }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
              ToastUtil.show(R.string.network_error);
            }
          });
    } else {
      launchAndTrack(activity, srcPage);
    }
  }

  private static void launchAndTrack(Activity activity, String srcPage) {
    activity.startActivity(new Intent(activity, IdiomActivity.class));
    Analytics.onEvent(new EventBuilder().setName("show_wallet_idiom").setLabel(srcPage));
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_idiom;
  }

  @Override protected View getHeaderView() {
    return mHeaderChv;
  }

  /**
   * Finishes straight away if the cache is missing or cannot be parsed, so the rest of the
   * activity can assume idiomContent is non-null.
   */
  @Override protected void initData(@Nullable Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    String idiomContentJson =
        SharedPrefUtils.getInstance("file_common").getString("key_idiom_content_list");
    if (TextUtils.isEmpty(idiomContentJson)) {
      finish();
      return;
    }
    idiomContent = new Gson().fromJson(idiomContentJson, IdiomContentListResult.class);
    if (idiomContent == null) {
      finish();
      return;
    }
    // The increment is held in memory and reaches the cache only when a later answer saves the
    // list.
    idiomContent.enterCount = idiomContent.enterCount + 1;

    mHeaderChv.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
      @Override public void onBackClick(View view) {
        finish();
        if (idiomContent != null && extraReward != null) {
          Analytics.onEvent(new EventBuilder().setName("click_wallet_idiom_back")
              .setLabel(String.valueOf(idiomContent.enterCount))
              .setValue(String.valueOf(extraReward.playCount)));
        }
        // Same back handling as onBackPressed: finish, report the counts if both results are
        // loaded, then post the event.
        EventBus.post(new EventMessage(9));
      }
    });

    adjustOffsetViews();
    // Must run before showPuzzle, which writes through wordGrid.
    initWordGrid();
    showPuzzle(idiomContent.currentIndex);
    // Failures are ignored, so extraReward stays null, the counters keep their layout text and
    // onAnswerClick skips its remaining-count check.
    addDisposable(
        ApiClient.getApiService().getIdiomExtraRewardList(new EmptyRequest())
            .compose(new SchedulerTransformer())
            .subscribe(new Consumer<IdiomExtraRewardListResult>() {
              @Override public void accept(IdiomExtraRewardListResult listResult) throws Exception {
                extraReward = listResult;
                updateRewardViews();
              }
            }, new Consumer<Throwable>() {
              @Override public void accept(Throwable throwable) throws Exception {

              }
            }));
    // Runs after the ad container is bound; it resets the container margins and loads the first
    // ad.
    initViews();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();

    if (idiomContent != null && extraReward != null) {
      Analytics.onEvent(new EventBuilder().setName("click_wallet_idiom_back")
          .setLabel(String.valueOf(idiomContent.enterCount))
          .setValue(String.valueOf(extraReward.playCount)));
    }
    EventBus.post(new EventMessage(9));
  }

  private void adjustOffsetViews() {
    for (View view : mOffsetViews) {
      StatusBarUtil.offsetStatusBar(this, view);
    }
  }

  /**
   * Copies the 16 bound views into the 4x4 array in row-major order, relying on mWordTextList
   * holding exactly 16 views in id order.
   */
  private void initWordGrid() {
    int wordTextIndex = 0;
    for (int row = 0; row < wordGrid.length; row++) {
      for (int col = 0; col < wordGrid[row].length; col++) {
        wordGrid[row][col] =  mWordTextList.get(wordTextIndex);
        wordTextIndex++;
      }
    }

  }

  /**
   * Hides and clears every cell first, so no characters from the previous puzzle stay visible.
   */
  private void showPuzzle(int position) {
    currentIdiom = idiomContent.idiomList.get(position);
    if (currentIdiom == null) {
      return;
    }
    for (TextView[] tempTextArray : wordGrid) {
      for (TextView tempText : tempTextArray) {
        tempText.setText(null);
        tempText.setVisibility(View.INVISIBLE);
      }
    }
    // index 0 is the column, index 1 the row of the blank cell shared by both idioms
    List<Integer> indexList = currentIdiom.position;
    // The horizontal idiom fills row position[1] from column 0 and the vertical idiom fills column
    // position[0] from row 0. With position [2,1], the words go across row 1 and down column 2,
    // and both write cell [1][2].
    List<String> horizontalList = currentIdiom.horizontalWords;
    for (int col = 0; col < horizontalList.size(); col++) {
      TextView tempText = wordGrid[indexList.get(1)][col];
      tempText.setText(horizontalList.get(col));
      tempText.setVisibility(View.VISIBLE);
    }
    List<String> verticalList = currentIdiom.verticalWords;
    for (int row = 0; row < verticalList.size(); row++) {
      TextView tempText = wordGrid[row][indexList.get(0)];
      tempText.setText(verticalList.get(row));
      tempText.setVisibility(View.VISIBLE);
    }
    // The shared cell is written by both loops and then blanked, leaving it visible but empty for
    // the answer.
    wordGrid[indexList.get(1)][indexList.get(0)].setText(null);

    // Reads options by index up to 3, so each puzzle needs at least four options.
    List<String> answerList = currentIdiom.options;
    for (int answerIndex = 0; answerIndex < mAnswerTextList.size(); answerIndex++) {
      mAnswerTextList.get(answerIndex).setText(answerList.get(answerIndex));
    }
  }

  /**
   * Scans rewardList in order. The first tier not yet reached becomes waitReward, and the first
   * reached tier with receiveStatus 0 becomes receivedReward. A receivable tier wins over a
   * pending one. Example: correctCount 5 with needCount tiers 3 (already received), 5 (status 0)
   * and 10 shows the receive text with tag 1. If the 5 tier were already received, it shows the 10
   * tier with 10-5=5 remaining and tag 0.
   */
  private void updateRewardViews() {
    if (extraReward == null) {
      return;
    }
    mRemainText.setText(getString(R.string.idiom_remain, extraReward.remainCount));
    mCorrectText.setText(getString(R.string.idiom_correct, extraReward.correctCount));

    IdiomRewardItem receivedReward = null;
    IdiomRewardItem waitReward = null;
    for (IdiomRewardItem tempReward : extraReward.rewardList) {
      if (extraReward.correctCount < tempReward.needCount) {
        if (waitReward == null) {
          waitReward = tempReward;
        }
      } else {
        if (tempReward.receiveStatus == 0 && receivedReward == null) {
          receivedReward = tempReward;
        }
      }
    }
    // the tag tells the click event whether a reward can be received
    if (receivedReward != null) {
      mExtraRewardText.setText(R.string.idiom_extra_reward_receive);
      mExtraRewardText.setTag(1);
    } else if (waitReward != null) {
      // If neither case matches, the text and tag keep their previous values.
      int remaining = waitReward.needCount - extraReward.correctCount;
      mExtraRewardText.setText(getString(R.string.idiom_extra_reward_tips, remaining));
      mExtraRewardText.setTag(0);
    }
  }

  @OnClick({ R.id.tv_rules, R.id.tv_extra_reward, })
  public void onClick(View view) {
    // Debounces rapid taps through the shared ClickUtils instance.
    if (!ClickUtils.getInstance().isValidClick()) return;
    switch (view.getId()) {
      case R.id.tv_rules:
        IdiomRulesDialogFragment.show(getSupportFragmentManager());
        Analytics.onEvent(new EventBuilder().setName("click_wallet_idiom_rules"));
        break;
      case R.id.tv_extra_reward:
        // Counted whatever the reward state; exposed through getExtraRewardClicks.
        extraRewardClicks++;
        IdiomExtraRewardDialogFragment.show(getSupportFragmentManager());
        // The tag is null until updateRewardViews has set it, so no event is sent before the
        // reward list loads.
        if (mExtraRewardText.getTag() instanceof Integer) {
          int tag = (Integer) mExtraRewardText.getTag();
          Analytics.onEvent(new EventBuilder().setName("click_wallet_idiom_extra_reward")
              .setLabel(String.valueOf(tag)));
        }
        break;
    }
  }

  /**
   * Maps the tapped view to option index 0-3 and compares it with the puzzle's answerIndex.
   */
  @OnClick({ R.id.tv_answer_a, R.id.tv_answer_b, R.id.tv_answer_c, R.id.tv_answer_d, })
  public void onAnswerClick(final View view) {
    if (!ClickUtils.getInstance().isValidClick()) return;
    // A non-null tag means an answer request is still running; both subscriber callbacks clear it.
    if (mAnswerTipsText.getTag() != null) {
      return;
    }
    if (!MachineUtils.isNetworkConnected(view.getContext())) {
      ToastUtil.show(R.string.network_error);
      return;
    }
    // Checked only after extraReward has loaded; before that, answers are sent without this limit.
    if (extraReward != null && extraReward.remainCount == 0) {
      ToastUtil.show(R.string.idiom_remain_run_out);
      return;
    }
    int answerIndex = -1;
    switch (view.getId()) {
      case R.id.tv_answer_a:
        answerIndex = 0;
        break;
      case R.id.tv_answer_b:
        answerIndex = 1;
        break;
      case R.id.tv_answer_c:
        answerIndex = 2;
        break;
      case R.id.tv_answer_d:
        answerIndex = 3;
        break;
    }
    // Set before the request starts, so taps that arrive during the request are dropped.
    mAnswerTipsText.setTag(answerIndex);
    final boolean correct = (answerIndex == currentIdiom.answerIndex);
    if (correct) {
      final List<Integer> indexList = currentIdiom.position;
      // Only a correct choice fills the blank crossing cell; after a wrong choice the cell stays
      // empty until the next puzzle replaces the grid.
      wordGrid[indexList.get(1)][indexList.get(0)].setText(((TextView) view).getText());
    }
    // Sends 1 or 0 for the result, then chains the reward claim with the server's taskId. A wrong
    // answer gets an empty CoinTaskResult instead, so both outcomes share the subscriber below.
    addDisposable(ApiClient.getApiService().getIdiomAnswerReward(new IdiomAnswerRequest(correct ? 1 : 0))
        .flatMap(new Function<IdiomAnswerResult, ObservableSource<CoinTaskResult>>() {
          @Override public ObservableSource<CoinTaskResult> apply(IdiomAnswerResult idiomAnswerResult)
              throws Exception {
            answerResult = idiomAnswerResult;
            final TaskRewardRequest request = new TaskRewardRequest();
            request.taskId = answerResult.taskId;
            return correct ? ApiClient.getTaskApiService().taskRewardObtain(request) : Observable.just(new CoinTaskResult());
          }
        })
        .compose(new SchedulerTransformer())
        .subscribe(new Consumer<CoinTaskResult>() {
          @Override public void accept(CoinTaskResult coinTaskResult) throws Exception {
            if (correct) {
              // Updates the balance only for a correct answer, since the empty result from a wrong
              // one carries no balance from the server.
              UserManager.getInstance().updateBalance(coinTaskResult.balance);
            }
            IdiomAnswerResultDialogFragment
                .show(getSupportFragmentManager(), correct, coinTaskResult.increase,
                    answerResult.taskId);
            // Wraps to the start after the last puzzle; with 10 puzzles, index 9 becomes 10 and
            // resets to 0.
            idiomContent.currentIndex++;
            if (idiomContent.currentIndex >= idiomContent.idiomList.size()) {
              idiomContent.currentIndex = 0;
            }
            showPuzzle(idiomContent.currentIndex);
            // Copies the server's counters into the loaded reward state so the remaining and
            // correct counts and the tier text refresh without a new request.
            if (extraReward != null) {
              extraReward.answerCount = answerResult.answerCount;
              extraReward.correctCount = answerResult.correctCount;
              extraReward.playCount = answerResult.playCount;
              extraReward.remainCount = answerResult.remainCount;
              extraReward.maxCount = answerResult.maxCount;
              extraReward.rewardCount = answerResult.rewardCount;
              updateRewardViews();
            }

            loadNativeAd();

            // Persists the advanced index and enterCount, so the next entry resumes at the
            // following puzzle.
            SharedPrefUtils.getInstance("file_common")
                    .putString("key_idiom_content_list",
                            new Gson().toJson(idiomContent));
            // Adds this answer's increase to today's coin total held by CoinController and stores
            // the sum under "user_info".
            int coin =
                CoinController.Holder.INSTANCE.getTodayCoin() + coinTaskResult.increase;
            PreferenceUtils.getInstance("user_info")
                    .put("key_user_today_coin", coin);
            // Released last, after the next puzzle is shown and the cache is written.
            mAnswerTipsText.setTag(null);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            // Releases the lock on failure so the user can try again; the puzzle does not advance
            // and a filled cell keeps its text.
            mAnswerTipsText.setTag(null);
          }
        }));
    // Sent for every tap that passes the checks, before the server responds.
    Analytics.onEvent(new EventBuilder().setName("click_wallet_idiom_answer"));
  }

  /**
   * Incremented by the extra-reward click handler.
   */
  private int extraRewardClicks;
  /**
   * Changed only through incrementHintCount.
   */
  private int hintCount;

  public int getExtraRewardClicks() {
    return extraRewardClicks;
  }

  public int getHintCount() {
    return hintCount;
  }

  public void incrementHintCount() {
    ++hintCount;
  }

  public IdiomExtraRewardListResult getExtraReward() {
    return extraReward;
  }

  /**
   * Ignores null, so reward state that is already loaded is never cleared from outside.
   */
  public void setExtraReward(IdiomExtraRewardListResult extraReward) {
    if (extraReward != null) {
      this.extraReward = extraReward;
      updateRewardViews();
    }
  }

  /**
   * Hides the guess-like header views and removes the ad container's left and right margins before
   * the first ad loads.
   */
  private void initViews() {
    mGuessLikeView.setVisibility(View.GONE);
    mGuessLeftView.setVisibility(View.GONE);
    mGuessRightView.setVisibility(View.GONE);

    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) mAdContainer.getLayoutParams();
    layoutParams.rightMargin = 0;
    layoutParams.leftMargin = 0;
    mAdContainer.setLayoutParams(layoutParams);

    loadNativeAd();
  }

  @BindView(R.id.cl_ad_container) ViewGroup mAdContainer;
  @BindView(R.id.ad_lay) ViewGroup mAdLayout;
  @BindView(R.id.fl_ad_preview) ViewGroup mAdPreview;

  /**
   * Each call requests a new native ad. When one loads, it replaces everything in the preview
   * container, so only the latest ad is shown. A failed load leaves the previous ad in place.
   */
  private void loadNativeAd() {
    AdRequest request =
        new AdRequest.AdRequestBuilder().setAdType(2)
            .setAdId(AdConstant.AdId.NATIVE_IDIOM_MAIN_AD_ID.getGDTAdId())
            .setSize(732, 412)
            .build();
    AdManager.getInstance().loadAd(IdiomActivity.this, request, new AdListener2() {
      @Override public void onAdLoaded(AdView view) {
        // Guards the callback for when mAdLayout is not bound.
        if (mAdLayout != null) {
          mAdLayout.setVisibility(View.VISIBLE);
          mAdPreview.removeAllViews();
          mAdPreview.addView(view.getView(IdiomActivity.this));
        }
      }

      @Override public void onAdFailed() {
      }
    });
  }
}

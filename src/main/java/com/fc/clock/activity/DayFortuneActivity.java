/*
 * Shows the details of a single calendar day on one screen. A caller passes a CalendarDayBean
 * through start, initContent reads it back from the launching intent, and bindData copies its
 * fields into the views bound by DayFortuneActivity_ViewBinding. Those views must already be bound
 * when initContent runs, because it uses them directly. The small helper getAnimalIconRes maps
 * text to a drawable for the two image slots.
 */
package com.fc.clock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.api.bean.CalendarDayBean;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.widget.CommonHeaderView;

import java.util.List;

public class DayFortuneActivity extends BaseActivity {

    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;
    @BindView(R.id.fortune_day)
    TextView mFortuneDayTv;
    @BindView(R.id.fortune_lunar_date)
    TextView mFortuneLunarDateTv;
    @BindView(R.id.fortune_week)
    TextView mFortuneWeekTv;
    @BindView(R.id.left_hei_dao_tv)
    TextView mLeftHeiDaoTv;
    @BindView(R.id.yi_tv)
    TextView mYiTv;
    @BindView(R.id.xi_tv)
    TextView mXiTv;
    @BindView(R.id.cai_tv)
    TextView mCaiTv;
    @BindView(R.id.gui_tv)
    TextView mGuiTv;
    @BindView(R.id.sheng_tv)
    TextView mShengTv;
    @BindView(R.id.chong_iv1)
    ImageView mChongIv1;
    @BindView(R.id.chong_iv4)
    ImageView mChongIv4;
    @BindView(R.id.chong_tv)
    TextView mChongTv;
    @BindView(R.id.ji_tv)
    TextView mJiTv;
    @BindView(R.id.er_ba_xiu_tv)
    TextView mErBaTiuTv;
    @BindView(R.id.shi_er_shen_tv)
    TextView mShiErShenTv;
    @BindView(R.id.wu_xing_tv)
    TextView mWuXingTv;
    @BindView(R.id.tai_shen_tv)
    TextView mTaiShenTv;
    @BindView(R.id.bai_ji_tv)
    TextView mBaiJiTv;
    @BindView(R.id.ba_zi_tv1)
    TextView mBaZiTv1;
    @BindView(R.id.ba_zi_tv2)
    TextView mBaZiTv2;
    @BindView(R.id.ba_zi_tv3)
    TextView mBaZiTv3;
    @BindView(R.id.ba_zi_tv4)
    TextView mBaZiTv4;

    /**
     * Container that bindData appends one inflated row to for each scjx entry; nothing here
     * removes rows, so each bindData call adds to what is already there.
     */
    @BindView(R.id.scjx_lay)
    LinearLayout mScjxLay;

    /**
     * The bean travels as a Serializable extra under "calendar_day_bean", and initContent reads
     * the same key, so the two strings must change together.
     */
    public static void start(Context context, CalendarDayBean calendarDayBean) {
        Intent intent = new Intent(context, DayFortuneActivity.class);
        intent.putExtra("calendar_day_bean", calendarDayBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_day_fortune;
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // The header's back control closes this screen the same way the system back action would.
        mHeaderChv.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

        // bindData dereferences the bean at once, so the screen needs a non-null extra; launching
        // through start guarantees one is put.
        CalendarDayBean calendarDayBean = (CalendarDayBean) getIntent().getSerializableExtra("calendar_day_bean");

        bindData(calendarDayBean);

    }

    @Override
    protected View getHeaderView() {
        return mHeaderChv;
    }

    /**
     * Sets the views in page order. Scalar fields are set directly, while the optional groups
     * (jiShenFangWei, cs, bz, scjx) are guarded and leave their views unchanged when absent or too
     * short.
     */
    private void bindData(CalendarDayBean calendarDayBean) {

        mFortuneDayTv.setText(calendarDayBean.getD());
        // The label is "农历" followed by the lunar month and day joined with no separator; for
        // example, month "三月" and day "初五" give "农历三月初五".
        mFortuneLunarDateTv.setText("农历" + calendarDayBean.getLunarM() + calendarDayBean.getLunarD());
        mFortuneWeekTv.setText(calendarDayBean.getWeek());
        mLeftHeiDaoTv.setText(calendarDayBean.getZrxs());
        mYiTv.setText(calendarDayBean.getYiString());
        CalendarDayBean.JiShenFangWeiBean jiShenFangWei = calendarDayBean.getJiShenFangWei();
        if (jiShenFangWei != null) {
            mXiTv.setText(jiShenFangWei.getXiShen());
            mCaiTv.setText(jiShenFangWei.getCaiShen());
            mGuiTv.setText(jiShenFangWei.getGuiShen());
            mShengTv.setText(jiShenFangWei.getShenMen());
        }

        List<String> chantLines = calendarDayBean.getCs();
        // Entry 0 picks the first icon, entry 1 the second, and entries 2 and 3 are joined into
        // mChongTv. A three-entry list therefore sets both icons but leaves the text unchanged.
        if (null != chantLines && !chantLines.isEmpty()) {


            String line1 = chantLines.get(0);
            int iconRes = getAnimalIconRes(line1);
            // getAnimalIconRes returns 0 when nothing matches, and setImageResource(0) leaves the
            // view with no drawable.
            mChongIv1.setImageResource(iconRes);



            if (chantLines.size() >= 2) {
                String line4 = chantLines.get(1);
                iconRes = getAnimalIconRes(line4);
                mChongIv4.setImageResource(iconRes);
            }

            if (chantLines.size() >= 4) {
                mChongTv.setText(chantLines.get(2) + chantLines.get(3));
            }

        }

        mJiTv.setText(calendarDayBean.getJiString());
        mErBaTiuTv.setText(calendarDayBean.getErShiBaXingXiu());
        mShiErShenTv.setText(calendarDayBean.getShiEr());
        mWuXingTv.setText(calendarDayBean.getWuXing());
        mTaiShenTv.setText(calendarDayBean.getTs());
        mBaiJiTv.setText(calendarDayBean.getPengZuBaiJiString());

        List<String> baziList = calendarDayBean.getBz();
        // The size check alone requires at least four entries. Each replace removes every
        // occurrence of its own suffix character, so "甲子年" becomes "甲子".
        if (null != baziList && !baziList.isEmpty() && baziList.size() >= 4) {
            mBaZiTv1.setText(baziList.get(0).replace("年", ""));
            mBaZiTv2.setText(baziList.get(1).replace("月", ""));
            mBaZiTv3.setText(baziList.get(2).replace("日", ""));
            mBaZiTv4.setText(baziList.get(3).replace("时", ""));
        }

        List<CalendarDayBean.ScjxBean> scjxList = calendarDayBean.getScjx();
        if (null != scjxList && !scjxList.isEmpty()) {
            // Each row is inflated with no parent, so its layout params are supplied at addView. A
            // type of 1 shows "吉", and any other value shows "凶".
            for (CalendarDayBean.ScjxBean scjxBean : scjxList) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_lunar_scxj, null);
                ((TextView) view.findViewById(R.id.sc_tv)).setText(scjxBean.getName());
                ((TextView) view.findViewById(R.id.xj_tv)).setText(scjxBean.getType() == 1 ? "吉" : "凶");
                mScjxLay.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }

    }

    /**
     * Tests the animal characters in a fixed order and returns the first match, so text holding
     * both "牛" and "马" yields the cattle icon. Null, empty or unmatched text yields 0.
     */
    private int getAnimalIconRes(String line1) {
        if (TextUtils.isEmpty(line1)) {
            return 0;
        }
        if (line1.contains("牛")) {
            return R.drawable.ic_animal_cattle;
        } else if (line1.contains("鸡")) {
            return R.drawable.ic_animal_chicken;
        } else if (line1.contains("狗")) {
            return R.drawable.ic_animal_dog;
        } else if (line1.contains("龙")) {
            return R.drawable.ic_animal_dragon;
        } else if (line1.contains("马")) {
            return R.drawable.ic_animal_horse;
        } else if (line1.contains("猴")) {
            return R.drawable.ic_animal_monkey;
        } else if (line1.contains("鼠")) {
            return R.drawable.ic_animal_mouse;
        } else if (line1.contains("猪")) {
            return R.drawable.ic_animal_pig;
        } else if (line1.contains("兔")) {
            return R.drawable.ic_animal_rabbit;
        } else if (line1.contains("羊")) {
            return R.drawable.ic_animal_sheep;
        } else if (line1.contains("蛇")) {
            return R.drawable.ic_animal_snake;
        } else if (line1.contains("虎")) {
            return R.drawable.ic_animal_tiger;
        }

        return 0;
    }
}

/*
 * Shows one history list, income or withdrawals, chosen by the "type" argument. onCreate reads the
 * type and onCreateView binds the views, then starts loading. Loading registers this fragment as
 * the listener on RecordController's manager. Results come back through onIncomeLoaded or
 * onWithdrawLoaded, which build an adapter, or through onLoadError, which shows a retry text.
 * Tapping the retry text runs the load again.
 */
package com.fc.clock.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.IncomeRecord;
import com.fc.clock.api.bean.WithdrawRecord;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.ConvertCashHisResult;
import com.fc.clock.api.result.WithdrawCashHisResult;
import com.fc.clock.component.app.AppBaseFragment;
import com.fc.clock.controller.RecordController;
import com.fc.clock.ui.adapter.CommonAdapter;
import com.fc.clock.ui.adapter.RecyclerViewHolder;
import com.fc.clock.ui.view.ListDividerDecoration;
import com.fc.clock.utils.AmountUtils;
import com.ft.lib_common.utils.ToastUtil;

import java.util.ArrayList;

public class IncomeFragment extends AppBaseFragment implements RecordController.IncomeListener, RecordController.WithdrawListener {


    @BindView(R.id.recycler_view)
    RecyclerView  recyclerView;
    @BindView(R.id.tv_net_err)
    TextView      mNetErr;
    @BindView(R.id.tv_no_data)
    TextView      mNoData;
    /**
     * Stays 0 when no arguments are given, so the income list is the default. Values other than 0
     * or 1 load nothing.
     */
    private int recordType;//获取记录的类型

    private CommonAdapter<IncomeRecord>  incomeAdapter;//收益记录
    private CommonAdapter<WithdrawRecord>  withdrawAdapter;//提现记录

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null){
            recordType = arguments.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        ButterKnife.bind(this, view);
        // Loading starts only after ButterKnife has bound the fields, because the callbacks write
        // to recyclerView, mNoData and mNetErr.
        loadRecords();
        return view;
    }

    /**
     * 加载记录
     */
    private void loadRecords() {
        switch (recordType){
            case 0://收益
                Analytics.logEvent(new EventBuilder().setEventName("show_my_income_record"));//我的收益记录查看次数
                // The listener must be set before the load call so the result can reach
                // onIncomeLoaded.
                RecordController.Controllers.RecordManager.setIncomeListener((RecordController.IncomeListener) this);
                RecordController.Controllers.RecordManager.loadIncomeRecords();
                break;
            case 1://提现
                Analytics.logEvent(new EventBuilder().setEventName("show_my_withdraw_record"));//我的提现记录查看次数
                RecordController.Controllers.RecordManager.setWithdrawListener((RecordController.WithdrawListener) this);
                RecordController.Controllers.RecordManager.loadWithdrawRecords();
                break;
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onIncomeLoaded(ConvertCashHisResult result) {
        // A null or empty record list shows the no-data text instead of a list.
        if (result.records != null && result.records.size() != 0){
            ArrayList data = new ArrayList<>(result.records);
            incomeAdapter = new CommonAdapter<IncomeRecord>(getActivity(), R.layout.recycler_item_record, data) {
                @Override
                protected void convert(RecyclerViewHolder holder, IncomeRecord item, int position) {
                    // Income rows have no title, so the title cell is blanked.
                    holder.setText(R.id.tv_title, "");
                    holder.setText(R.id.tv_date, formatDate(item.time));
                    // The amount passes through AmountUtils.divide with 100 before display.
                    // Withdrawal rows, by contrast, show their amount as received.
                    holder.setText(R.id.tv_num, "+" + AmountUtils.divide(item.amount, 100).floatValue());
                }
            };
            recyclerView.setAdapter(incomeAdapter);
            // Without a LayoutManager a RecyclerView lays out no items, so this call is required
            // for anything to appear.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));//这里必须加
            recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        } else {
            mNoData.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onWithdrawLoaded(WithdrawCashHisResult result) {
        if (result.records != null && result.records.size() != 0){
            ArrayList data = new ArrayList<>(result.records);
            withdrawAdapter = new CommonAdapter<WithdrawRecord>(getActivity(), R.layout.recycler_item_record, data) {
                @Override
                protected void convert(RecyclerViewHolder holder, WithdrawRecord item, int position) {
                    holder.setText(R.id.tv_title, item.title);
                    holder.setText(R.id.tv_date, formatDate(item.time));
                    holder.setText(R.id.tv_num, "+" + item.amount);
                }
            };
            recyclerView.setAdapter(withdrawAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));//这里必须加
            recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        } else {
            mNoData.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the text before the first '.', for example "10:20:30.500" gives "10:20:30". A string
     * with no dot is returned whole, and time must be non-null.
     */
    private String formatDate(String time) {
        String[] split = time.split("\\.");
        return split[0];
    }

    @Override
    public void onLoadError(String e) {
        ToastUtil.show(e);
        mNetErr.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_net_err)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_net_err)
        {//重新加载
            // The load is restarted first and the retry text is then hidden; a new error makes it
            // visible again.
            loadRecords();
            mNetErr.setVisibility(View.GONE);
        }
    }
}

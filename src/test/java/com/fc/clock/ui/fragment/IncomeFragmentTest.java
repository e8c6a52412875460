package com.fc.clock.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.bean.PendantRewardBean;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.component.AppContext;
import com.fc.clock.standin.BackendStandIn;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * C6: the income records page lists the coins changed to cash, from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeFragmentTest {

    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
        ApiClient.setDeviceId(UUID.randomUUID().toString());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void incomeListShowsAnExchange() {
        // 100 coins from the pendant, changed to 1 cent.
        PendantRewardBean pendant = ApiClient.getApi().getPendantReward(new EmptyRequest()).blockingFirst();
        TaskRewardRequest request = new TaskRewardRequest();
        request.rewardOid = pendant.rewardId;
        ApiClient.getCoinApi().taskRewardObtain(request).blockingFirst();
        ApiClient.getCoinApi().convertCash(new EmptyRequest()).blockingFirst();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        IncomeFragment fragment = new IncomeFragment();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("+0.01", ((TextView) row.itemView.findViewById(R.id.tv_num)).getText().toString());
    }
}

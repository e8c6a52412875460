package com.fc.clock.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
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
 * C4, the exchange dialog against the backend stand-in: it shows the coins that may be changed,
 * and its confirm button stays shut while they are 10000 or fewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeDialogFragmentTest {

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
    public void exchangeStaysShutUpToTenThousandCoins() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ExchangeDialogFragment.show(activity.getSupportFragmentManager(), 0, activity, 0);
        ShadowLooper.idleMainLooper();
        ExchangeDialogFragment dialog = (ExchangeDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ExchangeDialogFragment");
        TextView coins = dialog.getView().findViewById(R.id.my_cash_num);

        assertEquals("0", coins.getText().toString());
        assertFalse(dialog.getView().findViewById(R.id.tv_ok).isEnabled());
    }
}

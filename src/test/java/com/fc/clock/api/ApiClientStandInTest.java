/*
 * Checks that a pendant reward pays out exactly once, over HTTP against a BackendStandIn that is
 * started afresh before each test and stopped after it. The base-url property tells ApiClient
 * where that server is. The test reads the balance first, then gets a reward id, then obtains that
 * reward twice, so all later sums are measured from the starting balance.
 */
package com.fc.clock.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.fc.clock.api.bean.PendantRewardBean;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.BalanceResult;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's services, built by ApiClient, against the backend stand-in on loopback: a reward
 * order obtained raises the balance once, and the balance read afterwards shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientStandInTest {

    private BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = BackendStandIn.start(0);
        // The property is set before the first request of the test, which is how the calls below
        // reach this server's url.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
        ApiClient.setDeviceId("test-device");
    }

    @After
    public void stopStandIn() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    @Test
    public void obtainedRewardRaisesBalanceOnce() {
        BalanceResult before = ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst();
        PendantRewardBean pendant = ApiClient.getApi().getPendantReward(new EmptyRequest()).blockingFirst();
        assertNotNull(pendant.rewardId);

        TaskRewardRequest request = new TaskRewardRequest();
        request.rewardOid = pendant.rewardId;
        CoinTaskResult obtained = ApiClient.getCoinApi().taskRewardObtain(request).blockingFirst();
        // The same request goes out a second time, this time through getService rather than
        // getCoinApi. A repeated obtain for one reward id must add nothing (increase 0).
        CoinTaskResult again = ApiClient.getService().taskRewardObtain(request).blockingFirst();
        BalanceResult after = ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst();

        assertEquals(pendant.coins, obtained.increase);
        // Example: a starting balance of 100 and a 30-coin pendant must give 130, both in the
        // obtain result and in the balance read afterwards.
        assertEquals(before.balance + pendant.coins, obtained.balance);
        assertEquals(0, again.increase);
        assertEquals(before.balance + pendant.coins, after.balance);
    }
}

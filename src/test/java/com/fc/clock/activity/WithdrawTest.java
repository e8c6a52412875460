package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.config.ApiKeys;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.MyFragment;
import com.fc.clock.ui.fragment.MyTab;
import com.fc.clock.widget.FunClockWebView;
import com.fc.clock.widget.MainTabLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * C5: a signed-in user who changed coins for cash taps a quick-withdraw amount on the my tab; the withdraw page opens at the
 * configured URL, gets the app key and the user's token through the FunClock bridge and pays the
 * amount out of the cash; "make more money" closes it for the wallet's tasks, and the records list
 * the withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    /** What the page's script does with a tap on an amount (WebView runs no script here). */
    private String pageWithdraws(FunClockWebView page, int yuan) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(standIn.url() + "h5/withdraw/apply").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("App-Key", page.actionFromJs("GET_APP_KEY", ""));
        http.setRequestProperty("Access-Token", page.actionFromJs("GET_ACCESS_TOKEN", ""));
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"amount\":" + yuan + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void quickWithdrawPaysOutOnTheWithdrawPage() throws Exception {
        MyFragment my = MyTab.open();
        MyTab.logIn(my);
        // coins of earlier days, changed for cash on the my tab
        assertTrue(standIn.credit(UserManager.getInstance().getToken(), 10000));
        my.getView().findViewById(R.id.goto_exchange).performClick();
        MyTab.idle();
        my.getFragmentManager().findFragmentByTag("ExchangeDialogFragment").getView()
                .findViewById(R.id.tv_ok).performClick();
        MyTab.idle();
        int cash = ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst().cashBalance;
        assertTrue(cash >= 100);

        my.getView().findViewById(R.id.cash_num_1).performClick();
        Intent intent = shadowOf(my.getActivity()).getNextStartedActivity();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(my.getActivity());
        WithdrawH5Activity withdraw = Robolectric.buildActivity(WithdrawH5Activity.class, intent).setup().get();
        FunClockWebView web = withdraw.findViewById(R.id.web_view);
        assertEquals(standIn.url() + "h5/withdraw", shadowOf(web).getLastLoadedUrl());

        FunClockWebView page = (FunClockWebView) shadowOf(web).getJavascriptInterface("FunClock");
        assertEquals(ApiKeys.APP_KEY, page.actionFromJs("GET_APP_KEY", ""));
        assertEquals(UserManager.getInstance().getToken(), page.actionFromJs("GET_ACCESS_TOKEN", ""));
        // a link to another site: its page gets neither; back on the withdraw page, the bridge answers
        // again (WebView reports each page's start; here the test does, as no page loads)
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://news.example.org/story", null);
        assertNull(page.actionFromJs("GET_APP_KEY", ""));
        assertNull(page.actionFromJs("GET_ACCESS_TOKEN", ""));
        client.onPageStarted(web, standIn.url() + "h5/withdraw", null);
        client.onPageFinished(web, standIn.url() + "h5/withdraw");
        // one yuan of it is paid out
        assertTrue(pageWithdraws(page, 1).contains("\"cash_balance\":" + (cash - 100)));
        // "make more money" closes the page and takes the main screen to the wallet's tasks
        page.actionFromJs("MAKE_MORE_MONEY", "{}");
        assertTrue(withdraw.isFinishing());
        assertEquals(MainActivity.TAB_WALLET,
                ((MainTabLayout) my.getActivity().findViewById(R.id.main_tab_layout)).getTabType());
        // back on the my tab, the cash left
        instrumentation.callActivityOnResume(my.getActivity());
        MyTab.idle();
        int left = ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst().cashBalance;
        assertEquals(String.format("%.2f", left / 100f), JobScreens.text(my, R.id.cash_num));

        my.getView().findViewById(R.id.record).performClick();
        intent = shadowOf(my.getActivity()).getNextStartedActivity();
        RecordDetailActivity records = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) records.findViewById(R.id.tab)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        MyTab.idle();
        Fragment withdrawals = records.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = withdrawals.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView amount = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_num);
        assertEquals("+1", amount.getText().toString());
    }
}

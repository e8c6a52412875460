package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.ExchangeDialogFragment;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.MyFragment;
import com.fc.clock.ui.fragment.MyTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * C6: after an exchange of 12000 coins, the records page opened from the my tab lists it among
 * the income (1.2 yuan), and the withdraw page says there is none yet.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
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

    @Test
    public void recordsListTheExchange() throws Exception {
        MyFragment my = MyTab.open();
        MyTab.logIn(my);
        // with the coins of the start (welcome gift, red pocket), 12000 coins to change
        int start = ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst().balance;
        // Integer division keeps only the start's whole hundreds: a start of 350 gives 300, so
        // 11700 is credited and the balance reaches 12050, whose whole hundreds are the 12000 to
        // change.
        standIn.credit(UserManager.getInstance().getToken(), 12000 - start / 100 * 100);
        my.getView().findViewById(R.id.goto_exchange).performClick();
        MyTab.idle();
        ((ExchangeDialogFragment) my.getFragmentManager().findFragmentByTag("ExchangeDialogFragment"))
                .getView().findViewById(R.id.tv_ok).performClick();
        MyTab.idle();

        my.getView().findViewById(R.id.record).performClick();
        // Robolectric only records the started intent and does not launch it, so the records
        // screen is built from that intent by hand.
        Intent intent = shadowOf(my.getActivity()).getNextStartedActivity();
        RecordDetailActivity records = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        MyTab.idle();
        // The first fragment is read as the income page and the second as the withdraw page, as
        // the asserts below rely on that order.
        List<Fragment> pages = records.getSupportFragmentManager().getFragments();
        RecyclerView income = pages.get(0).getView().findViewById(R.id.recycler_view);
        assertEquals(1, income.getAdapter().getItemCount());
        TextView amount = income.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_num);
        assertEquals("+1.2", amount.getText().toString());
        assertEquals(View.VISIBLE, pages.get(1).getView().findViewById(R.id.tv_no_data).getVisibility());
    }
}

package com.fc.clock.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.dialog.JobScreens;
import com.fc.clock.R;
import com.fc.clock.activity.AboutActivity;
import com.fc.clock.activity.RecordDetailActivity;
import com.fc.clock.activity.UserLoginActivity;
import com.fc.clock.activity.WithdrawH5Activity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.RatingDialogFragment;
import com.fc.clock.dialog.RedPocketDialogFragment2;
import com.fc.clock.dialog.ScanQrCodeDialogFragment;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * C17: the my tab reached from the launcher shows the backend's balance, cash and cash-out tiers
 * and the QR picture;
 * a signed-in user's invite shared to WeChat moments gives its red pocket and the balance follows.
 * Its other buttons open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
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
    public void myPageShowsTheBalanceAndAnInviteGivesItsRedPocket() throws Exception {
        MyFragment my = MyTab.open();
        // the first cash-out tier
        assertEquals("1元", ((TextView) my.getView().findViewById(R.id.cash_num_1)
                .findViewById(R.id.tv_num)).getText().toString());
        // the QR dialog's picture, from the config's qr_code_url (here, in the class's first test,
        // the config is this stand-in's); Robolectric draws no frame of the dialog, the test does
        my.getView().findViewById(R.id.qrcode).performClick();
        MyTab.idle();
        ImageView qr = ((ScanQrCodeDialogFragment) my.getChildFragmentManager()
                .findFragmentByTag("ScanQrCodeDialogFragment")).getView().findViewById(R.id.iv_bg);
        qr.getViewTreeObserver().dispatchOnPreDraw();
        JobScreens.idleUntil(() -> qr.getDrawable() != null);
        assertNotNull(qr.getDrawable());

        MyTab.logIn(my);
        assertEquals(UserManager.getInstance().getNickName(), JobScreens.text(my, R.id.tv_nickname));
        // no cash yet; the coins of the welcome gift and of the wallet's red pocket
        assertEquals("0.00", JobScreens.text(my, R.id.cash_num));
        int coins = ApiClient.getService().queryBalance(new EmptyRequest()).blockingFirst().balance;
        assertEquals(String.valueOf(coins), JobScreens.text(my, R.id.bean_num));

        my.getView().findViewById(R.id.friends).performClick();
        MyTab.idle();

        RedPocketDialogFragment2 pocket = (RedPocketDialogFragment2) my.getChildFragmentManager()
                .findFragmentByTag("RedPocketDialogFragment2");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.friend_red_pocket),
                JobScreens.text(pocket, R.id.tv_title));
        assertEquals(String.valueOf(coins + 100), JobScreens.text(my, R.id.bean_num));
    }

    @Test
    public void myPageButtonsOpenTheirScreens() throws Exception {
        MyFragment my = MyTab.open();
        ShadowActivity main = shadowOf(my.getActivity());
        RecyclerView menu = my.getView().findViewById(R.id.recycler_view);
        // a tab, with nothing to go back to; the account screen goes back
        assertEquals(View.GONE, my.getView().findViewById(R.id.back_iv).getVisibility());

        my.getView().findViewById(R.id.qrcode).performClick();
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        MyTab.idle();
        assertNotNull(my.getChildFragmentManager().findFragmentByTag("ScanQrCodeDialogFragment"));
        assertNotNull(my.getChildFragmentManager().findFragmentByTag("RatingDialogFragment"));

        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Intent.ACTION_SENDTO, main.getNextStartedActivity().getAction());
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(AboutActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        my.getView().findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        my.getView().findViewById(R.id.record).performClick();
        assertEquals(RecordDetailActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        // signed out, quick withdraw and the invites go to the login screen first
        my.getView().findViewById(R.id.cash_num_2).performClick();
        assertEquals(UserLoginActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        // signed in, the avatar opens the account screen, whose withdraw button opens the withdraw page
        MyTab.logIn(my);
        my.getView().findViewById(R.id.iv_avatar).performClick();
        UserLoginActivity account = Robolectric.buildActivity(UserLoginActivity.class,
                main.getNextStartedActivity()).setup().get();
        assertEquals("0.00", ((TextView) account.findViewById(R.id.my_balance)).getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(R.id.back_iv).getVisibility());
        account.findViewById(R.id.withdraw).performClick();
        assertEquals(WithdrawH5Activity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}

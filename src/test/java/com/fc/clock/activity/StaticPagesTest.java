package com.fc.clock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.dialog.NewUserDialogFragment;
import com.fc.clock.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * C18: the new-user guide that a first start shows links the terms, the privacy policy and the
 * withdraw rules; each opens in the plain web page screen, in large text, without the coin.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {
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

    /**
     * Returns the first NewUserDialogFragment among the main screen's fragments, or null while
     * none is attached yet.
     */
    private static NewUserDialogFragment guide(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewUserDialogFragment) {
                return (NewUserDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void newUserGuideOpensTermsPrivacyAndWithdrawRules() throws Exception {
        List<Activity> screens = ProgramStart.run(3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        // A first start shows the new-user guide once its welcome reward is granted.
        long end = System.currentTimeMillis() + 15000;
        while (guide(main) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        NewUserDialogFragment guide = guide(main);
        // links and pages are parallel arrays: the link at index i must open the address at index
        // i.
        int[] links = {R.id.tv_user_agreement, R.id.tv_privacy_policy, R.id.tv_withdraw_rule};
        String[] pages = {"https://files.example/ClockTermsOfService.html",
                "https://files.example/ClockPrivacyPolicy.html",
                "https://cdn.example/html/policy/withdraw_rules.html"};
        for (int i = 0; i < links.length; i++) {
            guide.getView().findViewById(links[i]).performClick();
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity takes the intent off the queue, so the next round cannot read
            // this round's intent again.
            Intent opened = shadowOf(main).getNextStartedActivity();
            // visible() attaches the screen to a window after setup() has run create, start and
            // resume.
            BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, opened).setup().visible().get();
            WebView web = page.findViewById(R.id.webview);

            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            // Text zoom is a percentage, so 180 shows text at 1.8 times its normal size.
            assertEquals(180, web.getSettings().getTextZoom());
            assertEquals(View.GONE, page.findViewById(R.id.lottie_coin).getVisibility());
            // no https page in it loads plain http content; a file a page offers opens at its own address
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
            shadowOf(web).getDownloadListener().onDownloadStart(pages[i] + ".pdf", "", "", "application/pdf", 1);
            assertEquals(pages[i] + ".pdf", shadowOf(page).getNextStartedActivity().getDataString());
            // a camera that answers OK with an empty intent saved its photo where it was asked to: the page gets it
            AtomicReference<Uri[]> chosen = new AtomicReference<>();
            // chosen::set serves as the ValueCallback, so whatever the page hands back lands in
            // chosen.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null);
            ShadowLooper.idleMainLooper();
            // The file chooser is started for a result; its first initial intent is the camera
            // one, whose EXTRA_OUTPUT is compared with what the callback receives.
            Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
            Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent());
            assertArrayEquals(new Uri[]{camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, chosen.get());
            page.findViewById(R.id.iv_back).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(page.isFinishing());
        }
    }
}

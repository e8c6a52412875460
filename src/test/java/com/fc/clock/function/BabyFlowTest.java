/*
 * Runs baby prediction through FaceFlow. Function 3's entrance opens the camera, and the first
 * cropped picture leads to a second CameraActivity intent. The second picture leads to
 * BabyDetectActivity, whose result page is checked. The report must hold two local images and keep
 * the baby under a blurred cover until the reward video has played. The top overlay must draw
 * nothing both before and after the video.
 */
package com.fc.clock.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.fc.clock.R;
import com.fc.clock.activity.BabyDetectActivity;
import com.fc.clock.activity.CameraActivity;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.api.result.BabyReportResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.ui.fragment.report.BabyReportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Baby prediction: the camera asks for a second picture, and the two give the baby report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyFlowTest {
    /**
     * Each test instance gets its own flow, started in setUp and stopped in tearDown.
     */
    private final FaceFlow flow = new FaceFlow();

    @Before
    public void setUp() throws Exception {
        flow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void twoPicturesGiveTheBabyReport() throws Exception {
        Intent partner = flow.pickAndCrop(flow.entrance(FaceFunctionFactory.getInstance().getFunction(3)),
                Color.rgb(200, 160, 140), CameraActivity.class);
        // A null here means the first crop did not open the camera again for the partner's
        // picture.
        assertNotNull(partner);
        // Picture files are named by their colour, so a second colour writes a second file instead
        // of overwriting the first.
        Intent detect = flow.pickAndCrop(partner, Color.rgb(90, 60, 40), BabyDetectActivity.class);
        ReportResultActivity report = flow.detect(BabyDetectActivity.class, detect);

        assertTrue(report.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof BabyReportFragment);
        BabyReportResult result = (BabyReportResult) report.getIntent().getSerializableExtra("report");
        assertEquals(2, result.getLocalImages().size());

        // the baby shows blurred until the video has played and clear after it; the love_flower
        // overlay, once played, draws nothing over the baby or the buttons
        FaceFlow.settle();
        View avatar = report.findViewById(R.id.iv_avatar);
        View blur = report.findViewById(R.id.iv_avatar_blur);
        ViewGroup frame = (ViewGroup) avatar.getParent();
        assertEquals(View.VISIBLE, blur.getVisibility());
        // A later child of the same parent is drawn over the earlier one, so this ordering puts
        // the blur on top of the avatar.
        assertTrue(blur.getParent() == frame && frame.indexOfChild(blur) > frame.indexOfChild(avatar));
        assertOverlayDrawsNothing(report);
        report.findViewById(R.id.btn_ad).performClick();
        // The tap starts the reward video, and five seconds of main-looper time let it finish
        // before the cover is checked.
        FaceFlow.pass(Duration.ofSeconds(5));
        assertEquals(View.GONE, blur.getVisibility());
        assertOverlayDrawsNothing(report);
    }

    /** The overlay, root_layout's last child, draws nothing. */
    private static void assertOverlayDrawsNothing(ReportResultActivity report) {
        ViewGroup root = report.findViewById(R.id.root_layout);
        // The last child is drawn above all its siblings, and the next line checks that it is the
        // Lottie view.
        View overlay = root.getChildAt(root.getChildCount() - 1);
        assertTrue(overlay instanceof LottieAnimationView);
        // The bitmap uses the overlay's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        // A new ARGB_8888 bitmap is fully transparent, so sameAs holds only if drawing the overlay
        // left every pixel untouched.
        assertTrue(drawn.sameAs(Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}

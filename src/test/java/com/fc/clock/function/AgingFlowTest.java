package com.fc.clock.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.activity.SingleDetectActivity;
import com.fc.clock.app.AppApplication;
import com.fc.clock.app.AppConfig;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.ui.fragment.report.OldReportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.time.Duration;

/**
 * Aging from the walk tab's entry: one picture gives the aging report, covered until the reward
 * video has played; then it is clear and can be saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgingFlowTest {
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
    public void onePictureGivesTheAgingReport() throws Exception {
        android.content.Intent detect = flow.pickAndCrop(flow.entrance(FaceFunctionFactory.getInstance().create(1)),
                Color.rgb(200, 160, 140), SingleDetectActivity.class);
        ReportResultActivity report = flow.detect(SingleDetectActivity.class, detect);

        assertTrue(report.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof OldReportFragment);
        assertTrue(((TextView) report.findViewById(R.id.tv_age)).getText().length() > 0);
        // the aged face is drawn under its blurred cover until the video has played
        View aged = report.findViewById(R.id.iv_old);
        View blur = report.findViewById(R.id.iv_avatar_blur);
        ViewGroup faces = (ViewGroup) aged.getParent();
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertTrue(blur.getParent() == faces && faces.indexOfChild(blur) > faces.indexOfChild(aged));

        report.findViewById(R.id.btn_ad).performClick();
        FaceFlow.pass(Duration.ofSeconds(5));
        assertEquals(View.GONE, blur.getVisibility());

        // the picture is drawn and written by the io scheduler, not on the tap's main thread, and
        // its toast comes back through the main looper
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        report.findViewById(R.id.btn_save).performClick();
        String[] saved = new File(AppConfig.AppPaths.IMAGE_DIR).list();
        assertTrue(saved == null || saved.length == 0);
        io.triggerActions();
        RxJavaPlugins.setIoSchedulerHandler(null);
        FaceFlow.pass(Duration.ofMillis(100));
        saved = new File(AppConfig.AppPaths.IMAGE_DIR).list();
        assertTrue(saved != null && saved.length == 1 && saved[0].startsWith("report_"));
        assertTrue(ShadowToast.showedToast(report.getString(R.string.report_save, AppConfig.AppPaths.IMAGE_DIR)));
        // the saved picture holds the report, on a phone taller than it: both faces are in it
        Bitmap picture = BitmapFactory.decodeFile(new File(AppConfig.AppPaths.IMAGE_DIR, saved[0]).getPath());
        int face = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getPixel(x, y);
                if (Math.abs(Color.red(p) - 200) + Math.abs(Color.green(p) - 160) + Math.abs(Color.blue(p) - 140) < 30) {
                    face++;
                }
            }
        }
        assertTrue(String.valueOf(face), face > 2 * 48 * 48);

        // turning the phone recreates the report on the same function: its pictures stay
        File image = new File(((BaseFaceFunction<?, ?>) report.getIntent().getSerializableExtra("function")).getFirstImage().getPath());
        assertTrue(image.exists());
        Robolectric.buildActivity(ReportResultActivity.class, report.getIntent()).setup().recreate();
        assertTrue(image.exists());
    }
}

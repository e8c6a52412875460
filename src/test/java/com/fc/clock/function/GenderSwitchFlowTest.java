/*
 * Drives a whole gender swap through FaceFlow. The function's entrance leads to picking and
 * cropping a picture, and detecting it opens ReportResultActivity. The test then checks the report
 * fragment, the title picked from the other gender and the avatar views. FaceFlow is started
 * before each test and stopped after it, so every step runs between those two calls. settle and
 * pass move the flow on in time, so the loading and cover views reach the states the assertions
 * read.
 */
package com.fc.clock.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.activity.ReportResultActivity;
import com.fc.clock.activity.SingleDetectActivity;
import com.fc.clock.api.result.GenderSwitchResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.function.factory.FaceFunctionFactory;
import com.fc.clock.ui.fragment.report.GenderReportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Gender swap from the recommend dialog's entry: one picture gives the other gender's report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenderSwitchFlowTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own flow and no flow
     * state carries from one test to the next.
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
    public void onePictureGivesTheOtherGendersReport() throws Exception {
        // The picture is a single solid colour, rgb(200, 160, 140). pickAndCrop is told
        // SingleDetectActivity as the screen the crop leads to, and the intent it returns is the
        // one detect starts that screen with.
        android.content.Intent detect = flow.pickAndCrop(flow.entrance(FaceFunctionFactory.getInstance().getFunction(13)),
                Color.rgb(200, 160, 140), SingleDetectActivity.class);
        ReportResultActivity report = flow.detect(SingleDetectActivity.class, detect);

        assertTrue(report.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof GenderReportFragment);
        GenderSwitchResult result = (GenderSwitchResult) report.getIntent().getSerializableExtra("report");
        // String.equals on the literal makes the check null-tolerant: "female" picks the female
        // title, and any other value, null included, picks the male one.
        int title = "female".equals(result.mAnotherGender) ? R.string.result_gender_title_female : R.string.result_gender_title_male;
        TextView shown = report.findViewById(R.id.layout_result_gender_switch).findViewById(R.id.tv_title);
        assertEquals(report.getString(title), shown.getText().toString());

        // the swapped face shows, its loading picture hidden whichever of the two ends first,
        // under the cover until the video has played and clear after it
        FaceFlow.settle();
        assertNotNull(((ImageView) report.findViewById(R.id.iv_result_avatar)).getDrawable());
        assertEquals(View.INVISIBLE, report.findViewById(R.id.iv_loading_bg).getVisibility());
        assertEquals(View.INVISIBLE, report.findViewById(R.id.lottie_loading).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_avatar_blur).getVisibility());
        // The ad button is the way to the video that the cover waits for, and five seconds of flow
        // time are then let pass before the cover is checked again.
        report.findViewById(R.id.btn_ad).performClick();
        FaceFlow.pass(Duration.ofSeconds(5));
        assertEquals(View.GONE, report.findViewById(R.id.iv_avatar_blur).getVisibility());
        assertEquals(View.INVISIBLE, report.findViewById(R.id.iv_loading_bg).getVisibility());
    }
}

package com.fc.clock.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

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

/** Baby prediction: the camera asks for a second picture, and the two give the baby report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyFlowTest {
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
        assertNotNull(partner);
        Intent detect = flow.pickAndCrop(partner, Color.rgb(90, 60, 40), BabyDetectActivity.class);
        ReportResultActivity report = flow.detect(BabyDetectActivity.class, detect);

        assertTrue(report.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof BabyReportFragment);
        BabyReportResult result = (BabyReportResult) report.getIntent().getSerializableExtra("report");
        assertEquals(2, result.getLocalImages().size());
    }
}

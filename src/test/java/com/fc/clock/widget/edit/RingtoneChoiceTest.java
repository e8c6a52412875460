package com.fc.clock.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.service.AlarmRingtonePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Ringtone choice on the main screen: the selector's tone is stored on the bean and previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneChoiceTest {
    @Test
    public void toneChosenInTheSelectorIsStoredAndPreviewed() {
        Application app = RuntimeEnvironment.getApplication();
        Uri cute = Uri.parse("android.resource://" + app.getPackageName() + "/raw/ring_cute");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, cute), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        EditRingTitletoneView row = new EditRingTitletoneView(main);
        row.bindData(main, group, group.alarms);
        row.showRingtoneSelector(main, main.ringtoneFragment, group.alarms, 0);
        ShadowLooper.idleMainLooper();

        RecyclerView list = main.ringtoneFragment.getView().findViewById(R.id.edit_ringtone_recyclerView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(cute, group.alarms.get(0).bean.getRingtone());
        assertTrue(AlarmRingtonePlayer.getInstance().isPlaying());
    }
}

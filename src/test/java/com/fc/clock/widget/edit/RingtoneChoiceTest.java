/*
 * Two Robolectric tests of ringtone handling. The first registers playback info for the raw
 * ring_cute resource, opens MainActivity, binds an EditRingTitletoneView to a new custom
 * AlarmGroup and opens the selector in ringtoneFragment. After clicking list positions 0 and then
 * 1, it expects alarm 0 to hold the ring_cute URI and the shared AlarmRingtonePlayer to be
 * playing. The second answers MediaStore queries from the Media provider below, checks the tone
 * and song lists of AlarmUtils, and checks that a title lookup leaves its cursors closed.
 */
package com.fc.clock.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.utils.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Ringtone choice on the main screen: the selector's tone is stored on the bean and previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneChoiceTest {
    @Test
    public void toneChosenInTheSelectorIsStoredAndPreviewed() {
        Application app = RuntimeEnvironment.getApplication();
        Uri cute = Uri.parse("android.resource://" + app.getPackageName() + "/raw/ring_cute");
        // ShadowMediaPlayer throws on a data source it has no info for, so the ring_cute URI is
        // registered here as a 3000 ms clip with no preparation delay, which lets the preview
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, cute), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmGroup group = BaseBean.createAlarmGroup(app, AlarmType.CUSTOM);
        EditRingTitletoneView row = new EditRingTitletoneView(main);
        row.bindData(main, group, group.alarms);
        row.showRingtoneSelector(main, main.ringtoneFragment, group.alarms, 0);
        // Runs the fragment transaction and the other posts queued on the main looper, so the
        // fragment's view exists below.
        ShadowLooper.idleMainLooper();

        RecyclerView list = main.ringtoneFragment.getView().findViewById(R.id.edit_ringtone_recyclerView);
        // Robolectric runs no layout pass by itself; without measure and layout no holder is
        // bound, and findViewHolderForAdapterPosition gives null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Laid out again so that holders are bound for whatever the list shows after the first
        // click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(cute, group.alarms.get(0).bean.getRingtone());
        assertTrue(AlarmRingtonePlayer.getInstance().isPlaying());
    }

    @Test
    public void firstRingtoneAndFirstSongAreListedAndTitleCursorsClosed() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers Media under the MediaStore authority, media, so both the internal and the
        // external audio URIs reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Only a query on a URI containing internal yields A-values, so A1 (row id 1) shows that
        // the internal tones were read.
        assertTrue(AlarmUtils.getRingtoneMap(app).containsValue("A1"));
        Uri song = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1");
        // The external URI gives B-values: its row 1 is B1, keyed by the content URI with id 1
        // appended.
        assertEquals("B1", AlarmUtils.getLocalMusicRingtones(app).get(song));
        // Drops the cursors from the lookups above, so only those opened by getRingtoneTitle are
        // checked.
        Media.cursors.clear();
        AlarmUtils.getRingtoneTitle(app, song, AlarmType.CUSTOM.getTypeValue());
        for (Cursor c : Media.cursors) assertTrue(c.isClosed());
    }

    /** Two internal tones A1, A2 and two songs B1, B2; a quoted column yields its own text. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can reach the cursors without the provider instance that Robolectric
         * creates; each query adds to it until it is cleared.
         */
        static final List<Cursor> cursors = new ArrayList<>();
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] cols = projection != null ? projection : new String[] {"_id", "title"};
            MatrixCursor c = new MatrixCursor(cols);
            for (int id = 1; id <= 2; id++) {
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    // Example: projection {_id, title, "x"} on an internal URI gives rows {1, A1,
                    // x} and {2, A2, x}; a null projection gives only _id and title.
                    row[i] = cols[i].equals("_id") ? id : cols[i].startsWith("\"") ? cols[i].replace("\"", "")
                            : (uri.toString().contains("internal") ? "A" : "B") + id;
                }
                c.addRow(row);
            }
            cursors.add(c);
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

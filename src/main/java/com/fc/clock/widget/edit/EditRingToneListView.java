/*
 * Declares ToneSelectionListener, the callback the ringtone picker uses to report a chosen title
 * and Uri. The LinearLayout itself only passes its constructors to the superclass.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class EditRingToneListView extends LinearLayout {
	public interface ToneSelectionListener {
		void onToneSelected(final Context context, final String title, final Uri ringtone);
	}
	
	private ToneSelectionListener listener = null;
    private View headerView = null;

	public EditRingToneListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EditRingToneListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

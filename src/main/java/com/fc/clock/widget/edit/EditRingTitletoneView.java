/*
 * Provides the alarm-editor row that shows the selected ringtone and opens a full-screen ringtone
 * picker, which MainActivity hosts through showRingtoneFragment. The static activeView field lets
 * the nested ContentFragment and the picker's back button refresh whichever row was initialized
 * last. The picker lists three groups: app ringtones, system ringtones, and local music followed
 * by a scan entry. Picking a tone writes its Uri into the edited alarm bean, or into every alarm
 * when the bean is a TimeAlarm, records the title in AppSettings and plays a preview. A separate
 * length row opens a radio dialog that stores the chosen index as the ringtone length.
 */
package com.fc.clock.widget.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.alarm.Alarm;
import com.fc.clock.bean.TimeAlarm;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleLinearLayout;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.event.RingtoneChangedEvent;
import com.fc.clock.service.AlarmRingtonePlayer;
import com.fc.clock.theme.ThemeRecord;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.ui.adapter.RingtoneGroup;
import com.fc.clock.ui.adapter.RingtoneItem;
import com.fc.clock.ui.adapter.RingtoneListAdapter;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.SystemBarUtils;
import com.fc.clock.utils.AnimUtils;
import com.fc.clock.widget.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditRingTitletoneView extends EditBaseView 
{
    /**
     * Set in initTitleIcon and cleared on detach only by the same instance. A newer row replacing
     * it is therefore never wiped out by an older row's detach. Read by
     * ContentFragment.hideContent and the picker's back button to call initBody.
     */
    private static EditRingTitletoneView activeView;
	
    private TextView summaryView = null;
    
    private EditRingToneListView defaultToneList = null;
    private EditRingToneListView systemToneList = null;
    private EditRingToneListView localToneList = null;
    private EditRingToneListView customToneList = null;
    
	
	public EditRingTitletoneView(Context context) {
		super(context);
	}

	public EditRingTitletoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditRingTitletoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
	/**
	 * Fragment wrapper whose content view may be supplied before or after onCreateView runs.
	 * content keeps the view and container is the slot it is placed in.
	 */
	static public class ContentFragment extends Fragment {
    	View content = null;
    	
    	LinearLayout container = null;
    	
    	public void setContentView(View view) {
    		content = view;
    	}
    	
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    		// Content set before creation is added here; content set later goes through
    		// replaceContent. The inflated root is returned.
    		View root = inflater.inflate(R.layout.edit_custom_remark_layout, null);
    		this.container = (LinearLayout)root.findViewById(R.id.content_layout);
    		if (content != null) {
    			this.container.addView(content);
    		}
    		
    		return root;
    	}
    	
    	/**
    	 * If the fragment's view already exists, the old content is removed and the new view added
    	 * at once. Otherwise the view is only stored, and onCreateView adds it later.
    	 */
    	public void replaceContent(View view) {
    		this.content = view;
    		if (container != null) {
    			container.removeAllViews();
    			container.addView(view);
    		}
    	}
    	
        public void showContent() {
        	AnimUtils.showWithSlide(container);
        }
        
        /**
         * Besides sliding the content out, this restores the active row's title to the stored
         * ringtone and stops any preview still playing.
         */
        public void hideContent() {
        	AnimUtils.hideWithSlide(container);
        	if (activeView != null) {
        		activeView.initBody();
        		AlarmRingtonePlayer.getInstance().stop();
        	}
        }
    }
    
	/**
	 * Besides the bell icon, this registers the instance as activeView, so the row initialized
	 * most recently is the one later refreshed.
	 */
	@Override
	void initTitleIcon() {
        //set the title icon
        ImageView titleIconView = (ImageView)this.getTitleIconView();
        if (titleIconView != null) {
        	titleIconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_bell));
        }
        
        activeView = this;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (activeView == this) {
			activeView = null;
		}
	}

	/**
	 * Rebuilds the title from the edited alarm's ringtone. The alarm's type value is passed to
	 * AlarmUtils along with the Uri. For example, with a title string "Ringtone" and a resolved
	 * name "Beep", the text becomes "Ringtone (Beep)". A null name leaves the plain title. Nothing
	 * changes when editIndex is outside alarms.
	 */
	@Override
	void initBody() {
        TextView titleTextView = (TextView)this.getTitleTextView();
        if (titleTextView != null) {
        	if ((alarms != null) && (alarms.size() > editIndex)) {
        		String strTitle = getContext().getResources().getString(R.string.ringtone_application_title);

       		    Uri uri = alarms.get(editIndex).bean.getRingtone();
           	    String selectedRingtone = AlarmUtils.getRingtoneTitle(getContext(), uri, alarms.get(editIndex).bean.getAlarmType().getTypeValue());
        	    if (selectedRingtone == null) {
        		    strTitle += "";
        	    } else {
        	    	strTitle = strTitle + " (" + selectedRingtone + ")";
        	    }
    		    titleTextView.setText(strTitle);
        	}
        }
	}

	@Override
	void initContent() {
	}

	/**
	 * Only shows the plain title text at 16sp and hides the edit view. The ringtone name is added
	 * separately by initBody.
	 */
	@Override
	void bindTitle() {
		//set the title text
        TextView titleTextView = (TextView)this.getTitleTextView();
        if (titleTextView != null) {
        	if ((alarms != null) && (alarms.size() > 0)) {
        		titleTextView.setText(getContext().getResources().getString(R.string.ringtone_application_title));
        		titleTextView.setTextSize(16.0F);
   
        		getTitleEditView().setVisibility(View.GONE);
        	}
        }

        // A tap opens the selector for editIndex. The activity must be a
        // MainActivity, because its ringtoneFragment and show method are used.
        this.setTitleLayoutClickListner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRingtoneSelector(activity, ((MainActivity)activity).ringtoneFragment, alarms, editIndex);
			}
		});
	}
	
	/**
	 * Inflates the selector layout, fills it with ringtone groups and the length row, then hands
	 * the root to MainActivity to display. activity must be a MainActivity, and index selects the
	 * alarm in alarms that is read and written.
	 */
	public void showRingtoneSelector(final Activity activity, Fragment fragment, final List<Alarm> alarms, final int index) {
	    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   	    final View root = inflater.inflate(R.layout.edit_ringtone_selector_new, null);		
   	    Toolbar     toolbar = (Toolbar)root.findViewById(R.id.toolbar);
   	    final TextView lengthTitleView = (TextView)root.findViewById(R.id.eidt_ringtone_length_txt);
   	    TextView durationView = (TextView)root.findViewById(R.id.edit_ringtone_duration);
   	    
   	    toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
   	    toolbar.setTitleTextColor(activity.getResources().getColor(R.color.activitytextColorPrimary));
   	    toolbar.setNavigationIcon(R.drawable.icon_back);
   	    
   	    durationView.setTextColor(activity.getResources().getColor(R.color.black));
   	    lengthTitleView.setTextColor(activity.getResources().getColor(R.color.setting_description));
	    
		RecyclerView recyclerView = (RecyclerView)root.findViewById(R.id.edit_ringtone_recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		
   	    // The back action stops the preview first, then refreshes the row title from the bean. It
   	    // posts RingtoneChangedEvent so subscribers can react to the new choice, then asks
   	    // MainActivity to hide the selector by passing true with a null view.
   	    toolbar.setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlarmRingtonePlayer.getInstance().stop();
				if (activeView != null) {
	        		activeView.initBody();
	        	}
				
				if ((alarms != null) && (alarms.size() > index)) {
					String strAlarmName = alarms.get(index).bean.getLabel();
					int typeValue = alarms.get(index).bean.getAlarmType().getTypeValue();
				}
									
            	EventBus.getDefault().post(new RingtoneChangedEvent());

				((MainActivity)activity).showRingtoneFragment(true, null);
			}
		});
	    
   	    toolbar.setTitle(R.string.ringtone_application_title);
		
		// Each map goes from ringtone Uri to display title. Each group's list is built in its
		// map's iteration order.
		Map<Uri, String> defaultRingtoneMap = AlarmUtils.getRingtoneOptions(activity);
	    Map<Uri, String> systemRingtoneMap = AlarmUtils.getRingtoneMap (activity);
	    Map<Uri, String> localRingtoneMap = AlarmUtils.getLocalMusicRingtones (activity);
	    
	    List<ThemeRecord> downloadThemeList = new ArrayList<ThemeRecord>();
	    
	    List<RingtoneItem> defaultRingtoneList = new ArrayList<RingtoneItem>(defaultRingtoneMap.size());
	    List<RingtoneItem> systemRingtoneList = new ArrayList<RingtoneItem>(systemRingtoneMap.size());
	    // One extra slot is reserved for the scan-music entry appended after the local tones.
	    List<RingtoneItem> localRingtoneList = new ArrayList<RingtoneItem>(localRingtoneMap.size() + 1);
	    
	    Iterator<Uri> iterator = defaultRingtoneMap.keySet().iterator();
		while (iterator.hasNext()) {
			Uri uri = (Uri) iterator.next();
			defaultRingtoneList.add(new RingtoneItem(defaultRingtoneMap.get(uri), uri));
		}
		
		//shop ringtones downloaded check
		String downloadItemTitle = AppSettings.getInstance(AppContext.getContext()).getShopRingtones();
		for (ThemeRecord record : downloadThemeList) {
		    if (!downloadItemTitle.contains(record.title)) {
		        defaultRingtoneList.add(0, new RingtoneItem(record.title, Uri.parse(record.path)));
		    } else {
		        defaultRingtoneList.add(defaultRingtoneList.size() - 2, new RingtoneItem(record.title, Uri.parse(record.path)));
		    }
		}
		
	    iterator = systemRingtoneMap.keySet().iterator();
		while (iterator.hasNext()) {
			Uri uri = (Uri) iterator.next();
			systemRingtoneList.add(new RingtoneItem(systemRingtoneMap.get(uri), uri));
		}
		
		iterator = localRingtoneMap.keySet().iterator();
		while (iterator.hasNext()) {
			Uri uri = (Uri) iterator.next();
			localRingtoneList.add(new RingtoneItem(localRingtoneMap.get(uri), uri));			
		}
		
		// The scan entry is the only item built with a null Uri, which keeps it apart from the
		// real tones.
		localRingtoneList.add(new RingtoneItem(activity.getResources().getString(R.string.scan_music), null));
		
		RingtoneGroup defaultRingtoneGroup = new RingtoneGroup(true, activity.getResources().getString(R.string.ringtone_application_title),  defaultRingtoneList);
		RingtoneGroup systemRingtoneGroup = new RingtoneGroup(true, activity.getResources().getString(R.string.ringtone_system_title),  systemRingtoneList);
		RingtoneGroup localRingtoneGroup = new RingtoneGroup(true, activity.getResources().getString(R.string.ringtone_local_title),  localRingtoneList);
		
        // Capacity 4, but only the three groups below are added.
        List<RingtoneGroup> listRingtoneGroup = new ArrayList<>(4);
        
        listRingtoneGroup.add(defaultRingtoneGroup);
		listRingtoneGroup.add(systemRingtoneGroup);
		listRingtoneGroup.add(localRingtoneGroup);
		
		// The current tone is the alarm's own Uri, or the default Uri for its alarm type when none
		// is set. It stays null when index is outside alarms.
		Uri currUri = null;
		if ((null != alarms) && (alarms.size() > index)) {
			currUri = alarms.get(index).bean.getRingtone();
			if (currUri == null) {
				currUri = AlarmUtils.getDefaultRingtoneUri(activity, alarms.get(index).bean.getAlarmType().getTypeValue());
			}
		}
		
		// Lookup order is app, system, then local. The first map holding the Uri supplies the
		// title. If none does, the adapter receives a null title.
		String currAlarmTitle = defaultRingtoneMap.get(currUri);
		if(currAlarmTitle == null){
			currAlarmTitle = systemRingtoneMap.get(currUri);
		}
		if(currAlarmTitle == null){
			currAlarmTitle = localRingtoneMap.get(currUri);
		}
		
		if (currAlarmTitle == null) {
		    for (ThemeRecord record : downloadThemeList) {
		        if (Uri.parse(record.path).toString().equals(currUri)) {
		            currAlarmTitle = record.title;
		            break;
		        }
		    }
		}
		
		// Called with the picked item's title and Uri. The bean is updated before playback, so
		// backing out later shows the new choice.
		EditRingToneListView.ToneSelectionListener listener = new EditRingToneListView.ToneSelectionListener() {
			@Override
			public void onToneSelected(Context context, final String title, Uri ringtone) {
				
				Uri selectedRingtone = ringtone;

        	    if ((null != alarms) && (alarms.size() > index)) {
            	    alarms.get(index).bean.setRingtone(ringtone);
            	    
            	    // For TimeAlarm beans the tone is copied to every alarm in the list, keeping
            	    // them all on the same ringtone.
            	    if (alarms.get(index).bean.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())) {
            	    	for (Alarm alarm : alarms) {
            	    		alarm.bean.setRingtone(ringtone);
            	    	}
            	    }
        	    }

        	    if (selectedRingtone.equals(Uri.EMPTY)) {
        	    	if ((null != alarms) && (alarms.size() > index)) {
        	    		String strAlarmName = alarms.get(index).bean.getLabel();
        	    		int typeValue = alarms.get(index).bean.getAlarmType().getTypeValue();
        	    	}
        	    } else {
        	    	if ((null != alarms) && (alarms.size() > index)) {
        	    		String strAlarmName = alarms.get(index).bean.getLabel();
        	    		int typeValue = alarms.get(index).bean.getAlarmType().getTypeValue();
        	    	}
        	    }

                // The title is added to the list that getShopRingtones reads when the picker is
                // next built.
                AppSettings.getInstance(AppContext.getContext()).addShopRingtone(title);

        		AlarmRingtonePlayer.getInstance().play(ringtone, 0, false, false, null);				
			}
		};   

		
		RingtoneListAdapter adapter = new RingtoneListAdapter(activity, listRingtoneGroup, currAlarmTitle);
		adapter.setListener(listener);
		recyclerView.setAdapter(adapter);
		
		RippleLinearLayout layout = (RippleLinearLayout)root.findViewById(R.id.edit_ringtone_length_content);
		final TextView lengthView = (TextView)root.findViewById(R.id.eidt_ringtone_length_txt);
		// The stored ringtone length is an index into EditAlarmFragment.ringtoneLengths. This read
		// has no bounds check, so index must be valid for alarms.
		lengthView.setText(EditAlarmFragment.ringtoneLengths.get(alarms.get(index).bean.getRingtoneLength()));
		layout.getEffect().setRippleColor(AppContext.getContext().getResources().getColor(R.color.main_button_selected));		
		
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens 250 ms after the tap through ThreadPool. Its dismiss listener
				// reloads the label from the bean, so a new length shows once the dialog closes.
				ThreadPool.runDelayed(new Runnable() {
					@Override
					public void run() {
				        Dialog dialog = showRadioDialog(activity, EditAlarmFragment.ringtoneLengths, alarms, index);
				        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								lengthView.setText(EditAlarmFragment.ringtoneLengths.get(alarms.get(index).bean.getRingtoneLength()));
							}
						});
					}
					
				}, 250L);
			}
		});
		
		//compat the statusbar and navigationbar
		int statusBarHeight = SystemBarUtils.getStatusBarHeightIfVisible();
		int navBarHeight = SystemBarUtils.getNavigationBarHeight(activity);
		// The toolbar grows by the visible status bar height, and its top padding pushes the title
		// below the bar. For example, a 56px toolbar with a 24px status bar becomes 80px with 24px
		// top padding. Root bottom padding keeps content clear of the navigation bar.
		toolbar.getLayoutParams().height += statusBarHeight;//plus the statusbar height
		toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
		root.setPadding(0, 0, 0, navBarHeight);//plus the navigation bar height
		
		((MainActivity)activity).showRingtoneFragment(false, root);//show the ringtone selector
	}
	
	/**
	 * Shows the dialog right away and returns it so the caller can attach a dismiss listener. The
	 * current length's label is preselected only when index is valid.
	 */
	public static Dialog showRadioDialog(final Activity activity, final List<String> items, final List<Alarm> alarms, final int index) {
	    CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);
	        
	    EditRadioListView view = new EditRadioListView(activity);
	    if (null != alarms && alarms.size() > index) {
	    	view.populate(items, EditAlarmFragment.ringtoneLengths.get(alarms.get(index).bean.getRingtoneLength()));
	    }

	    builder.setView(view);
	    final Dialog dialog = builder.create();
	    dialog.show();
	        
	    // checkedId is saved as the ringtone-length index, so it must match a position in items.
	    // For TimeAlarm beans it is copied to every alarm. Dismissing the dialog then fires the
	    // caller's dismiss listener.
	    view.setOnItemSelectedListener(new EditRadioListView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String text, int checkedId) {
   	    	    if ((null != alarms) && (alarms.size() > index)) {
    	            alarms.get(index).bean.setRingtoneLength(checkedId);
    	            
    	            if (alarms.get(index).bean.getAlarmType().getBeanClassName().equals(TimeAlarm.class.getName())) {
    	            	for (Alarm alarm : alarms) {
    	            		alarm.bean.setRingtoneLength(alarms.get(index).bean.getRingtoneLength());
    	            	}
    	            }
                }
	    		
	    		if (null != alarms && alarms.size() > index) {
	    			String strAlarmName = alarms.get(index).bean.getLabel();
	    			int typeValue = alarms.get(index).bean.getAlarmType().getTypeValue();
	    			int ringtoneLength = alarms.get(index).bean.getRingtoneLength();
	    		}	
   	    	    
	    		dialog.dismiss();
			}
		});	        
	        
	    return dialog;
	}
}

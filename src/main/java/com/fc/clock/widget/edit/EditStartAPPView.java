/*
 * Provides the alarm-editor row for an agenda alarm that launches an app. The row shows the chosen
 * app's label and icon, decoded from the bean's custom action string type##packageName:className.
 * Tapping opens ChoiceAppActivity. The choice comes back as an ActionDispatcher message, which
 * this view only receives while attached, since it registers on attach and unregisters on detach.
 * handleMessage rewrites the custom action and title. bindTitle styles the row and calls
 * updateSelectedApp to redraw from the stored string.
 */
package com.fc.clock.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.app.AppInfo;
import com.fc.clock.bean.AgendaBean;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AppListLoader;
import com.fc.clock.event.ActionDispatcher;
import com.fc.clock.ui.ChoiceAppActivity;
import com.fc.clock.utils.AlarmUtils;

public class EditStartAPPView extends EditBaseView implements ActionDispatcher.MessageListener {
    private static EditStartAPPView activeView;
	
    private TextView summaryView = null;
    
	public EditStartAPPView(Context context) {
		super(context);
	}

	public EditStartAPPView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditStartAPPView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	void initTitleIcon() {
        //set the title icon
        ImageView titleIconView = (ImageView)this.getTitleIconView();
        if (titleIconView != null) {
        	titleIconView.setImageDrawable(null);
        }
        
        activeView = this;
	}

	@Override
	void bindTitle() {
        //set the title text and the app icon
        TextView titleTextView = (TextView)getTitleTextView();
        ImageView titleSubIconView = (ImageView)getTitleSubIconView();
        if (titleTextView != null) {
        	if ((alarms != null) && (alarms.size() > 0)) {
        		titleTextView.setSingleLine(false);
        		titleTextView.setTextSize(16);
        		titleTextView.setTextColor(getResources().getColor(R.color.textColorSecondary));
        		
        		titleSubIconView.setVisibility(View.VISIBLE);
        		
        		titleSubIconView.setImageDrawable(null);
 
        		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleSubIconView.getLayoutParams();
        		
        		((RelativeLayout.LayoutParams)titleSubIconView.getLayoutParams()).setMargins(lp.leftMargin, lp.topMargin, DisplayUtils.dpToPx(AppContext.getContext(), 12), lp.bottomMargin);
        		titleSubIconView.getLayoutParams().width = DisplayUtils.dpToPx(AppContext.getContext(), 36);
        		titleSubIconView.getLayoutParams().height = DisplayUtils.dpToPx(AppContext.getContext(), 36);
        		

        		getTitleEditView().setVisibility(View.GONE);
        		updateSelectedApp();
        	}
        }

        this.setTitleLayoutClickListner(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChoiceAppActivity.start(
						getContext(),
						"");
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ActionDispatcher.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		activeView = null;
		ActionDispatcher.getInstance().unregister(this);
	}

	@Override
	public long getMessageHandlerId() {
		return -3;
	}

	@Override
	public long getMessageGroupId() {
		return -3;
	}

	@Override
	void initContent() {
	}

	/**
	 * Decodes the custom action of the alarm at editIndex. For "12##pkg:Cls", the text after ##
	 * splits on ":" into a package and a class. If parseModeType gives 12 or 2 and a launcher app
	 * matches, its label and icon are shown. In every other case, including "12##" (split drops
	 * the trailing empty part, leaving one item), the icon width collapses to 1px and a
	 * placeholder text appears. The description is written to the first alarm, not the one at
	 * editIndex.
	 */
	private void updateSelectedApp() {
		AgendaBean bean = (AgendaBean)alarms.get(editIndex).bean;
		String remark = bean.getCustomAction();
		//remark format: type##packageName:className
		String[] items = remark.split("##");

        int type = AlarmUtils.parseModeType(remark);
		if (items.length == 2
				&& (type == 12 || type == 2)) {
			String[] paths = items[1].split(":");
			if (paths.length == 2) {
				String packgeName = paths[0];
				String className = paths[1];
				AppInfo info = AppListLoader.findLauncherApp(getContext(),
						packgeName, className);
				if (info != null) {
					((TextView) getTitleTextView()).setText(info.label);
					
					getTitleSubIconView().getLayoutParams().width = DisplayUtils.dpToPx(AppContext.getContext(), 36);;
					getTitleSubIconView().getLayoutParams().height = DisplayUtils.dpToPx(AppContext.getContext(), 36);
					
	        		((ImageView)getTitleSubIconView()).setImageDrawable(info.icon);
	        		
					alarms.get(0).bean.setDescription(info.label);
				} else {
					getTitleSubIconView().getLayoutParams().width = 1;
					
					alarms.get(0).bean.setDescription("");
					
					((TextView)getTitleTextView()).setText(getResources().getString(R.string.alarm_selected_app));
				}
			} else {				
				getTitleSubIconView().getLayoutParams().width = 1;
				
				alarms.get(0).bean.setDescription("");
				
				((TextView)getTitleTextView()).setText(getResources().getString(R.string.alarm_selected_app));
			}
		} else {
			getTitleSubIconView().getLayoutParams().width = 1;
			
			alarms.get(0).bean.setDescription("");
			
			((TextView)getTitleTextView()).setText(getResources().getString(R.string.alarm_selected_app));
		}
	}

	@Override
	public boolean handleMessage(Object sender, int messageId, int messegeSubId,
			Object... message) {
		// A null payload means no app was chosen. The custom action is cut back to "type##", and
		// bindTitle then shows the placeholder, because that string fails the two-part check.
		if (messageId == 7) {
			if (message == null) {
				//no app chosen: keep only the type
				if ((null != alarms) && (alarms.size() > editIndex)) {
					AgendaBean bean = (AgendaBean) alarms.get(editIndex).bean;
					String remark = bean.getCustomAction();

                    int type = AlarmUtils.parseModeType(remark);
					remark = type + "##";
					((AgendaBean) alarms.get(editIndex).bean).setCustomAction(remark);					
				}

			    bindTitle();
			    return true;
			} else {
				// The first payload item must be an AppInfo. The row is updated directly, without
				// rebinding, and the custom action is rebuilt in the same
				// type##packageName:className form that updateSelectedApp parses.
				if (message.length > 0 && message[0] != null
						&& message[0] instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) message[0];

					if ((null != alarms) && (alarms.size() > editIndex)) {
						((TextView)getTitleTextView()).setText(appInfo.label);
		        		
		        		((ImageView)getTitleSubIconView()).setImageDrawable(appInfo.icon);
		        		
		        		getTitleSubIconView().getLayoutParams().width = DisplayUtils.dpToPx(AppContext.getContext(), 36);;
						getTitleSubIconView().getLayoutParams().height = DisplayUtils.dpToPx(AppContext.getContext(), 36);
						
						alarms.get(0).bean.setDescription(appInfo.label);

						AgendaBean bean = (AgendaBean) alarms.get(editIndex).bean;
						String remark = bean.getCustomAction();
						
                        int type = AlarmUtils.parseModeType(remark);
						remark = type + "##";
						// Stored as type##packageName:className.
						bean.setCustomAction(remark + appInfo.packageName + ":" + appInfo.className);
					}	
					
					return true;				
				}
			}
		}
		
		// Any other message id, or a payload without an AppInfo first, is reported as not handled.
		return false;
	    }

		@Override
		void initBody() {
			
		}
}

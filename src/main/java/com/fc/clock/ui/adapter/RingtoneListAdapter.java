/*
 * Drives an expandable ringtone picker built from RingtoneGroup sections of RingtoneItem rows.
 * bindChildHolder tags each row with its item, and onClick reads the tag back. A row named with
 * the scan_music string starts a MusicScanner scan. Any other non-scan row becomes the selected
 * tone, and its name and Uri go to the listener. Scan results arrive through either the
 * ScanCallback or an EventBus MusicScanCompleteEvent, and both rebuild the group at index 2 from
 * local music. The adapter registers with EventBus when attached to a RecyclerView and unregisters
 * on detach or on a RingtoneChangedEvent.
 */
package com.fc.clock.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.clock.R;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleRelativeLayout;
import com.fc.clock.component.utils.thread.ThreadPool;
import com.fc.clock.event.MusicScanCompleteEvent;
import com.fc.clock.event.RingtoneChangedEvent;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.utils.MusicScanner;
import com.fc.clock.widget.edit.EditRingToneListView;
import com.fc.clock.widget.expandable.adapter.BaseExpandableAdapter;
import com.fc.clock.widget.expandable.holder.BaseChildViewHolder;
import com.fc.clock.widget.expandable.holder.BaseGroupViewHolder;
import com.fc.clock.widget.expandable.model.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Expandable ringtone list adapter
 */
public class RingtoneListAdapter extends BaseExpandableAdapter
        implements View.OnClickListener, MusicScanner.ScanCallback {
    private LayoutInflater inflater;
    private Context context;
    private EditRingToneListView.ToneSelectionListener listener;
    /**
     * The selection is matched by display name at bind time, so every row whose name equals this
     * value shows the check.
     */
    private String selectedName;
    /**
     * The row most recently shown as selected, whose check is hidden when another tone is chosen.
     */
    private View selectedView;

    public RingtoneListAdapter(Context context, List<RingtoneGroup> items, String selectedName) {
        super(items);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedName = selectedName;
    }

    public void setListener(EditRingToneListView.ToneSelectionListener listener){
        this.listener = listener;
    }

    @Override
    public BaseGroupViewHolder createGroupViewHolder(ViewGroup parent) {
        return newGroupHolder(parent);
    }

    @Override
    public BaseChildViewHolder createChildViewHolder(ViewGroup parent) {
        return newChildHolder(parent);
    }

    @Override
    public void bindGroupHolder(BaseGroupViewHolder holder, int position, ExpandableGroup group) {
        // The cast holds because createGroupViewHolder always builds a GroupViewHolder.
        bindGroupHolder((GroupViewHolder)holder, position, group);
    }

    @Override
    public void bindChildHolder(BaseChildViewHolder holder, int position, Object child) {
        bindChildHolder((ChildViewHolder)holder, position, child);
    }

    public GroupViewHolder newGroupHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.edit_ringtone_list_item_parent, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    public ChildViewHolder newChildHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.edit_ringtone_list_item_child, parent, false);
        // The child layout's root must be a RippleRelativeLayout. The adapter itself is set as the
        // click listener once, when the holder is created, and finds the clicked row's item
        // through the view tag.
        RippleRelativeLayout child = (RippleRelativeLayout)view;
        int childColor = context.getResources().getColor(R.color.main_button_selected);
        child.getEffect().setRippleColor(childColor);
        child.setOnClickListener(this);
        ChildViewHolder holder = new ChildViewHolder(view);
        return holder;
    }

    public void bindGroupHolder(GroupViewHolder holder, int position, ExpandableGroup group) {
        final RingtoneGroup parent = (RingtoneGroup) group;
        holder.titleView.setText(parent.title);

        // The application ringtone group hides its divider, and every other group shows it.
        if((parent.title).equals(context.getResources().getString(R.string.ringtone_application_title))){
            holder.itemView.findViewById(R.id.edit_ringtone_list_divider).setVisibility(View.GONE);
        }else{
            holder.itemView.findViewById(R.id.edit_ringtone_list_divider).setVisibility(View.VISIBLE);
        }
    }

    public void bindChildHolder(ChildViewHolder holder, final int position, Object child) {
        RingtoneItem children = (RingtoneItem) child;
        holder.titleView.setText(children.getName());
        if(children.getName().equals(context.getResources().getString(R.string.scan_music))){
            holder.descView.setVisibility(View.VISIBLE);
            // The local music group at index 2 always ends with the scan row (see onScanFinished),
            // so one is subtracted. Three songs plus the scan row give 4 children and a count of
            // 3.
            int count = ((ExpandableGroup)getGroups().get(2)).getChildren().size()-1;
            String desc = context.getResources().getString(R.string.scan_music_des);
            holder.descView.setText(String.format(desc,count));

            holder.selectedIcon.setVisibility(View.GONE);
            holder.processBar.setVisibility(View.GONE);
        }else if(children.getName().equals(context.getResources().getString(R.string.scan_music_ing))){
            holder.descView.setVisibility(View.VISIBLE);
            int count = ((ExpandableGroup)getGroups().get(2)).getChildren().size()-1;
            String desc = context.getResources().getString(R.string.scan_music_des);
            holder.descView.setText(String.format(desc,count));

            holder.selectedIcon.setVisibility(View.GONE);
            holder.processBar.setVisibility(View.VISIBLE);
        }else{
            holder.descView.setVisibility(View.GONE);
            holder.processBar.setVisibility(View.GONE);

            // For an ordinary tone, the check shows only when the name matches selectedName, and
            // the matched row is remembered for the next click.
            if(children.getName().equals(selectedName)){
                holder.selectedIcon.setVisibility(View.VISIBLE);
                selectedView = holder.itemView;
            }else{
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }
        // onClick relies on this tag to know which item was tapped.
        holder.itemView.setTag(children);
    }

    @Override
    public void onClick(View view) {
        RingtoneItem item = (RingtoneItem) view.getTag();

        // A row already scanning ignores clicks, so a second scan is not started.
        if(item.getName().equals(context.getResources().getString(R.string.scan_music_ing))){
            return;
        }else if(item.getName().equals(context.getResources().getString(R.string.scan_music))){
            String processing = context.getResources().getString(R.string.scan_music_ing);
            // The name is changed in the data too, so a rebind during the scan still shows the
            // scanning state.
            item.setName(processing);
            ((TextView)view.findViewById(R.id.edit_ringtone_list_item_name)).setText(processing);
            view.findViewById(R.id.edit_ringtone_list_item_processbar).setVisibility(View.VISIBLE);

            // From API 23, storage permission is checked at runtime. When it is not granted, no
            // scan starts here and the row returns to the scan state.
            if(Build.VERSION.SDK_INT >= 23){
                int permission = ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permission != PackageManager.PERMISSION_GRANTED){
                    item.setName(context.getResources().getString(R.string.scan_music));
                    ((TextView)view.findViewById(R.id.edit_ringtone_list_item_name)).setText(item.getName());
                    view.findViewById(R.id.edit_ringtone_list_item_processbar).setVisibility(View.GONE);
                    // 没有写文件的权限，申请获取文件读写权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(context,"please give me the permission",Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityCompat.requestPermissions((Activity) context,new String []{Manifest.permission.WRITE_EXTERNAL_STORAGE},115);
                    }
                }else{
                    // The application context and this adapter, as the callback, are passed to the
                    // scanner.
                    MusicScanner.scan(AppContext.getContext(),this);
                }
            }else{
                // 系统不高于6.0直接执行
                MusicScanner.scan(AppContext.getContext(),this);
            }
        }else{
            // The check on the previously selected row is cleared before the new row is marked.
            if(null != selectedView){
                selectedView.findViewById(R.id.edit_ringtone_list_item_selected).setVisibility(View.GONE);
            }
            View selected = view.findViewById(R.id.edit_ringtone_list_item_selected);
            selected.setVisibility(View.VISIBLE);
            selectedView = view;
            selectedName = item.getName();
            // A listener must have been set before any tone is tapped, since it is called without
            // a null check.
            listener.onToneSelected(context,item.getName(),item.getUri());
        }
    }

    public class GroupViewHolder extends BaseGroupViewHolder {

        public TextView titleView;

        public ImageView collectIcon;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.edit_ringtone_list_title);
            collectIcon = (ImageView) itemView.findViewById(R.id.edit_ringtone_collect);
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Swaps the arrow icon to show whether the group is open.
            if(expanded){
                collectIcon.setImageResource(R.drawable.icon_rington_choose);
            }else{
                collectIcon.setImageResource(R.drawable.ic_edit_rington_pullup);
            }
        }
    }

    public class ChildViewHolder extends BaseChildViewHolder {

        public TextView titleView;

        public TextView descView;

        public ImageView selectedIcon;

        public View processBar;

        public ChildViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.edit_ringtone_list_item_name);
            descView = (TextView)itemView.findViewById(R.id.edit_ringtone_list_item_des);
            selectedIcon = (ImageView)itemView.findViewById(R.id.edit_ringtone_list_item_selected);
            processBar = itemView.findViewById(R.id.edit_ringtone_list_item_processbar);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The adapter receives scan and ringtone events only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUnregisterEvent(RingtoneChangedEvent event){
        // After a ringtone change, this adapter stops receiving scan-complete events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onScanComplete(MusicScanCompleteEvent event){
        // The event carries no count, so 0 is passed, and onScanFinished ignores the value anyway.
        onScanFinished(0);
    }

    @Override
    public void onScanFinished(int count) {
        // Reads local music as a Uri-to-name map, which becomes the new children.
        Map<Uri,String> songs = AlarmUtils.getLocalMusicRingtones(context);

        // This is the same list the base adapter renders, so it is edited in place.
        List<? extends ExpandableGroup> list = getGroups();

        // replace the local music group (index 2) with the freshly scanned songs
        list.remove(2);
        // The extra slot holds the trailing scan row.
        List<RingtoneItem> children = new ArrayList<>(songs.size()+1);
        Set<Map.Entry<Uri,String>> entries = songs.entrySet();
        for(Map.Entry<Uri,String> entry : entries){
            children.add(new RingtoneItem(entry.getValue(),entry.getKey()));
        }
        // A fresh scan row with a null Uri is appended last, returning that row to its idle
        // scan_music state.
        children.add(new RingtoneItem(context.getResources().getString(R.string.scan_music),null));
        ((List) list).add(new RingtoneGroup(true,context.getResources().getString(R.string.ringtone_local_title),children));

        // RecyclerView notifications must run on the main thread, and posting them lets
        // onScanFinished be called from any thread.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing and reinserting index 2 rebinds the whole group with its new children.
                notifyGroupRemoved(2);
                notifyGroupInserted(2);
            }
        });
    }
}

/*
 * Holds one titled section of the ringtone list with its RingtoneItem children and an expandable
 * flag, both exposed through ExpandableGroup.
 */
package com.fc.clock.ui.adapter;

import com.fc.clock.widget.expandable.model.ExpandableGroup;

import java.util.List;

/**
 * Expandable ringtone list group
 */
public class RingtoneGroup implements ExpandableGroup {

    private boolean expandable;

    /**
     * RingtoneListAdapter reads this public title directly and compares it with resource strings.
     */
    public String title;

    private List<RingtoneItem> children;

    public RingtoneGroup(boolean expandable, String title, List<RingtoneItem> children){
        this.expandable = expandable;
        this.title = title;
        this.children = children;
    }

    @Override
    public List<?> getChildren() {
        return children;
    }

    @Override
    public boolean isExpandable() {
        return expandable;
    }
}

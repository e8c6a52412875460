/*
 * Pairs a ringtone display name with its Uri. The name can change because RingtoneListAdapter
 * rewrites it to switch the scan row between idle and scanning.
 */
package com.fc.clock.ui.adapter;

import android.net.Uri;

/**
 * Expandable ringtone list item
 */
public class RingtoneItem {

    private String name;
    private Uri uri;

    public RingtoneItem(String name,Uri uri){
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }
}

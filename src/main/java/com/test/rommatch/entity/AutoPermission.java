/*
 * Describes one permission entry: a type code, display texts, a state in which 1 means enabled,
 * and an int of flags. It is Parcelable so that lists of entries can travel in intent extras
 * between screens. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.test.rommatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoPermission implements Parcelable {

    /**
     * 权限类型：悬浮窗权限
     */
    public static final int FLOAT = 1;
    /**
     * Type codes are compared by value in switches and used as map keys, so each must stay
     * distinct.
     */
    public static final int AUTO_START = 3;
    public static final int ACCESS_NOTIFY = 10;
    public static final int MODIFY_SYSTEM = 31;
    public static final int LOCKSCREEN_SHOW = 32;
    public static final int BACKGROUND_JUMP = 100;

    private String title;
    private String summary;
    private String description;
    private int type;
    private int state = 0;
    /**
     * Holds any int the caller stores; PermissionUtil puts a drawable resource id here.
     */
    private int flags;

    /**
     * The read order must match writeToParcel (title, description, summary, then type, state,
     * flags). Any mismatch shifts every value read after it.
     */
    protected AutoPermission(Parcel in) {
        title = in.readString();
        description = in.readString();
        summary = in.readString();
        type = in.readInt();
        state = in.readInt();
        flags = in.readInt();
    }

    public static final Creator<AutoPermission> CREATOR = new Creator<AutoPermission>() {
        @Override
        public AutoPermission createFromParcel(Parcel in) {
            return new AutoPermission(in);
        }

        @Override
        public AutoPermission[] newArray(int size) {
            return new AutoPermission[size];
        }
    };

    /**
     * Leaves type at 0, which matches none of the type constants.
     */
    public AutoPermission() {

    }

    public AutoPermission(int type) {
        this.type = type;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * True only when state is exactly 1. The default 0, and any other value such as 2 or -1, gives
     * false.
     */
    public boolean isEnabled(){
        return this.state == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(summary);
        dest.writeInt(type);
        dest.writeInt(state);
        // this.flags is required because the parameter named flags hides the field.
        dest.writeInt(this.flags);
    }
}

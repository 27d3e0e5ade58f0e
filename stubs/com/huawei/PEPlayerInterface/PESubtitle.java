/*
 * Stand-in for the player SDK's PESubtitle (vendor library, not served): one subtitle line and the
 * positions (ms) it covers, sent with info 805.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class PESubtitle implements Parcelable {
    public String subtitle;
    public long startTS;
    public long endTS;

    public PESubtitle(String subtitle, long startTS, long endTS) {
        this.subtitle = subtitle;
        this.startTS = startTS;
        this.endTS = endTS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtitle);
        dest.writeLong(startTS);
        dest.writeLong(endTS);
    }

    public static final Parcelable.Creator<PESubtitle> CREATOR = new Parcelable.Creator<PESubtitle>() {
        @Override
        public PESubtitle createFromParcel(Parcel in) {
            return new PESubtitle(in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public PESubtitle[] newArray(int size) {
            return new PESubtitle[size];
        }
    };
}

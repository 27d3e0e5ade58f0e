package com.huawei.remoteplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One value passed between ClientBinder and the player service: a String, Integer, Long,
 * Boolean, Float, array or Parcelable (a Rect, subtitles), carried by Parcel.writeValue.
 */
public class RemoteParameter implements Parcelable {
    private Object value;

    public RemoteParameter(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
    }

    public static final Parcelable.Creator<RemoteParameter> CREATOR = new Parcelable.Creator<RemoteParameter>() {
        @Override
        public RemoteParameter createFromParcel(Parcel source) {
            return new RemoteParameter(source.readValue(RemoteParameter.class.getClassLoader()));
        }

        @Override
        public RemoteParameter[] newArray(int size) {
            return new RemoteParameter[size];
        }
    };

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

/*
 * Parcelable for the paused audio item carried by the audio service's broadcast. It writes
 * nothing, so a parcel round trip gives a new, empty AudioItem.
 */
package com.DraviVel.Offline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item that the audio service paused, as its broadcast carries it.
 */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(final Parcel in) {
            // Reads nothing, to match writeToParcel, which writes nothing.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(final int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}

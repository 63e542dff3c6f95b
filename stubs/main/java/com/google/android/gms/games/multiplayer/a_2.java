package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play Games services' invitation (not served): a plain holder of its id and
 * the inviter's name.
 */
public class a_2 implements Parcelable {
    public final String invitationId;
    public final String inviterName;

    public a_2(String invitationId, String inviterName) {
        this.invitationId = invitationId;
        this.inviterName = inviterName;
    }

    public String c() {
        return invitationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcels only the id and the inviter's name, read back in this order; the service's
     * invitation also holds a creation time.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
        out.writeString(inviterName);
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in.readString(), in.readString());
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}

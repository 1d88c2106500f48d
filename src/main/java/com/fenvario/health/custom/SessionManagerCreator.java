/*
 * A raw Parcelable.Creator that rebuilds a SessionManager through its Parcel constructor and makes
 * SessionManager arrays; both interface methods delegate to the typed helpers.
 */
package com.fenvario.health.custom;

import android.os.Parcel;
import android.os.Parcelable;

final class SessionManagerCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createSessionManager(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSessionManagerArray(size);
    }

    public SessionManager createSessionManager(Parcel p) {
        return new SessionManager(p);
    }

    public SessionManager[] newSessionManagerArray(int size) {
        return new SessionManager[size];
    }
}

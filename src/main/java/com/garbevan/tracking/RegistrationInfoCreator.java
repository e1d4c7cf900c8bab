/*
 * Parcelable creator for RegistrationInfo: rebuilds one instance from a Parcel through its Parcel
 * constructor and allocates arrays of the requested size.
 */
package com.garbevan.tracking;

import android.os.Parcel;
import android.os.Parcelable;

final class RegistrationInfoCreator implements Parcelable.Creator<RegistrationInfo> {

    @Override
    public RegistrationInfo createFromParcel(Parcel parcel) {
        return new RegistrationInfo(parcel);
    }

    @Override
    public RegistrationInfo[] newArray(int size) {
        return new RegistrationInfo[size];
    }
}

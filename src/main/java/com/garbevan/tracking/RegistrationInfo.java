/*
 * Holds the registration answer: an app instance uid and a population sample id that may be null.
 * Gson fills it from the server's JSON through the @Expose fields, and it crosses process
 * boundaries as a Parcelable. The Parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.garbevan.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationInfo implements Parcelable {

    @Expose @SerializedName("aiu") private String instanceUid;
    @Expose @SerializedName("popSampleId") private Long populationSampleId;

    public static final Creator<RegistrationInfo> CREATOR = new RegistrationInfoCreator();

    RegistrationInfo(Parcel in) {
        instanceUid = in.readString();
        // Pairs with writeValue below, so a null id stays null instead of being forced to a
        // primitive.
        populationSampleId = (Long) in.readValue(Long.class.getClassLoader());
    }
    public String appInstanceUid() {
        return instanceUid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long populationId() {
        return populationSampleId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instanceUid);
        // Written second so that the constructor's second read gets it.
        dest.writeValue(populationSampleId);
    }
}

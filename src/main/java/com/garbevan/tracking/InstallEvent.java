/*
 * Adds install-attribution fields to the base event: a tracking id, the full referrer, an initial
 * package id, an initial uid and an advertiser id. Unlike the base setters, these store values as
 * given, including null or empty values, and return the event typed as EventBase.
 */
package com.garbevan.tracking;

import com.google.gson.annotations.SerializedName;

public class InstallEvent extends EventBase {
    @SerializedName("tidx") private String trackingId;
    @SerializedName("referrer") private String referrer;
    @SerializedName("ipid") private String initialPackageId;
    @SerializedName("iuid") private String initialUid;
    @SerializedName("gaid") private String advertiserId;

    /**
     * Tracker.createEvent, in the same package, reaches this constructor through
     * Class.newInstance.
     */
    InstallEvent() {
    }

    /**
     * The EventBase return type means further chained calls can use only the base setters.
     */
    public EventBase setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
        return this;
    }

    public EventBase setInitialPackageId(String initialPackageId) {
        this.initialPackageId = initialPackageId;
        return this;
    }

    public EventBase setInitialUid(String initialUid) {
        this.initialUid = initialUid;
        return this;
    }

    public EventBase setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public EventBase setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }
}

/*
 * Base event plus a partner id serialized under key partnerid; its setter returns EventBase for
 * chaining.
 */
package com.garbevan.tracking;

import com.google.gson.annotations.SerializedName;

public class MonetEvent extends EventBase {
    @SerializedName("partnerid") private String partnerId;

    MonetEvent() {
    }

    public EventBase setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }
}

/*
 * Reads the tracking configuration from an XML resource whose id is given in the application's
 * manifest meta-data. loadConfig takes two attributes of the first start tag in that XML as the
 * application id and app key, and returns null when no resource id is set, when lookup or parsing
 * fails, or when the document has no tag.
 */
package com.garbevan.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

class TrackingConfiguration {

    /**
     * Null when the first tag lacks the attribute, since getAttributeValue returns null for a
     * missing attribute; the same holds for appKey.
     */
    public String applicationId;

    public String appKey;

    private TrackingConfiguration() {

    }

    @Nullable
    static TrackingConfiguration loadConfig(Context context) {
        XmlResourceParser parser = null;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key, or no meta-data at all, gives 0, which means no configuration.
            int xmlResourceId = info.metaData != null ? info.metaData.getInt("com.garbevan.tracking.configuration") : 0;
            if (xmlResourceId == 0) {
                return null;
            }

            parser = context.getResources().getXml(xmlResourceId);
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    // Only the first start tag is read, whatever its name; later tags are never
                    // reached.
                    case XmlResourceParser.START_TAG:
                        TrackingConfiguration configuration = new TrackingConfiguration();
                        configuration.applicationId = parser.getAttributeValue(null,
                                "facebook_applicationId");
                        configuration.appKey = parser.getAttributeValue(null,
                                "popkey_appKey");
                        return configuration;
                }
                eventType = parser.next();
            }
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException t) {
            Log.e("TrackingConfiguration", "Error while parsing conf file", t);
        } finally {
            if (parser != null) {
                // The parser is closed on every path, including the early return of a
                // configuration.
                parser.close();
            }
        }

        return null;
    }
}

/*
 * Turns an XML resource of setting tags into a list of SettingEntry objects for building a
 * settings menu. parse walks the resource's events and hands each start tag to create. create maps
 * the tag name to a setting class built from the tag's attributes and the parser itself, and
 * returns null for names it does not know. Parsing errors end the walk quietly, and whatever was
 * collected is returned.
 */
package com.garbevan.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.garbevan.megawallpaper.ColorItemSettings;
import com.garbevan.megawallpaper.PhotoItemSettings;
import com.garbevan.megawallpaper.SelectorItemSettings;
import com.garbevan.megawallpaper.SettingEntry;
import com.garbevan.megawallpaper.SwitchItemSettings;
import com.garbevan.megawallpaper.TextItemSettings;
import com.garbevan.megawallpaper.ValueItemSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class parse xml to make Setting Menu based on the xml
 *
 */
public class XMLPullParserHandler {
    private SettingEntry settingEntry;
    private String text;
    public static final String TAG_SWITCHSETTING = "ur_switchsetting";
    public static final String TAG_COLORSETTING = "ur_colorsetting";
    public static final String TAG_VALUESETTINGS = "ur_valuesetting";
    public static final String TAG_TEXTSETTING = "ur_textsetting";
    public static final String TAG_PHOTOPICKERSETTINGS = "ur_photosetting";
    public static final String TAG_SELECTSETTING = "ur_selectsetting";
    public static final String TAG_SELECTITEMSETTING = "ur_item";


    List<SettingEntry> settingEntries = new ArrayList<SettingEntry>();

    public List<SettingEntry> getSettings() {
        return settingEntries;
    }

    /**
     * Creates the setting entry for the tag at the parser's current position,
     * or returns null for an unknown tag.
     */
    public SettingEntry create(Context context, XmlResourceParser parser) {

        String name = parser.getName();
        // XmlResourceParser is itself an AttributeSet, so the attributes come from the parser's
        // current tag; create must run while the parser sits on that start tag.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        if (TAG_SWITCHSETTING.equals(name)) {
            return new SwitchItemSettings(context, attrs, parser);
        } else if (TAG_COLORSETTING.equals(name)) {
            return new ColorItemSettings(context, attrs, parser);
        } else if (TAG_TEXTSETTING.equals(name)) {
            return new TextItemSettings(context, attrs, parser);

        } else if (TAG_VALUESETTINGS.equals(name)) {
            return new ValueItemSettings(context, attrs, parser);

        } else if (TAG_PHOTOPICKERSETTINGS.equals(name)) {
            return new PhotoItemSettings(context, attrs, parser);

        } else if (TAG_SELECTITEMSETTING.equals(name)) {
            // Both the select container tag and its item tag produce a SelectorItemSettings.
            return new SelectorItemSettings(context, attrs, parser);

        } else if (TAG_SELECTSETTING.equals(name)) {
            return new SelectorItemSettings(context, attrs, parser);
        }
        return null;

    }

    public List<SettingEntry> parse(Context context, int resId) {

        XmlResourceParser parser = context.getResources().getXml(resId);

        List<SettingEntry> res = new ArrayList<SettingEntry>();

        int type;

        try {

            // A new resource parser sits at START_DOCUMENT with depth 0, and each END_TAG reports
            // a depth of at least 1. So the depth test never ends this loop: it runs to
            // END_DOCUMENT and passes each start tag it reaches to create, whatever its nesting
            // level.
            int depth = parser.getDepth();

            // we only want to go through Elements, not text
            // also we only want to go through one level, so we check if we are a sublement
            while (((type = parser.next()) != XmlPullParser.END_DOCUMENT) && ((type != XmlPullParser.END_TAG) || (parser.getDepth() > depth))) {

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }


                // The root or any other unknown tag yields null and is dropped; e.g. a
                // ur_switchsetting tag adds one SwitchItemSettings to the result.
                SettingEntry settings = create(context, parser);

                if (settings != null) {
                    res.add(settings);
                }

            }

        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            // Closing in finally releases the resource parser whether the walk ends normally or
            // through a caught exception.
            parser.close();
        }

        return res;

    }
}

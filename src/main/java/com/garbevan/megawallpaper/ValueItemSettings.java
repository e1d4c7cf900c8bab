/*
 * Shows one integer setting as a seek bar and writes every move of the bar straight to the app's
 * private preferences. The constructor reads max, min, coef and the default value from the entry's
 * styled attributes, then calls initView, which inflates the shared parameter layout, strips the
 * parts this entry does not use and adds the bar. The bar works in steps: progress is (stored
 * minus min) divided by coef, and a saved value is min plus progress times coef. A locked entry
 * shows a disabled bar and never writes.
 */
package com.garbevan.megawallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A settings entry shown as a seek bar, storing an int preference under id as min plus progress
 * times coef.
 */
public class ValueItemSettings extends SettingEntry {


    public ValueItemSettings(Context context, AttributeSet attrs, XmlResourceParser parser) {
        super(context, attrs, parser);
        // The superclass constructor runs first, so fields it sets, such as name, id, description
        // and isLocked, are ready when initView uses them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ur_setting);

        // Defaults are max 0 and min 0, so an entry without both attributes gets an empty range.
        valueMax = a.getInt(R.styleable.ur_setting_max, 0);
        valueMin = a.getInt(R.styleable.ur_setting_min, 0);
        valueCoef = a.getInt(R.styleable.ur_setting_coef, 1);
        defaultInt = a.getInt(R.styleable.ur_setting_value, 0);
        type = SETTING_TYPE_VALUE;
        // The typed array is recycled only after every attribute has been read, and before
        // initView, which does not use it.
        a.recycle();
        initView(context);
    }

    /**
     * inflate the view of the seek bar
     *
     * @param context
     */
    @Override
    protected void initView(Context context)
    {
        // The file is named after the package, so any code opening the same name reads the values
        // this bar stores.
        _appSettings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first call inflates the layout; later calls pass a freshly inflated copy to
        // cleanView instead of replacing the existing view.
        if (view == null)
            view = inflater.inflate(R.layout.wp_param, null, false);
        else
            cleanView(inflater.inflate(R.layout.wp_param, null, false));


        TextView viewParamName = view.findViewById(R.id.TextViewTitle);
        viewParamName.setText(name.toUpperCase());
        TextView viewParamDescription = view.findViewById(R.id.TextViewDescription);
        ImageView viewParamImage = view.findViewById(R.id.imageViewParam);
        Button viewParamButton = view.findViewById(R.id.buttonParam);
        Button viewParamRotButton = view.findViewById(R.id.buttonRotate);
        LinearLayout viewLayoutParamController = view.findViewById(R.id.layoutParamController);

        ((ViewGroup)view).removeView(viewParamImage);
        ((ViewGroup)view).removeView(viewParamButton);
        ((ViewGroup)view).removeView(viewParamRotButton);

        // Description
        if (description != null) {
            viewParamDescription.setText(description);
        }
        else {
            ((ViewGroup) viewParamDescription.getParent()).removeView(viewParamDescription);
        }

        // seek bar
        SeekBar seekBar = new SeekBar(context);
        viewLayoutParamController.addView(seekBar);


        // Example: min 0, max 100, coef 5 gives 20 steps, each worth 5.
        seekBar.setMax((valueMax-valueMin) / valueCoef);
        seekBar.setTag(id);

        // The stored value is read twice with the same default. Example: min 10, coef 5, stored 37
        // gives (37-10)/5 = 5, because integer division drops the remainder. A stored value at or
        // below min shows as 0.
        if ( (_appSettings.getInt(id, defaultInt)-valueMin) <= 0)
            seekBar.setProgress(0);
        else
            seekBar.setProgress((_appSettings.getInt(id, defaultInt)-valueMin) / valueCoef);
        // The listener is attached only after the starting progress is set, so showing the stored
        // value writes nothing back.
        if (!isLocked)
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                SharedPreferences.Editor editor = _appSettings.edit();

                // Saved as min plus progress times coef, for example progress 7 with min 5 and
                // coef 2 stores 19.
                editor.putInt(id, valueMin + progress * valueCoef);
                // commit runs synchronously on every progress step while dragging, and user and
                // programmatic changes are both saved.
                editor.commit();
            }
        });
        else
            seekBar.setEnabled(false);
        _settingLayout = (ViewGroup)view;
        // The finished view is stored as the setting layout and then handed to the base-class
        // hook.
        viewGenerationFinished(view);
    }
}

package com.garbevan.megawallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

/**
 * Setting row that shows a colour swatch and reveals a picker on tap, saving the chosen colour
 * under id.
 */
public class ColorItemSettings extends SettingEntry {

	private LinearLayout _colorPickerLayout;
	private ColorPicker _colorPicker;
	private View _colorSquare;

	public ColorItemSettings(Context context, AttributeSet attrs,
			XmlResourceParser xml) {
		super(context, attrs, xml);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ur_setting);
		type = SETTING_TYPE_COLOR;
		a.recycle();
		initView(context);
	}

	@Override
	protected void initView(Context context) {
		_appSettings = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The first call inflates a fresh view; later calls pass the new layout to cleanView so
		// the existing view object is kept.
		if (view == null) {
			view = inflater.inflate(R.layout.wp_param_color_light, null, false);
		} else
			cleanView(inflater.inflate(R.layout.wp_param_color_light, null,
					false));

		TextView viewParamDescription = view
				.findViewById(R.id.TextViewColorDescription);

		TextView viewParamName = view
				.findViewById(R.id.TextViewColorTitle);

		_colorSquare = view.findViewById(R.id.ViewColor);

		RelativeLayout triggerPicker = view
				.findViewById(R.id.ColorTriggerLayout);

		_colorPickerLayout = view
				.findViewById(R.id.ColorPickerLayout);

		// By default I don't want the layout to be shows
		_colorPickerLayout.setVisibility(View.GONE);

		if (description != null)
			viewParamDescription.setText(description);
		else {
			// Remove it to remove line spaces
			((ViewGroup) viewParamDescription.getParent())
					.removeView(viewParamDescription);
		}

		if (name != null) {
			viewParamName.setText(name);
		}

		// The tag carries the position so listeners can tell which setting fired.
		triggerPicker.setTag(position);
		if (!isLocked)
			triggerPicker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_colorPickerLayout.setVisibility(View.VISIBLE);
				}
			});
		else
			triggerPicker.setEnabled(false);

		_colorPicker = view.findViewById(R.id.picker);
		SVBar saturationBar = view.findViewById(R.id.svbar);
		inflater.inflate(R.layout.settings_divider, null, true);
		_colorPicker.setTag(position);
		_colorPicker.addSVBar(saturationBar);

		// The picker state is read from the "_int" key, not from the hex string stored under id,
		// since the hex form drops the alpha byte. A stored value of 0 is treated as unset, so a
		// fully transparent black leaves the picker untouched.
		int savedColor = _appSettings.getInt(id + "_int", defaultColor);
		if (savedColor != 0) {
			_colorPicker.setOldCenterColor(savedColor);
			_colorPicker.setColor(savedColor);
			_colorSquare.setBackgroundColor(savedColor);
		}

		Button buttonColor = view.findViewById(R.id.buttonColor);

		buttonColor.setVisibility(View.GONE);

		// When locked, no listener is attached, so moving the picker changes neither the
		// preferences nor the swatch.
		if (!isLocked)
			_colorPicker
					.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
						@Override
						public void onColorChanged(int color) {
							SharedPreferences.Editor editor = _appSettings
									.edit();
							int currentColor = _colorPicker.getColor();
							// Only the low 24 bits are kept, so 0xFF336699 becomes "#336699" with
							// no alpha; the full int is saved separately for restoring the picker.
							String hexColor = String
									.format("#%06X", (0xFFFFFF & currentColor));

							editor.putInt(id + "_int", currentColor);
							editor.putString(id, hexColor);
							editor.commit();
							_colorSquare.setBackgroundColor(currentColor);
						}
					});
		LockSettingAlpha(viewParamName, isLocked);
		LockSettingAlpha(viewParamDescription, isLocked);

		_settingLayout = (ViewGroup) view;
		viewGenerationFinished(view);
	}
}

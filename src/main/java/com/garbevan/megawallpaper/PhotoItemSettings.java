/*
 * Builds the settings row for picking a picture and keeps its state in the app's private
 * SharedPreferences under id as a URI string. When that string is non-empty, the row shows a
 * preview and a rotate button. Tapping the select button writes the row's position into
 * WallpaperSettings.idCurrentImagePicker and opens a system image chooser with request code
 * SELECT_PICTURE.
 */
package com.garbevan.megawallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Setting row for choosing a picture; the stored value under id is a URI string, empty when no
 * picture was picked.
 */
public class PhotoItemSettings extends SettingEntry {

	private static final int SELECT_PICTURE = 1;
	private static String FILE_NAME_EXT = ".jpg";

	public PhotoItemSettings(Context context, AttributeSet attrs,
			XmlResourceParser xml) {
		super(context, attrs, xml);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ur_setting);
		type = SETTING_TYPE_PICTURE;
		a.recycle();
		initView(context);
	}

	@Override
	protected void initView(final Context context) {
		_appSettings = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (view == null) {
			view = inflater.inflate(R.layout.wp_param, null, false);
		} else
			cleanView(inflater.inflate(R.layout.wp_param, null, false));

		final TextView viewParamName = view
				.findViewById(R.id.TextViewTitle);
		_imgPreview = view.findViewById(R.id.imageViewParam);
		_buttonRot = view.findViewById(R.id.buttonRotate);
		_buttonSelect = view.findViewById(R.id.buttonParam);

		// An empty string marks "no picture", and the check below relies on it: with nothing
		// stored, the rotate button stays hidden and no preview loads.
		_photoPath = _appSettings.getString(id, "");

		TextView viewParamDescription = view
				.findViewById(R.id.TextViewDescription);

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

		setStyleToButton(context, _buttonRot);
		setStyleToButton(context, _buttonSelect);
		// The tag carries the position so the activity result reaches this row.
		_buttonSelect.setTag(position);

		// A stored value such as a content URI string is parsed and shown directly in the preview.
		if (_photoPath.length() > 0) {
			WallpaperSettings.getImageDirectory(context);
			_photoUri = Uri.parse(_photoPath);
			// Loads the image preview
			_imgPreview.setImageURI(_photoUri);
			_imgPreview.setVisibility(View.VISIBLE);
			_buttonRot.setVisibility(View.VISIBLE);
		} else {
			_buttonRot.setVisibility(View.GONE);
		}
		// When locked, no listener is attached, so tapping the select button does nothing.
		if (!isLocked)
			_buttonSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					WallpaperSettings.idCurrentImagePicker = (Integer) v.getTag();
					((Activity) v.getContext()).startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							SELECT_PICTURE);
				}
			});
		else
			_buttonSelect.setActivated(false);

		LockSettingAlpha(viewParamName, isLocked);
		LockSettingAlpha(viewParamDescription, isLocked);

		// The cast requires the root of wp_param to be a LinearLayout, or a ClassCastException is
		// thrown here.
		_settingLayout = (LinearLayout) view;
		viewGenerationFinished(view);
	}
}

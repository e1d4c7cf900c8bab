package com.garbevan.megawallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garbevan.tools.XMLPullParserHandler;

import java.io.File;
import java.util.List;

/**
 * Settings screen: one row a setting of the settings XML, each followed by a divider.
 */
public class WallpaperSettings extends Activity {

	/**
	 * This is the only request code onActivityResult handles.
	 */
	private static final int SELECT_PICTURE = 1;

	/** Number of the photo row whose picker is open; set by PhotoItemSettings. */
	public static int idCurrentImagePicker;

	// SharedPreferences holds the rows' listeners weakly, so the rows are kept here.
	private List<SettingEntry> _settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(0xFF101828);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(container);
		setContentView(scrollView);

		// Row i ends up as child 2i of the container, with its divider at 2i+1.
		_settings = new XMLPullParserHandler().parse(this, R.xml.wallpaper_settings);
		for (int i = 0; i < _settings.size(); i++) {
			SettingEntry entry = _settings.get(i);
			// Position and button tag equal the list index, so idCurrentImagePicker can index
			// _settings directly.
			entry.position = i;
			if (entry._buttonSelect != null) {
				entry._buttonSelect.setTag(i);
			}
			container.addView(entry.view);
			entry.separator = getLayoutInflater().inflate(R.layout.settings_divider, container, false);
			container.addView(entry.separator);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result stores nothing and leaves the row as it was.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			SettingEntry entry = _settings.get(idCurrentImagePicker);
			// commit() writes before returning, so the value is stored by the time initView runs.
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
					.putString(entry.id, data.getData().toString()).commit();
			entry.initView(this);
		}
	}

	/**
	 * The app's folder for pictures, created when missing.
	 */
	public static File getImageDirectory(Context context) {
		File directory = new File(context.getFilesDir(), "pictures");
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}
}

/*
 * Builds a single-choice settings row whose options are the child elements of its XML entry. The
 * stored index under id decides the checked option, and each child's viral value decides whether
 * it is shown as a locked label instead. The constructor has to call initChildren before initView,
 * because initView builds one row per collected child. Clicking an unlocked option writes its
 * index to the app's private SharedPreferences, with no separate save step.
 */
package com.garbevan.megawallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Setting row offering a single choice among child labels, storing the chosen index as an int
 * under id.
 */
public class SelectorItemSettings extends SettingEntry {

	public SelectorItemSettings(Context context, AttributeSet attrs,
			XmlResourceParser xml) {
		super(context, attrs, xml);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ur_setting);
		type = SETTING_TYPE_SELECTOR;
		// Fallback index when nothing is stored yet under id.
		defaultInt = a.getInt(R.styleable.ur_setting_value, 0);

		a.recycle();
		// Must run before initView, since the children and childrenViralValue lists it fills are
		// what the option loop walks.
		this.initChildren(context, attrs, xml);
		this.initView(context);
	}

	// Gets the list of checkboxes name
	protected void initChildren(Context context, AttributeSet attrs,
			XmlResourceParser xml) {
		// The loop reads until the END_TAG back at this depth. For example, with the setting at
		// depth 2 and its options at depth 3, each depth-3 START_TAG adds one child, the depth-3
		// END_TAGs keep the loop going, and the depth-2 END_TAG ends it. A parse error stops early
		// and keeps the children read so far.
		int depth = xml.getDepth();
		try {
			int type;
			while ((type = xml.next()) != XmlPullParser.END_TAG ||
					xml.getDepth() > depth) {
				if (type == XmlPullParser.START_TAG) {
					TypedArray a = context.obtainStyledAttributes(attrs,
							R.styleable.ur_setting);
					children.add(a.getString(R.styleable.ur_setting_label));
					int childVirality = a.getInteger(
							R.styleable.ur_setting_viral_value, 0);
					childrenViralValue.add(childVirality);
					// valueViral ends up as the largest child viral value, so it is 0 when there
					// are no children.
					if (childVirality > valueViral)
						valueViral = childVirality;
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
	}

	@Override
	void initView(final Context context) {
		Log.i(LOG_VALUE, "INITVIEW()/" + id);

		_appSettings = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (view == null) {
			view = inflater.inflate(R.layout.wp_param, null, false);
		} else
			cleanView(inflater.inflate(R.layout.wp_param, null, false));

		TextView viewParamName = view
				.findViewById(R.id.TextViewTitle);

		// name must be non-null here, unlike description, which is optional.
		viewParamName.setText(name.toUpperCase());

		TextView viewParamDescription = view
				.findViewById(R.id.TextViewDescription);

		if (description != null)
			viewParamDescription.setText(description);
		else {
			// Remove it to remove line spaces
			((ViewGroup) viewParamDescription.getParent())
					.removeView(viewParamDescription);
		}

		ImageView viewParamImage = view
				.findViewById(R.id.imageViewParam);
		Button viewParamButton = view.findViewById(R.id.buttonParam);
		Button viewParamRotButton = view
				.findViewById(R.id.buttonRotate);

		LinearLayout viewLayoutParamController = view
				.findViewById(R.id.layoutParamController);

		setStyleToButton(context, viewParamButton);
		setStyleToButton(context, viewParamRotButton);

		// Remove all view no needed in a selector panel
		((ViewGroup) view).removeView(viewParamImage);
		((ViewGroup) view).removeView(viewParamButton);
		((ViewGroup) view).removeView(viewParamRotButton);

		RadioGroup radioGroup = new RadioGroup(context);
		viewLayoutParamController.addView(radioGroup);

		// getInt throws ClassCastException if a non-int is stored under id. The catch then leaves
		// index 0, not defaultInt.
		int defaultValue = 0;
		try {
			defaultValue = _appSettings.getInt(id, defaultInt);
		} catch (Exception e) {
		}

		for (int i = 0; i < children.size(); i++) {
			boolean isSettingLock = false;
			// A child is locked when its viral value exceeds the current invite count; for
			// example, viral 3 with 2 invites is locked, while viral 2 with 2 invites is not.
			if (childrenViralValue.get(i) > getActualInvite(context)) {
				isSettingLock = true;
			}
			RadioButton radioButton = new RadioButton(context);
			// The tag pairs the preference key with the child index, so the click handler saves
			// index i under id.
			Object[] _radioData = {
					id, i
			};
			radioButton.setText(children.get(i));
			radioButton.setTag(_radioData);

			// A locked child's radio button is never added to the group. Its lock row is appended
			// to the controller layout after the radio group, so locked options appear below all
			// unlocked ones.
			if (isSettingLock) {
				ImageView imageView = new ImageView(context);
				imageView.setImageDrawable(context.getResources().getDrawable(
						R.drawable.lock_shape));
				TextView textViewLock = new TextView(context);
				// Show the text in the checkbox layout area
				textViewLock.setTextSize( 18 );
				textViewLock.setText(children.get(i));

				LinearLayout lock = new LinearLayout(context);
				lock.addView(imageView);
				lock.addView(textViewLock);
				imageView.setPadding(10, 10, 10, 10);
				textViewLock.setPadding(10, 10, 10, 10);
				lock.setPadding(10, 0, 0, 0);
				LockSetting(lock, true);
				LockSettingAlpha(textViewLock, true); // Make it light
				viewLayoutParamController.addView(lock);
			} else {
				radioGroup.addView(radioButton);
			}
			// This also runs for locked children, whose button is detached, so a stored index
			// pointing at a locked child leaves no visible option checked.
			if (i == defaultValue)
				radioButton.setChecked(true);
			if (!isLocked && !isSettingLock) {
				radioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object[] radioData = (Object[]) v.getTag();

						SharedPreferences.Editor editor = _appSettings.edit();

						// The saved value is the child's position in the XML order, so reordering
						// children changes what existing stored indexes mean.
						editor.putInt((String) radioData[0],
								(Integer) radioData[1]);
						editor.commit();
					}
				});
			}
		}
		LockSettingAlpha(viewParamName, isLocked);
		LockSettingAlpha(viewParamDescription, isLocked);

		// The cast requires wp_param's root to be a LinearLayout.
		_settingLayout = (LinearLayout) view;
		viewGenerationFinished(view);
	}
}

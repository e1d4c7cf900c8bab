package com.garbevan.megawallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

public class SwitchItemSettings extends SettingEntry
{
	/**
	 * The base constructor registers the preference listener before defaultBool is read, so a
	 * rebuild triggered during construction would use the false default.
	 */
	public SwitchItemSettings( final Context context,
							   AttributeSet attrs,
							   XmlResourceParser xml )
	{
		super( context, attrs, xml );

		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ur_setting );
		type = SETTING_TYPE_SWITCH;

		defaultBool = a.getBoolean( R.styleable.ur_setting_value, true );

		a.recycle();
		this.initView( context );
	}
	
	@Override
	protected void initView( Context context )
	{
		_appSettings = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (view == null)
		{
			view = inflater.inflate( R.layout.wp_param_switch, null, false );
		} else
		{
			cleanView( inflater.inflate( R.layout.wp_param_switch, null, false ) );
		}

		TextView viewParamName = view.findViewById( R.id.TextViewSwitchTitle );
		viewParamName.setText( name );
		Switch viewSwitch = view.findViewById( R.id.switch_slidedrawer );
		// The UI state is kept in id + "button" as a boolean, while the bare id key holds the
		// same value as a string for dependency checks; both are written together on each toggle.
		viewSwitch.setChecked( _appSettings.getBoolean(id + "button",  defaultBool) );
		viewSwitch.setTag(id);

		// A locked switch gets no listener and is disabled, so its stored value cannot change
		// until a rebuild after unlocking.
		if (!isLocked)
		{
			viewSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
				{
					String nameSetting = (String) buttonView.getTag();
					SharedPreferences.Editor editor = _appSettings.edit();
					editor.putBoolean( nameSetting + "button", isChecked );
					editor.putString( nameSetting, Boolean.toString( isChecked ) );
					editor.commit();
				}
			});
		} else
		{
			viewSwitch.setEnabled( false );
		}

		LockSettingAlpha( viewParamName, isLocked );

		// Save the main layout to be able to clean up the view if it gets updated
		this._settingLayout = (ViewGroup) view;

		// Need to be called to LOCK settings when the user have not sent enough invitation to download it
		viewGenerationFinished( view );
	}
}

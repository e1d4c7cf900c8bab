/*
 * Each instance is one entry of the slide-drawer settings list, read from XML attributes of the
 * ur_setting styleable. The constructor reads the label, the description, up to two dependency
 * keys with their expected values, and an invite count that unlocks the entry. It then registers a
 * SharedPreferences listener that re-checks dependencies and the lock whenever preferences change.
 * Subclasses override initView to inflate their own layout and must end with
 * viewGenerationFinished, which applies the lock and then the dependency state. Static helpers
 * read and write the invite counter that every entry's lock compares against.
 */
package com.garbevan.megawallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Class for slide-drawer all the setting items
 */

public class SettingEntry {
	
	/**
	 * Root view of the entry, built by the subclass initView. It is null until then, which is why
	 * activeSetting checks it before changing alpha.
	 */
	public   View 		view;
	/**
	 * Divider view removed together with view when a string dependency is not met.
	 */
	public   View  		separator;// separator view
	
	public     String 	id;
	public     int      position=0;
	public     String   name;
	public     String   description;
	/**
	 * Set by each subclass constructor to one of the SETTING_TYPE constants after the base
	 * constructor has run.
	 */
	public		String	type = "";
	//configs views of abstract settings
	public     Button	_buttonSelect;
	public     Button	_buttonRot;
	public     TextView _facebookTextButton;
	public     ViewGroup _settingLayout;
	public     View _facebookLockButton;
	public     LinearLayout layoutFB;
	//configs settings value
	
	public		String 	needKeyId;
	/**
	 * Holds the resource type of dep_value and selects how needKeyValue is read and compared:
	 * string, decimal int or boolean.
	 */
	public	    TypedValue needKeyType;
	/**
	 * Expected value of the preference needKeyId. It stays null when dep_value is absent or of
	 * another type, and then CheckDependence does nothing.
	 */
	public		Object 	needKeyValue;
	public 		Object 	needKeyValueDefault;
	
	public		String 	needKeyId2;
	public	    TypedValue needKeyType2;
	public		Object 	needKeyValue2;
	public 		Object 	needKeyValueDefault2;
	
	public     	boolean defaultBool;
	public     	String  defaultString;
	public     	int     defaultColor;
	public     	int     defaultInt = 0;
	public		int		valueMin;
	public		int		valueMax;
	public		int		valueCoef = 1;

	public     	int    viewColor;
	private		Context _context;
	/**
	 * Number of invites needed to unlock this entry; 0 means the entry is never locked.
	 */
	public		int		valueViral = 0;
	public		boolean isLocked = false;
	private 	int		actualInvite = 0;
	public		boolean isViralSettings = false;
	
	/**
	 * Alpha levels: 0.35 for a locked title, 0.3 for an entry whose dependency is not met, and 1.0
	 * otherwise.
	 */
	private		final float SETTING_OPACITY_LOCKED = 0.35f;
	private		final float SETTING_OPACITY_UNACTIVE = 0.3f;
	private		final float SETTING_OPACITY_VISIBLE = 1.0f;

	public     ArrayList<String> children;
	public      ArrayList<Integer> childrenViralValue;

	public		View childContainer;

	/**
	 * Preference file named after the package. The listener, the dependency checks and the
	 * subclasses all read and write it.
	 */
	protected	SharedPreferences _appSettings;
	
	public final  static String SETTING_TYPE_PICTURE = "picture";
	public final  static String SETTING_TYPE_TEXT = "text";
	public final  static String SETTING_TYPE_SELECTOR = "selector";
	public final  static String SETTING_TYPE_COLOR = "color";
	public final  static String SETTING_TYPE_VALUE = "value";
	public final  static String SETTING_TYPE_SWITCH = "switch";
	
	protected String LOG_VALUE = "SETTINGS ENTRY";
	public static final String BUNDLE_PICTURE_ID = "bundle_picture_id";

	public		String	_photoPath;
	public		Uri _photoUri;
	public		ImageView _imgPreview;


	public 	SettingEntry(final Context context, AttributeSet attrs, XmlResourceParser xml)
	{
		// Initialization
		Log.i(LOG_VALUE, "****************** NEW SETTINGS *********************");

		_context = context;

		//get attributes
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ur_setting);


		id =  a.getString(R.styleable.ur_setting_id);
		name =  a.getString(R.styleable.ur_setting_label);
		description =  a.getString(R.styleable.ur_setting_info);
		needKeyId = a.getString(R.styleable.ur_setting_dep_id);
		needKeyId2 = a.getString(R.styleable.ur_setting_dep_id2);
		viewColor = a.getColor(R.styleable.ur_setting_view_color, Color.WHITE);

		// parse type of dependence setting
		needKeyType = new TypedValue();
		// When the attribute is missing, getValue leaves the type as TYPE_NULL, so no case below
		// matches and the dependency stays unset.
		a.getValue(R.styleable.ur_setting_dep_value,needKeyType);

		switch (needKeyType.type)
		{
		// value as STRING
		case TypedValue.TYPE_STRING:
			needKeyValue = a.getString(R.styleable.ur_setting_dep_value);
			needKeyValueDefault =  a.getString(R.styleable.ur_setting_dep_value_default);
			break;
			// value as INTEGER
		case TypedValue.TYPE_INT_DEC:
			needKeyValue = a.getInteger(R.styleable.ur_setting_dep_value, 0);
			needKeyValueDefault = a.getInteger(R.styleable.ur_setting_dep_value_default, 0);

			break;
			// value as BOOL
		case TypedValue.TYPE_INT_BOOLEAN:
			needKeyValue = a.getBoolean(R.styleable.ur_setting_dep_value, true);
			needKeyValueDefault = a.getBoolean(R.styleable.ur_setting_dep_value_default, true);

			break;
		}

		needKeyType2 = new TypedValue();
		a.getValue(R.styleable.ur_setting_dep_value2,needKeyType2);
		switch (needKeyType2.type)
		{
		// value as STRING
		case TypedValue.TYPE_STRING:
			needKeyValue2 = a.getString(R.styleable.ur_setting_dep_value2);
			needKeyValueDefault2 = a.getString(R.styleable.ur_setting_dep_value_default2);
			break;
			// value as INTEGER
		case TypedValue.TYPE_INT_DEC:
			needKeyValue2 = a.getInteger(R.styleable.ur_setting_dep_value2, 0);
			needKeyValueDefault2 = a.getInteger(R.styleable.ur_setting_dep_value_default2, 0);

			break;
			// value as BOOL
		case TypedValue.TYPE_INT_BOOLEAN:
			needKeyValue2 = a.getBoolean(R.styleable.ur_setting_dep_value2, true);
			needKeyValueDefault2 = a.getBoolean(R.styleable.ur_setting_dep_value_default2, true);
			break;
		}
		
		// Example: viral_value 3 with 2 invites recorded gives 3 > 2, so the entry starts locked.
		// It unlocks once the counter reaches 3.
		actualInvite = getActualInvite(context);
		valueViral = a.getInteger(R.styleable.ur_setting_viral_value, 0);

		if(valueViral>actualInvite){
			isLocked = true;
		}

		Log.i(LOG_VALUE, "ID setting= "+name+";this.valueViral=  "+valueViral+";  this.isLocked = "+isLocked);

		children = new ArrayList<>() ;
		childrenViralValue = new ArrayList<>();
		

		a.recycle();
		// Runs on every change in the preference file. A change to either dependency key
		// re-evaluates visibility, and any change at all re-evaluates the lock.
		prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key_)
			{
				if (needKeyId != null  &&  key_ != null  &&  key_.equals(needKeyId))
				{
					Log.i(LOG_VALUE, "onSharedPreferenceChanged KEY= " + key_);
					CheckDependence(context);
				}
				if (needKeyId2 != null  &&  key_ != null  &&  key_.equals(needKeyId2))
				{
					Log.i(LOG_VALUE, "onSharedPreferenceChanged KEY2= " + key_);

					CheckDependence(context);

				}

				// Any key counts, including the invite counter written by incrementInvite. Both
				// branches call initView, so the subclass view is rebuilt in place through
				// cleanView.
				if (key_ != null && valueViral > 0)
				{
					Log.i(LOG_VALUE, "can increment viral value!/"+id+"context= "+context);
					actualInvite = getActualInvite(context);
					Log.i(LOG_VALUE, "can increment viral value!/ valueViral= "+valueViral+"actualInvite= "+actualInvite);

					if(valueViral<=actualInvite){
						//put not locked
						isLocked = false;
						initView(context);
					} else {
						//put locked again
						isLocked = true;
						initView(context);
					}
				}
			}

		};
		if (_appSettings == null) {
			_appSettings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
		// The listener is kept in the prefListener field because SharedPreferences holds
		// registered listeners only weakly.
		_appSettings.registerOnSharedPreferenceChangeListener(prefListener);
	}

	/**
	 * Strong reference that keeps the registered listener alive as long as this entry exists.
	 */
	protected SharedPreferences.OnSharedPreferenceChangeListener prefListener;
		/**
	 * Method for initiate view of this setting entry
	 * @param context_: context for render the view from.
	 */

	void initView(Context context_){
		// The base version only logs. Subclasses inflate and bind the view here, and the listener
		// calls it again whenever the lock is recomputed.
		Log.i(LOG_VALUE, "INITVIEW MAIN()/"+id);
	}

	/**
	 * Method for applying the lock state and the dependencies once the view is generated
	 * @param v_: view of setting entries.

	 */
	protected void viewGenerationFinished(View v_)
	{
		// The lock goes first so that a locked entry gets its invite click handler before the
		// dependency check changes its alpha or removes it.
		LockSetting(v_, isLocked);
		CheckDependence(v_.getContext());
	}

	protected void cleanView(View inflatedView_)
	{
		// The current view must already be attached to a parent. The new view is inserted at the
		// old index so the entry keeps its place in the list.
		ViewGroup parent = (ViewGroup) view.getParent();
		int index = parent.indexOfChild(view);
		parent.removeView(view);
		view = inflatedView_;
		parent.addView(view, index);		
	}
	
	protected void setStyleToButton(Context context_, Button pButton)
	{
		ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) pButton.getLayoutParams();
		pButton.setLayoutParams(params1);
		pButton.setBackground( context_.getResources().getDrawable(R.drawable.selector_button_grey4c_red) );
		pButton.setTextAppearance(context_, R.style.UR_v14_Button);
	}
	
	/**
	 * Method for locking the setting (click opens the invite screen) or removing the lock icon
	 * @param v_: view of setting entries.
	 */
	protected void LockSetting(View v_, Boolean isLocked_)
	{
		Log.i(LOG_VALUE, "ID setting= "+name+";isLocked_=  "+isLocked_+"; isLocked= "+isLocked+"; is Viral setting= "+isViralSettings);
		
		// A locked entry keeps its lock icon and opens the invite screen on click. An unlocked one
		// loses the ImageViewLock icon if the layout has one.
		if(isLocked_)
		{
			isViralSettings = true;
			Log.i(LOG_VALUE, "LEFT THE LOCK, ID setting= "+name+";isLocked_=  "+isLocked_);

			v_.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					WallpaperUnlock.launchInviteIntent( v.getContext() );
				}
			});
		} else {
			
			ImageView viewLock = v_.findViewById(R.id.ImageViewLock);
			if (viewLock != null)
			{
				ViewGroup parent = (ViewGroup) viewLock.getParent();
				parent.removeView(viewLock);
				Log.i(LOG_VALUE, "TAKE OFF THE LOCK, ID setting= "+name+";viewLock=  "+viewLock);
			}
		}
	}

	protected void LockSettingAlpha(View v_, Boolean isLocked_) {
		if (isLocked_)
		{
			v_.setAlpha(SETTING_OPACITY_LOCKED);
		} else {
			v_.setAlpha(SETTING_OPACITY_VISIBLE);
		}
	}

	/**
	 * Method for check if depend on a another setting
	 * @param context_:  context for find setting to check
	 */
	public void CheckDependence(Context context_){
		// With only the first key, the dependency type decides between hiding (string) and dimming
		// (int or boolean). With two keys, both must match for full opacity.
		boolean lIsValid = true;
		if (needKeyValue != null && needKeyValue2 == null)
		{
			if ( _appSettings == null )
			{
				_appSettings = context_.getSharedPreferences( context_.getPackageName(), Context.MODE_PRIVATE );
			}

			switch (needKeyType.type)
			{
			// value as STRING
			case TypedValue.TYPE_STRING:

				// A string dependency matches when the stored string contains the expected text. A
				// missing key reads as "", which matches only an empty expected value.
				String lValueString = _appSettings.getString(needKeyId, "");

				boolean lContainsValue = lValueString.contains((String) needKeyValue);
				hideSetting(lContainsValue);

				break;
				// value as INTEGER
			case TypedValue.TYPE_INT_DEC:

				// A missing key falls back to the declared default. For example, a default of 0,
				// an expected value of 1 and nothing stored give 0 == 1, so the entry is dimmed to
				// 0.3.
				int lValueInt = (Integer) needKeyValueDefault;
				lValueInt = _appSettings.getInt(needKeyId, lValueInt);
				activeSetting(lValueInt == (Integer) needKeyValue);
				break;
				// value as BOOL
			case TypedValue.TYPE_INT_BOOLEAN:

				if (needKeyValueDefault == null)
				{
					needKeyValueDefault = true;
				}
				// Booleans are read back from the string form that SwitchItemSettings writes under
				// the bare id. For example, "false" against an expected true dims the entry.
				boolean lValueBoolean = Boolean.parseBoolean(
						_appSettings.getString(needKeyId, needKeyValueDefault.toString()) );
				activeSetting(lValueBoolean == (Boolean) needKeyValue);
				break;
			}
		} else
		{

			// Only int and boolean keys are compared here. For a string-typed key, its flag stays
			// false, so the entry shows as inactive.
			if (needKeyValue != null)
			{
				Boolean lValueTwo = false;
				Boolean lValueOne = false;
				// check main key
				switch (needKeyType.type)
				{

				// value as INTEGER
				case TypedValue.TYPE_INT_DEC:

					int lValueInt1 = (Integer) needKeyValueDefault;
					lValueInt1 = _appSettings.getInt(needKeyId, lValueInt1);
					lValueOne = (lValueInt1 == (Integer) needKeyValue);
					break;
					// value as BOOL
				case TypedValue.TYPE_INT_BOOLEAN:

					if (needKeyValueDefault == null)
					{
						needKeyValueDefault = true;
					}
					boolean lValueBoolean1 = Boolean.parseBoolean(
							_appSettings.getString(needKeyId, needKeyValueDefault.toString()) );
					lValueOne = (lValueBoolean1 == (Boolean) needKeyValue);

					break;
				}

				// check seconde key
				switch (needKeyType2.type)
				{

				// value as INTEGER
				case TypedValue.TYPE_INT_DEC:

					int lValueInt2 = (Integer) needKeyValueDefault2;
					lValueInt2 = _appSettings.getInt(needKeyId2, lValueInt2);
					lValueTwo = (lValueInt2 == (Integer) needKeyValue2);
					break;
					// value as BOOL
				case TypedValue.TYPE_INT_BOOLEAN:

					if (needKeyValueDefault2 == null)
					{
						needKeyValueDefault2 = true;
					}
					boolean lValueBoolean2 = Boolean.parseBoolean(
							_appSettings.getString(needKeyId2, needKeyValueDefault2.toString()) );
					lValueTwo = (lValueBoolean2 == (Boolean) needKeyValue2);
					break;
				}

				Log.i(LOG_VALUE, "######### needKeyId2 : " + needKeyId2 + "#########");
				Log.i(LOG_VALUE, "valueTwo = " + lValueTwo );
				Log.i(LOG_VALUE, "valueOne = " + lValueOne );


				// Both keys must match. If either one fails, the entry drops to 0.3 alpha.
				activeSetting(lValueTwo && lValueOne );

			}
		}
	}

	private void activeSetting(boolean active_)
	{
		// A preference change can reach the entry before its subclass has built the view.
		if (view == null) {
			return;
		}
		if(active_)
		{
			view.setAlpha(SETTING_OPACITY_VISIBLE);
		} else  {
			view.setAlpha(SETTING_OPACITY_UNACTIVE);
		}
	}
	
	/**
	 * Method for hide views if dependency is not valid
	 * @param active_:  whether the dependency is valid
	 */
	private void hideSetting(boolean active_)
	{
		
		// Removal is one-way: neither view nor separator is re-added here when the dependency
		// later becomes valid.
		if( ! active_ )
		{
			if( view != null  &&  view.getParent() != null)
			{
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
		}
		if( ! active_ )
		{
			if( separator != null  &&  separator.getParent() != null)
			{
				ViewGroup parent = (ViewGroup) separator.getParent();
				parent.removeView(separator);
			}
		}
	}
	
	/**
	 * Method for increment invitation sended by user for download
	 * @param context_:  context for where increment the SharedPreference
	 */
	public static void incrementInvite(Context context_) {
		
		SharedPreferences sharePref = context_.getSharedPreferences(context_.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
		// Read, increment, then write. For example, 2 stored becomes 3, and this triggers every
		// entry's listener to recompute its lock.
		int numInvite = sharePref.getInt(WallpaperConstants.WALLPAPER_USERS_INVITED, 0);
		numInvite++;
		SharedPreferences.Editor editor = sharePref.edit();
		editor.putInt(WallpaperConstants.WALLPAPER_USERS_INVITED, numInvite);
		// commit writes synchronously, so getActualInvite called from the listeners already sees
		// the new count.
		editor.commit();
	}

	/**
	 * Method for forcing the number of invitations sended by user for download
	 * @param context_:  context for where set the SharedPreference
	 */
	public static void forceNumInvite(Context context_, int val) {
		SharedPreferences sharePref = context_.getSharedPreferences(context_.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePref.edit();
		editor.putInt(WallpaperConstants.WALLPAPER_USERS_INVITED, val);
		editor.commit();
	}
	
	/**
	 * Method for get the actual invitation sended by user for download
	 * @param context_:  context for where read the SharedPreference
	 */
	public static int getActualInvite(Context context_) {
		
		// Reads the same counter under the same key. It returns 0 when no invite has been recorded
		// yet.
		SharedPreferences sharedPrefA = context_.getSharedPreferences(context_.getPackageName(), 
				Context.MODE_PRIVATE);
		return sharedPrefA.getInt(WallpaperConstants.WALLPAPER_USERS_INVITED, 0);
		
	}

	private Typeface readFont(Context context_)
	{
		return Typeface.createFromAsset( context_.getAssets(), "fontawesome_webfont.ttf" );
	}
}

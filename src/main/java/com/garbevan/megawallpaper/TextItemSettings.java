/*
 * Builds a free-text setting by reusing the generic wp_param layout, removing its image and
 * buttons, and adding an EditText to the controller area. The stored string under the setting's id
 * fills the field, and while unlocked, every edit is written back to that key immediately. A
 * locked entry shows a disabled field and saves nothing. The build ends with
 * viewGenerationFinished so the base class can apply the lock click handler and dependencies.
 */
package com.garbevan.megawallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The base constructor runs first and sets name, description, lock state and the preference
 * listener that may later call initView again.
 */
public class TextItemSettings extends SettingEntry
{
	public TextItemSettings( final Context context,
							 AttributeSet attrs,
							 XmlResourceParser xml )
	{
		super( context, attrs, xml );

		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ur_setting );
		type = SETTING_TYPE_TEXT;

		a.recycle( );
		this.initView( context );
	}

	@Override
	protected void initView( Context context )
	{
		// Re-fetched on each rebuild so that initView also works when the listener calls it after
		// construction.
		_appSettings = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// On the first build the view is simply inflated. Later rebuilds swap the new layout in at
		// the same position through cleanView.
		if (view == null)
		{
			view = inflater.inflate( R.layout.wp_param, null, false);
		} else
		{
			cleanView( inflater.inflate( R.layout.wp_param, null, false) );
		}

		TextView viewParamName = view.findViewById( R.id.TextViewTitle );
		// The label attribute must be present, since toUpperCase is called on name without a null
		// check.
		viewParamName.setText( name.toUpperCase() );
		TextView viewParamDescription = view.findViewById( R.id.TextViewDescription );

		// Get the ImageView and Buttons to remove them from the layout
		ImageView viewParamImage = view.findViewById( R.id.imageViewParam );
		Button viewParamButton = view.findViewById( R.id.buttonParam );
		Button viewParamRotButton = view.findViewById( R.id.buttonRotate );

		LinearLayout viewLayoutParamController = view.findViewById( R.id.layoutParamController );

		((ViewGroup) view).removeView( viewParamImage );
		((ViewGroup) view).removeView( viewParamButton );
		((ViewGroup) view).removeView( viewParamRotButton );
		// Without a description, the empty text view is removed so that it takes no space.
		if (description != null)
		{
			viewParamDescription.setText( description );
		} else
		{
			ViewGroup parentView = (ViewGroup) viewParamDescription.getParent();
			parentView.removeView( viewParamDescription );
		}

		// Set the component to edit text
		EditText editText = new EditText(context);
		viewLayoutParamController.addView(editText);
		editText.setHint( defaultString );
		// The saved text is set before the watcher is attached, so filling the field does not
		// write back to preferences.
		editText.setText( _appSettings.getString( id, defaultString ) );

		if( isLocked ) {
			editText.setEnabled( false );
		}
		if( !isLocked )
		{
			// The watcher is added only when unlocked, which keeps a locked entry from saving
			// anything.
			editText.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Update the preference upon change
					SharedPreferences.Editor editor = _appSettings.edit();
					// Runs on every keystroke. The whole current text replaces the value under id,
					// and the change notifies the listeners of every entry.
					editor.putString( id, s.toString());
					Log.i( LOG_VALUE, "putString() for text =" + id );
					editor.commit( );
				}

				@Override
				public void afterTextChanged(Editable arg0)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}
			});
		}

		// Save the main layout to be able to clean up the view if it gets updated
		this._settingLayout = (ViewGroup) view;

		// Need to be called to LOCK settings when the user have not sent enough invitation to download it
		viewGenerationFinished(view);
	}
}

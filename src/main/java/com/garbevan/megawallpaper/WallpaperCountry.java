package com.garbevan.megawallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

/**
 * Host activity that shows a single dialog naming the stored country, then finishes.
 */
public class WallpaperCountry extends Activity {

    private Context m_Context;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		m_Context = this;
	    ((Activity) m_Context).setContentView(R.layout.main);

        FragmentManager fm = getFragmentManager();

        InstallerDialogFragment installerDial = new InstallerDialogFragment ();
        // A new fragment is shown on every onCreate, so a rotation can stack a second dialog.
        installerDial.show(fm, "fragment_edit_name");

	}

    /**
     * Non-static inner fragment; the lint check is suppressed because it needs the outer activity
     * and its m_Context.
     */
    @SuppressLint("ValidFragment")
    public class InstallerDialogFragment extends DialogFragment{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            SharedPreferences appSettings = m_Context.getSharedPreferences(m_Context.getPackageName(), Activity.MODE_PRIVATE);
            // An empty default leaves a blank gap between the two message parts.
            String countryName = appSettings.getString(WallpaperConstants.WALLPAPER_COUNTRY_NAME, "");

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DialogTheme));


            builder.setMessage(getString(R.string.popup_country_message) + " " + countryName + " " + getString(R.string.popup_country_message2))

                    //          Negative button
                    .setNegativeButton(getString(R.string.popup_country_button)
                            ,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })

                    // POSITIVE button
                    .setPositiveButton(getString(R.string.popup_country_button_neg)
                            ,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(m_Context, WallpaperSettings.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            m_Context.startActivity(intent);

                            finish();
                        }
                    })
            ;

            return builder.create();
        }

        /**
         * Any dismissal, including outside touch, also closes the host activity.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    }
}

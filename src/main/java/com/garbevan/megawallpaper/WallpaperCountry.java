package com.garbevan.megawallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

/**
 * Host activity that shows a single dialog naming the stored country, then finishes.
 */
public class WallpaperCountry extends Activity {

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.main);

        FragmentManager fm = getFragmentManager();

        // After a rotation the framework shows the saved fragment again, so no second one is added.
        if (savedInstanceState == null) {
            InstallerDialogFragment installerDial = new InstallerDialogFragment ();
            installerDial.show(fm, "fragment_edit_name");
        }

	}

    /**
     * Static, so the framework can create it again after a rotation; it reaches its host activity
     * through getActivity().
     */
    public static class InstallerDialogFragment extends DialogFragment{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Activity activity = getActivity();
            SharedPreferences appSettings = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
            // An empty default leaves a blank gap between the two message parts.
            String countryName = appSettings.getString(WallpaperConstants.WALLPAPER_COUNTRY_NAME, "");

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DialogTheme));


            builder.setMessage(getString(R.string.popup_country_message) + " " + countryName + " " + getString(R.string.popup_country_message2))

                    //          Negative button
                    .setNegativeButton(getString(R.string.popup_country_button)
                            ,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            activity.finish();
                        }
                    })

                    // POSITIVE button
                    .setPositiveButton(getString(R.string.popup_country_button_neg)
                            ,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(activity, WallpaperSettings.class);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);

                            activity.finish();
                        }
                    })
            ;

            return builder.create();
        }

        /**
         * Any dismissal, including outside touch, also closes the host activity; the dialog of a
         * rotated screen is dismissed after this fragment has left its activity, and closes none.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}

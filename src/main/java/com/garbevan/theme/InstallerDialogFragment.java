/*
 * Builds the prompt that Main shows when the launcher is missing. The positive button opens the
 * launcher download and finishes Main, and any dismissal also finishes Main. Both go through
 * Main's static activity reference, which Main.onCreate must set before the dialog shows.
 */
package com.garbevan.theme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.garbevan.megawallpaper.R;

public class InstallerDialogFragment extends DialogFragment {
    int mNum;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DialogTheme));
        builder.setMessage(getString(R.string.popup_message))
                .setPositiveButton(getString(R.string.popup_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Both calls use Main's static activity, so the download intent is started
                        // from that activity before it finishes.
                        Main.downloadLauncher(Main.m_Context);
                        Main.m_Context.finish();
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Main.stopActivity();
    }
}

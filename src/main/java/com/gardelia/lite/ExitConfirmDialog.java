/*
 * Builds the exit prompt as an AlertDialog inside a DialogFragment, themed from the host activity.
 * Exit calls finish() on whichever activity hosts the fragment at click time, while Cancel has no
 * listener of its own.
 */
package com.gardelia.lite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks whether to leave the app: confirming finishes the activity that shows it, cancelling only
 * dismisses the dialog.
 */
public class ExitConfirmDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setMessage("Exit the app?")
        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            getActivity().finish();
          }
        })
        .setNegativeButton("Cancel", null)
        .create();
  }
}

package com.belritix.smartmansions.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belritix.smartmansions.R;

/**
 * Holds at most one progress dialog; showing a new one dismisses the previous one first.
 */
public class DialogFactory
{
    public static final String LOG_TAG = DialogFactory.class.getSimpleName();
    /**
     * Kept after dismissal, so dismissProgressDialog may run again on the same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Show a progress dialog with a text notification of an action.
     */
    public void showProgressDialog(String text, boolean visible, Activity context, DialogInterface.OnCancelListener listener)
    {
        // Dismisses previous active progress dialog immediately
        dismissProgressDialog();
        // With visible false the call only dismisses, so it also serves as hide.
        if(visible)
        {
            // then show new progress dialog
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(text);
            // Only the back key cancels, not a touch outside, and that cancel reaches the
            // listener.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(listener);
            // The owner is required: showDialog ignores dialogs without an owner activity.
            progressDialog.setOwnerActivity(context);
            showDialog(context, progressDialog);
        }
    }

    /**
     * Dismiss active progress dialog (if is visible)
     */
    public void dismissProgressDialog()
    {
        if(progressDialog != null)
        {
            try
            {
                // Exceptions are caught because dismiss can fail once the owner window is gone.
                progressDialog.dismiss();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show a generic dialog within the activity scope.
     * The dialog visibility state and type is handled within the dialog instance itself.
     */
    public void showDialog(final Activity activity, final Dialog dialog)
    {
        if(activity != null && dialog != null)
        {
            // Dialogs must be shown on the UI thread; this lets callers use it from any thread.
            activity.runOnUiThread(() -> {
                // Dialogs with no owner activity, or whose owner is finishing, are never shown
                // through here.
                if((dialog.getOwnerActivity() == null) || (dialog.getOwnerActivity().isFinishing()))
                {
                    Log.d(LOG_TAG, "showDialog ignored");
                    return;
                }
                // Prevents a second show of the same instance.
                if(!dialog.isShowing())
                {
                    try
                    {
                        dialog.show();
                    }
                    catch(Exception e)
                    {
                        Log.d(LOG_TAG, "showDialog, exc: %s", e);
                    }
                }
            });
        }
    }

    /**
     * Show a confirmation dialog which displays a message along the runtime permission requests.
     *
     * @param message           shown welcome message for the permission
     * @param context           the calling activity context
     * @param buttonText        not used; the button shows the OK text
     * @param onOkClickListener the welcome message dialog's click listener
     */
    public void showPermissionRationaleDialog(final String message, final Activity context, final String buttonText, final View.OnClickListener onOkClickListener)
    {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_welcome_message, null);
        final TextView welcomeMessageTextView = viewGroup.findViewById(R.id.welcome_text);
        final Button closeWelcomeMessageButton = viewGroup.findViewById(R.id.button_close);
        closeWelcomeMessageButton.setText(R.string.ok);
        welcomeMessageTextView.setText(message);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(viewGroup);
        final AlertDialog dialog = dialogBuilder.create();
        // Neither cancel nor a touch outside closes it; only the OK button does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is dismissed before the listener runs, so the listener can open another
        // dialog or request permissions.
        closeWelcomeMessageButton.setOnClickListener(v -> {
            dialog.dismiss();
            onOkClickListener.onClick(v);
        });
        // The back key is consumed, so it cannot close the dialog either.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                return true;
            }
            else
            {
                return false;
            }
        });
        dialog.setOnCancelListener(dialogInterface -> dialog.dismiss());
        if(dialog.getWindow() != null)
        {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.show();
    }
}

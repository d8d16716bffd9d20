/*
 * Base fragment whose four createAlertDialog overloads build and show an AlertDialog from the
 * fragment's view context. In the overloads that check them, resource ids of 0 or below mean "not
 * given" and are skipped, and a null String message is skipped. When a listener is given, the
 * two-button overloads add it as the positive button plus a dismissing Cancel button. Without one,
 * they show a single dismissing OK button.
 */
package com.wellevik.TransportApp.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;

import com.elrodor.TransportApp.R;
import com.wellevik.TransportApp.Interface.IFragmentEventListener;

import java.util.ArrayList;

public class BaseFragment extends Fragment {
    private ArrayList<IFragmentEventListener> listeningFragments;

    /**
     * Sets title, message and icon without checking their ids, and reads getView() unchecked, so
     * it needs a created view.
     */
    protected void createAlertDialog(int title, int icon, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        builder.setNegativeButton(R.string.btn_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds nothing when the view or its context is null. For example, calling it before
     * onCreateView or after the view is destroyed shows no dialog.
     */
    protected void createAlertDialog(int title, int message, int lefticon, DialogInterface.OnClickListener onOkClickListener, int positiveButtonID) {
        if (getView() != null && getView().getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
            if (title > 0) builder.setTitle(title);
            if (message > 0) builder.setMessage(message);
            if (lefticon > 0) builder.setIcon(lefticon);
            if (onOkClickListener != null) {
                builder.setPositiveButton(positiveButtonID, onOkClickListener);
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.create().show();
        }
    }

    /**
     * With no listener, no button is added, so the dialog can be closed only by the back key when
     * isCancel is true, or by the caller. Here getView() is not checked.
     */
    protected void createAlertDialog(boolean isCancel, int title, String message, int lefticon, DialogInterface.OnClickListener onOkClickListener, int positiveResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
        builder.setCancelable(isCancel);
        if (title > 0) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (lefticon > 0) {
            builder.setIcon(lefticon);
        }
        if (onOkClickListener != null) {
            builder.setPositiveButton(positiveResId, onOkClickListener);
        }
        builder.create().show();
    }

    /**
     * Same button logic as the overload with an int message, but it takes a String message and
     * checks only that getView() is non-null.
     */
    protected void createAlertDialog(int title, String message, int lefticon, DialogInterface.OnClickListener onOkClickListener, int positiveResId) {
        if (getView() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getView().getContext());
            if (title > 0) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            if (lefticon > 0) {
                builder.setIcon(lefticon);
            }
            if (onOkClickListener != null) {
                builder.setPositiveButton(positiveResId, onOkClickListener);
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.create().show();
        }
    }
}

/*
 * Pairs a Dialog with a closing flag. The flag starts false and changes only through setClosing.
 */
package com.wellevik.TransportApp.model;

import android.app.Dialog;

public class DialogTagModel {
    private Dialog dialog;
    private boolean isClosing;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public boolean isClosing() {
        return isClosing;
    }

    public void setClosing(boolean isClosing) {
        this.isClosing = isClosing;
    }
}

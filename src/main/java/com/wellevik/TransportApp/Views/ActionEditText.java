/*
 * An EditText that lets the soft keyboard offer its editor action, such as Done or Next, on the
 * Enter key even when the field's own settings would turn that off.
 */
package com.wellevik.TransportApp.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ActionEditText extends EditText {

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        final InputConnection conn = super.onCreateInputConnection(outAttrs);
        // This runs after super has filled outAttrs, because super can set this flag (multi-line
        // fields do), and the flag would make Enter insert a newline instead of the action.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }
}

/*
 * Progress dialog with a custom layout that shows a message. The message passed in appears once
 * onCreate inflates the layout, and updateMessage changes it after that. cancel() only goes
 * through while the cancelable field is true, and failures from dismiss are logged instead of
 * thrown.
 */
package com.zennevia.solide;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.util.ExceptionLogger;

public final class WaitDialog extends ProgressDialog {
    private boolean cancelled;
    /**
     * Kept apart from the dialog's own cancelable setting: setCancelable does not change it, and
     * only this field decides whether cancel() proceeds.
     */
    protected boolean cancelable;
    private String message;
    private TextView messageView;

    public WaitDialog(Context context, String message) {
        super(context);
        this.message = message;
        this.cancelable = true;
    }

    /**
     * Has no effect before onCreate, because messageView is still null then.
     */
    public final void updateMessage(String message) {
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    @Override
    public final void cancel() {
        if (this.cancelable) {
            super.cancel();
            this.cancelled = true;
        }
    }

    @Override
    public final void dismiss() {
        try {
            // Any exception from the base dismiss is passed to ExceptionLogger and not rethrown.
            super.dismiss();
        } catch (Exception e) {
            ExceptionLogger.logException(getClass(), e);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE; the root of dialog_layout must be
        // a LinearLayout for the cast.
        LinearLayout contentView = (LinearLayout) ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.dialog_layout, null);
        this.messageView = (TextView) contentView.findViewById(R.id.tv_msga);
        this.messageView.setText(this.message);
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Each call also resets cancelled to false.
        this.cancelled = false;
    }
}

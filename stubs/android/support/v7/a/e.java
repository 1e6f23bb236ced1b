package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the appcompat library's AlertDialog (shrunk name e) and its Builder (a_2), on the
 * framework android.app.AlertDialog.
 */
public class e extends AlertDialog {

    protected e(Context context) {
        super(context);
    }

    /** setView */
    public void a(View view) {
        setView(view);
    }

    /** setIcon */
    public void a(int iconId) {
        setIcon(iconId);
    }

    public static class a_2 {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int icon;
        private boolean cancelable = true;
        private View view;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public a_2(Context context) {
            this.context = context;
        }

        /** setTitle */
        public a_2 a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setMessage */
        public a_2 a(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        /** setMessage */
        public a_2 b(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setIcon */
        public a_2 b(int iconId) {
            this.icon = iconId;
            return this;
        }

        /** setCancelable */
        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** setView */
        public a_2 b(View view) {
            this.view = view;
            return this;
        }

        /** setPositiveButton */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** setNegativeButton */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** setOnDismissListener */
        public a_2 a(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /** create */
        public e b() {
            e dialog = new e(context);
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (icon != 0) {
                dialog.setIcon(icon);
            }
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        /** show */
        public e c() {
            e dialog = b();
            dialog.show();
            return dialog;
        }
    }
}

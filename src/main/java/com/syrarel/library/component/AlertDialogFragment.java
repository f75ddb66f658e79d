/*
 * A two-button message dialog set up through chained setters before it is shown. The setters only
 * store values, and onCreateView copies them into the inflated layout, so a setter called after
 * the view exists changes nothing on screen; setCanCancel is the one exception. Empty title and
 * message views are hidden. Either button dismisses the dialog and then passes the dialog and the
 * tapped view's id to the listener, so callers tell the buttons apart by id.
 */
package com.syrarel.library.component;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrarel.library.R;

/**
 * Message dialog with two buttons (layout component_alert_dialog). The listener gets
 * which == R.id.tv_right for the positive (right) button and R.id.tv_left for the other;
 * the dialog is dismissed first.
 */
public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

    private String mTitle;
    private String mMessage;
    private String mMessage2;
    private String mPositive;
    private String mNegative;
    /**
     * Optional; when null, a button tap only dismisses the dialog.
     */
    private DialogInterface.OnClickListener mListener;

    public AlertDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    public AlertDialogFragment setMessage(String message) {
        mMessage = message;
        return this;
    }

    /**
     * Second, smaller line under the message; hidden when empty.
     */
    public AlertDialogFragment setMessage2(String message2) {
        mMessage2 = message2;
        return this;
    }

    /**
     * positive is the text of the right button (tv_right), negative of the left one (tv_left).
     */
    public AlertDialogFragment setButtons(String positive, String negative) {
        mPositive = positive;
        mNegative = negative;
        return this;
    }

    public AlertDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike the other setters, this takes effect at once through DialogFragment.setCancelable,
     * which controls dismissal by back press and outside taps.
     */
    public AlertDialogFragment setCanCancel(boolean canCancel) {
        setCancelable(canCancel);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own title, so only the layout's tv_title can show one.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the default dialog window background, so only the inflated layout draws the
        // dialog's background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.component_alert_dialog, container, false);
        setText(v, R.id.tv_title, mTitle);
        setText(v, R.id.tv_message, mMessage);
        setText(v, R.id.tv_message2, mMessage2);
        TextView right = (TextView) v.findViewById(R.id.tv_right);
        TextView left = (TextView) v.findViewById(R.id.tv_left);
        // A null button text keeps whatever text the layout declares.
        if (mPositive != null) {
            right.setText(mPositive);
        }
        if (mNegative != null) {
            left.setText(mNegative);
        }
        right.setOnClickListener(this);
        left.setOnClickListener(this);
        return v;
    }

    private static void setText(View root, int id, String text) {
        TextView tv = (TextView) root.findViewById(id);
        tv.setText(text);
        // Null or empty text sets the view to GONE, so it takes no space in the layout.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taken before dismiss(), so the listener gets the dialog that was shown.
        DialogInterface dialog = getDialog();
        dismiss();
        if (mListener != null) {
            // which is the view id, R.id.tv_right or R.id.tv_left, not
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
            mListener.onClick(dialog, v.getId());
        }
    }
}

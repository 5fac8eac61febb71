/*
 * Dialog subclass whose nested Builder collects a title, a message, up to three labelled buttons
 * with listeners and an optional custom view, then inflates vw_custom_dialog and shows only the
 * panels that received content. Values must be set before create or show; later setter calls do
 * not change a dialog already built. A button appears only when its label is non-empty, and a
 * button without a listener just closes the dialog. The builder's context must be an Activity,
 * since create casts it.
 */
package com.allebex.xiuren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allebex.xiuren.R;

/**
 *
 * 功能阐述:自定义Dialog
 *
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Builder.create uses this constructor with the R.style.CustomDialog theme.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fields hold configuration only; nothing is inflated until create, so each create call builds
     * a fresh view from the current values.
     */
    public static class Builder {

        private Context context;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        private CharSequence mNeutralButtonText;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;
        private DialogInterface.OnClickListener mNeutralButtonClickListener;
        private View mView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * The resource is resolved at call time with context.getText, so the text is stored rather
         * than the id.
         */
        public Builder setMessage(int message) {
            mMessage = context.getText(message);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int title) {
            mTitle = context.getText(title);
            return this;
        }

        public Builder setView(View v) {
            mView = v;
            return this;
        }

        public Builder setPositiveButton(String text,
                                         DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = context.getText(text);
            mPositiveButtonClickListener = listener;
            return this;
        }

        /**
         * Changes only the label and keeps any listener set earlier; it returns nothing, so it
         * cannot be chained.
         */
        public void setPositiveButtonText(String positiveButtonText) {
            mPositiveButtonText = positiveButtonText;
        }

        public void setPositiveButtonText(int positiveButtonText) {
            mPositiveButtonText = context.getText(positiveButtonText);
        }

        public Builder setNeutralButton(int text,
                                        DialogInterface.OnClickListener listener) {
            mNeutralButtonText = context.getText(text);
            mNeutralButtonClickListener = listener;
            return this;
        }

        public void setNeutralButtonText(String neutralButtonText) {
            mNeutralButtonText = neutralButtonText;
        }

        public void setNeutralButtonText(int neutralButtonText) {
            mNeutralButtonText = context.getText(neutralButtonText);
        }

        public Builder setNeutralButton(String text,
                                        DialogInterface.OnClickListener listener) {
            mNeutralButtonText = text;
            mNeutralButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text,
                                         DialogInterface.OnClickListener listener) {
            mNegativeButtonText = context.getText(text);
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                                         DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        public void setNegativeButtonText(int negativeButtonText) {
            mNegativeButtonText = context.getText(negativeButtonText);
        }

        public void setNegativeButtonText(String negativeButtonText) {
            mNegativeButtonText = negativeButtonText;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialog);
            // Casts context to Activity, so the builder must be given an Activity; the root passed
            // is whatever that activity finds for vw_dialog.
            View layout = inflater.inflate(R.layout.vw_custom_dialog, (ViewGroup) ((Activity) context).findViewById(R.id.vw_dialog));
            // Full width, with height wrapping the content.
            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(mTitle);
            // The title is set unconditionally above, but the content panel is made visible only
            // for a non-empty message; a null or empty message leaves it as the layout defines it.
            if (!TextUtils.isEmpty(mMessage)) {
                ((TextView) layout.findViewById(R.id.dialog_message))
                        .setText(mMessage);
                ((LinearLayout) layout.findViewById(R.id.contentPanel))
                        .setVisibility(View.VISIBLE);
            }
            // Counts the buttons that got a label; e.g. with only a positive label count is 1 and
            // the button panel is shown, while with none the panel keeps its layout visibility.
            int count = 0;
            if (setButton(layout, mPositiveButtonText,
                    R.id.positiveButton, dialog, mPositiveButtonClickListener))
                count++;
            if (setButton(layout, mNegativeButtonText,
                    R.id.negativeButton, dialog, mNegativeButtonClickListener))
                count++;
            if (setButton(layout, mNeutralButtonText,
                    R.id.neutralButton, dialog, mNeutralButtonClickListener))
                count++;

            if (count > 0) {
                layout.findViewById(R.id.buttonPanel).setVisibility(
                        View.VISIBLE);
            }
            // The custom view is added into customPanel, and the panel is made visible only when a
            // view was set.
            if (mView != null) {
                ((FrameLayout) layout.findViewById(R.id.customPanel))
                        .addView(mView);
                ((FrameLayout) layout.findViewById(R.id.customPanel))
                        .setVisibility(View.VISIBLE);
            }
            // Only the content is set here; show is left to the caller or to Builder.show.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Configures one button by its id and returns true only when the label is non-empty; a
         * null or empty label leaves the button and its spacer untouched.
         */
        private boolean setButton(View layout, CharSequence text, final int id,
                                  final Dialog dialog,
                                  final DialogInterface.OnClickListener listener) {
            boolean flag = false;

            if (!TextUtils.isEmpty(text)) {
                Button button = (Button) layout.findViewById(id);
                button.setText(text);
                if (listener != null) {
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The id chooses the DialogInterface constant passed on, e.g. the
                            // negativeButton id reports BUTTON_NEGATIVE; the dialog is not closed
                            // here, so closing is up to the listener.
                            if (id == R.id.positiveButton) {
                                listener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            if (id == R.id.neutralButton) {
                                listener.onClick(dialog,
                                        DialogInterface.BUTTON_NEUTRAL);
                            }
                            if (id == R.id.negativeButton) {
                                listener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }

                        }
                    });
                } else {
                    // 没有监听器时点击即关闭
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // cancel notifies any cancel listener and also closes the dialog.
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
                }
                // The neutral and negative buttons each reveal a spacer beside them; the positive
                // button has none.
                if (id == R.id.neutralButton) {
                    View spacer = layout.findViewById(R.id.spacer_mid);
                    spacer.setVisibility(View.VISIBLE);
                }
                if (id == R.id.negativeButton) {
                    View spacer = layout.findViewById(R.id.spacer_cancel);
                    spacer.setVisibility(View.VISIBLE);
                }
                button.setVisibility(View.VISIBLE);
                flag = true;
            }
            return flag;
        }

        /**
         * Builds and shows in one step and returns the dialog so the caller can dismiss it later.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}

/*
 * Subclass of the platform AlertDialog that is built only through its nested Builder. The Builder
 * collects title, message, two buttons, cancelability and an optional single-choice list. create
 * then copies into a new dialog only the parts that were set. A button without a listener gets one
 * that dismisses the dialog, and choice-list clicks call the caller's listener without closing the
 * dialog.
 */
package com.lantalio.framework.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 框架的提示对话框, 在代码里构造. 用 {@link Builder} 建: 按钮的回调为 null 时点击只关闭对话框
 */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Protected, so outside callers go through Builder.
     */
    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * 对话框构造器; create 时把设置的内容装进一个新的 {@link AlertDialog}
     */
    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Dialogs are cancelable unless the caller turns it off.
         */
        private boolean cancelable = true;
        private ListAdapter choiceAdapter;
        /**
         * -1 means no item is checked.
         */
        private int checkedItem = -1;
        /**
         * Receives the dialog and the tapped position.
         */
        private DialogInterface.OnClickListener choiceListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // The resource text is resolved immediately, through the builder's context.
            return setTitle(context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        /**
         * A null text leaves the button out in create, even when a listener is set.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 单选列表; 点击某项时回调 listener (which 为位置), 不自动关闭对话框
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                DialogInterface.OnClickListener listener) {
            // Replaces any earlier list; only one list is supported.
            this.choiceAdapter = adapter;
            this.checkedItem = checkedItem;
            this.choiceListener = listener;
            return this;
        }

        /**
         * 单选列表, 每项一行文字
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            // Uses the platform single-choice row layout with one text view per item.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_single_choice, android.R.id.text1, items);
            return setSingleChoiceItems(adapter, checkedItem, listener);
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(context);
            // Null fields are skipped, so an unset title or message adds nothing to the dialog.
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveText != null) {
                // orDismiss gives a null listener a default that closes the dialog.
                dialog.setButton(BUTTON_POSITIVE, positiveText, orDismiss(positiveListener));
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, orDismiss(negativeListener));
            }
            if (choiceAdapter != null) {
                // The list becomes the dialog's custom view and appears alongside any message.
                dialog.setView(createChoiceList(dialog));
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public AlertDialog show() {
            // Same as create followed by show, for callers that need no setup in between.
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private ListView createChoiceList(final AlertDialog dialog) {
            ListView listView = new ListView(context);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(choiceAdapter);
            // Example: a checkedItem of -1, or one at or past the item count, leaves nothing
            // checked and the list unscrolled.
            if (checkedItem >= 0 && checkedItem < choiceAdapter.getCount()) {
                listView.setItemChecked(checkedItem, true);
                // Scrolls the list so that the checked item is in view when the dialog opens.
                listView.setSelection(checkedItem);
            }
            // Captured now, so a later call on the builder does not change the listener of a
            // dialog already created.
            final DialogInterface.OnClickListener listener = choiceListener;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The position is passed as which, and the dialog stays open.
                        listener.onClick(dialog, position);
                    }
                }
            });
            return listView;
        }

        /**
         * Returns the caller's listener unchanged, or for null a listener that only dismisses.
         */
        private static DialogInterface.OnClickListener orDismiss(DialogInterface.OnClickListener listener) {
            if (listener != null) {
                return listener;
            }
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
    }
}

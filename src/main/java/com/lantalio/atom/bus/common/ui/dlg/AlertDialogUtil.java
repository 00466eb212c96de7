/*
 * Builds and shows AlertDialogs on a TrainBaseFragment's activity. Every showDialog overload
 * delegates to the eight-argument form, passing null for whatever it omits; in that form the left
 * button becomes the negative button and the right button the positive one. Each showing method
 * returns null and logs an error when the fragment has no live activity.
 */
package com.lantalio.atom.bus.common.ui.dlg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.atom.bus.common.ui.fragment.TrainBaseFragment;
import com.lantalio.tools.log.QLog;

public class AlertDialogUtil {
	private static final String TAG = "AlertDialogUtil";

	public static AlertDialog showDialog(TrainBaseFragment fragment,
			String msg) {
		return showDialog(fragment, null, msg, null, null, null, null, null);
	}

	public static AlertDialog showDialog(TrainBaseFragment fragment,
			String title, String msg) {
		return showDialog(fragment, title, msg, null, null, null, null, null);
	}

	public static AlertDialog showDialog(TrainBaseFragment fragment,
			String title, String msg, String oneBtnName) {
		// The single button is passed as the left one, so it appears as the negative button. For
		// example, showDialog(f, "Tip", "Done", "OK") shows one negative OK button with no
		// listener.
		return showDialog(fragment, title, msg, oneBtnName, null, null, null,
				null);
	}

	public static AlertDialog showDialog(TrainBaseFragment fragment,
			String title, String msg, String oneBtnName,
			DialogInterface.OnClickListener oneClickListener) {
		return showDialog(fragment, title, msg, oneBtnName, oneClickListener,
				null, null, null);
	}

	public static AlertDialog showDialog(TrainBaseFragment fragment,
			String msg, String leftBtnName,
			DialogInterface.OnClickListener leftClickListener,
			String rightBtnName,
			DialogInterface.OnClickListener rightClickListener) {
		return showDialog(fragment, null, msg, leftBtnName, leftClickListener,
				rightBtnName, rightClickListener, null);
	}

	public static AlertDialog showDialog(TrainBaseFragment fragment,
			String title, String msg, String leftBtnName,
			DialogInterface.OnClickListener leftClickListener,
			String rightBtnName,
			DialogInterface.OnClickListener rightClickListener) {
		return showDialog(fragment, title, msg, leftBtnName, leftClickListener,
				rightBtnName, rightClickListener, null);
	}

	/**
	 * 弹出dialog，可附加外部传入的view
	 */
	public static AlertDialog showDialog(TrainBaseFragment fragment,
			String title, String msg, String leftBtnName,
			DialogInterface.OnClickListener leftClickListener,
			String rightBtnName,
			DialogInterface.OnClickListener rightClickListener,
			View viewAddedToDialog) {
		AlertDialog dialog = null;
		// No dialog is created when the fragment is null, is detached from its activity, or its
		// activity is finishing.
		if (fragment != null && fragment.getActivity() != null
				&& !fragment.getActivity().isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());

			// A null or empty title, message or button label is skipped, so that part is simply
			// absent from the dialog.
			if (!TextUtils.isEmpty(title)) {
				builder.setTitle(title);
			}
			if (!TextUtils.isEmpty(msg)) {
				builder.setMessage(msg);
			}
			if (!TextUtils.isEmpty(leftBtnName)) {
				builder.setNegativeButton(leftBtnName, leftClickListener);
			}
			if (!TextUtils.isEmpty(rightBtnName)) {
				builder.setPositiveButton(rightBtnName, rightClickListener);
			}
			if (viewAddedToDialog != null) {
				builder.setView(viewAddedToDialog);
			}
			// The dialog is always cancelable, so the back key can dismiss it without any button
			// listener running.
			dialog = builder.setCancelable(true).create();
			dialog.show();
		} else {
			QLog.e(TAG, "fragment showDialog failed");
		}
		return dialog;
	}
	
	public static AlertDialog showSingleChoiceDialog(TrainBaseFragment fragment,
			String title, int itemsId, DialogInterface.OnClickListener clickListener) {
		// Preselects the first item, index 0.
		return showSingleChoiceDialog(fragment, title, itemsId, 0, clickListener);
	}

	public static AlertDialog showSingleChoiceDialog(TrainBaseFragment fragment,
			String title, int itemsId, int checkedItem, DialogInterface.OnClickListener clickListener) {
		AlertDialog dialog;
		if (fragment != null && fragment.getActivity() != null
				&& !fragment.getActivity().isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			builder.setTitle(title);
			// itemsId is an array resource holding the choices, and clickListener receives the
			// tapped index. Cancelability is left at the builder default.
			builder.setSingleChoiceItems(itemsId, checkedItem, clickListener);
			dialog = builder.create();
			dialog.show();
		} else {
			dialog = null;
			QLog.e(TAG, "fragment showDialog failed");
		}
		return dialog;
	}
}

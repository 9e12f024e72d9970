/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.widget.ArraysDialogFragment: a support-v4 DialogFragment
 * listing items; a tap reports the item's index to an OnArraysDialogItemListener and closes the dialog.
 */
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

public class ArraysDialogFragment extends DialogFragment {
    public interface OnArraysDialogItemListener {
        void OnArraysDialogItemClick(DialogInterface dialog, int which);
    }

    private OnArraysDialogItemListener listener;

    public static ArraysDialogFragment newInstance(String title, String[] items) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("items", items);
        ArraysDialogFragment f = new ArraysDialogFragment();
        f.setArguments(args);
        return f;
    }

    public void setArraysDialogItemListener(OnArraysDialogItemListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "ArraysDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        if (!TextUtils.isEmpty(args.getString("title"))) b.setTitle(args.getString("title"));
        b.setItems(args.getStringArray("items"), (d, which) -> {
            if (listener != null) listener.OnArraysDialogItemClick(d, which);
        });
        return b.create();
    }
}

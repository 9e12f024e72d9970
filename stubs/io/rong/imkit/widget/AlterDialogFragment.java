/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.widget.AlterDialogFragment: a support-v4 DialogFragment
 * with a title, a message and cancel/ok buttons reported to an AlterDialogBtnListener.
 */
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

public class AlterDialogFragment extends DialogFragment {
    public interface AlterDialogBtnListener {
        void onDialogPositiveClick(AlterDialogFragment dialog);

        void onDialogNegativeClick(AlterDialogFragment dialog);
    }

    private AlterDialogBtnListener listener;

    public static AlterDialogFragment newInstance(String title, String message, String cancel, String ok) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("cancel", cancel);
        args.putString("ok", ok);
        AlterDialogFragment f = new AlterDialogFragment();
        f.setArguments(args);
        return f;
    }

    public void setOnAlterDialogBtnListener(AlterDialogBtnListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "AlterDialogFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity()).setMessage(args.getString("message"));
        if (!TextUtils.isEmpty(args.getString("title"))) b.setTitle(args.getString("title"));
        b.setNegativeButton(args.getString("cancel"), (d, which) -> {
            if (listener != null) listener.onDialogNegativeClick(this);
        });
        b.setPositiveButton(args.getString("ok"), (d, which) -> {
            if (listener != null) listener.onDialogPositiveClick(this);
        });
        return b.create();
    }
}

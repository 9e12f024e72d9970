/*
 * Shows a list of string options in a dialog with a close button and reports which option was
 * tapped. The options and the callback are supplied at construction. onCreate builds the
 * BottomMenuAdapter and hands this dialog to DismissClickListener and MenuItemClickListener, which
 * read its package-private listener and extra fields. The items must therefore be set before the
 * first show, when onCreate runs.
 */
package com.oblevio.adviser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.BottomMenuAdapter;

import java.util.List;

/**
 * 底部菜单dialog
 */
public class BottomMenuDialog extends Dialog {

    private Context context;

    //背景窗口
    private Window window = null;

    private BottomMenuAdapter adapter;

    private List<String> items;

    private ListView listView;

    private Button closeButton;

    /**
     * 附加参数，区分dialog
     */
    int extra = 0;

    public interface OnMenuItemSelectListener {
        public void onItemSelected(int index, int extra);
    }

    OnMenuItemSelectListener listener;

    public BottomMenuDialog(Context context, List<String> items, OnMenuItemSelectListener listener) {
        super(context, R.style.Customdialog);
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public BottomMenuDialog(Context context, List<String> items, OnMenuItemSelectListener listener, int extra) {
        super(context, R.style.Customdialog);
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        listView = (ListView) findViewById(R.id.dialog_bottonmenu_list);
        closeButton = (Button) findViewById(R.id.dialog_bottonmenu_btn);
        adapter = new BottomMenuAdapter(context, items);
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(new DismissClickListener(this));
        listView.setOnItemClickListener(new MenuItemClickListener(this));
    }


    @Override
    public void show() {

        // The guard stops a second show() on an already visible dialog from reapplying the layout.
        // Canceling by an outside touch is turned on each time the dialog is shown.
        if (!isShowing()) {
            applyBottomLayout();
            setCanceledOnTouchOutside(true);
            super.show();
        }
    }

    /**
     * 设置底部菜单显示的动画和位置
     */
    public void applyBottomLayout() {
        window = getWindow();
        window.setWindowAnimations(R.style.BottomMenuAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // x is reset to 0 and y is set to the display height read from the default display.
        // setAttributes then writes the changed parameters back to the window.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(wl);
    }
}

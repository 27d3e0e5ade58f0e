/*
 * Stand-in for the player SDK's OneKeyPopWindow (vendor library, not served): the one-key switch
 * popup over the video view; it shows the state it was built with, once the view is in a window.
 */
package com.huawei.oneKey;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.clientplayer.ClientBinder;

public class OneKeyPopWindow extends PopupWindow {
    private final View anchor;
    private final ClientBinder binder;
    private final int playerHandle;

    public OneKeyPopWindow(Context context, View anchor, ClientBinder binder, int playerHandle, int state) {
        super(context);
        this.anchor = anchor;
        this.binder = binder;
        this.playerHandle = playerHandle;
        TextView text = new TextView(context);
        text.setText(String.valueOf(state));
        setContentView(text);
        setWidth(-2);
        setHeight(-2);
    }

    public void show() {
        if (!isShowing() && anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    public void hide() {
        getContentView().setVisibility(View.INVISIBLE);
    }
}

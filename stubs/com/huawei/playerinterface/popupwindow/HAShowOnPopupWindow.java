/*
 * Stand-in for the player SDK's HAShowOnPopupWindow (vendor library, not served): a popup with one
 * TextView over the video view, shown at the style's position once the view is in a window.
 */
package com.huawei.playerinterface.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HAShowOnPopupWindow extends PopupWindow {
    private final View anchor;

    public HAShowOnPopupWindow(Context context, View anchor, HAMessageStyle style) {
        super(context);
        this.anchor = anchor;
        setContentView(new TextView(context));
        setWidth(style.getWidth());
        setHeight(style.getHeight());
    }

    public void showMessage(HAMessageStyle style, String text) {
        ((TextView) getContentView()).setText(text);
        if (isShowing()) {
            update(style.getPositionX(), style.getPositionY(), -1, -1);
        } else if (anchor != null && anchor.getWindowToken() != null) {
            showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, style.getPositionX(), style.getPositionY());
        }
    }

    public String getMessage() {
        return ((TextView) getContentView()).getText().toString();
    }

    public void dismissMessage() {
        ((TextView) getContentView()).setText("");
        if (isShowing()) {
            dismiss();
        }
    }
}

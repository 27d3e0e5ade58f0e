/*
 * Stand-in for the player SDK's HAFingerPrint (vendor library, not served): shows the fingerprint
 * text over the video for its duration, then hides it for its interval, counted in update() calls
 * of one player tick each.
 */
package com.huawei.playerinterface.fingerprint;

import android.content.Context;
import android.view.View;

import com.huawei.playerinterface.PlayerLogic;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.playerinterface.popupwindow.HAMessageStyle;
import com.huawei.playerinterface.popupwindow.HAShowOnPopupWindow;

public class HAFingerPrint {
    private final Context context;
    private final View anchor;
    private final HAMessageStyle style;
    private final FingerPrintPara para;
    private HAShowOnPopupWindow window;
    private boolean shown;
    private int ticks;

    public HAFingerPrint(Context context, View anchor, HAMessageStyle style, FingerPrintPara para) {
        this.context = context;
        this.anchor = anchor;
        this.style = style;
        this.para = para;
    }

    public void createPopupWindow() {
        window = new HAShowOnPopupWindow(context, anchor, style);
    }

    public void setProperty(HASetParam key, Object value) {
        switch (key) {
            case FINGER_PRINT_CONTENT:
                para.setContent(String.valueOf(value));
                break;
            case FINGER_PRINT_DURATION:
                para.setDuration(Integer.parseInt(String.valueOf(value)));
                break;
            case FINGER_PRINT_INTERVAL:
                para.setInterval(Integer.parseInt(String.valueOf(value)));
                break;
            default:
                break;
        }
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
        ticks = 0;
        if (window != null) {
            window.dismissMessage();
        }
    }

    public void update() {
        if (!shown || window == null) {
            return;
        }
        int tick = PlayerLogic.getPlayerSysTick();
        int showTicks = para.getDuration() * 1000 / tick;
        int cycle = showTicks + para.getInterval() * 1000 / tick;
        if (para.getInterval() == 0 || ticks % cycle < showTicks) {
            window.showMessage(style, para.getContent());
        } else {
            window.dismissMessage();
        }
        ticks++;
    }
}

/*
 * Shows timed subtitle text in a popup over an anchor view, driven by playback positions.
 * Subtitles are queued with addSubtitle, and show() only arms the popup. While armed, each
 * onPosition call displays the subtitle whose range covers the position, drops those already
 * ended, then counts ticks toward auto-dismissal. No new subtitle is chosen until checkAutoDismiss
 * hides the current one and clears subtitleShown.
 */
package com.huawei.playerinterface.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.PEPlayerInterface.PESubtitle;
import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.PlayerLogic;
import com.huawei.playerinterface.fingerprint.FingerPrintPara;

import java.util.ArrayList;
import java.util.Iterator;

public class SubtitlePopupWindow extends HAShowOnPopupWindow {
    private HAMessageStyle messageStyle;

    private FingerPrintPara fingerPrintPara;

    private String logTag = "HAFingerPrint";

    private TextView contentView;

    private int durationMs = 0;

    private int elapsedTicks = 0;

    private View anchorView;

    private int halfWidth = 0;

    private int halfHeight = 0;

    private boolean showing = false;

    private boolean subtitleShown = false;

    private ArrayList<PESubtitle> subtitles = new ArrayList<PESubtitle>();

    public SubtitlePopupWindow(Context context, View anchor, HAMessageStyle style, FingerPrintPara fingerPrint) {
        super(context, anchor, style);
        fingerPrintPara = fingerPrint;
        anchorView = anchor;
        messageStyle = style;
        setUp();
    }

    private void setUp() {
        // The fingerprint duration is cast to int and multiplied by 1000 to give durationMs, the
        // display time that checkAutoDismiss measures in player ticks.
        durationMs = (int) fingerPrintPara.getDuration() * 1000;

        // With no anchor, the half sizes stay 0; they are only logged here.
        if (anchorView != null) {
            halfWidth = anchorView.getWidth() / 2;
            halfHeight = anchorView.getHeight() / 2;
        }

        DmpLog.d(logTag, "width = " + halfWidth + "height = " + halfHeight);

        contentView = (TextView)super.getContentView();
        contentView.setPadding(15, 5, 15, 5);
    }

    public void addSubtitle(PESubtitle subtitle) {
        subtitles.add(subtitle);
    }

    /**
     * A null text hides the popup instead of showing an empty message.
     */
    private void showForUser(String userId) {
        if(userId == null) {
            super.dismissMessage();
            DmpLog.d(logTag, "userId is null! ");
        } else {
            super.showMessage(messageStyle, userId);
            DmpLog.d(logTag, "userId = " + userId);
        }
    }

    public void onPosition(Long position) {
        if (showing && position != null) {
            if (!subtitleShown) {
                // show the subtitle covering the position and drop the ones already past
                Iterator<PESubtitle> iterator = subtitles.iterator();
                while (iterator.hasNext()) {
                    PESubtitle subtitle = iterator.next();
                    // Ranges include the start and exclude the end; every match in one pass is
                    // shown in turn, so the last match in list order is what stays visible.
                    if (position >= subtitle.startTS && position < subtitle.endTS) {
                        applyMessageStyle();
                        showForUser(subtitle.subtitle);
                        subtitleShown = true;
                    } else if (position >= subtitle.endTS) {
                        iterator.remove();
                    }
                }
            }
            checkAutoDismiss();
        }
    }

    private void applyMessageStyle() {
        messageStyle.setPositionX(100);
        messageStyle.setPositionY(100);
    }

    private void checkAutoDismiss() {
        // elapsedTicks counts calls from the one that showed the subtitle onward; e.g. durationMs
        // 3000 with a tick of 500 gives a limit of 6, so the post-increment compares 7 > 6 and
        // closes the popup on the eighth call.
        if (showing && subtitleShown && (elapsedTicks++ > durationMs / PlayerLogic.getPlayerSysTick())) {
            super.dismissMessage();
            elapsedTicks = 0;
            subtitleShown = false;
            DmpLog.d(logTag, "isDismissPopupWindow isshow= " + showing);
        }
    }

    public void hide() {
        super.dismissMessage();
        showing = false;
    }

    /**
     * Nothing appears until a later onPosition finds a covering subtitle.
     */
    public void show() {
        showing = true;
    }
}

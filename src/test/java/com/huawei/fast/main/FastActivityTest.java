/*
 * Exercises FastActivity through AppHarness: the sliding side menu declared by a page, lifecycle
 * events and hardware keys mapped to Hybrid callbacks, the double back press that kills the
 * process, and the choice of screen style by device width. key sends a key down straight to the
 * activity and settles, so the resulting scripts are collected. @After clears ShadowProcess's
 * killed record so one test's kill does not leak into the next.
 */
package com.huawei.fast.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.huawei.AppHarness;
import com.huawei.fast.bean.Screen;
import com.huawei.fast.bean.Screens;
import com.huawei.fast.util.DensityUtil;
import com.huawei.fast.util.EmConvertor;
import com.huawei.fast.util.PageCacheManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastActivityTest {
    private AppHarness app;

    @Before
    public void start() {
        app = AppHarness.start();
    }

    @After
    public void end() {
        ShadowProcess.clearKilledProcesses();
        app.finish();
    }

    private void key(int code) {
        app.activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        app.settle();
    }

    @Test
    public void sideMenuFromThePageAttributeShowsAndHidesTheMenuPage() {
        app.exec("PageController", "switchPage", "[\"home\",\"p4a\",\"{}\"]");
        // p4a declares a side menu, so switching to it enables sliding on the left menu.
        SlidingMenu left = app.activity.getLeftSlideMenu();
        assertTrue(left.isSlidingEnabled());
        app.newScripts();
        // Opening the menu reports showPageCb for p4menu, and closing it reports hidePageCb.
        left.showMenu();
        app.settle();
        assertTrue(app.scripts().endsWith("Hybrid.PageController.showPageCb({pageId:\"p4menu\",isFirstShow:0});"));
        left.showContent();
        app.settle();
        assertTrue(app.scripts().endsWith("Hybrid.PageController.hidePageCb({pageId:\"p4menu\"});"));
        app.exec("PageController", "switchPage", "[\"p4a\",\"home\",\"{}\"]");
        // home has no side menu, so sliding is turned off again.
        assertFalse(left.isSlidingEnabled());
    }

    @Test
    public void lifecycleAndKeysReachThePage() {
        // Pause then resume gives pauseCb followed by resumeCb, and pausing also sends an
        // activity_onpause broadcast.
        app.controller.pause();
        app.controller.resume();
        app.settle();
        assertTrue(app.scripts().contains("Hybrid.AppController.pauseCb();\njavascript:Hybrid.AppController.resumeCb();"));
        boolean paused = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            paused |= "activity_onpause".equals(i.getAction());
        }
        assertTrue(paused);

        // On home the menu, volume up, volume down and back keys each map to one callback, in that
        // order, with back handed to onKeyBack.
        key(KeyEvent.KEYCODE_MENU);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(app.scripts().endsWith("onMenuKeyDown({pageId: \"home\"});\njavascript:Hybrid.PageController.onVolumeKeyUp({keyEvent:'up'});\n"
                + "javascript:Hybrid.PageController.onVolumeKeyDown({keyEvent:'down'});\njavascript:Hybrid.PageController.onKeyBack({pageId: \"home\"});"));

        app.exec("PageController", "switchPage", "[\"home\",\"p4b\",\"{}\"]");
        // On p4b the first back press only shows the exit toast; a second press kills the process.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("Press again to exit the application", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theScreenWhoseRangeHoldsTheDeviceWidthPicksItsStyleFile() {
        // Device width in dp; the screens are built around it so that only phone's range contains
        // it. For example, with 640 dp, pad covers 0 to 639 and phone 639 to 641.
        int dp = DensityUtil.px2dip(app.activity, EmConvertor.getScreenWidth());
        Screens screens = new Screens();
        for (String[] s : new String[][] {{"pad", "0," + (dp - 1), "1280"}, {"phone", (dp - 1) + "," + (dp + 1), "640"}}) {
            Screen screen = new Screen();
            screen.setName(s[0]);
            screen.setRange(s[1]);
            screen.setWidth(s[2]);
            screens.getScreenList().add(screen);
        }
        AppResolutionAdapter.getInstance().setTargetScreen(screens);
        assertEquals("phone", AppResolutionAdapter.getInstance().getScreen().getName());

        // The p4b title's height equals 4em converted to pixels under the chosen screen.
        app.exec("PageController", "switchPage", "[\"home\",\"p4b\",\"{}\"]");
        assertEquals(EmConvertor.em2px("4em"), PageCacheManager.getInstance().getView("p4b", "b_title").getView().getLayoutParams().height);
        // Restores the screens from the start page config so later tests see the normal style.
        AppResolutionAdapter.getInstance().setTargetScreen(PageManagerImp.getInstance().getStartPageConfig().getScreens());
    }
}

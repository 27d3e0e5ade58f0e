package com.huawei.fast.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.huawei.AppHarness;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.PageCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTriggerTest {
    private AppHarness app;

    private void tap(String pageId, String viewId) {
        PageCacheManager.getInstance().getView(pageId, viewId).getView().performClick();
        app.settle();
    }

    @After
    public void end() {
        app.finish();
    }

    @Test
    public void tapsReachOnEventCbAndRunTheMarkupActions() {
        app = AppHarness.start();
        app.exec("PageController", "switchPage", "[\"home\",\"p4a\",\"{}\"]");

        tap("p4a", "go");
        assertTrue(app.scripts(), app.scripts().contains("Hybrid.PageController.onEventCb({pageId:\"p4a\",id:\"go\",index:"));
        assertTrue(app.scripts().contains("callbackF:\"onGo\"})"));
        assertEquals("p4b", PageManagerImp.getInstance().getTopPageId());
        List<Animation> set = shadowOf(PageCacheManager.getInstance().getPage("p4b").getView()).getAnimations();
        assertTrue(((AnimationSet) set.get(set.size() - 1)).getAnimations().get(0) instanceof TranslateAnimation);

        tap("p4b", "back");
        assertEquals("p4a", PageManagerImp.getInstance().getTopPageId());

        tap("p4a", "dlg");
        assertTrue(PageCacheManager.getInstance().getDialog("p4dlg") != null);
        tap("p4dlg", "d_close");
        assertNull(PageCacheManager.getInstance().getDialog("p4dlg"));

        tap("p4a", "nav");
        assertTrue(app.scripts().contains("showPageCb({pageId:\"p4s2\""));
    }
}

/*
 * Taps views on the pages reached from p4a and checks that each tap reports onEventCb with the
 * view's callback, then runs the action written in the page markup. The actions checked are
 * switching to p4b, going back, opening and closing p4dlg, navigating the pager and naming a
 * plugin. tap clicks the cached view and settles the harness so queued work and scripts land
 * before the assertions.
 */
package com.huawei.fast.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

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
        // onGo also switches to p4b with a slide, seen as a TranslateAnimation on p4b's root.
        assertEquals("p4b", PageManagerImp.getInstance().getTopPageId());
        List<Animation> set = shadowOf(PageCacheManager.getInstance().getPage("p4b").getView()).getAnimations();
        assertTrue(((AnimationSet) set.get(set.size() - 1)).getAnimations().get(0) instanceof TranslateAnimation);

        // a callback whose name ends in "back" is no back command
        tap("p4b", "feedback");
        assertEquals("p4b", PageManagerImp.getInstance().getTopPageId());
        tap("p4b", "back");
        // The back view returns to p4a.
        assertEquals("p4a", PageManagerImp.getInstance().getTopPageId());

        tap("p4a", "dlg");
        assertTrue(PageCacheManager.getInstance().getDialog("p4dlg") != null);
        tap("p4dlg", "d_close");
        // d_close on the dialog page closes the dialog and removes it from the cache.
        assertNull(PageCacheManager.getInstance().getDialog("p4dlg"));

        tap("p4a", "nav");
        assertTrue(app.scripts().contains("showPageCb({pageId:\"p4s2\""));

        // typed quotes, backslashes and line breaks stay inside the callback's string
        ((EditText) PageCacheManager.getInstance().getView("p4a", "note").getView()).setText("say \"hi\"\\\r\n");
        // Typing into note fires onNote with the text escaped: a quote becomes \", a backslash \\,
        // a carriage return \r and a line feed \n.
        assertTrue(app.scripts(), app.scripts().contains(",value:\"say \\\"hi\\\"\\\\\\r\\n\",callbackF:\"onNote\"}"));

        // the plugin command after a callback names its plugin
        tap("p4a", "plug");
        assertEquals("demo", PageManagerImp.getInstance().getPluginName());
    }
}

/*
 * Covers PageController commands on a fresh harness that @Before moves to page p4a with its
 * scripts cleared. The shown helper reads the first animation of the last AnimationSet started on
 * a page's root view, which is how the transition checks find the effect of each switch or back.
 * Other cases fill a list via setModel, query getModel, open and close dialogs, float windows and
 * pager sub-pages, cache and destroy pages, and run animation, toast, image cache size and index
 * config commands. Each one checks the view tree, the cache manager, the emitted scripts or a
 * written file.
 */
package com.huawei.fast.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.huawei.AppHarness;
import com.huawei.fast.main.PageManagerImp;
import com.huawei.fast.util.PageCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageControllerTest {
    private AppHarness app;

    @Before
    public void startOnP4a() {
        app = AppHarness.start();
        app.exec("PageController", "switchPage", "[\"home\",\"p4a\",\"{}\"]");
        // Drops the scripts from start-up and the first switch so assertions see only the test's
        // own output.
        app.newScripts();
    }

    @After
    public void end() {
        app.finish();
    }

    /**
     * Takes the last recorded animation because a page can be animated several times; it throws if
     * the page has no animation or the last one is not an AnimationSet.
     */
    private Animation shown(String pageId) {
        List<Animation> set = shadowOf(PageCacheManager.getInstance().getPage(pageId).getView()).getAnimations();
        return ((AnimationSet) set.get(set.size() - 1)).getAnimations().get(0);
    }

    @Test
    public void switchPageAndBackUseTheGivenOrTheStyledTransitions() {
        // The switch made in @Before, given no options, produced a 200 ms alpha fade.
        Animation fade = shown("p4a");
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(200, fade.getDuration());

        // Given options take over: a slide from the right lasting 100 ms with no delay.
        app.exec("PageController", "switchPage", "[\"p4a\",\"p4b\",\"{\\\"animate\\\":\\\"slidefromright\\\",\\\"duration\\\":\\\"100\\\",\\\"delay\\\":\\\"0\\\"}\"]");
        assertTrue(shown("p4b") instanceof TranslateAnimation);
        assertEquals(100, shown("p4b").getDuration());
        assertTrue(app.viewTree(), app.viewTree().contains("\"Page B\""));

        // Going back reports backPageCb for p4a and animates p4a with a translate.
        app.exec("PageController", "backPage", "[\"p4b\",\"{}\"]");
        assertEquals("p4a", PageManagerImp.getInstance().getTopPageId());
        assertTrue(app.scripts().contains("Hybrid.PageController.backPageCb({pageId:\"p4a\"})"));
        assertTrue(shown("p4a") instanceof TranslateAnimation);

        // Without options this switch to p4b lasts 250 ms against the 200 ms fade into p4a, so the
        // default duration depends on the target page.
        app.exec("PageController", "switchPage", "[\"p4a\",\"p4b\",\"{}\"]");
        assertEquals(250, shown("p4b").getDuration());
    }

    @Test
    public void setModelFillsTheListFromItsTemplateAndGetModelAnswers() {
        // Rows are expanded from the list's template, and the cell texts One and Two reach the
        // view tree.
        app.exec("PageController", "setModel", "[\"p4a\",\"lst\",\"{\\\"lst\\\":{\\\"children\\\":["
                + "{\\\"type\\\":\\\"row\\\",\\\"index\\\":\\\"0\\\",\\\"children\\\":[{\\\"cell\\\":{\\\"text\\\":\\\"One\\\"}}]},"
                + "{\\\"type\\\":\\\"row\\\",\\\"index\\\":\\\"1\\\",\\\"children\\\":[{\\\"cell\\\":{\\\"text\\\":\\\"Two\\\"}}]}]}}\"]");
        String tree = app.viewTree();
        assertTrue(tree, tree.contains("\"One\"") && tree.contains("\"Two\""));

        // getModel answers with JSON that carries the view id and the callback name it was given.
        String reply = app.exec("PageController", "getModel", "[\"p4a\",\"msg\",\"onModel\"]");
        assertTrue(reply, reply.contains("\"id\":\"msg\"") && reply.contains("\"callbackF\":\"onModel\""));
        // An unknown view id yields a view is null message.
        assertTrue(app.exec("PageController", "getModel", "[\"p4a\",\"nosuch\",\"onModel\"]").contains("view is null"));
    }

    @Test
    public void dialogsFloatWindowsAndSubPagesOpenAndClose() {
        // The dialog page p4dlg opens over p4a and its show callback fires.
        app.exec("PageController", "popupDialog", "[\"p4dlg\",\"p4a\"]");
        assertTrue(app.scripts().contains("showPageCb({pageId:\"p4dlg\"})"));
        app.exec("PageController", "closeDialog", "[\"p4dlg\"]");
        assertNull(PageCacheManager.getInstance().getDialog("p4dlg"));

        app.exec("PageController", "popupFloatWindow", "[\"p4float\"]");
        assertTrue(app.viewTree().contains("\"Float\""));
        app.exec("PageController", "closeFloatWindow", "[\"p4float\"]");
        assertTrue(!app.viewTree().contains("\"Float\""));

        // navigatePage selects p4s2 in the pager pv, the second item, and reports its showPageCb.
        app.exec("PageController", "navigatePage", "[\"p4a\",\"pv\",\"p4s2\"]");
        assertEquals(1, ((android.support.v4.view.ViewPager) PageCacheManager.getInstance().getView("p4a", "pv").getView()).getCurrentItem());
        assertTrue(app.scripts().contains("showPageCb({pageId:\"p4s2\""));
    }

    @Test
    public void cachePageAndDestroyPages() {
        // cachePage returns an empty result and leaves p4b in the page cache.
        assertEquals("", app.exec("PageController", "cachePage", "[\"p4b\"]"));
        assertTrue(PageCacheManager.getInstance().getPage("p4b") != null);
        app.exec("PageController", "destroyPage", "[\"p4b\"]");
        assertNull(PageCacheManager.getInstance().getPage("p4b"));
        // destroyAllPage with p4a removes home while p4a stays.
        app.exec("PageController", "destroyAllPage", "[\"p4a\"]");
        assertNull(PageCacheManager.getInstance().getPage("home"));
        assertTrue(PageCacheManager.getInstance().getPage("p4a") != null);

        // Switching to a page that does not exist leaves p4a on top.
        app.exec("PageController", "switchPage", "[\"p4a\",\"nopage\",\"{}\"]");
        assertEquals("p4a", PageManagerImp.getInstance().getTopPageId());
    }

    @Test
    public void animationToastCacheSizeAndIndexConfig() throws Exception {
        // Two animations in one set: a 10px translate lasting 100 ms and an alpha from 0 to 1.
        app.exec("PageController", "startAnimation", "[\"p4a\",\"msg\",\"{\\\"animationset\\\":{\\\"animations\\\":["
                + "{\\\"animation\\\":\\\"translate\\\",\\\"offsetx\\\":\\\"10px\\\",\\\"duration\\\":\\\"100\\\"},"
                + "{\\\"animation\\\":\\\"alpha\\\",\\\"fromalpha\\\":\\\"0\\\",\\\"toalpha\\\":\\\"1\\\"}]}}\"]");
        List<Animation> set = shadowOf(PageCacheManager.getInstance().getView("p4a", "msg").getView()).getAnimations();
        assertEquals(2, ((AnimationSet) set.get(0)).getAnimations().size());

        app.exec("PageController", "showToast", "[\"hello\",0]");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // setImageCacheSize returns an empty result.
        assertTrue(app.exec("PageController", "setImageCacheSize", "[\"10\"]").isEmpty());

        // The config is written to config.xml in the files dir with p4a.page as the start page.
        app.exec("PageController", "setIndexConfig", "[{\"contentSrc\":\"p4a.page\"}]");
        String config = new String(Files.readAllBytes(new File(app.activity.getFilesDir(), "config.xml").toPath()), "UTF-8");
        assertTrue(config, config.contains("<startpage src=\"p4a.page\""));
    }
}

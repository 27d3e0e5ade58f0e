/*
 * Checks the state right after the harness starts the app: the Application class in use, the top
 * page id, the screen profile picked by the resolution adapter, the visible texts, and the page
 * and boot callbacks sent to the page scripts. The app is then finished.
 */
package com.huawei.real7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.AppHarness;
import com.huawei.fast.main.AppResolutionAdapter;
import com.huawei.fast.main.FastApplication;
import com.huawei.fast.main.PageManagerImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheStartPageAndSendsTheStartCallbacks() {
        AppHarness app = AppHarness.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FastApplication);
        assertEquals("home", PageManagerImp.getInstance().getTopPageId());
        assertEquals("pad", AppResolutionAdapter.getInstance().getScreen().getName());
        String tree = app.viewTree();
        assertTrue(tree, tree.contains("\"Serbia TS\"") && tree.contains("\"Welcome\"") && tree.contains("\"Start\""));
        String scripts = app.scripts();
        // The home page must have been both created and shown, each reported through its own
        // callback, and the boot callback must have been sent; their order is not checked.
        assertTrue(scripts, scripts.contains("Hybrid.PageController.createPageCb({pageId:\"home\""));
        assertTrue(scripts, scripts.contains("Hybrid.PageController.showPageCb({pageId:\"home\""));
        assertTrue(scripts, scripts.contains("Hybrid.AppController.bootCb()"));
        app.finish();
    }
}

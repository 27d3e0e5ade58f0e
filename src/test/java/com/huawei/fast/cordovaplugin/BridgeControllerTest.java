/*
 * Drives the BridgeController plugin through AppHarness on page p4a. It sets a label's text both
 * by naming the action directly and through commonMethodCall, then uses commonMethodCall to switch
 * a ViewPager and to refresh and remove list rows. Each step checks its effect in the rendered
 * view tree or on the view found through PageCacheManager.
 */
package com.huawei.fast.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.huawei.AppHarness;
import com.huawei.fast.util.PageCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeControllerTest {
    /**
     * JSON escaped twice so it survives being embedded as a string inside the JSON argument array;
     * it describes two rows with index 0 and 1, whose cells read One and Two.
     */
    private static final String ROWS = "{\\\"lst\\\":{\\\"children\\\":["
            + "{\\\"type\\\":\\\"row\\\",\\\"index\\\":\\\"0\\\",\\\"children\\\":[{\\\"cell\\\":{\\\"text\\\":\\\"One\\\"}}]},"
            + "{\\\"type\\\":\\\"row\\\",\\\"index\\\":\\\"1\\\",\\\"children\\\":[{\\\"cell\\\":{\\\"text\\\":\\\"Two\\\"}}]}]}}";
    private AppHarness app;

    @After
    public void end() {
        app.finish();
    }

    @Test
    public void viewMethodsRunByActionNameAndThroughCommonMethodCall() {
        app = AppHarness.start();
        // Switching from home to p4a puts p4a's views msg, pv and lst in the page cache, where the
        // later calls look them up.
        app.exec("PageController", "switchPage", "[\"home\",\"p4a\",\"{}\"]");

        app.exec("BridgeController", "setText", "[\"p4a\",\"msg\",\"Hi there\"]");
        assertTrue(app.viewTree().contains("\"Hi there\""));
        app.exec("BridgeController", "commonMethodCall", "[\"p4a\",\"msg\",\"setText\",\"Via common\"]");
        assertTrue(app.viewTree().contains("\"Via common\""));
        // An unknown view id comes back as a NullPointerException named in the returned result,
        // not as a thrown error in the test.
        assertTrue(app.exec("BridgeController", "setText", "[\"p4a\",\"nosuch\",\"x\"]").contains("NullPointerException"));

        app.exec("BridgeController", "commonMethodCall", "[\"p4a\",\"pv\",\"show\",\"p4s2\"]");
        // show with p4s2 selects the second pager item, so the current item index becomes 1.
        assertEquals(1, ((ViewPager) PageCacheManager.getInstance().getView("p4a", "pv").getView()).getCurrentItem());

        app.exec("BridgeController", "commonMethodCall", "[\"p4a\",\"lst\",\"refresh\",\"" + ROWS + "\"]");
        assertTrue(app.viewTree().contains("\"One\"") && app.viewTree().contains("\"Two\""));
        // Removing index 0 drops the One row and leaves Two in the tree.
        app.exec("BridgeController", "commonMethodCall", "[\"p4a\",\"lst\",\"remove\",\"{\\\"index\\\":0}\"]");
        assertTrue(!app.viewTree().contains("\"One\"") && app.viewTree().contains("\"Two\""));
    }
}

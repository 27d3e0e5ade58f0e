/*
 * Checks each widget's rendered state on one page that holds every tag, driven through the app
 * harness. Before each test a script of controller calls is replayed from a text file, and the
 * window is measured and laid out at 1280 by 720 so that sizes and positions are real. Tests find
 * views by page name and id in the page cache. Many also send further controller calls that set
 * models or insert, remove or refresh rows. Most assertions compare the texts helper's output,
 * which flattens a view tree into its TextView texts, each followed by a semicolon.
 */
package com.huawei.fast.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.huawei.AppHarness;
import com.huawei.fast.util.PageCacheManager;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Shows the page that uses every tag (src/test/assets/src/page/alltags.page) and binds its data as
 * the start example's script does; one test a tag family.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTagsTest {
    /**
     * A fresh harness for each test, created in showPage and finished in closeApp.
     */
    private AppHarness app;

    @Before
    public void showPage() throws Exception {
        app = AppHarness.start();
        // Each line that is not blank and not a # comment holds a controller, an action and an
        // argument string. The split limit of 3 keeps spaces inside the arguments, so
        // "PageController setModel [\"a\", 1]" gives exactly three parts. A line with fewer than
        // three tokens throws here.
        for (String line : Files.readAllLines(Paths.get("src/test/resources/scripts/alltags.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] parts = line.split("\\s+", 3);
                app.exec(parts[0], parts[1], parts[2]);
            }
        }
        // Layout runs after every script call, so views the script created get real sizes.
        layOut();
    }

    /**
     * Measures the decor view at exactly 1280 by 720 and places it at the origin, so getLeft,
     * getTop, getWidth and getHeight return laid-out values. Tests call this again after model
     * changes that add or remove rows.
     */
    private void layOut() {
        View decor = app.activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 720);
    }

    /** Closing the activity clears the app's page caches, which outlive a test otherwise. */
    @After
    public void closeApp() {
        app.finish();
    }

    /**
     * The cast is unchecked and takes whatever type the caller assigns, so a wrong type only fails
     * at the caller's assignment.
     */
    private <T extends View> T view(String id) {
        return (T) PageCacheManager.getInstance().getView("alltags", id).getView();
    }

    /**
     * Works depth-first. A TextView gives its text plus ";" and its own children are not visited;
     * any other non-group view gives nothing. For example, a group holding labels "A" and "B"
     * yields "A;B;", and an EditText counts because it is a TextView.
     */
    private String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + ";";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test in the loop guard makes a plain view yield an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void textShowsItsTextAndStyle() {
        TextView label = view("lbl");
        assertEquals("Plain label", label.getText().toString());
        assertEquals(0xFF112233, label.getCurrentTextColor());
        assertEquals("Rich text", ((TextView) view("rich")).getText().toString());
    }

    @Test
    public void buttonsAndTogglesShowTheirStateAndStyle() {
        TextView button = view("btn");
        assertEquals("Press", button.getText().toString());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals("on", ((TextView) view("toggle")).getText().toString());
        ToggleButton toggle = view("toggle");
        // The toggle starts checked and shows "on", so one click turns it off.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertEquals(4, ((ViewGroup) view("rating")).getChildCount());
    }

    @Test
    public void inputsAndSlidersShowTheirValues() {
        EditText input = view("inp");
        assertEquals("typed", input.getText().toString());
        // The Spinner is not the id's view itself but the first child of a wrapping group.
        Spinner select = (Spinner) ((ViewGroup) view("sel")).getChildAt(0);
        assertEquals("Beta", select.getSelectedItem());
        // Spinner.performClick returns true when it handles the click.
        assertTrue(select.performClick());
        assertEquals(4000, ((SeekBar) view("slider")).getProgress());
        SeekBar vertical = view("vslider");
        assertEquals(6000, vertical.getProgress());
        // After layout the vertical slider is taller than it is wide, which shows it is turned on
        // its side.
        assertTrue(vertical.getHeight() > vertical.getWidth());
        // A touch near the top raises the value above its starting 6000, so the vertical slider
        // counts upward from the bottom.
        vertical.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, vertical.getHeight() / 4f, 0));
        assertEquals(7500, vertical.getProgress());
    }

    @Test
    public void imagesAndGalleriesShowTheirItems() {
        assertNotNull(((ImageView) view("img")).getDrawable());
        assertEquals(2, ((GifView) view("gif")).getFrameCount());
        assertEquals("Slide 0;Slide 1;", texts(view("gal")));
        // The count comes from the adapter, not from child views.
        assertEquals(3, ((AdapterView<?>) view("igal")).getCount());
        assertEquals("Cover 0;Cover 1;", texts(view("cflow")));
        assertTrue(view("eflow") instanceof ExFlowGallery);
        assertEquals("Flow 0;Flow 1;", texts(view("eflow")));
    }

    @Test
    public void containersPlaceChildrenByTheirLayout() {
        View absolute = view("abslabel");
        // These coordinates are only meaningful after layOut has run.
        assertEquals(100, absolute.getLeft());
        assertEquals(10, absolute.getTop());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) view("vbox")).getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) view("hbox")).getOrientation());
        assertEquals("Chip A;Chip B;", texts(view("flow")));
    }

    @Test
    public void scrollingContainersScrollTheirContent() {
        ViewGroup scroller = view("scroller");
        // The content has to be taller than the scroller, or there would be nothing to scroll.
        assertTrue(scroller.getChildAt(0).getHeight() > scroller.getHeight());
        scroller.scrollTo(0, 100);
        assertEquals(100, scroller.getScrollY());
        assertEquals("Left;Right;", texts(view("hlist")));
    }

    @Test
    public void listShowsItemsBoundFromJsonAndInsertsAtTheTop() {
        assertEquals("Alpha;Beta;", texts(view("list")));
        // An insert with index 0 puts the new row above the existing two.
        app.exec("BridgeController", "insert", "[\"alltags\",\"list\",{\"list\":{\"children\":[{\"type\":\"row\",\"index\":\"0\",\"children\":[{\"rowtext\":{\"text\":\"First\"}}]}]}}]");
        assertEquals("First;Alpha;Beta;", texts(view("list")));
        // After the insert, index 1 names the old Alpha row, so setModel replaces it in place
        // instead of adding: "First;Alpha;Beta;" becomes "First;Alpha 2;Beta;".
        app.exec("PageController", "setModel", "[\"alltags\",\"list\",{\"list\":{\"children\":[{\"type\":\"row\",\"index\":\"1\",\"children\":[{\"rowtext\":{\"text\":\"Alpha 2\"}}]}]}}]");
        assertEquals("First;Alpha 2;Beta;", texts(view("list")));
        assertEquals(4, ((ViewGroup) ((ViewGroup) view("list")).getChildAt(0)).getChildCount());
        assertEquals(View.GONE, view("olist").getVisibility());
        assertEquals(View.GONE, view("ilist").getVisibility());
        // The cache entry itself is type-checked here, not the view it wraps.
        assertTrue(PageCacheManager.getInstance().getView("alltags", "alist") instanceof FastAlignableScrollList);
    }

    @Test
    public void alignableListEmptiedAfterAnAlignedScrollStaysUpWhenTheScrollStops() {
        ListView list = view("alist");
        app.exec("PageController", "setModel", "[\"alltags\",\"alist\",{\"alist\":{\"children\":[{\"type\":\"row\",\"index\":\"0\",\"children\":[{\"arowtext\":{\"text\":\"A\"}}]}]}}]");
        layOut();
        // The listener is taken from the Robolectric shadow, so the idle state can be delivered
        // without a real fling.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Refreshing with an empty children array empties the list after the aligned scroll.
        app.exec("BridgeController", "refresh", "[\"alltags\",\"alist\",{\"alist\":{\"children\":[]}}]");
        layOut();
        assertEquals(0, list.getChildCount());
        // No assertion follows: the test fails only if handling idle on an empty list throws.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void circularListShowsItsFirstRowsThenThreeTimesOnceWithItsFooterAfterThem() {
        String model = "[\"alltags\",\"clist\",{\"clist\":{\"children\":[{\"type\":\"row\",\"index\":\"0\",\"children\":[{\"crowtext\":{\"text\":\"A\"}}]},{\"type\":\"row\",\"index\":\"1\",\"children\":[{\"crowtext\":{\"text\":\"B\"}}]}]}}]";
        app.exec("PageController", "setModel", model);
        // The first model shows its two rows once, followed by the footer.
        assertEquals("A;B;End;", texts(view("clist")));
        layOut();
        // After layout, two more identical models bring the rows to three copies, and the footer
        // stays last.
        app.exec("PageController", "setModel", model);
        app.exec("PageController", "setModel", model);
        assertEquals("A;B;A;B;A;B;End;", texts(view("clist")));
        // An empty model resets the list, so the next model shows a single copy again.
        app.exec("PageController", "setModel", "[\"alltags\",\"clist\",{}]");
        app.exec("PageController", "setModel", model);
        assertEquals("A;B;End;", texts(view("clist")));
    }

    @Test
    public void listsWithARowFromMarkupAndNoFooterShowTheRestOfAModelAndOfAnInsert() {
        // Holds a row at index 0 with fixed text, a row at index 1 with no children, a header, and
        // a row at index 2 with row text.
        String rows = "{\"type\":\"row\",\"index\":\"0\",\"children\":[{\"mfixedtext\":{\"text\":\"Fixed 2\"}}]},"
                + "{\"type\":\"row\",\"index\":\"1\"},{\"type\":\"header\",\"index\":\"2\"},{\"type\":\"row\",\"index\":\"2\",\"children\":[{\"mrowtext\":{\"text\":\"Added\"}}]}";
        // Only "Fixed" and "Added" appear: the fixed row shows "Fixed" rather than the model's
        // "Fixed 2", and the footer, the header and the empty row add no text.
        app.exec("PageController", "setModel", "[\"alltags\",\"mlist\",{\"mlist\":{\"children\":[{\"type\":\"footer\",\"index\":\"0\"}," + rows + "]}}]");
        assertEquals("Fixed;Added;", texts(view("mlist")));
        // The inserted copy uses the ordinary row id, so "Fixed 2" is shown and the inserted rows
        // come before the existing ones.
        app.exec("BridgeController", "insert", "[\"alltags\",\"mlist\",{\"mlist\":{\"children\":[" + rows.replace("mfixedtext", "mrowtext") + "]}}]");
        assertEquals("Fixed 2;Added;Fixed;Added;", texts(view("mlist")));
        // The replacements run in this order on purpose. If "row" were turned into "cell" first,
        // "mrowtext" would become "mcelltext" and the mhcelltext replace would never match.
        app.exec("PageController", "setModel", "[\"alltags\",\"mhlist\",{\"mhlist\":{\"children\":["
                + rows.replace("mfixedtext", "mhfixedtext").replace("mrowtext", "mhcelltext").replace("row", "cell") + "]}}]");
        assertEquals("Fixed;Added;", texts(view("mhlist")));
        // exec returns the call's result text. A footer-only model for ilist must not report an
        // exception.
        assertFalse(app.exec("PageController", "setModel", "[\"alltags\",\"ilist\",{\"ilist\":{\"children\":[{\"type\":\"footer\",\"index\":\"0\"}]}}]")
                .contains("Exception"));
    }

    @Test
    public void pagerAndTabBarFollowEachOther() {
        CustomViewPager pager = view("pager");
        assertEquals("First pager page;", texts(pager.getChildAt(0)));
        pager.setCurrentItem(1);
        // The tab bar is read only after app.settle(), since it follows the pager after the page
        // change.
        app.settle();
        assertEquals(1, ((TabHost) view("tabs")).getCurrentTab());
        // show takes a page id and brings that page's content into the pager.
        app.exec("BridgeController", "show", "[\"alltags\",\"pager\",\"alltags_p2\"]");
        assertTrue(texts(pager).contains("Second pager page;"));
    }

    @Test
    public void multiPageShowsItsFirstPage() {
        assertEquals("First pager page;", texts(view("multi")));
    }

    @Test
    public void slideViewLaysItsSlidesSideBySide() {
        assertEquals("Slide one;Slide two;", texts(view("slide")));
        // The second slide starts at x 400, right where the first slide ends.
        assertEquals(400, ((ViewGroup) view("slide")).getChildAt(1).getLeft());
    }

    @Test
    public void collapsibleSetShowsBoundGroupsWhoseHeaderTogglesTheContent() {
        assertEquals(Color.BLUE, ((TextView) view("cheadtext")).getCurrentTextColor());
        // Child 1 of the set is the group bound from data. Inside it, child 0 is the header and
        // child 1 is the content.
        ViewGroup bound = (ViewGroup) ((ViewGroup) view("cset")).getChildAt(1);
        assertEquals("Group A;Item A;", texts(bound));
        assertEquals(View.GONE, bound.getChildAt(1).getVisibility());
        bound.getChildAt(0).performClick();
        // One click on the header makes the hidden content visible.
        assertEquals(View.VISIBLE, bound.getChildAt(1).getVisibility());
    }

    @Test
    public void waterfallPutsEachItemInTheShortestColumn() {
        // Drop 2 is read before Drop 1, so the order on screen differs from the model order; that
        // difference comes from the column placement.
        assertEquals("Drop 0;Drop 2;Drop 1;", texts(view("fall")));
        app.exec("BridgeController", "remove", "[\"alltags\",\"fall\",{\"index\":0}]");
        // After index 0 is removed, the remaining items shift down, so index 0 in this model names
        // the former Drop 1, which becomes Drop 9.
        app.exec("PageController", "setModel", "[\"alltags\",\"fall\",{\"fall\":{\"children\":[{\"index\":\"0\",\"children\":[{\"droptext\":{\"text\":\"Drop 9\"}}]}]}}]");
        assertEquals("Drop 9;Drop 2;", texts(view("fall")));
    }

    @Test
    public void listShowsItsRowsAndThenItsFooter() {
        assertEquals("Gamma;Delta;End of list;", texts(view("flist")));
    }

    @Test
    public void indicatorShowsOneIconPerPage() {
        // Three pages give three icons.
        assertEquals(3, ((ViewGroup) view("ind")).getChildCount());
    }

    @Test
    public void refreshableViewShowsItsHeaderWhilePulledUntilTheRefreshEnds() {
        RefreshableView refresh = view("refresh");
        View header = refresh.getChildAt(0);
        // The header starts out hidden above the view by a top margin of -40.
        assertEquals(-40, ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin);
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The moves drag down from y 10 to y 200 before the release, far enough to pull the header
        // fully into view.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 10, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200, 0));
        assertEquals(0, ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin);
        // A status of "0" in the model ends the refresh and hides the header again.
        app.exec("PageController", "setModel", "[\"alltags\",\"refresh\",{\"refresh\":{\"status\":\"0\"}}]");
        assertEquals(-40, ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin);
    }

    @Test
    public void loadingShowsItsImage() {
        ImageView loading = view("load");
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNotNull(loading.getDrawable());
    }

    @Test
    public void lineIsDrawnInItsColor() {
        View line = view("rule");
        // The rule's height and background colour are read after layout.
        assertEquals(2, line.getHeight());
        assertEquals(Color.BLACK, ((ColorDrawable) line.getBackground()).getColor());
    }

    @Test
    public void webViewLoadsItsUrlAtItsSize() {
        WebView web = view("web");
        // The Robolectric shadow records the last URL passed to loadUrl.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(400, web.getLayoutParams().width);
        assertEquals(100, web.getLayoutParams().height);
        assertEquals("about:blank", shadowOf((WebView) view("xweb")).getLastLoadedUrl());
    }

    @Test
    public void tvGuideShowsThePlaybillsOfEachChannel() {
        String shown = texts(view("guide"));
        assertTrue(shown, shown.contains("Show 0-0;") && shown.contains("Show 1-2;"));
    }

    @Test
    public void tvGuideStopsItsTimersOffTheWindowAndStartsThemAgainBackOnIt() {
        // The handler belongs to the cache entry, not to its view, so the entry is fetched
        // directly.
        FastProgramView guide = (FastProgramView) PageCacheManager.getInstance().getView("alltags", "guide");
        ViewGroup box = view("guidebox");
        // Detaching the view from the window must clear both pending messages.
        box.removeView(guide.getView());
        // 1120 and 1121 are the guide's 30 s refresh and 100 ms scroll poll
        assertFalse(guide.handler.hasMessages(1120) || guide.handler.hasMessages(1121));
        // Attaching it again must post both messages again.
        box.addView(guide.getView());
        assertTrue(guide.handler.hasMessages(1120) && guide.handler.hasMessages(1121));
    }

    @Test
    public void besPackageShowsTheTextsOfEachDish() {
        String shown = texts(view("bes"));
        assertTrue(shown, shown.contains("o14;14;") && shown.contains("m11;11;") && shown.contains("i7;7;"));
    }

    @Test
    public void lineChartDrawsTheSeries() {
        FrameLayout chart = view("chart");
        // An off-screen 400 by 200 canvas receives the chart's drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        ((GraphicalView) chart.getChildAt(0)).draw(canvas);
        int lines = 0;
        // The shadow canvas records the paint of each drawn path; exactly one blue path means one
        // series line was drawn.
        for (int i = 0; i < shadowOf(canvas).getPathPaintHistoryCount(); i++) {
            lines += shadowOf(canvas).getDrawnPathPaint(i).getColor() == Color.BLUE ? 1 : 0;
        }
        assertEquals(1, lines);
    }
}

/*
 * Test that parses the "index" stylesheet with the test context and looks up the "header01" tag
 * style; it passes unless either call throws.
 */
package com.huawei.fast.test;

import android.content.Context;
import android.test.AndroidTestCase;

import com.huawei.fast.util.CSSParser;

public class CssParserTest extends AndroidTestCase {
    public void test1() {
        Context context = getContext();
        CSSParser cssParser = new CSSParser("index", context);
        cssParser.parseStyle();
        cssParser.getTagStyle("header01");
    }
}

/*
 * Builds a ring of count MarkItem labels, each rotated a further 360 / count degrees, and fills
 * their value and price text from a JSON array by child position.
 */
package com.huawei.fast.bes;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleDish extends FrameLayout {
    private List<MarkItem> items = new ArrayList<MarkItem>();
    private String[] valTextList = new String[15];
    private String[] priceTextList = new String[15];

    /**
     * Kept across calls, so a second setUp continues the rotation from where the last ring
     * stopped.
     */
    private float rotateAngle = 0f;
    private int currentIndex = 0;
    private int Count = 0;

    public CircleDish(Context context, int count) {
        super(context);
        setUp(context, count);
        Count = count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        // Wraps by subtracting Count once: with Count 12, 14 becomes 2, 12 stays 12 and 30 becomes
        // 18.
        this.currentIndex = this.currentIndex > Count ? this.currentIndex - Count : this.currentIndex;
    }

    public void setUp(Context context, int count) {
        createMarkItem(context, count);
    }

    private void createMarkItem(Context context, int count) {
        // Integer division: count 12 gives 30 degrees, and count 7 gives 51, which leaves a
        // 54-degree gap before the first item. This division and the 15-entry text arrays require
        // count to be between 1 and 15.
        int angle = 360 / count;
        for (int i = 0; i < count; i++) {

            MarkItem item = new MarkItem(context);
            item.setBackgroundColor(Color.TRANSPARENT);
            // Entries of these arrays start as null, so items show no text until setText fills
            // them.
            item.setUp(valTextList[i], priceTextList[i]);
            item.setRotation(rotateAngle);
            rotateAngle += angle;
            this.addView(item);
        }

    }

    public void setText(JSONArray textArray) {
        try {
            for (int i = 0; i < this.getChildCount(); i++) {
                // textArray needs at least one object per child, each with val and price. On a
                // missing entry the JSON error stops the loop, and earlier items keep their new
                // text.
                JSONObject textObj = textArray.getJSONObject(i);
                MarkItem item = (MarkItem) this.getChildAt(i);
                item.setText(textObj.getString("val"), textObj.getString("price"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * A full-width row, 1.875em high and centered in its parent, holding two white text labels: a
 * value on top and a price just below it. setUp sizes, styles and positions both labels and sets
 * their first text, while setText only replaces the strings afterwards.
 */
package com.huawei.fast.bes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.fast.util.EmConvertor;

public class MarkItem extends FrameLayout {

    private TextView itVal;
    private TextView itPrice;

    public MarkItem(Context context) {
        super(context);
        android.widget.FrameLayout.LayoutParams markItemLayoutParams = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, EmConvertor.em2px("1.875em"));
        markItemLayoutParams.gravity = Gravity.CENTER;

        this.setLayoutParams(markItemLayoutParams);

         // The labels are added here with default layout params; setUp later gives them their
         // sizes and positions.
         itVal = new TextView(context);
         itPrice = new TextView(context);

         this.addView(itVal);
         this.addView(itPrice);

    }


    public void setUp(String itValText, String itPriceText) {
        // set position

        android.widget.FrameLayout.LayoutParams itValLayoutParams = new FrameLayout.LayoutParams(EmConvertor.em2px("5em"), EmConvertor.em2px("0.9375em"));
        // Both labels are 5em by 0.9375em boxes pinned to the top-left corner of the row.
        itValLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // set text
        itVal.setTextSize(EmConvertor.getFontSp("22px"));
        itVal.setTextColor(Color.WHITE);
        itVal.setText(itValText);
        itVal.setGravity(Gravity.CENTER);

        itVal.setLayoutParams(itValLayoutParams);


        android.widget.FrameLayout.LayoutParams itPriceLayoutParams = new FrameLayout.LayoutParams(EmConvertor.em2px("5em"), EmConvertor.em2px("0.9375em"));
        itPrice.setTextSize(EmConvertor.getFontSp("24px"));
        itPrice.setTextColor(Color.WHITE);
        itPrice.setText(itPriceText);
        itPrice.setGravity(Gravity.CENTER);

        // A 0.8125em top margin places the price below the value, overlapping it by 0.125em of the
        // 0.9375em box height.
        itPriceLayoutParams.setMargins(0,  EmConvertor.em2px("0.8125em"), 0, 0);
        itPriceLayoutParams.gravity      = Gravity.TOP | Gravity.LEFT;
        itPrice.setLayoutParams(itPriceLayoutParams);
    }

    /**
     * Keeps the sizes and positions set by setUp, so setUp needs to have run for the labels to be
     * laid out as described there.
     */
    public void setText(String itValText, String itPriceText) {
        // set text
        itVal.setText(itValText);
        itPrice.setText(itPriceText);

    }

}

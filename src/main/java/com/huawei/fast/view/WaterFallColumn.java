/*
 * A vertical LinearLayout column that fills its parent's width and grows in height with its
 * content.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.widget.LinearLayout;

public class WaterFallColumn extends LinearLayout {
    public WaterFallColumn(Context context, int width) {  
           super(context);  
           this.setOrientation(LinearLayout.VERTICAL);  
           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);  
           // Weight 1 lets a LinearLayout parent split its spare space equally among equally
           // weighted columns.
           layoutParams.weight = 1;  
           this.setLayoutParams(layoutParams);
       }  
}

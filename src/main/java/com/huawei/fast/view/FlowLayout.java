/*
 * Places its visible children left to right and starts a new line when the next child would pass
 * the right padding edge. onMeasure records each line's height, the tallest child on it, in
 * vecHeight. onLayout walks the children again with the same wrap rule and moves down by those
 * stored heights, so it relies on the latest measurement of the same children and width.
 * setAniStatus makes only the next layout pass animate children from their old spots.
 */
package com.huawei.fast.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.huawei.fast.util.Logcat;

import java.util.Vector;

/**
 * 类名称：FlowLayout 类描述：FlowLayout实现类
 */
public class FlowLayout extends ViewGroup {
    
    /**
     * One height per line, written by onMeasure and read in order by onLayout.
     */
    private Vector<Integer> vecHeight = new Vector<Integer>();
    /**
     * Heights of the children on the line being measured.
     */
    private Vector<Integer> vecLine = new Vector<Integer>();
    /**
     * One-shot animation flag that onLayout clears after each pass.
     */
    private boolean bStatus = false;

    public FlowLayout(Context ctx) {
        super(ctx);
    }
    
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setAniStatus(boolean status){
    	this.bStatus = status;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);
        int width =
            MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft()
                - this.getPaddingRight();

        int height =
            MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop()
                - this.getPaddingBottom();

        int count = this.getChildCount();

        vecHeight.clear();
        vecLine.clear();

        int maxheight = 0;
        int xpos = this.getPaddingLeft();
        int ypos = this.getPaddingTop();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childHeightMode = MeasureSpec.EXACTLY;
        if (heightMode == MeasureSpec.AT_MOST) {
            childHeightMode = MeasureSpec.AT_MOST;
            childHeightMode =
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            childHeightMode = MeasureSpec.UNSPECIFIED;
            childHeightMode =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        
        // Visible indices are gathered first, so the last visible child is known and can close the
        // final line.
        Vector<Integer> vecVisibile = new Vector<Integer>(); 
        for (int index = 0; index < count; index++) {
            View child = this.getChildAt(index);
            if(child.getVisibility() != GONE){
            	vecVisibile.add(index);
            }
        }

        int size = vecVisibile.size();
        for (int index = 0; index < size; index++) {
            View child = this.getChildAt(vecVisibile.get(index));
            if (child.getVisibility() != GONE) {
                ViewGroup.LayoutParams lptmp = child.getLayoutParams();
                int widthMeasur = 0;
                // A positive layout width or height is measured exactly. Otherwise the spec is 0,
                // which is UNSPECIFIED with size 0, so the child takes its own size.
                if (lptmp.width > 0) {
                    widthMeasur =
                        MeasureSpec.makeMeasureSpec(lptmp.width,
                            MeasureSpec.EXACTLY);
                }

                int heightMeasur = 0;
                if (lptmp.height > 0) {
                    heightMeasur =
                        MeasureSpec.makeMeasureSpec(lptmp.height,
                            MeasureSpec.EXACTLY);
                }

                child.measure(widthMeasur, heightMeasur);
                int childw = child.getMeasuredWidth();
                int line_height = child.getMeasuredHeight();

                // Example with a width of 300 and no padding: children 120 wide and 40, 60 and 50
                // high. The third child wraps at 240 + 120 > 300, closing the line at 60.
                if (xpos + childw > this.getPaddingLeft() + width) {
                    xpos = this.getPaddingLeft();
                    for (Integer data : vecLine) {
                        if (data > maxheight) {
                            maxheight = data;
                        }
                    }
                    vecHeight.add(maxheight);
                    vecLine.clear();
                    maxheight = 0;
                }
                // The last child closes its line. In the example, vecHeight becomes 60 and 50, so
                // the content is 110 high.
                if (index == size - 1) {
                    vecLine.add(line_height);
                    for (Integer data : vecLine) {
                        if (data > maxheight) {
                            maxheight = data;
                        }
                    }
                    vecHeight.add(maxheight);
                    vecLine.clear();
                    maxheight = 0;
                }
                vecLine.add(line_height);
                xpos += childw;
            }
        }

        for (Integer data : vecHeight) {
            ypos += data;
        }
        // For AT_MOST and UNSPECIFIED, the height is the summed line heights plus vertical padding,
        // capped at the spec size for AT_MOST. EXACTLY keeps the spec size minus padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + this.getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(ypos + this.getPaddingBottom(),
                MeasureSpec.getSize(heightMeasureSpec));
        }
        // The width is always the full spec size.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontal_spacing;
        public final int vertical_spacing;

        public LayoutParams(int horizontal_spacing, int vertical_spacing,
            int width, int height) {
            super(0, 0);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;
        }
    }

    @Override protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get these, with a width and height of 0, so onMeasure lets
        // them size themselves.
        return new LayoutParams(1, 1, 0, 0);
    }

    @Override protected boolean checkLayoutParams(
        android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logcat.d("TTTTTT", "ttt layout");
        int count = this.getChildCount();
        int width = r - l - this.getPaddingLeft() - this.getPaddingRight();
        int xpos = this.getPaddingLeft();
        int ypos = this.getPaddingTop();
        int index = 0;
        
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                child.getLayoutParams();
                // The same wrap rule as onMeasure; on wrap, y moves down by the height of the line
                // just finished.
                if (xpos + childw > this.getPaddingLeft() + width) {
                    xpos = this.getPaddingLeft();
                    ypos += vecHeight.get(index);
                    index++;
                }
                
                if(this.bStatus){
                	// Animates x and y linearly over 200 ms from the child's current left and top
                	// to its new position.
                	ObjectAnimator anix = ObjectAnimator
					.ofFloat(child, "x", child.getLeft(), xpos);
                	ObjectAnimator aniy = ObjectAnimator
					.ofFloat(child, "y", child.getTop(), ypos);
                	anix.setDuration(200);
                	aniy.setDuration(200);
                	anix.setInterpolator(new LinearInterpolator());
                	aniy.setInterpolator(new LinearInterpolator());
                	anix.start();
                	aniy.start();               	
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);

                xpos += childw;
            }
        }
        this.bStatus = false;
    }
}

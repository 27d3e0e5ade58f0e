/*
 * Stand-in for the player SDK's HAMessageStyle (vendor library, not served): size and position of
 * a message shown over the video (-2 is wrap content).
 */
package com.huawei.playerinterface.popupwindow;

public class HAMessageStyle {
    private int width = -2;
    private int height = -2;
    private int positionX;
    private int positionY;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }
}

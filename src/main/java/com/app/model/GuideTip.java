package com.app.model;

import android.graphics.Bitmap;

/** One tip on a tutorial's screen: where it is, what it shows and what a hit on it is worth. */
public class GuideTip {
    public int index;
    public String imageName;
    public Bitmap image;
    public String label;
    public double centerX;
    public double centerY;
    public double width;
    public double height;
    public double radius;
    public double weight;
    public boolean enabled = true;

    /** Whether the point is within the tip's box, or within its radius of the centre when it has one. */
    public boolean contains(double x, double y) {
        if (radius > 0) {
            return Math.hypot(x - centerX, y - centerY) <= radius;
        }
        return Math.abs(x - centerX) <= width / 2 && Math.abs(y - centerY) <= height / 2;
    }
}

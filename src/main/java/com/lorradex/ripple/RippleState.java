package com.lorradex.ripple;

/** A view that draws a ripple: how far the ripple has spread (0 to 1; 0 draws nothing). */
public interface RippleState {
    float getRipple();
}

package com.lorradex.gxb;

/** The image engine a request was made by. */
public interface ImageEngine {
}

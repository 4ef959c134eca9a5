/*
 * Callbacks that JsBridge runs on the UI thread when the page asks to go back or close.
 */
package com.dh.faq.web;

public interface WebInteraction {

    void onBack();

    void webClose();

}

package com.lorradex.widget;

import android.content.Context;
import android.widget.EditText;

import com.lorradex.component.BaseComponent;

/** The text field of a template's edit component, knowing the component it belongs to. */
public class UGEditText extends EditText {
    public BaseComponent component;

    public UGEditText(Context context) {
        super(context);
    }

    public void setComponent(BaseComponent component) {
        this.component = component;
    }
}

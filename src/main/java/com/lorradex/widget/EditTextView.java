/*
 * Declarative text-input component: setAttribute stores string attributes as typed fields,
 * createView builds the EditText, and applyAttributes copies the fields onto that view. In the
 * shown code only applyAttributes touches the view, so attributes must be set before it runs to
 * appear.
 */
package com.lorradex.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.util.ColorParser;

@Keep({0, 1, 505, 19})
public class EditTextView extends BaseComponent {
    public String hint;
    public  String text;
    public float textSize;
    public int textColor;
    public String textStyle;
    public  String ellipsize;
    public int lines;
    // Integer.MAX_VALUE leaves the line count unlimited until maxLines is set.
    public int maxLines = Integer.MAX_VALUE;
    // Same value that parseGravity returns for an unknown alignment.
    public int gravity = 2;
     public int inputType = InputType.TYPE_CLASS_TEXT;


    // The UGEditText is given this component so the view can refer back to it.
    public EditText createEditText() {
        UGEditText uge=new UGEditText(context);
        uge.setComponent(this);
        return uge;
    }


    @Override
    public View createView() {
        return createEditText();
    }

    // Casts the base class's view to EditText, so it relies on that view having come from
    // createView. Text size is applied in dip units. setLines fixes both the minimum and maximum
    // line counts, and the setMaxLines call after it replaces that maximum, so with the default
    // maxLines the lines value acts only as a minimum.
    @Override
    public void applyAttributes() {
        super.applyAttributes();
        ((EditText)view).setInputType(inputType);
        // Apply text
        ((EditText)view).setText(text);

        ((EditText)view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        ((EditText)view).setTextColor(textColor);

        ((EditText)view).setLines(lines);
        ((EditText)view).setMaxLines(maxLines);
        ((EditText)view).setGravity(gravity);
        ((EditText)view).setHint(hint);
    }


    // Empty names are ignored and the base class sees every other name first; names this switch
    // doesn't list change no field here. textSize, lines and maxLines are parsed directly, so a
    // non-numeric value throws instead of being skipped. textAlign and inputType need a non-null
    // value, because a switch on a null String throws NullPointerException.
    @Override
    public void setAttribute(String name, String value) {

        if (TextUtils.isEmpty(name)) {
            return;
        }

        // Let the base component handle shared attributes first
        super.setAttribute(name, value);

        switch (name) {
            case "text":
                text = value;
                break;
            case "textColor":
                textColor = ColorParser.parseColor(value);
                break;
            case "textSize":
                textSize = Float.parseFloat(value);
                break;
            case "textStyle":
                textStyle = value;  // Store the string directly
                break;
            case "lines":
                lines = Integer.parseInt(value);
                break;
            case "maxLines":
                maxLines = Integer.parseInt(value);
                break;
            case "ellipsize":
                ellipsize = value;
                break;
            case "textAlign":
                gravity = parseGravity(value);
                break;
            case "inputType":
                inputType = parseInputType(value);
                break;
            case "hint":
                hint = value;
                break;
        }
    }

    // Unknown types fall back to plain text; email and password combine the text class with a
    // variation flag.
    private int parseInputType(String type) {
        switch (type) {
            case "text":
                return InputType.TYPE_CLASS_TEXT;
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    // Only left, center and right are recognised.
    private int parseGravity(String align) {
        switch (align) {
            case "left": return Gravity.LEFT;
            case "center": return Gravity.CENTER;
            case "right": return Gravity.RIGHT;
            default: return 2;
        }
    }
    public EditTextView(Context context) {
        super(context);
    }
}

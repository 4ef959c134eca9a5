package com.lorradex.hi;

import android.content.Context;
import android.widget.FrameLayout;

import com.lorradex.gct.MaterialMeta;
import com.lorradex.ys.ClickEvent;

import org.json.JSONObject;

/** The splash click bar's button: keeps the interaction settings the bar hands on and passes its taps to the bar's event. */
public class SplashClickBarBtn extends FrameLayout {
    public final MaterialMeta config;
    public int shakeValue;
    public int deepShakeValue;
    public int wriggleValue;
    public JSONObject twistConfig;
    public JSONObject shakeInteractConf;
    public JSONObject twistInteractConf;
    public int calculationTwistMethod;
    public int calculationMethod;
    public JSONObject buttonConfig;
    public ClickEvent interactEvent;

    public SplashClickBarBtn(Context context, MaterialMeta config) {
        super(context);
        this.config = config;
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShakeValue(int shakeValue) {
        this.shakeValue = shakeValue;
    }

    public void setDeepShakeValue(int deepShakeValue) {
        this.deepShakeValue = deepShakeValue;
    }

    public void setWriggleValue(int wriggleValue) {
        this.wriggleValue = wriggleValue;
    }

    public void setTwistConfig(JSONObject twistConfig) {
        this.twistConfig = twistConfig;
    }

    public void setShakeInteractConf(JSONObject shakeInteractConf) {
        this.shakeInteractConf = shakeInteractConf;
    }

    public void setTwistInteractConf(JSONObject twistInteractConf) {
        this.twistInteractConf = twistInteractConf;
    }

    public void setCalculationTwistMethod(int calculationTwistMethod) {
        this.calculationTwistMethod = calculationTwistMethod;
    }

    public void setCalculationMethod(int calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    public void bindConfig(JSONObject buttonConfig) {
        this.buttonConfig = buttonConfig;
    }

    public void setInteractEvent(ClickEvent event) {
        interactEvent = event;
        setOnClickListener(event == null ? null : event::onClick);
    }
}

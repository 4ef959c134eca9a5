/*
 * Tracks ad events for one request, keeping the first non-null request it sees and setting
 * interacted in every handler except onCreate and onReturn. When an ad in mode 1 is shown, it
 * looks up the FlowSequence stored under the adapter's position id and dispatches code 6. A click
 * handled directly in onClick reports kind 1, and a click inferred in onReturn reports kind 2;
 * both paths then dispatch code 5. The shared handled flag lets at most one of these paths act per
 * tracker instance.
 */
package com.lorradex.adcontrol;

import com.lorradex.annotation.Keep;
import com.lorradex.config.ConfigReader;
import com.lorradex.flow.FlowSequence;
import com.lorradex.listener.AdEventListener;
import com.lorradex.monitor.EventContext;
import com.lorradex.report.ClickReporter;
import com.lorradex.request.AdRequest;

@Keep(types = {0, 1, 28, 19})
public class EventTracker implements AdEventListener {
    // Set the first time either click path accepts a click, even if no FlowSequence is found
    // afterwards; from then on onClick and onReturn return at once.
    public boolean handled=false;
    // onReturn only infers a click when an earlier event has set this.
    public boolean interacted =false;

    public AdRequest request;

    //只保存第一次收到的请求
    private void cacheRequest(AdRequest request){
        // A later request never replaces the cached one, and a null request never clears it.
        if(this.request ==null&& request !=null){
            this.request=request;
        }
    }

    @Override
    public void onCreate(AdRequest request, EventContext eventContext) {

    }

    @Override
    public void onRequest(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
    }

    @Override
    public void onResponse(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
    }

    @Override
    public void onLoad(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
    }

    @Override
    public void onRender(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
    }

    @Override
    public void onReady(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
    }

    @Override
    public void onShow(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
        if(request.adapter!=null){
            // Adapters in any other mode are cached and marked as interacted but do not notify the
            // flow.
            if(request.adapter.getMode()==1){
                //回调给主流程有广告显示
                FlowSequence flowSequence = ConfigReader.read(request.adapter.getPosId(), FlowSequence.class);
                if(flowSequence!=null) {
                    flowSequence.dispatch(6,null);
                }
            }
        }
    }

    @Override
    public void onExposure(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
    }

    @Override
    public void onClick(AdRequest request, EventContext eventContext) {
        cacheRequest(request);
        interacted =true;
        if(handled)
            return;
        // The adapter must be shown, not yet clicked and clickable; if the mode is not 1, handled
        // stays false, so a later event can still report.
        if(request.adapter!=null&&request.adapter.isShown()&&!request.adapter.isClicked()&&request.adapter.isClickable()) {
            if(request.adapter.getMode()==1){
                handled=true;//只上报一次
                request.adapter.setClicked(true);//标记已点击
                FlowSequence flowSequence = ConfigReader.read(request.adapter.getPosId(), FlowSequence.class);
                // handled and the clicked flag are already set here, so a missing FlowSequence
                // suppresses this click and every later one without reporting.
                if(flowSequence==null)
                    return;

                ClickReporter.report(request.adapter,1);

                flowSequence.dispatch(5, null);//回调给主流程有广告点击
            }
        }
    }

    @Override
    public void onReturn(AdRequest request, EventContext eventContext) {
        if(handled)
            return;

        // Unlike the other handlers, onReturn neither caches the request nor sets interacted, so
        // it depends on earlier events.
        if(eventContext==null)
            return;
        if(eventContext.getAttribute("source")==null)
            return;

        if(interacted)
        {
            if(request.adapter!=null&&request.adapter.isShown()&&!request.adapter.isClicked()&&request.adapter.isClickable()) {
                // equals(1) compares against a boxed Integer, so a Long or String value of 1 does
                // not match.
                if(eventContext.getAttribute("source").equals(1)) {//回流

                    handled=true;//只上报一次

                    FlowSequence flowSequence = ConfigReader.read(request.adapter.getPosId(), FlowSequence.class);

                    if(flowSequence==null)
                        return;
                    // Unlike onClick, there is no mode check here, and the adapter is only marked
                    // clicked once a FlowSequence is found.
                    request.adapter.setClicked(true);//标记已点击

                    ClickReporter.report(request.adapter,2);

                    flowSequence.dispatch(5, null);//回调给主流程有广告点击
                }
            }

        }
    }


}

/*
 * Connects the load lifecycle to several monitoring singletons. onCreate raises a PerfMonitor2
 * counter and runs the startup task. onRequest builds a CpuTarget and starts load timing, metrics,
 * jank and CPU tracking. onResponse and onShow then refer to the same work by request.getId().
 * onShow lowers the counter and stops the monitors, and onLoad, onRender and onReady do nothing.
 */
package com.lorradex.adcontrol;

import com.lorradex.annotation.Keep;
import com.lorradex.cpu.CpuMonitor;
import com.lorradex.jank.JankMonitor;
import com.lorradex.listener.AdLifecycleListener;
import com.lorradex.metrics.MetricsMonitor;
import com.lorradex.monitor.EventContext;
import com.lorradex.perf.PerfMonitor2;
import com.lorradex.request.LoadRequest;
import com.lorradex.startup.StartupTask;
import com.lorradex.target.CpuTarget;
import com.lorradex.timing.LoadTimeRecorder;

@Keep(types = {0, 1, 28, 5})
public class ModuleLifecycle implements AdLifecycleListener {
    @Override
    public void onCreate(LoadRequest request, EventContext eventContext) {
        // This increment is balanced only by the decrement in onShow, so a request that never
        // reaches onShow leaves the count raised.
        PerfMonitor2.getInstance().increment();
        StartupTask.run();
    }

    @Override
    public void onRequest(LoadRequest request, EventContext eventContext) {
        // One CpuTarget is built here and passed to all four monitors, so they all start from the
        // same target.
        CpuTarget cpuTarget =CpuTarget.from(request);
        LoadTimeRecorder.getInstance().record(cpuTarget);
        MetricsMonitor.getInstance().start(cpuTarget);
        //启动各项监控
        JankMonitor.getInstance().onPageEnter(cpuTarget);
        CpuMonitor.getInstance().startSession(cpuTarget);
    }
    @Override
    public void onResponse(LoadRequest request, EventContext eventContext) {
        // The CPU session started in onRequest is finished here and stopped later in onShow.
        MetricsMonitor.getInstance().start(request.getId());
        JankMonitor.getInstance().onPageResume(request.getId());
        CpuMonitor.getInstance().finishSession(request.getId());
    }

    @Override
    public void onLoad(LoadRequest request, EventContext eventContext) {
        return;
    }

    @Override
    public void onRender(LoadRequest request, EventContext eventContext) {
        return;
    }


    @Override
    public void onReady(LoadRequest request, EventContext eventContext) {
        return;
    }


    @Override
    public void onShow(LoadRequest request, EventContext eventContext) {
        PerfMonitor2.getInstance().decrement();
        // This is the second record call for this load, keyed by id instead of by the CpuTarget
        // used in onRequest.
        LoadTimeRecorder.getInstance().record(request.getId());
        MetricsMonitor.getInstance().stop(request.getId());
        //停止各项监控
        JankMonitor.getInstance().onPageStop(request.getId());
        CpuMonitor.getInstance().stopSession(request.getId());

    }

}

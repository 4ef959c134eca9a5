package com.lorradex.adsdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.component.BaseComponent;
import com.lorradex.event.EventManager;
import com.lorradex.template.TemplateCatalog;
import com.lorradex.template.TemplateRenderer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TemplateEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void catalogTemplateBecomesComponentsAndTapsReachTheHost() throws Exception {
        JSONObject material = new JSONObject("{title:'Go play', image_mode:5, source:'', app:{app_name:'Game'},"
                + " button_text:'Install', image:[{url:'http://127.0.0.1/a.png'}]}");
        TemplateRenderer renderer = new TemplateRenderer(context, new MaterialMeta(material));
        final List<String> events = new ArrayList<>();
        renderer.getEventManager().addListener(new EventManager.Listener() {
            @Override
            public void onEvent(EventManager.Event event) {
                events.add(event.type);
            }
        });

        BaseComponent root = renderer.render(3);

        assertEquals("Go play", ((TextView) root.findById("title").getView()).getText().toString());
        // an empty source falls back to the app name
        assertEquals("Game", ((TextView) root.findById("source").getView()).getText().toString());
        // image_mode 5 is a video ad: the picture is gone, the video frame shows
        assertEquals(View.GONE, root.findById("bg_image").getView().getVisibility());
        assertEquals(View.VISIBLE, root.findById("frame_layout").getView().getVisibility());

        root.findById("button").getView().performClick();
        root.findById("close").getView().performClick();
        assertEquals(List.of("clickEvent", "dislike"), events);
    }

    @Test
    public void videoProgressTriggerShowsItsNodeOnlyOnceReached() throws Exception {
        TemplateRenderer renderer = new TemplateRenderer(context, new MaterialMeta(new JSONObject("{image_mode:5}")));
        String template = "{main_template:{id:'root', name:'FrameLayout', children:[{id:'cover', name:'FrameLayout',"
                + " visibility:'gone', onVideoProgress:{percent:'0.5', actions:[{type:'onShow', nodeId:'cover'}]}}]}}";
        BaseComponent root = renderer.render(template);
        Map<String, Object> progress = new HashMap<>();
        progress.put("current", 20000L);
        progress.put("duration", 60000L);
        renderer.fire("videoProgress", progress);
        assertEquals(View.GONE, root.findById("cover").getView().getVisibility());
        progress.put("current", 30000L);
        renderer.fire("videoProgress", progress);
        assertEquals(View.VISIBLE, root.findById("cover").getView().getVisibility());
    }

    @Test
    public void unknownAdTypeGetsTheDefaultRowLayout() {
        assertEquals(TemplateCatalog.flexTemplates[2], new TemplateCatalog().loadTemplate(99));
        assertEquals(TemplateCatalog.flexTemplates[2], new TemplateCatalog().getTemplate(null, 0, 1000));
    }
}

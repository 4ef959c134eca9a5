package com.lorradex.template;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.action.AnimationAction;
import com.lorradex.action.AttributesAction;
import com.lorradex.action.BaseAction;
import com.lorradex.action.EventAction;
import com.lorradex.action.LabelAction;
import com.lorradex.action.ListenerAction;
import com.lorradex.action.NameAction;
import com.lorradex.action.TextAction;
import com.lorradex.action.ValueAction;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.Components;
import com.lorradex.component.ContainerComponent;
import com.lorradex.event.EventManager;
import com.lorradex.event.model.TriggerEvent;
import com.lorradex.listener.ListenerManager;
import com.lorradex.model.Page;
import com.lorradex.trigger.AnimateStateTrigger;
import com.lorradex.trigger.AppLifecycleTrigger;
import com.lorradex.trigger.GameResultTrigger;
import com.lorradex.trigger.TickTrigger;
import com.lorradex.trigger.TimerStateTrigger;
import com.lorradex.trigger.Trigger;
import com.lorradex.trigger.VideoProgressTrigger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a catalog template into its components, bound to the ad's material: each node of
 * main_template becomes a component by its name, its ${...} values are evaluated, onTap/onDown run
 * their actions, onShow runs when the node is built, and on<Trigger> entries wait for fire().
 * Events the template sends to the host (clickEvent, dislike, ...) arrive at getEventManager().
 */
public class TemplateRenderer {
    public final Context context;
    public JSONObject data;
    public Page.Environment environment;
    public final EventManager eventManager = new EventManager();
    public final ListenerManager listenerManager = new ListenerManager();
    public final Map<String, Trigger> triggers = new LinkedHashMap<>();
    public final List<Object[]> waiting = new ArrayList<>();
    // What a list or grid hands to the renderer of each of its items, and that item's root.
    public ViewGroup parent;
    public LayoutStrategy layoutStrategy;
    public CellFactory cellFactory;
    public ComponentEventListener eventListener;
    public JSONObject templateOptions;
    public Object resourceLoader;
    public BaseComponent root;

    public TemplateRenderer(Context context, MaterialMeta meta) {
        this.context = context;
        this.data = meta.json;
        this.environment = new Page.Environment(data);
        for (Trigger t : new Trigger[]{new AnimateStateTrigger(), new AppLifecycleTrigger(), new GameResultTrigger(),
                new TickTrigger(), new TimerStateTrigger(), new VideoProgressTrigger()}) {
            triggers.put(t.getName(), t);
        }
    }

    /** A renderer for the items of a list or grid: its data comes with each item (bindData). */
    public TemplateRenderer(Context context) {
        this(context, new MaterialMeta(new JSONObject()));
    }

    public void attach(ViewGroup parent, LayoutStrategy layoutStrategy) {
        this.parent = parent;
        this.layoutStrategy = layoutStrategy;
    }

    public void setEventListener(ComponentEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setCellFactory(CellFactory cellFactory) {
        this.cellFactory = cellFactory;
    }

    public void setTemplateOptions(JSONObject templateOptions) {
        this.templateOptions = templateOptions;
    }

    public void setResourceLoader(Object resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public void setRoot(BaseComponent root) {
        this.root = root;
    }

    /** The node's components, or null when the node can't be built. */
    public BaseComponent inflate(Template.Node node) {
        if (node == null || node.json == null) {
            return null;
        }
        try {
            BaseComponent component = build(node.json, null);
            component.eventManager = eventManager;
            component.listenerManager = listenerManager;
            return component;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** Binds the root's ${...} values again, to this data. */
    public void bindData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
        this.environment = new Page.Environment(this.data);
        if (root != null) {
            rebind(root);
        }
    }

    private void rebind(BaseComponent c) {
        if (c.node != null) {
            for (Iterator<String> it = c.node.json.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = c.node.json.opt(key);
                if (!key.equals("children") && !key.equals("name") && !(value instanceof JSONObject)
                        && !(value instanceof JSONArray)) {
                    Object bound = bind(String.valueOf(value));
                    c.setAttribute(key, bound == null ? null : String.valueOf(bound));
                }
            }
            c.refresh();
        }
        if (c instanceof ContainerComponent) {
            for (Object child : ((ContainerComponent) c).getChildren()) {
                rebind((BaseComponent) child);
            }
        }
    }

    /** The catalog's template for this ad type, rendered. */
    public BaseComponent render(int type) throws JSONException {
        return render(new TemplateCatalog().loadTemplate(type));
    }

    public BaseComponent render(String template) throws JSONException {
        JSONObject root = new JSONObject(template);
        BaseComponent component = build(root.getJSONObject("main_template"), null);
        component.eventManager = eventManager;
        component.listenerManager = listenerManager;
        return component;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    /** Something happened (a tick, the video's progress, ...): run the actions of the matching triggers. */
    public void fire(String triggerName, Map<String, Object> contextData) {
        Trigger trigger = triggers.get(triggerName);
        if (trigger == null) {
            return;
        }
        for (Object[] entry : new ArrayList<>(waiting)) {
            TriggerEvent event = (TriggerEvent) entry[1];
            if (triggerName.equals(event.name) && trigger.matches(event, contextData)) {
                run((BaseComponent) entry[0], event.actions);
            }
        }
    }

    private BaseComponent build(JSONObject node, ContainerComponent parent) throws JSONException {
        BaseComponent c = Components.create(context, node.optString("name"));
        c.name = node.optString("name");
        c.node = new Template.Node(node);
        c.layoutStrategy = layoutStrategy;
        c.cellFactory = cellFactory;
        c.eventListener = eventListener;
        c.templateOptions = templateOptions;
        c.resourceLoader = resourceLoader;
        Map<String, JSONObject> events = new LinkedHashMap<>();
        for (Iterator<String> it = node.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = node.get(key);
            if (key.equals("children") || key.equals("name")) {
                continue;
            }
            if (key.startsWith("on") && value instanceof JSONObject) {
                events.put(key, (JSONObject) value);
            } else if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                Object bound = bind(String.valueOf(value));
                c.setAttribute(key, bound == null ? null : String.valueOf(bound));
            }
        }
        if (parent != null) {
            parent.addChild(c);
        } else {
            c.getView();
        }
        JSONArray children = node.optJSONArray("children");
        if (children != null && c instanceof ContainerComponent) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null) {
                    build(child, (ContainerComponent) c);
                }
            }
        }
        c.onBuild();
        wire(c, events);
        return c;
    }

    private void wire(final BaseComponent c, Map<String, JSONObject> events) {
        for (Map.Entry<String, JSONObject> e : events.entrySet()) {
            final JSONObject spec = e.getValue();
            String key = e.getKey();
            if (key.equals("onTap")) {
                c.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        run(c, spec);
                    }
                });
            } else if (key.equals("onDown")) {
                c.getView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            run(c, spec);
                        }
                        return false;
                    }
                });
            } else if (key.equals("onShow")) {
                run(c, spec);
            } else {
                String name = Character.toLowerCase(key.charAt(2)) + key.substring(3);
                if (triggers.containsKey(name)) {
                    Object actions = spec.has("actions") ? spec.opt("actions") : spec;
                    waiting.add(new Object[]{c, new TriggerEvent(name, arguments(spec), actions)});
                }
            }
        }
    }

    private void run(BaseComponent c, Object actions) {
        if (actions instanceof JSONArray) {
            JSONArray list = (JSONArray) actions;
            for (int i = 0; i < list.length(); i++) {
                run(c, list.opt(i));
            }
        } else if (actions instanceof JSONObject) {
            BaseAction action = createAction(c, (JSONObject) actions);
            action.execute();
            // An animation completes when it ends; the others at once.
            if (!(action instanceof AnimationAction)) {
                action.complete();
            }
        }
    }

    public BaseAction createAction(BaseComponent c, JSONObject spec) {
        String type = spec.optString("type");
        Map<String, Object> args = arguments(spec);
        BaseAction action;
        switch (type) {
            case "animation":
                action = new AnimationAction(c, type, environment);
                break;
            case "attributes":
                action = new AttributesAction(c, type, environment);
                break;
            case "label":
                action = new LabelAction(c, type, environment);
                break;
            case "listener":
                action = new ListenerAction(c, type, environment);
                break;
            case "name":
                action = new NameAction(c, type, environment);
                break;
            case "text":
                action = new TextAction(c, type, environment);
                break;
            case "value":
                action = new ValueAction(c, type, environment);
                break;
            case "onShow":
            case "onDismiss":
                // Shows or hides the node named by nodeId (this node when none is named).
                action = new AttributesAction(c, type, environment);
                Object nodeId = args.get("nodeId");
                args = new LinkedHashMap<>();
                args.put("id", nodeId == null ? c.id : nodeId);
                args.put("visibility", type.equals("onShow") ? "visible" : "gone");
                break;
            default:
                // clickEvent, dislike, openPolicy, video controls...: an event for the host.
                action = new EventAction(c, type, environment);
                args.put("type", type);
                break;
        }
        action.setArguments(args);
        JSONObject success = spec.optJSONObject("success");
        if (success != null) {
            action.success = createAction(c, success);
        }
        return action;
    }

    private Map<String, Object> arguments(JSONObject spec) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (Iterator<String> it = spec.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = spec.opt(key);
            if (key.equals("type") || key.equals("success") || key.equals("actions")) {
                continue;
            }
            args.put(key, value instanceof String ? bind((String) value) : value);
        }
        return args;
    }

    private Object bind(String text) {
        try {
            return TemplateExpression.bind(text, data);
        } catch (RuntimeException e) {
            // An expression this engine cannot read stays as written.
            return text;
        }
    }
}

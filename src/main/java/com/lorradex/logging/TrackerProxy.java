/*
 * Relays Tracker calls over a Function channel in both directions. With a delegate, each Tracker
 * method calls it directly. Without one, it packs its arguments into a SparseArray under a command
 * id and passes it to the dispatcher, whose apply on the far side unpacks the array and calls the
 * same method on itself. Callback and listener arguments are wrapped in their matching proxy types
 * when sent and rewrapped around the received Function. Commands -4 and -5 act on the proxy
 * itself, and getSessionCount and getSessionId return their answer as apply's result.
 */
package com.lorradex.logging;

import android.content.Context;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.callback.InitCallback;
import com.lorradex.callback.InitCallbackProxy;
import com.lorradex.callback.LogLevelDefaults;
import com.lorradex.callback.LogLevelDefaultsProxy;
import com.lorradex.callback.LogWorkerTask;
import com.lorradex.callback.LogWorkerTaskProxy;
import com.lorradex.callback.TrackCallback;
import com.lorradex.callback.TrackCallbackProxy;

import java.util.function.Function;

import org.json.JSONObject;

@Keep(ids={0,1,1032,5})
public class TrackerProxy implements Tracker,Function{
      // Volatile so that a dispatcher installed through command -4 is seen by calls on other
      // threads; each constructor sets one field and leaves the other null.
      public volatile  Function dispatcher;
      public volatile  Tracker delegate;
    public TrackerProxy(Tracker delegate) {
        super();
        this.delegate = delegate;
    }
    public TrackerProxy(Function dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }
    
  
   // Index 0 of the array holds the command id, the following indices its arguments.
   public Object apply(Object input) {
      SparseArray args =(SparseArray)input;
      // Unboxes the id at index 0; a missing id throws NullPointerException, and ids with no case
      // return null without acting.
      int cmd=(int)args.get(0);
      switch(cmd){
        case 1:{
          Object context =args.get(1);
          Object callback =args.get(2);
          // The received callback must be a Function, or the cast fails; it is wrapped in an
          // InitCallbackProxy built from that Function, and a null callback stays null.
          Function function=(Function)callback;
          if(function!=null){
            callback=new InitCallbackProxy((Function)callback);
          }
          init((Context)context,(InitCallback)callback);
        }break;
      case 5:{
          Object name =args.get(1);
          Object listener =args.get(2);
          Function function=(Function)listener;
          if(function!=null){
            listener=new LogLevelDefaultsProxy((Function)listener);
          }
          // Each call builds a new LogLevelDefaultsProxy, so the listener passed here is a
          // different object from the one added under command 4.
          removeListener((String)name,(LogLevelDefaults)listener);
        }break;
      case 12:{
          Object name =args.get(1);
          Object task =args.get(2);
          Function function=(Function)task;
          if(function!=null){
            task=new LogWorkerTaskProxy((Function)task);
          }
          trackWithHandler((String)name,(LogWorkerTask)task);
        }break;
      case 2:{
          Object key =args.get(1);
          Object value =args.get(2);
          setProperty((String)key,(String)value);
        }break;
      case 10:{
          Object tag =args.get(1);
          setTag((String)tag);
        }break;
      case 8:{
          // The int session count is boxed as the reply, which getSessionCount on the sending side
          // unboxes.
          return getSessionCount();
        }
      // Returns before reaching a break; the delegate comes first here, while equals checks the
      // dispatcher first.
      case -5:{
          // Hands back the wrapped target.
          if(delegate!=null){
              return delegate;
          }else{
              return dispatcher;
          }
        }
      case 13:{
          Object channel =args.get(1);
          setChannel((String)channel);
        }break;
      case 3:{
          Object event =args.get(1);
          Object properties =args.get(2);
          Object flag =args.get(3);
          Object value =args.get(4);
          Object callback =args.get(5);
          Function function=(Function)callback;
          if(function!=null){
            callback=new TrackCallbackProxy((Function)callback);
          }
          // flag and value must be a non-null Boolean and Long, as track on the sending side boxes
          // them; a null in either throws NullPointerException.
          track((String)event,(JSONObject)properties,((Boolean)flag).booleanValue(),((Long)value).longValue(),(TrackCallback)callback);
        }break;
      case 6:{
          flush();
        }break;
      case 11:{
          Object tag =args.get(1);
          clearTag((String)tag);
        }break;
      case 4:{
          Object name =args.get(1);
          Object listener =args.get(2);
          Function function=(Function)listener;
          if(function!=null){
            listener=new LogLevelDefaultsProxy((Function)listener);
          }
          addListener((String)name,(LogLevelDefaults)listener);
        }break;
      case -4:{
          // Switches to a new dispatcher and drops the local delegate.
          Function newDispatcher=(Function)args.get(1);
          // A null new dispatcher leaves the current routing in place.
          if(newDispatcher!=null){
              dispatcher=newDispatcher;
              delegate=null;
          }
        }break;
      case 9:{
          return getSessionId();
        }
      case 7:{
          Object level =args.get(1);
          setLevel(((Integer)level).intValue());
        }break;
      }
      return null;
   }

   // Compares through the dispatcher if set, else the delegate, by asking the other object whether
   // it equals that target, so two proxies around the same Function F are equal because the check
   // on the second reduces to F.equals(F).
   public boolean equals(Object that){
        if(that==null){
            return false;
        }
        Object target=null;
        if(dispatcher!=null){
            target=dispatcher;
        }else
        if(delegate!=null){
            target=delegate;
        }else{
            return super.equals(that);
        }
        return that.equals(target);
    }
    // Hashes the same target that equals uses, keeping equal proxies on equal hash codes; with no
    // target, identity hashing applies.
    public int hashCode(){
        Object target=null;
        if(dispatcher!=null){
            target=dispatcher;
        }else
        if(delegate!=null){
            target=delegate;
        }else{
            return super.hashCode();
        }
        return target.hashCode();
    }
   public void flush(){
       if(delegate!=null){
       delegate.flush();
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(6));
              dispatcher.apply(args);
          
   }
   public void setLevel(int level){
       if(delegate!=null){
       delegate.setLevel(level);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(7));
              args.put(1,new Integer(level));
              dispatcher.apply(args);
          
   }
   // The callback is wrapped only when sending; a delegate call receives the caller's InitCallback
   // unchanged.
   public void init(Context context,InitCallback callback){
       if(delegate!=null){
       delegate.init(context,callback);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(1));
              args.put(1,context);
              args.put(2,callback!=null?new InitCallbackProxy(callback):callback);
              dispatcher.apply(args);
          
   }
   public void setTag(String tag){
       if(delegate!=null){
       delegate.setTag(tag);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(10));
              args.put(1,tag);
              dispatcher.apply(args);
          
   }
   public void addListener(String name,LogLevelDefaults listener){
       if(delegate!=null){
       delegate.addListener(name,listener);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(4));
              args.put(1,name);
              // Listener wrapping mirrors case 4 in apply; a null listener is sent as null.
              args.put(2,listener!=null?new LogLevelDefaultsProxy(listener):listener);
              dispatcher.apply(args);
          
   }
   public void trackWithHandler(String name,LogWorkerTask task){
       if(delegate!=null){
       delegate.trackWithHandler(name,task);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(12));
              args.put(1,name);
              args.put(2,task!=null?new LogWorkerTaskProxy(task):task);
              dispatcher.apply(args);
          
   }
   public void setProperty(String key,String value){
       if(delegate!=null){
       delegate.setProperty(key,value);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(2));
              args.put(1,key);
              args.put(2,value);
              dispatcher.apply(args);
          
   }
   // Five arguments sit at indices 1 to 5; flag and value are boxed because SparseArray holds
   // objects, and case 3 in apply unboxes them in the same order.
   public void track(String event,JSONObject properties,boolean flag,long value,TrackCallback callback){
       if(delegate!=null){
       delegate.track(event,properties,flag,value,callback);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(3));
              args.put(1,event);
              args.put(2,properties);
              args.put(3,new Boolean(flag));
              args.put(4,new Long(value));
              args.put(5,callback!=null?new TrackCallbackProxy(callback):callback);
              dispatcher.apply(args);
          
   }
   public int getSessionCount(){
       if(delegate!=null){
           return delegate.getSessionCount();
       }else{
              SparseArray args=new SparseArray();
              args.put(0,new Integer(8));
              Object reply=dispatcher.apply(args);
              // A null reply gives 0: a dispatcher whose apply returns null, as apply here does
              // for an unknown id, yields a count of 0.
              return reply!=null?(Integer)reply:0;
          }
   }
   public void clearTag(String tag){
       if(delegate!=null){
       delegate.clearTag(tag);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(11));
              args.put(1,tag);
              dispatcher.apply(args);
          
   }
   public void removeListener(String name,LogLevelDefaults listener){
       if(delegate!=null){
       delegate.removeListener(name,listener);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(5));
              args.put(1,name);
              args.put(2,listener!=null?new LogLevelDefaultsProxy(listener):listener);
              dispatcher.apply(args);
          
   }
   public String getSessionId(){
       if(delegate!=null){
           return delegate.getSessionId();
       }else{
              SparseArray args=new SparseArray();
              args.put(0,new Integer(9));
              Object reply=dispatcher.apply(args);
              // The reply is cast without a null check, so a null reply yields a null session id.
              return (String)reply;
          }
   }
   public void setChannel(String channel){
       if(delegate!=null){
       delegate.setChannel(channel);
       return;
       }
              // setChannel uses 13 and setTag 10; each id must agree with a case in apply, or the
              // call is ignored on receipt.
              SparseArray args=new SparseArray();
              args.put(0,new Integer(13));
              args.put(1,channel);
              dispatcher.apply(args);
          
   }
}

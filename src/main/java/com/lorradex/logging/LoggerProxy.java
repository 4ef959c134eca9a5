/*
 * Connects a Logger to a Function channel in both directions. When no delegate is set, each Logger
 * method packs its arguments into a SparseArray under a fixed command id. On the receiving proxy,
 * apply unpacks the same layout and calls the matching Logger method on itself, which then reaches
 * that proxy's own delegate or dispatcher. Two negative ids act on the proxy itself: -4 replaces
 * the dispatcher and -5 returns the wrapped target. Only start carries a value back through the
 * channel.
 */
package com.lorradex.logging;

import android.content.Context;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Logger proxy using the same scheme as TrackerProxy: delegate first, otherwise numbered commands
 * through the dispatcher.
 */
@Keep(ids={0,1,1032,26})
public class LoggerProxy implements Logger,Function{
      // Read on every call; volatile lets a dispatcher installed by command -4 on one thread be
      // seen by calls on other threads.
      public volatile  Function dispatcher;
      public volatile  Logger delegate;
    // A delegate-built proxy serves incoming commands and sends outgoing calls straight to the
    // delegate; the dispatcher field stays null.
    public LoggerProxy(Logger delegate) {
        super();
        this.delegate = delegate;
    }
    // A dispatcher-built proxy has no delegate, so every Logger call is encoded and sent through
    // the dispatcher until command -4 swaps it.
    public LoggerProxy(Function dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }
    
  
   // Index 0 of the array holds the command id, the following indices its arguments.
   public Object apply(Object input) {
      SparseArray args =(SparseArray)input;
      // Unboxes the command id; an array with no index 0 throws NullPointerException, and ids
      // without a case fall through and return null.
      int cmd=(int)args.get(0);
      switch(cmd){
      case 13:{
          Object tag =args.get(1);
          Object message =args.get(2);
          Object cause =args.get(3);
          // Calls go through this proxy's own methods rather than straight to the delegate, so a
          // proxy holding only a dispatcher re-encodes the command and forwards it.
          logErrorWithCause((String)tag,(String)message,(Throwable)cause);
        }break;
      case 8:{
          Object tag =args.get(1);
          Object message =args.get(2);
          info((String)tag,(String)message);
        }break;
      case 11:{
          Object tag =args.get(1);
          Object message =args.get(2);
          warn((String)tag,(String)message);
        }break;
      case 14:{
          Object tag =args.get(1);
          Object message =args.get(2);
          notice((String)tag,(String)message);
        }break;
      case 3:{
          flush();
        }break;
      case 5:{
          Object context =args.get(1);
          Object key =args.get(2);
          Object value =args.get(3);
          configure((Context)context,(String)key,(String)value);
        }break;
      case 2:{
          Object executor =args.get(1);
          setExecutor((ScheduledExecutorService)executor);
        }break;
      case 9:{
          Object tag =args.get(1);
          Object message =args.get(2);
          debug((String)tag,(String)message);
        }break;
      case 4:{
          Object level =args.get(1);
          // The level must be a non-null Integer; null throws NullPointerException on unboxing.
          setLevel(((Integer)level).intValue());
        }break;
      case 12:{
          Object message =args.get(1);
          Object cause =args.get(2);
          logError((String)message,(Throwable)cause);
        }break;
      case 16:{
          Object message =args.get(1);
          Object cause =args.get(2);
          warnException((String)message,(Throwable)cause);
        }break;
      case 6:{
          Object tag =args.get(1);
          setTag((String)tag);
        }break;
      case -4:{
          // Switches to a new dispatcher and drops the local delegate.
          Function newDispatcher=(Function)args.get(1);
          // A null replacement leaves both fields unchanged, so the proxy keeps its current
          // routing.
          if(newDispatcher!=null){
              dispatcher=newDispatcher;
              delegate=null;
          }
        }break;
      case 15:{
          Object tag =args.get(1);
          Object message =args.get(2);
          Object cause =args.get(3);
          warnWithCause((String)tag,(String)message,(Throwable)cause);
        }break;
      case 7:{
          shutdown();
        }break;
      case 10:{
          Object tag =args.get(1);
          Object message =args.get(2);
          trace((String)tag,(String)message);
        }break;
      // Both branches return, so no break is needed; the delegate is preferred here, matching the
      // routing order of the Logger methods rather than that of equals.
      case -5:{
          // Hands back the wrapped target.
          if(delegate!=null){
              return delegate;
          }else{
              return dispatcher;
          }
        }
      case 17:{
          release();
        }break;
      case 1:{
          Object context =args.get(1);
          Object config =args.get(2);
          // The boolean result of start is boxed into the reply, which the sending proxy's start
          // reads back.
          return start((Context)context,(JSONObject)config);
        }
      }
      return null;
   }

   // Uses the dispatcher before the delegate and asks the other object to compare itself with that
   // target: two proxies around the same Function F are equal because the second is asked
   // equals(F), which becomes F.equals(F).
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
    // Hashes the same target that equals compares, so equal proxies share F's hash code; with
    // neither field set, identity hashing applies.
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
   // Each void method follows this shape: a delegate call returns at once, otherwise command 14
   // with the tag at 1 and the message at 2 goes to the dispatcher, and the dispatcher's reply is
   // ignored.
   public void notice(String tag,String message){
       if(delegate!=null){
       delegate.notice(tag,message);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(14));
              args.put(1,tag);
              args.put(2,message);
              dispatcher.apply(args);
          
   }
   public void flush(){
       if(delegate!=null){
       delegate.flush();
       return;
       }
              // Commands with no arguments carry only the id at index 0.
              SparseArray args=new SparseArray();
              args.put(0,new Integer(3));
              dispatcher.apply(args);
          
   }
   public void setLevel(int level){
       if(delegate!=null){
       delegate.setLevel(level);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(4));
              // The level is boxed so it can sit in the SparseArray; case 4 in apply unboxes it
              // again.
              args.put(1,new Integer(level));
              dispatcher.apply(args);
          
   }
   public void configure(Context context,String key,String value){
       if(delegate!=null){
       delegate.configure(context,key,value);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(5));
              args.put(1,context);
              args.put(2,key);
              args.put(3,value);
              dispatcher.apply(args);
          
   }
   public void setTag(String tag){
       if(delegate!=null){
       delegate.setTag(tag);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(6));
              args.put(1,tag);
              dispatcher.apply(args);
          
   }
   public void info(String tag,String message){
       if(delegate!=null){
       delegate.info(tag,message);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(8));
              args.put(1,tag);
              args.put(2,message);
              dispatcher.apply(args);
          
   }
   public void logErrorWithCause(String tag,String message,Throwable cause){
       if(delegate!=null){
       delegate.logErrorWithCause(tag,message,cause);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(13));
              args.put(1,tag);
              args.put(2,message);
              args.put(3,cause);
              dispatcher.apply(args);
          
   }
   public void logError(String message,Throwable cause){
       if(delegate!=null){
       delegate.logError(message,cause);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(12));
              args.put(1,message);
              args.put(2,cause);
              dispatcher.apply(args);
          
   }
   public void setExecutor(ScheduledExecutorService executor){
       if(delegate!=null){
       delegate.setExecutor(executor);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(2));
              args.put(1,executor);
              dispatcher.apply(args);
          
   }
   // With a delegate, its answer is returned directly; otherwise the answer comes back as the
   // dispatcher's reply to command 1.
   public boolean start(Context context,JSONObject config){
       if(delegate!=null){
           return delegate.start(context,config);
       }else{
              SparseArray args=new SparseArray();
              args.put(0,new Integer(1));
              args.put(1,context);
              args.put(2,config);
              Object reply=dispatcher.apply(args);
              // A null reply counts as false: a dispatcher whose apply returns null, as apply here
              // does for any unknown id, makes start return false.
              return reply!=null?(Boolean)reply:false;
          }
   }
   public void warn(String tag,String message){
       if(delegate!=null){
       delegate.warn(tag,message);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(11));
              args.put(1,tag);
              args.put(2,message);
              dispatcher.apply(args);
          
   }
   public void shutdown(){
       if(delegate!=null){
       delegate.shutdown();
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(7));
              dispatcher.apply(args);
          
   }
   public void debug(String tag,String message){
       if(delegate!=null){
       delegate.debug(tag,message);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(9));
              args.put(1,tag);
              args.put(2,message);
              dispatcher.apply(args);
          
   }
   // Same argument layout as logErrorWithCause, but under command 15 so the receiver calls
   // warnWithCause.
   public void warnWithCause(String tag,String message,Throwable cause){
       if(delegate!=null){
       delegate.warnWithCause(tag,message,cause);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(15));
              args.put(1,tag);
              args.put(2,message);
              args.put(3,cause);
              dispatcher.apply(args);
          
   }
   public void warnException(String message,Throwable cause){
       if(delegate!=null){
       delegate.warnException(message,cause);
       return;
       }
              // Unlike warn, this variant has no tag, so the message sits at index 1 and the
              // Throwable at index 2.
              SparseArray args=new SparseArray();
              args.put(0,new Integer(16));
              args.put(1,message);
              args.put(2,cause);
              dispatcher.apply(args);
          
   }
   public void release(){
       if(delegate!=null){
       delegate.release();
       return;
       }
              // release and shutdown are separate commands, 17 and 7, each forwarded with no
              // arguments.
              SparseArray args=new SparseArray();
              args.put(0,new Integer(17));
              dispatcher.apply(args);
          
   }
   // trace uses command 10, one id apart from debug's 9; each id must match a case in apply, or
   // the receiver drops the call.
   public void trace(String tag,String message){
       if(delegate!=null){
       delegate.trace(tag,message);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(10));
              args.put(1,tag);
              args.put(2,message);
              dispatcher.apply(args);
          
   }
}

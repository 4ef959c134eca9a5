package com.lorradex.logging;

import android.content.Context;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Logger2 proxy using the same scheme as TrackerProxy: delegate first, otherwise numbered commands
 * through the dispatcher.
 */
@Keep(ids={0,1,1032,26})
public class LoggerProxy implements Logger2,Function{
      public volatile  Function dispatcher;
      public volatile  Logger2 delegate;
    public LoggerProxy(Logger2 delegate) {
        super();
        this.delegate = delegate;
    }
    public LoggerProxy(Function dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }
    
  
   // Index 0 of the array holds the command id, the following indices its arguments.
   public Object apply(Object input) {
      // An unknown command id falls through and returns null.
      SparseArray args =(SparseArray)input;
      int cmd=(int)args.get(0);
      switch(cmd){
      case 13:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          Object obj3 =args.get(3);
          logErrorWithCause((String)obj1,(String)obj2,(Throwable)obj3);
        }break;
      case 8:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          info((String)obj1,(String)obj2);
        }break;
      case 11:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          warn((String)obj1,(String)obj2);
        }break;
      case 14:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          notice((String)obj1,(String)obj2);
        }break;
      case 3:{
          flush();
        }break;
      case 5:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          Object obj3 =args.get(3);
          configure((Context)obj1,(String)obj2,(String)obj3);
        }break;
      case 2:{
          Object obj1 =args.get(1);
          setExecutor((ScheduledExecutorService)obj1);
        }break;
      case 9:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          debug((String)obj1,(String)obj2);
        }break;
      case 4:{
          Object obj1 =args.get(1);
          // A null level at index 1 throws NullPointerException on unboxing.
          setLevel(((Integer)obj1).intValue());
        }break;
      case 12:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          logError((String)obj1,(Throwable)obj2);
        }break;
      case 16:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          warnException((String)obj1,(Throwable)obj2);
        }break;
      case 6:{
          Object obj1 =args.get(1);
          setTag((String)obj1);
        }break;
      // Command -4 with a null Function is ignored, leaving the current target in place.
      case -4:{
          // Switches to a new dispatcher and drops the local delegate.
          Function obj1=(Function)args.get(1);
          if(obj1!=null){
              dispatcher=obj1;
              // The delegate is dropped because every method checks it before the dispatcher.
              delegate=null;
          }
        }break;
      case 15:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          Object obj3 =args.get(3);
          warnWithCause((String)obj1,(String)obj2,(Throwable)obj3);
        }break;
      case 7:{
          shutdown();
        }break;
      case 10:{
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          trace((String)obj1,(String)obj2);
        }break;
      // Command -5 returns the delegate if set, else the dispatcher.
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
          Object obj1 =args.get(1);
          Object obj2 =args.get(2);
          // Returns the boxed Boolean from start so the caller on the far side can read it.
          return start((Context)obj1,(JSONObject)obj2);
        }
      }
      return null;
   }

   // Compares by dispatcher, then delegate, then identity, matching hashCode.
   public boolean equals(Object that){
        if(that==null){
            return false;
        }
        Object obj=null;
        if(dispatcher!=null){
            obj=dispatcher;
        }else
        if(delegate!=null){
            obj=delegate;
        }else{
            return super.equals(that);
        }
        return that.equals(obj);
    }
    public int hashCode(){
        Object obj=null;
        if(dispatcher!=null){
            obj=dispatcher;
        }else
        if(delegate!=null){
            obj=delegate;
        }else{
            return super.hashCode();
        }
        return obj.hashCode();
    }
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
   // Command 13 carries tag, message and cause at indices 1 to 3, the same layout as warnWithCause
   // under 15.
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
   // Command 12 has no tag: message at index 1, cause at index 2.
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
   // Command 1 is the only logger command that returns a value.
   public boolean start(Context context,JSONObject config){
       if(delegate!=null){
           return delegate.start(context,config);
       }else{
              SparseArray args=new SparseArray();
              args.put(0,new Integer(1));
              args.put(1,context);
              args.put(2,config);
              Object obj=dispatcher.apply(args);
              // A null reply reads as false, so an unanswered start counts as not started.
              return obj!=null?(Boolean)obj:false;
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
   // Command 16 uses the same two-slot layout as logError.
   public void warnException(String message,Throwable cause){
       if(delegate!=null){
       delegate.warnException(message,cause);
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(16));
              args.put(1,message);
              args.put(2,cause);
              dispatcher.apply(args);
          
   }
   // Command 17; release is forwarded separately from shutdown, which uses command 7.
   public void release(){
       if(delegate!=null){
       delegate.release();
       return;
       }
              SparseArray args=new SparseArray();
              args.put(0,new Integer(17));
              dispatcher.apply(args);
          
   }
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

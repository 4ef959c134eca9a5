/*
 * Carries Connector.connect calls across a Function channel. A proxy holding a Function packs each
 * call into a SparseArray under command 1 and passes it on. A proxy holding a Connector unpacks
 * such arrays in apply and calls its Connector. Message and callback arguments are rewrapped on
 * each side, and equality and hashing follow the held object.
 */
package com.lorradex.connector;

import android.content.Context;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;

import java.util.function.Function;

@Keep(ids={0,1,1506,113})
public class ConnectorProxy implements Connector,Function{
      public volatile  Function dispatcher;
      public volatile  Connector delegate;
    public ConnectorProxy(Connector delegate) {
        super();
        this.delegate = delegate;
    }
    public ConnectorProxy(Function dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }
    
    
    // The dispatcher is preferred over the delegate, and the other object is asked to compare
    // itself with that target, so a proxy around X equals X whenever X.equals(X) holds.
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
    
   // Index 0 of the array holds the command id, the following indices its arguments.
   public Object apply(Object input) {
      SparseArray args =(SparseArray)input;
      // A missing index 0 throws NullPointerException on unboxing; ids other than 1 do nothing and
      // return null.
      int cmd=(int)args.get(0);
      switch(cmd){
        case 1:{
          Object context =args.get(1);
          Object message =args.get(2);
          Object callback =args.get(3);
          Function messageFunction=(Function)message;
          if(messageFunction!=null){
            message=new MessageWrapper((Function)message);
          }
          // The callback is the ResultCallbackProxy sent by connect; rewrapping it routes results
          // back through that proxy's apply to the caller's callback.
          Function callbackFunction=(Function)callback;
          if(callbackFunction!=null){
            callback=new ResultCallbackProxy((Function)callback);
          }
          delegate.connect((Context)context,(Message)message,(ResultCallback)callback);
        }break;
      }
      return null;
   }

   
   public void connect(Context context,Message message,ResultCallback callback){
              SparseArray args=new SparseArray();
              args.put(0,new Integer(1));
              args.put(1,context);
              args.put(2,message!=null?new MessageWrapper(message):message);
              args.put(3,callback!=null?new ResultCallbackProxy(callback):callback);
              dispatcher.apply(args);
          
   }
}

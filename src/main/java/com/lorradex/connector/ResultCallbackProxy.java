/*
 * Passes the three ResultCallback notifications across a Function channel. On a proxy holding a
 * Function, onResult, onErrorMessage and onError pack their arguments into a SparseArray under
 * commands 1, 2 and 3 and hand it to that Function. On a proxy holding a ResultCallback, apply
 * reads the same layout and invokes the matching callback method. Messages are wrapped in
 * MessageWrapper on both sides, and null messages pass through unwrapped.
 */
package com.lorradex.connector;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.connector.Connector.ResultCallback;

import java.util.function.Function;

@Keep(ids={0,1,1506,29})
public class ResultCallbackProxy implements Connector.ResultCallback,Function{
      // Each constructor sets one of these two fields and leaves the other null; volatile makes an
      // assigned reference visible to other threads.
      public volatile  Function dispatcher;
      public volatile  ResultCallback delegate;
    public ResultCallbackProxy(ResultCallback delegate) {
        super();
        this.delegate = delegate;
    }
    public ResultCallbackProxy(Function dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }
    
    // Compares through the dispatcher if set, else the delegate, by asking the other object to
    // equal that target; hashCode uses the same target so the two stay consistent.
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
      // Unknown command ids fall through the switch and return null; a missing id throws
      // NullPointerException on unboxing.
      int cmd=(int)args.get(0);
      switch(cmd){
        case 2:{
          Object message =args.get(1);
          Object code =args.get(2);
          Object text =args.get(3);
          Function function=(Function)message;
          if(function!=null){
            // A message arrives as a raw Function and is rewrapped so the delegate sees a
            // Message; null passes through unchanged.
            message=new MessageWrapper((Function)message);
          }
          // A null code throws NullPointerException when unboxed to int.
          delegate.onErrorMessage((Message)message,((Integer)code).intValue(),(String)text);
        }break;
      case 3:{
          Object message =args.get(1);
          Object code =args.get(2);
          Function function=(Function)message;
          if(function!=null){
            message=new MessageWrapper((Function)message);
          }
          delegate.onError((Message)message,((Integer)code).intValue());
        }break;
      case 1:{
          Object message =args.get(1);
          Object code =args.get(2);
          Function function=(Function)message;
          if(function!=null){
              message=new MessageWrapper((Function)message);
          }
          delegate.onResult((Message)message,(Integer)code);
        }break;
      }
      return null;
   }

   
   public void onError(Message message,int code){
              SparseArray args=new SparseArray();
              args.put(0,new Integer(3));
              args.put(1,message!=null?new MessageWrapper(message):message);
              args.put(2,new Integer(code));
              dispatcher.apply(args);
          
   }
  
   public void onErrorMessage(Message message,int code,String text){
              SparseArray args=new SparseArray();
              args.put(0,new Integer(2));
              args.put(1,message!=null?new MessageWrapper(message):message);
              args.put(2,new Integer(code));
              args.put(3,text);
              dispatcher.apply(args);
          
   }
   
   // Encodes under command 1, matching case 1 in apply, so the receiving proxy calls onResult on
   // its delegate.
   public void onResult(Message message,int code){
              SparseArray args=new SparseArray();
              args.put(0,new Integer(1));
              args.put(1,message!=null?new MessageWrapper(message):message);
              args.put(2,new Integer(code));
              dispatcher.apply(args);
          
   }
}

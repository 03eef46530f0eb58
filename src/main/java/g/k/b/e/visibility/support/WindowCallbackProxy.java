/*
 * Acts as the InvocationHandler of a dynamic proxy that stands in for a Window.Callback. Every
 * call is forwarded to the wrapped callback, and its return value is passed back. Touch and key
 * dispatches are first shown to the listener. Exceptions from the wrapped callback surface as the
 * caller would see them without the proxy.
 */
package g.k.b.e.visibility.support;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class WindowCallbackProxy implements InvocationHandler {

  private final Window.Callback wrappedCallback;

  final InputListener listener;

  WindowCallbackProxy(Window.Callback callback, InputListener listener)
  {
    wrappedCallback = callback;
    this.listener = listener;
  }

  @Override
  public Object invoke(Object o, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
    String methodName = method.getName();
    // Calls are matched by method name only, and the argument checks guard against a missing or
    // unexpected first argument.
    if ("dispatchTouchEvent".equals(methodName)) {
      if (listener != null && args != null && args.length >=1 && args[0] instanceof MotionEvent) {
        listener.onTouchEvent((MotionEvent) args[0]);
      }
    }
    else if ("dispatchKeyEvent".equals(methodName)) {
      if (listener != null && args != null && args.length >=1 && args[0] instanceof KeyEvent) {
        listener.onKeyEvent((KeyEvent) args[0]);
      }
    }
    // Unchecked exceptions thrown by the wrapped callback are unwrapped from InvocationTargetException.
    try {
      return method.invoke(wrappedCallback, args);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      // A checked cause is not unwrapped, so the InvocationTargetException itself propagates.
      throw e;
    }
  }

  public interface InputListener {
    void onTouchEvent(MotionEvent motionEvent);
    void onKeyEvent(KeyEvent keyEvent);
  }

}

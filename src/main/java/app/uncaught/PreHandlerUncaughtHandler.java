/*
 * Exception-handler context element that passes an uncaught throwable to the handler obtained by
 * reflectively calling Thread.getUncaughtExceptionPreHandler, if that call yields one.
 */
package app.uncaught;

import android.os.Build;

import elements.ExceptionHandlerElement;
import keys.ElementKeys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class PreHandlerUncaughtHandler
  extends elements.ContextElement
  implements ExceptionHandlerElement
{
  /**
   * Holds this until the lookup runs, then the found Method or null; null is kept as well, so a
   * failed lookup is never retried.
   */
  private volatile Object _preHandler = this;
  
  public PreHandlerUncaughtHandler()
  {
    super(ElementKeys.EXCEPTION_HANDLER);
  }
  
  // Forwards to the platform's uncaught-exception pre-handler on API 26 and 27.
  public final void handleUncaught(Throwable throwable)
    throws IllegalAccessException, InvocationTargetException
  {
    int i = Build.VERSION.SDK_INT;
    if ((Build.VERSION_CODES.O <= i) && (i < Build.VERSION_CODES.P))
    {
      Object preHandler = _preHandler;
      Thread.UncaughtExceptionHandler handler = null;
      Method method;
      if (preHandler != this) {
        method = (Method)preHandler;
      } else {
        try
        {
          Method declared = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
          // Only a public static method is accepted, since it is invoked with a null receiver and
          // no arguments; any lookup failure is swallowed and treated as absent.
          if ((Modifier.isPublic(declared.getModifiers())) && (Modifier.isStatic(declared.getModifiers()))) {
            method = declared;
          } else {
            method = null;
          }
        }
        catch (Throwable ignored)
        {
          method = null;
        }
        _preHandler = method;
      }
      Object result;
      if (method != null) {
        result = method.invoke(null, new Object[0]);
      } else {
        result = null;
      }
      // A null or non-handler result is ignored, while exceptions thrown by invoke itself
      // propagate to the caller.
      if ((result instanceof Thread.UncaughtExceptionHandler)) {
        handler = (Thread.UncaughtExceptionHandler)result;
      }
      if (handler != null) {
        handler.uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }
}

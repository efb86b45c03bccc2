/*
 * Receives an unhandled throwable; handling it may throw reflection-call exceptions.
 */
package elements;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandlerElement {
    void handleUncaught(Throwable throwable) throws IllegalAccessException, InvocationTargetException;
}

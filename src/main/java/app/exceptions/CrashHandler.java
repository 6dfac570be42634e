package app.exceptions;

import android.os.Build;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Passes exceptions to the thread's uncaught exception pre-handler on API 26 and 27.
 */
public final class CrashHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public CrashHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    /**
     * Starts out holding this object as a "not looked up yet" marker, because null is a valid
     * cached result meaning no pre-handler method exists.
     */
    private volatile Object _preHandler = this;

    /*
     * The field holds this object until the lookup has run, then the found method or null.
     */
    private Method findPreHandler() {
        Object cacheObj = _preHandler;
        if (cacheObj != this) return (Method) cacheObj;
        Method preHandler = null;
        try {
            preHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // Accepts only a public static method, since it is later invoked with a null receiver.
            if (!(Modifier.isPublic(preHandler.getModifiers()) && Modifier.isStatic(preHandler.getModifiers())))
                preHandler = null;
        } catch (Throwable e) { // ignore
        }
        _preHandler = preHandler;
        return preHandler;
    }


    /**
     * Calls the pre-handler, if the platform has one, with the current thread and the exception.
     *
     * @param t the exception object
     */
    @Override
    public void handleException(final CoroutineContext cancellationHandler, Throwable t) {
        // Does nothing outside API 26 and 27.
        if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            Method preHandler = findPreHandler();
            // Errors thrown by the call reach the caller. If the method is missing or the result
            // is not a handler, nothing is called.
            Object preHandlerObj;
            try {
                preHandlerObj = preHandler != null ? preHandler.invoke(null) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            Thread.UncaughtExceptionHandler ueh =
                    preHandlerObj instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) preHandlerObj : null;
            if (ueh != null) ueh.uncaughtException(Thread.currentThread(), t);
        }
    }
}

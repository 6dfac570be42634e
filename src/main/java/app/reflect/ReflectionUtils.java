/*
 * Creates dynamic proxies that forward interface calls to an object whose classes may come from
 * another class loader. The handler finds each called method again, by declaring class name and
 * parameter types, in the target's loader and invokes it reflectively. Also checks feature names,
 * accepting a ":dev" variant on debug builds.
 */
package app.reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ReflectionUtils {

    private static class DelegatingHandler implements InvocationHandler {

        private final Object target;

        public DelegatingHandler(@NonNull Object target) {
            this.target = target;
        }

        /**
         * The method is resolved on every call, with no caching. Exceptions thrown by the target
         * are unwrapped so callers see the original, while lookup failures become
         * RuntimeException. getDeclaredMethod finds only methods declared directly on the named
         * class.
         */
        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            ClassLoader classLoader = target.getClass().getClassLoader();

            try {
                Method proxyMethod = ReflectionUtils.resolveMethod(method, classLoader);
                return proxyMethod.invoke(target, objects);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            } catch (ReflectiveOperationException roe) {
                throw new RuntimeException("Reflection failed for method " + method, roe);
            }
        }
    }

    @Nullable
    public static <T> T createProxy(@NonNull Class<T> interfaceClass, @Nullable InvocationHandler invocationHandler) {
        if (invocationHandler == null) {
            return null;
        }

        return interfaceClass.cast(Proxy.newProxyInstance(ReflectionUtils.class.getClassLoader(), new Class[]{interfaceClass}, invocationHandler));
    }

    /**
     * Because && binds tighter than ||, "x:dev" counts for feature "x" only on eng or userdebug
     * builds, while "x" itself always counts.
     */
    public static boolean containsOrDev(Collection<String> collection, String feature) {
        return collection.contains(feature) || isDebugBuild() && collection.contains(feature + ":dev");
    }

    @Nullable
    public static InvocationHandler toInvocationHandler(@Nullable Object object) {
        if (object == null) {
            return null;
        } else {
            return new DelegatingHandler(object);
        }
    }

    /**
     * The parameter Class objects are used as they are, so the match succeeds only if the other
     * loader's method takes those same classes.
     */
    public static Method resolveMethod(Method source, ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException {
        String proxyClassName = source.getDeclaringClass().getName();

        Class<?> proxyClass = Class.forName(proxyClassName, true, classLoader);

        Class[] parametersTypes = source.getParameterTypes();

        return proxyClass.getDeclaredMethod(source.getName(), parametersTypes);
    }

    private static boolean isDebugBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}

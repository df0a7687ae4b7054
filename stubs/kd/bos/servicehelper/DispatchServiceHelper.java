// Stands in for the host platform's remote service dispatch: calls a service object registered in this process.
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    public static void register(String cloud, String app, String service, Object impl) {
        SERVICES.put(cloud + "/" + app + "/" + service, impl);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Object impl = SERVICES.get(cloud + "/" + app + "/" + service);
        if (impl == null) {
            throw new IllegalStateException("no service " + cloud + "/" + app + "/" + service);
        }
        for (Method m : impl.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(impl, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no method " + method + " on " + service);
    }
}

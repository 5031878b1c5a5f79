// Stand-in for the Xamarin.Android runtime (Mono.Android): records each peer type registered with it.
package mono.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps, for each registered managed type name, the Java peer class and its method list; the
 * managed side that would bind the native methods is not part of this build.
 */
public final class Runtime {
    /** Managed type name to the method list ("name:signature:handler" lines) of its peer. */
    public static final Map<String, String> methods = new LinkedHashMap<>();
    /** Managed type name to its Java peer class. */
    public static final Map<String, Class<?>> types = new LinkedHashMap<>();

    private Runtime() {}

    /**
     * Only records the peer. Xamarin's Runtime.register also binds its native methods.
     */
    public static synchronized void register(String managedType, Class<?> javaType, String methodList) {
        types.put(managedType, javaType);
        methods.put(managedType, methodList);
    }
}

// Stand-in for the Xamarin.Android type manager: records each activation of a managed peer.
package mono.android;

import java.util.ArrayList;
import java.util.List;

/** Keeps one line per activation: the managed type name, then its constructor's signature. */
public final class TypeManager {
    public static final List<String> activations = new ArrayList<>();

    private TypeManager() {}

    /**
     * Only records the activation. Xamarin's Activate creates the managed object for the instance.
     */
    public static synchronized void Activate(String typeName, String signature, Object instance, Object[] arguments) {
        activations.add(typeName + "|" + signature);
    }
}

/*
 * Builds startup components once per process and caches them by class. discoverComponents reads a
 * Bundle, collects each key whose value equals the androidx_startup string and whose class
 * implements Initializer, then passes each one to initializeComponent. That method returns the
 * cached instance if one exists. Otherwise it constructs the class through its no-argument
 * constructor, builds its dependencies first, calls create with the application context and stores
 * the result. The HashSet passed down the recursion holds classes still being built, which is how
 * dependency cycles are found.
 */
package app.startup2;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import net.obtefen.tv.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static androidx.tracing.Trace.isEnabled;

public final class AppInitializer {
    public final Context appContext;
    public final HashSet initializingComponents;
    public final HashMap instances;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    public static volatile AppInitializer instance;
    public static final Object lock;

    static {
        lock = new Object();
    }

    public AppInitializer(Context context) {
        this.appContext = context.getApplicationContext();
        this.initializingComponents = new HashSet();
        this.instances = new HashMap();
    }

    /**
     * Only the first call's context is used, and later calls return the same instance whatever
     * context they pass.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverComponents(Bundle params) {
        Context context = this.appContext;
        String startupMarker = context.getString(R.string.androidx_startup);

        // A null bundle discovers nothing. A listed class that cannot be loaded turns into
        // StartupException, and one that loads but is not an Initializer is skipped.
        if (params != null) {
            String key, value;

            try {
                HashSet<Class> initializing = new HashSet();

                // only keys whose value is the marker string name component classes
                for (String name : params.keySet()) {
                    key = name;
                    value = params.getString(name, null);
                    if (startupMarker.equals(value)) {
                        Class cls = Class.forName(key);

                        if (Initializer.class.isAssignableFrom(cls)) {
                            this.initializingComponents.add(cls);
                        }
                    }
                }
                for (Class cls : (HashSet<Class>) this.initializingComponents) {
                    initializeComponent(cls, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * Example: if A depends on B, A enters the set, then B is added, created, removed and cached,
     * then A is created and cached. If B depended back on A, B finds A in the set and throws
     * IllegalStateException, which each enclosing level wraps in another StartupException.
     */
    public final Object initializeComponent(Class componentClass, HashSet initializingComponents) {
        Throwable throwable;

        try {
            boolean isTracingEnabled = isEnabled();

            try {
                if (isTracingEnabled) {
                    Trace.beginSection(componentClass.getSimpleName());
                }

                if (initializingComponents.contains(componentClass)) {
                    String message = "Cannot initialize " + componentClass.getName() + ". Cycle detected.";
                    throw new IllegalStateException(message);
                }
            } catch (Throwable throwable2) {
                throwable = throwable2;
                Trace.endSection();
                throw throwable;
            }
            HashMap<Class<?>, Object> instances = this.instances;
            Object result;

            try {
                if (instances.containsKey(componentClass)) {
                    result = instances.get(componentClass);
                } else {
                    initializingComponents.add(componentClass);

                    try {
                        Initializer component = (Initializer) componentClass.getDeclaredConstructor(null).newInstance(null);
                        List<Class<?>> dependencies = component.dependencies();

                        if (!dependencies.isEmpty()) {
                            for (Class<?> cls : dependencies) {
                                if (!instances.containsKey(cls)) {
                                    // The returned instance is ignored here, because it is already
                                    // in instances once the call returns.
                                    initializeComponent(cls, initializingComponents);
                                }
                            }
                        }
                        Object instance = component.create(this.appContext);
                        // Removed only after create succeeds, so if anything throws first, the
                        // class stays in the set it was added to.
                        initializingComponents.remove(componentClass);
                        instances.put(componentClass, instance);
                        result = instance;
                    } catch (Throwable throwable2) {
                        // Any failure here, including a cycle found in a dependency, reaches the
                        // caller wrapped in StartupException.
                        throw new StartupException(throwable2);
                    }
                }
            } catch (Throwable throwable2) {
                throwable = throwable2;
                Trace.endSection();
                throw throwable;
            }
            Trace.endSection();
            return result;
        } catch (Throwable throwable3) {
            throw sneakyThrow(throwable3);
        }
    }

    /**
     * The unchecked cast lets checked throwables leave without being declared or wrapped. The
     * method never returns normally, and its RuntimeException return type lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}

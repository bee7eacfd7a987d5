package com.solsatra.android.wrapper;

import java.lang.reflect.Field;

import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's class loading configuration with one change: the platform layer's classes under
 * javax.microedition and javax.a (which extend android classes) are loaded inside the sandbox, like
 * the app's own classes. Robolectric never loads "javax." classes there by itself. The stand-in
 * servers (stubs.*) stay outside.
 */
public class MidpAcquiringConfiguration extends InstrumentationConfiguration {

    @SuppressWarnings("unchecked")
    private static <T> T get(InstrumentationConfiguration c, String name) {
        try {
            Field f = InstrumentationConfiguration.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public MidpAcquiringConfiguration(InstrumentationConfiguration c) {
        super(get(c, "classNameTranslations"), get(c, "interceptedMethods"), get(c, "instrumentedPackages"),
                get(c, "instrumentedClasses"), get(c, "classesToNotAcquire"), get(c, "packagesToNotAcquire"),
                get(c, "classesToNotInstrument"), get(c, "packagesToNotInstrument"),
                get(c, "classesToNotInstrumentRegex"));
    }

    @Override
    public boolean shouldAcquire(String name) {
        if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
                || name.startsWith("javax.a.")) {
            return true;
        }
        // The stand-in servers are plain JVM code: one copy for all sandboxes, as the proxy
        // settings they install are the JVM's.
        if (name.startsWith("stubs.")) {
            return false;
        }
        return super.shouldAcquire(name);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + 1;
    }
}

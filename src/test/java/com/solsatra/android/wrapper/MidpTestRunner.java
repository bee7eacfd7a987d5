package com.solsatra.android.wrapper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Robolectric runner for anything that reaches the platform layer (javax.microedition,
 * javax.a): use @RunWith(MidpTestRunner.class) instead of RobolectricTestRunner.
 */
public class MidpTestRunner extends RobolectricTestRunner {
    public MidpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new MidpAcquiringConfiguration(super.createClassLoaderConfig(method));
    }
}

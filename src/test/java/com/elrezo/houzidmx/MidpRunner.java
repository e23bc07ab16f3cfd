/*
 * Runs tests under Robolectric with a class-loader configuration that puts the MIDP layer inside
 * the sandbox. createClassLoaderConfig copies the default configuration through a Builder and
 * returns an anonymous subclass whose shouldAcquire claims javax.microedition classes before the
 * default rules are asked.
 */
package com.elrezo.houzidmx;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class to the system class loader, so the MIDP layer in
 * stubs/javax/microedition would extend an Activity outside the sandbox. This runner has the
 * sandbox load that layer too.
 */
public class MidpRunner extends RobolectricTestRunner {

	public MidpRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The Builder starts from the default configuration, so everything Robolectric sets up is
		// kept.
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(
				super.createClassLoaderConfig(method));
		// Makes this configuration differ from the default one, so its sandbox is not shared.
		b.doNotAcquireClass("javax.microedition.MidpSandboxMarker");
		// Every Builder field is passed on unchanged so that only shouldAcquire differs. The two
		// instrumented lists are handed over as fresh copies.
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				new ArrayList<>(b.instrumentedPackages), new ArrayList<>(b.instrumentedClasses),
				b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// The khronos subpackage is excluded and follows the default rules.
				if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")) {
					return true;
				}
				// Every other name is decided exactly as Robolectric's own configuration decides
				// it.
				return super.shouldAcquire(name);
			}
		};
	}
}

/*
 * Runs the app's tests under Robolectric with one change to how each test's sandbox loads classes,
 * building on the default configuration for that test method.
 */
package net.renlero.kinderzoo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all has its own, incompatible copies of a few org.apache.http classes; this loads
 * org.apache.http from httpclient's jars instead, which DefaultHttpClient needs.
 */
public class KinderTestRunner extends RobolectricTestRunner {

	public KinderTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Packages and classes that are not acquired come from the test's own class path without
		// instrumentation, so httpclient's versions win over android-all's.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				// the sandbox key ignores packages; a named class makes it differ
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
				.build();
	}
}

/*
 * Subclasses use the protected gateway field, and @After stops each gateway so that no server
 * outlives its test.
 */
package host;

import gateway.Gateway;

import org.junit.After;
import org.junit.Before;

/** Base of the tests that run against the stand-in gateway: a new one on a free port for each test. */
public abstract class WithGateway {
	protected Gateway gateway;

	@Before
	public void startGateway() throws Exception {
		gateway = Launcher.startGateway(0);
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}
}

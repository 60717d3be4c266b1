package host;

import java.security.Permission;

/**
 * The host's refusal of System.exit while a test runs the app's own exit, so that it cannot end the
 * test run. Outside the instrumented packages, so Robolectric leaves it as it is.
 */
public class ExitRefused extends SecurityManager {

	@Override
	public void checkPermission(Permission p_Permission) {
	}

	@Override
	public void checkPermission(Permission p_Permission, Object p_Context) {
	}

	@Override
	public void checkExit(int p_nStatus) {
		throw new SecurityException("exit " + p_nStatus);
	}
}

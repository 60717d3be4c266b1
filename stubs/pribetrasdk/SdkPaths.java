/*
 * Stand-in for the native SDK "PribetraSDK" (part of its Robolectric shadows):
 * maps the SDK's hard-coded "/data/data/<package>" paths into the running app's own data folder,
 * so the stand-in keeps its files there and runs do not share state.
 */
package pribetrasdk;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

public final class SdkPaths {
	private static final String DATA_PREFIX = "/data/data/";

	private SdkPaths() {
	}

	/**
	 * The file that a path handed to the SDK stands for on this host.
	 */
	public static File map(String p_strPath) {
		File objDataDir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
		String strPackagePath = DATA_PREFIX + RuntimeEnvironment.getApplication().getPackageName();
		if (p_strPath.startsWith(strPackagePath)) {
			return new File(objDataDir, p_strPath.substring(strPackagePath.length()));
		}
		if (p_strPath.startsWith(DATA_PREFIX)) {
			return new File(objDataDir, p_strPath.substring(DATA_PREFIX.length()));
		}
		return new File(p_strPath);
	}
}

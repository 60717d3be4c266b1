package pribetra.inview.common;

import android.os.Handler;

import java.util.regex.Pattern;

/**
 * Small helpers shared by several screens.
 */
public class CommonFunctions {
	private static final Pattern IP_PATTERN = Pattern
			.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	/** Dot-separated labels of letters, digits and inner hyphens, ending in a label of letters. */
	private static final Pattern DOMAIN_PATTERN = Pattern
			.compile("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}");

	/**
	 * Sends an empty message with the given what code; nothing happens when there is no handler.
	 */
	public static void sendHandlerMessage(Handler p_Handler, int p_nWhat) {
		if (p_Handler != null) {
			p_Handler.sendEmptyMessage(p_nWhat);
		}
	}

	/**
	 * @return whether the text is a dotted IPv4 address such as 127.0.0.1
	 */
	public static boolean isIPAddress(String p_strAddress) {
		return p_strAddress != null && IP_PATTERN.matcher(p_strAddress).matches();
	}

	/**
	 * @return whether the text is a host name such as camera.example.com
	 */
	public static boolean isDomain(String p_strAddress) {
		return p_strAddress != null && p_strAddress.length() <= 253
				&& DOMAIN_PATTERN.matcher(p_strAddress).matches();
	}
}

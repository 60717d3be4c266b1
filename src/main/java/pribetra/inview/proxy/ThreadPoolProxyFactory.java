package pribetra.inview.proxy;

/**
 * Hands out thread pool proxies.
 */
public class ThreadPoolProxyFactory {

	/**
	 * A new proxy for one owner; tasks start at once on daemon threads, in the order submitted.
	 */
	public static ThreadPoolProxy createNormalPoolProxy() {
		return new ThreadPoolProxy();
	}
}

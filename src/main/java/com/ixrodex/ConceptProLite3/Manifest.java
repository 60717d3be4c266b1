/*
 * Holds the custom permission name as a constant, readable from Java code.
 */
package com.ixrodex.ConceptProLite3;

public final class Manifest {
	public static final class permission {
		public static final String ConceptProLite3 = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.hdip.ConceptProLite3";
	}
}

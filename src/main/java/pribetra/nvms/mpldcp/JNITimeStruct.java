/*
 * Empty serializable type for the begin and end time objects held by RecordTimeSegment.
 */
package pribetra.nvms.mpldcp;

import java.io.Serializable;

class JNITimeStruct implements Serializable {
}

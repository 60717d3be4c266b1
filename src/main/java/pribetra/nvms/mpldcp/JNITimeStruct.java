package pribetra.nvms.mpldcp;

/**
 * Has no members; it serves as the type of RecordTimeSegment's begin and end times.
 */
class JNITimeStruct {
}

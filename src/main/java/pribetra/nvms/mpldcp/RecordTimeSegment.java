/*
 * Plain holder for one recording segment, with its begin and end times kept three ways (as long
 * values, as TimeStruct and as JNITimeStruct), a data length, an alarm flag and a lock flag, each
 * reached through its own getter and setter. The three forms of each time are separate fields, and
 * no setter updates the others. INTENT_KEY_RECORDTIMESEGMENT_LIST is a public key string for a
 * list of these segments.
 */
package pribetra.nvms.mpldcp;

import java.io.Serializable;

import pribetra.inview.common.TimeStruct;

/**
 * Serialized as a whole object, with the JNITimeStruct end time that setTimeEnd stores.
 */
public class RecordTimeSegment implements Serializable {
    /**
     * A fixed value keeps serialized instances readable across builds as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1129703491654231901L;

    public static final String INTENT_KEY_RECORDTIMESEGMENT_LIST = "RecordTimeSegment_List";

    private boolean m_bIsAlarmRecordFlag;
    private boolean m_bIsLock;
    private long    m_nBeginTime;

    /**
     * Kept separately from m_objRecordEndTime and m_objTimeEnd; setting one does not change the
     * others.
     */
    private long    m_nEndTime;
    private long    m_nRecordDataLength;

    /**
     * Both start as null; only m_objTimeEnd has a setter that assigns it.
     */
    private JNITimeStruct m_objTimeBegin;
    private JNITimeStruct m_objTimeEnd;


    /**
     * Start as new instances, so their getters return non-null until a setter stores null.
     */
    private TimeStruct m_objRecordBeginTime = new TimeStruct();
    private TimeStruct m_objRecordEndTime = new TimeStruct();

    public RecordTimeSegment() {
        super();
    }

    public void setTimeBegin(String m_objTime) {
    }

    public JNITimeStruct getTimeBegin() {
        return m_objTimeBegin;
    }

    public void setTimeEnd(JNITimeStruct m_objTime) {
        this.m_objTimeEnd = m_objTime;
    }

    public JNITimeStruct getTimeEnd() {
        return m_objTimeEnd;
    }

    public long getBeginTime() {
        return m_nBeginTime;
    }

    public void setBeginTime(long m_nBeginTime) {
        this.m_nBeginTime = m_nBeginTime;
    }
    
    public TimeStruct getRecordBeginTime() {
        return m_objRecordBeginTime;
    }

    /**
     * Stores the caller's reference rather than a copy, so later changes the caller makes to that
     * TimeStruct show up here.
     */
    public void setRecordBeginTime(TimeStruct m_objRecordBeginTime) {
        this.m_objRecordBeginTime = m_objRecordBeginTime;
    }

    public long getEndTime() {
        return m_nEndTime;
    }

    public void setEndTime(long m_nEndTime) {
        this.m_nEndTime = m_nEndTime;
    }
    
    public TimeStruct getRecordEndTime() {
        return m_objRecordEndTime;
    }

    public void setRecordEndTime(TimeStruct m_objRecordEndTime) {
        // Same as setRecordBeginTime: the object passed in is shared, not copied.
        this.m_objRecordEndTime = m_objRecordEndTime;
    }

    public boolean isLock() {
        return m_bIsLock;
    }

    public void setLock(boolean m_bIsLock) {
        this.m_bIsLock = m_bIsLock;
    }

    public long getRecordDataLength() {
        return m_nRecordDataLength;
    }

    public void setRecordDataLength(long m_nRecordDataLength) {
        this.m_nRecordDataLength = m_nRecordDataLength;
    }

    public boolean isAlarmRecordFlag() {
        return m_bIsAlarmRecordFlag;
    }

    public void setAlarmRecordFlag(boolean m_bIsAlarmRecordFlag) {
        this.m_bIsAlarmRecordFlag = m_bIsAlarmRecordFlag;
    }
}

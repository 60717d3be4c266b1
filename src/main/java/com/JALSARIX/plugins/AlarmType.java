/*
 * Integer codes for alarm categories and their subtypes. They are compared against the major and
 * minor type fields of alarm records, as the overview plugin does when it picks out security
 * channel IO alarms. Minor codes are reused across categories: 1 is both the disk OK subtype and
 * the security alarm IO subtype. A minor code therefore identifies a subtype only together with
 * its major code, and code that switches on the minor value alone will mix categories.
 */
package com.JALSARIX.plugins;

/**
 * Holds only public static final ints, with no state or behaviour. Java inlines such constants
 * into the classes that use them, so changing a value means rebuilding every caller, not just this
 * class. The major codes are 1, 4, 5 and 6. The record source and record storage subtypes run from
 * 1 to 15 without clashing among themselves. The disk subtypes run from 1 to 11, and the security
 * subtypes skip 6 to 8 and end at 10. The intelligence analysis subtypes start at 21, skip 22 and
 * end at 35, so they never collide with the security codes.
 */
public class AlarmType
{
		/** 安全类告警 */
		public static final int SECURITY_ALARM = 1;

		/** 硬盘告警 */
		public static final int DISK_ALARM = 4;

		/** 录像源告警 */
		public static final int RECORD_ALARM = 5;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_SUCCESS = 1;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_LOGIN_ERROR = 2;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_NO_PRIVILEGE = 3;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_DEVICE_CONNECT_MAX_CONNECTION = 4;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_AVDATA_MAX_SPEED = 5;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_LOGIN_USER_REPEATED = 6;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_NOT_SUPPORT_VIDEO = 7;

		/** 录像源告警类型 */
		public static final int RECORDSOURCE_MINOR_TYPE_CREATE_VIDEO_SESSION_FAILED = 8;

		/** 录像存储状态 */
		public static final int RECORDSTORAGE_MINOR_TYPE_STORAGE_FAILED = 9;

		/** 录像存储状态 */
		public static final int RECORDSTORAGE_MINOR_TYPE_START_RECORD = 10;

		/** 录像存储状态 */
		public static final int RECORDSTORAGE_MINOR_TYPE_STOP_RECORD = 11;

		/** Raid告警类型 */
		public static final int RECORDSTORAGE_MAIN_RECORD_FAILED = 12;

		/** Raid告警类型 */
		public static final int RECORDSTORAGE_MAIN_BUCKUP_RECORD_FAILED = 13;

		/** Raid告警类型 */
		public static final int RECORDSTORAGE_MAIN_RECORD_STATE_OK = 14;

		/** Raid告警类型 */
		public static final int RECORDSTORAGE_BACKUP_RECORD_STATE_OK = 15;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_DISK_OK = 1;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_DISK_ERROR = 2;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_CONNECT_FAILED = 3;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_DISK_FULL = 4;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_NOT_EXISTENT = 5;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_THRESHOLD_ALARM = 6;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_NOT_FORMAT = 7;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_DEVICE_NOSPACE = 8;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_DATAVERSION_LOW = 9;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_DATAVERSION_HIGH = 10;

		/** 硬盘告警类型 */
		public static final int DISKALARM_MINOR_TYPE_ACCESS_ABILITY_UNMATCH = 11;

		/** 安全告警类型 */
		public static final int SECURITYALARM_MINOR_TYPE_ALARMIO = 1;

		/** 安全告警类型 */
		public static final int SECURITYALARM_MINOR_TYPE_MOTIONDETECT = 2;

		/** 安全告警类型 */
		public static final int SECURITYALARM_MINOR_TYPE_CAMERAMASK = 3;

		/** 安全告警类型 */
		public static final int SECURITYALARM_MINOR_TYPE_VIDEO_LOST = 4;

		/** 安全告警类型 */
		public static final int SECURITYALARM_MINOR_TYPE_NETWORK_DISCONNECTION = 5;

		/** 安全告警类型 */
		public static final int SECURITYALARM_MINOR_TYPE_PIRALARM = 9;

		/** 安全告警类型 */
		public static final int SECURITYALARM_MINOR_TYPE_CHANNEL_ALARMIO = 10;

		/** 智能分析告警 */
		public static final int INTELLIGENCE_ANALYSE_ALARM = 6;

		/** 单绊线 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_TRIPWIRE = 21;

		/** 摄像头篡改 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_CAMERATAMPER = 23;

		/** 周界 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_PERIMETER = 24;

		/** 多绊线 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_MULTITRIPWIRE = 25;

		/** 单徘徊 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_LOITER = 26;

		/** 多徘徊 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_MULTILOITER = 27;

		/** 物体遗留 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_OBJECTLEFT = 28;

		/** 物体消失 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_OBJECTMOVED = 29;

		/** 异常速度 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_ABNORMALSPEED = 30;

		/** 方向相反 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_CONVERSE = 31;

		/** 长时间停车 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_NOPARKING = 32;

		/** 摄像机移位 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_CAMERAREMOVED = 33;

		/** 信号质量差 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_SIGNAL_BAD = 34;

		/** 人数统计 */
		public static final int INTELLIGENCEANALYSEALARM_MINOR_TYPE_HUMAN_COUNT = 35;



}

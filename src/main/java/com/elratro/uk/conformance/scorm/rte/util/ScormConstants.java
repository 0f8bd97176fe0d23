/*
 * Holds the string and number constants used by the SCORM runtime code. These are version labels,
 * SCORM 1.2 CMI data model element paths, keyword suffixes for LMS-only elements, applet parameter
 * names, URL query pieces, and HTTP header names and values. Every member is a public static final
 * compile-time constant, so classes that use one embed its value and must be recompiled after it
 * changes.
 */
package com.elratro.uk.conformance.scorm.rte.util;

public class ScormConstants {

	public static final String SCORM_VERSION_1_POINT_2 		= "1.2";
	public static final String SCORM_2004_VERSION_1_POINT_0 	= "2004 1.0";

	public static final String CMI		 = "cmi";
	public static final String CMI_CORE = "cmi.core";
	
	// CMI ELEMENTS
	public static final String CMI_CORE_CHILDREN		= "cmi.core._children";
	public static final String CMI_CORE_STUDENT_ID 	= "cmi.core.student_id";
	public static final String CMI_CORE_STUDENT_NAME	= "cmi.core.student_name";
	public static final String CMI_CORE_LESSON_LOCATION= "cmi.core.lesson_location";
	public static final String CMI_CORE_CREDIT			= "cmi.core.credit";
	public static final String CMI_CORE_LESSON_STATUS	= "cmi.core.lesson_status";
	public static final String CMI_CORE_LESSON_MODE	= "cmi.core.lesson_mode";
	public static final String CMI_CORE_ENTRY			= "cmi.core.entry";
	/**
	 * The score group has three leaves, raw, max and min, and each is formed by adding one more
	 * path segment to CMI_CORE_SCORE.
	 */
	public static final String CMI_CORE_SCORE			= "cmi.core.score";
	public static final String CMI_CORE_SCORE_CHILDREN = "cmi.core.score._children";
	public static final String CMI_CORE_SCORE_RAW		= "cmi.core.score.raw";
	public static final String CMI_CORE_SCORE_MAX		= "cmi.core.score.max";
	public static final String CMI_CORE_SCORE_MIN		= "cmi.core.score.min";
	public static final String CMI_CORE_TOTAL_TIME		= "cmi.core.total_time";
	public static final String CMI_CORE_EXIT			= "cmi.core.exit";
	public static final String CMI_CORE_SESSION_TIME	= "cmi.core.session_time";
	public static final String CMI_SUSPEND_DATA		= "cmi.suspend_data";
	public static final String CMI_LAUNCH_DATA			= "cmi.launch_data";
	public static final String CMI_STUDENT_DATA		= "cmi.student_data";
	public static final String CMI_STUDENT_DATA_MASTERY_SCORE 		= "cmi.student_data.mastery_score";
	public static final String CMI_STUDENT_DATA_MAX_TIME_ALLOWED 	= "cmi.student_data.max_time_allowed";
	public static final String CMI_STUDENT_PREFERENCE		= "cmi.student_preference";
	public static final String CMI_STUDENT_PREFERENCE_LANGUAGE = "cmi.student_preference.language";
	
	// LMS only elements
	public static final String CMI_KEYWORD_VERSION		= "._version";
	/**
	 * These suffixes are appended to an element path, so CMI_CORE plus CMI_KEYWORD_CHILDREN gives
	 * cmi.core._children, the same string as CMI_CORE_CHILDREN.
	 */
	public static final String CMI_KEYWORD_CHILDREN	= "._children";
	public static final String CMI_KEYWORD_COUNT		= "._count";
	
	public static final String EMPTY_STRING = "";
	
	/**
	 * CMI data model booleans are passed as the strings true and false, not as Java booleans.
	 */
	public static final String CMI_BOOLEAN_TRUE	= "true";
	public static final String CMI_BOOLEAN_FALSE	= "false";
	
	public static final int ZERO	= 0;
	
	public static final String APPLET_INITIALIZE_URL = "initializeUrl";
	public static final String APPLET_COMMIT_URL = "commitUrl";
	public static final String APPLET_DEBUG = "debug";
	public static final String APPLET_INFO = "info";
	
	/**
	 * These are the pieces for assembling a URL with a query string: scheme plus :// plus host,
	 * then ? and name=value pairs joined by &. For example, ?personId=5&courseId=9 is built from
	 * the parameter names below.
	 */
	public static final String URL_PROTOCOL_SEPARATOR = "://";
	public static final String URL_QUESTION = "?";
	public static final String URL_EQUALS = "=";
	public static final String URL_AMPERSAND = "&";

	
	public static final String URL_PERSON_ID		= "personId";
	public static final String URL_COURSE_ID		= "courseId";
	public static final String URL_ENROLLMENT_ID	= "enrollmentId";
	public static final String URL_SCO_ID			= "scoId";
	public static final String URL_SESSION_ID		= "sessionId";	
	
	/**
	 * These are HTTP header names and values. Expires 0 and Cache-control no-cache each tell a
	 * client not to reuse a stored copy of the response.
	 */
	public static final String CONTENT_TYPE_HEADER = "Content-Type";
	public static final String OCTET_CONTENT_TYPE = "text/octetstream";
	public static final String METHOD_HEADER = "Method";
	public static final String POST_METHOD_TYPE = "POST";
	public static final String EXPIRES_HEADER = "Expires";
	public static final String IMMEDIATE_EXPIRATION = "0";
	public static final String CACHE_CONTROL_HEADER = "Cache-control";
	public static final String NO_CACHE = "no-cache";
	public static final String PRAGMA_HEADER = "Pragma";
	public static final String PERIOD = ".";
	public static final String COMMA = ",";
	public static final String COLON = ":";
}

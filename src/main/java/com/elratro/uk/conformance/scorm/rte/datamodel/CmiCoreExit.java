/*
 * Models the exit element as four fixed instances, one per allowed word including the empty
 * string, each named cmi.core.exit with accessibility level 1.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class models the cmi.core.exit element, which is a limited vocabulary set.
 */
public class CmiCoreExit extends CmiVocabulary
{
//            Constants
    public static final String TIME_OUT_VALUE = "time-out";
    public static final String SUSPEND_VALUE = "suspend";
    public static final String LOGOUT_VALUE = "logout";
    public static final String EMPTY_VALUE = "";

    /**
     * The private constructor makes these the only instances. The data model uses EMPTY directly,
     * so a change made to it is visible wherever EMPTY is held, in every table built.
     */
    public static final CmiCoreExit TIME_OUT = new CmiCoreExit(TIME_OUT_VALUE);
    public static final CmiCoreExit SUSPEND = new CmiCoreExit(SUSPEND_VALUE);
    public static final CmiCoreExit LOGOUT = new CmiCoreExit(LOGOUT_VALUE);
    public static final CmiCoreExit EMPTY = new CmiCoreExit(EMPTY_VALUE);

//            Constructor
    private CmiCoreExit(String value)
    {
        internalValue = value;
        setName("cmi.core.exit");
        setAccessibility(1);
        allowableValues.addElement(TIME_OUT_VALUE);
        allowableValues.addElement(SUSPEND_VALUE);
        allowableValues.addElement(LOGOUT_VALUE);
        allowableValues.addElement(EMPTY_VALUE);
    }
}

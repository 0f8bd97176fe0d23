/*
 * Models the lesson status element: six allowed words, a constant instance for each, and a setter
 * that accepts any listed word except not attempted. The public constructor stores its argument
 * unchecked. That is how the data model starts a fresh status at not attempted, even though
 * setValue can never set it back to that word.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

import java.util.Enumeration;

/**
 * This class models the cmi.core.lesson_status element, which is a limited vocab
 */
public class CmiCoreLessonStatus extends CmiVocabulary
{
//            Constants
    public static final String PASSED_VALUE = "passed";
    public static final String COMPLETED_VALUE = "completed";
    public static final String FAILED_VALUE = "failed";
    public static final String INCOMPLETE_VALUE = "incomplete";
    public static final String BROWSED_VALUE = "browsed";
    public static final String NOT_ATTEMPTED_VALUE = "not attempted";

    public static final CmiCoreLessonStatus PASSED = new CmiCoreLessonStatus(PASSED_VALUE);
    public static final CmiCoreLessonStatus COMPLETED = new CmiCoreLessonStatus(COMPLETED_VALUE);
    public static final CmiCoreLessonStatus FAILED = new CmiCoreLessonStatus(FAILED_VALUE);
    public static final CmiCoreLessonStatus INCOMPLETE = new CmiCoreLessonStatus(INCOMPLETE_VALUE);
    public static final CmiCoreLessonStatus BROWSED = new CmiCoreLessonStatus(BROWSED_VALUE);
    public static final CmiCoreLessonStatus NOT_ATTEMPTED = new CmiCoreLessonStatus(NOT_ATTEMPTED_VALUE);

//            Constructor
    public CmiCoreLessonStatus(String value)
    {
        internalValue = value;
        setName("cmi.core.lesson_status");
        setAccessibility(2);
        allowableValues.addElement(PASSED_VALUE);
        allowableValues.addElement(COMPLETED_VALUE);
        allowableValues.addElement(FAILED_VALUE);
        allowableValues.addElement(INCOMPLETE_VALUE);
        allowableValues.addElement(BROWSED_VALUE);
        allowableValues.addElement(NOT_ATTEMPTED_VALUE);
    }

//            Public access methods
    /**
     * We have to override this because it's an allowable value, but not a legal
     * transition.
     */
    public void setValue(String aValue) throws InvalidDataException
    {
        // Validation runs in two stages: first membership in the allowed list, then the transition
        // rule. For example, passed is found and stored. Passed is not found, because equals is
        // case-sensitive, and throws unsupported value. Not attempted is found but then rejected,
        // with a message naming the current value, such as from: passed to: not attempted.
        if (aValue == null) throw new InvalidDataException(
            "May not call with null value.");
        boolean found = false;
        Enumeration e = allowableValues.elements();
        // The loop stops at the first match. If the enumeration is null, nothing is found and the
        // value is rejected as unsupported.
        while ((e != null) && (e.hasMoreElements()) && (!found))
        {
            String thisAllowableValue = (String) e.nextElement();
            if (thisAllowableValue.equals(aValue))
            {
                found = true;
            }
        }
        if (!found)
        {
            throw new InvalidDataException("Called with unsupported value: "
                + aValue);
        }

        boolean transitionOK = true;
        if (aValue.equals(NOT_ATTEMPTED_VALUE)) transitionOK = false;
        if (transitionOK)
        {
            internalValue = aValue;
        }
        else throw new InvalidDataException("Invalid attempted state " +
            "transition from: " + internalValue + " to: " + aValue);
    }
}

/*
 * Models the lesson mode element as three fixed instances for browse, normal and review, each
 * adding the three allowed words to its inherited list.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class models the cmi.core.lesson_mode element, which is a limited vocab.
 */
public class CmiCoreLessonMode extends CmiVocabulary
{
//            Constants
    public static final String BROWSE_VALUE = "browse";
    public static final String NORMAL_VALUE = "normal";
    public static final String REVIEW_VALUE = "review";

    public static final CmiCoreLessonMode BROWSE = new CmiCoreLessonMode(BROWSE_VALUE);
    public static final CmiCoreLessonMode NORMAL = new CmiCoreLessonMode(NORMAL_VALUE);
    public static final CmiCoreLessonMode REVIEW = new CmiCoreLessonMode(REVIEW_VALUE);

//            Constructor
    private CmiCoreLessonMode(String value)
    {
        // The word is assigned straight to the stored value with no check. Only the constants
        // above reach it, since the constructor is private.
        internalValue = value;
        setName("cmi.core.lesson_mode");
        setAccessibility(0);
        allowableValues.addElement(BROWSE_VALUE);
        allowableValues.addElement(NORMAL_VALUE);
        allowableValues.addElement(REVIEW_VALUE);
    }
}

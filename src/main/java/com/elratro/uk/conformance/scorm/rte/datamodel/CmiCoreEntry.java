/*
 * Models the entry element with three allowed words, including the empty string, and exposes one
 * instance per word.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class models the cmi.core.entry element, which is a limited vocabulary.
 */
public class CmiCoreEntry extends CmiVocabulary
{
//            Constants
    public static final String AB_INITIO_VALUE = "ab-initio";
    public static final String RESUME_VALUE = "resume";
    public static final String EMPTY_VALUE = "";

    public static final CmiCoreEntry AB_INITIO = new CmiCoreEntry(AB_INITIO_VALUE);
    public static final CmiCoreEntry RESUME = new CmiCoreEntry(RESUME_VALUE);
    public static final CmiCoreEntry EMPTY = new CmiCoreEntry(EMPTY_VALUE);

//            Constructor
    public CmiCoreEntry(String value)
    {
        // The constructor is public and stores the given word without checking it against the
        // allowed list, so new CmiCoreEntry succeeds with any string.
        internalValue = value;
        setName("cmi.core.entry");
        setAccessibility(0);
        allowableValues.addElement(AB_INITIO_VALUE);
        allowableValues.addElement(RESUME_VALUE);
        allowableValues.addElement(EMPTY_VALUE);
    }
}

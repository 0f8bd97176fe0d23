/*
 * Models the credit element as one of two fixed instances. The constructor stores the word
 * directly, names the element and lists both words as allowed.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class models the cmi.core.credit element, credit/no-credit.
 */
public class CmiCoreCredit extends CmiVocabulary
{
//            Constants
    public static final String CREDIT_VALUE = "credit";
    public static final String NO_CREDIT_VALUE = "no-credit";

    /**
     * Only these two instances exist, since the constructor is private.
     */
    public static final CmiCoreCredit CREDIT = new CmiCoreCredit(CREDIT_VALUE);
    public static final CmiCoreCredit NO_CREDIT = new CmiCoreCredit(NO_CREDIT_VALUE);

//            Constructor
    private CmiCoreCredit(String value)
    {
        internalValue = value;
        setName("cmi.core.credit");
        setAccessibility(0);
        allowableValues.addElement(CREDIT_VALUE);
        allowableValues.addElement(NO_CREDIT_VALUE);
    }
}

package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class implements the CmiDecimalOrBlank special base SCORM type, a
 * decimal that may also be left blank (see the BLANK constant).
 */
public class CmiDecimalOrBlank extends CmiElement
{
//            Members
        //This is the internal value stored as a Float
    protected Float internalValue = null;
//            Constants
    public static final String BLANK_VALUE = "";
    /**
     * A new element reads back as the empty string with a null Float until a number is set.
     */
    protected String setString = BLANK_VALUE;
    /**
     * BLANK is a shared instance whose value can still be changed through setValue.
     */
    public static final CmiDecimalOrBlank BLANK = new CmiDecimalOrBlank();

//            Constructor
    public CmiDecimalOrBlank() {}

//            Public access methods
    public String getValue()
    {
        return setString;
    }

    /**
     * Parses the value as a decimal, but keeps the string as set so that
     * getValue() echoes it unchanged. A null or empty value blanks the element.
     */
    public void setValue(String aValue) throws InvalidDataException
    {
        // Both null and the empty string clear the Float to null, so any reader of internalValue
        // must handle null.
        if (aValue == null)
        {
            setString = BLANK_VALUE;
            internalValue = null;
        }
        else if (aValue.equals(BLANK_VALUE))
        {
            setString = BLANK_VALUE;
            internalValue = null;
        }
        else
        {
            try
            {
                // No range is enforced here; "-5" or "250" is accepted and echoed unchanged.
                internalValue = new Float(aValue);
                //We pass back the same String representation as we were called with
                //because keeping it as a Float and having toString() return it as
                //98.0 or something like that, well, that wouldn't echo 98 as we
                //would expect, but would add the ".0" end bit.
                setString = aValue;
                //If we ever need to enforce the cmi.core.score.raw [0-100]
                //datatype constraints, we should use CmiCoreScore instead.
            }
            catch (NumberFormatException nfe)
            {
                throw new InvalidDataException("Value cannot be parsed as a decimal.");
            }
        }
    }
}

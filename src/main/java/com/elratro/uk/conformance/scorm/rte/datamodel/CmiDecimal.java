package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class implements the CmiDecimal special base SCORM type
 */
public class CmiDecimal extends CmiElement
{
//            Members
        //This is the internal value stored as a Float
    protected Float internalValue = new Float(0.0f);
//            Constants
    public static final String ZERO_VALUE = "0";
    /**
     * Starts as "0" with a Float of 0, so an element never set reads back "0" and not an empty
     * string.
     */
    protected String setString = ZERO_VALUE;

//            Constructor
    public CmiDecimal(String elementName, int accessibility)
    {
        setName(elementName);
        setAccessibility(accessibility);
    }

//            Public access methods
    public String getValue()
    {
        return setString;
    }

    /**
     * Parses the value as a decimal, but keeps the string as set so that
     * getValue() echoes it unchanged.
     */
    public void setValue(String aValue) throws InvalidDataException
    {
        // Unlike CmiDecimalOrBlank, null is rejected here and an empty string fails parsing, so
        // this element cannot be blanked.
        if (aValue == null) throw new InvalidDataException(
            "May not call with null value.");
        try
        {
            // If parsing throws, internalValue and setString both keep their earlier values.
            internalValue = new Float(aValue);
            //We pass back the same String representation as we were called with
            //because keeping it as a Float and having toString() return it as
            //98.0 or something like that, well, that wouldn't echo 98 as we
            //would expect, but would add the ".0" end bit.
            setString = aValue;
        }
        catch (NumberFormatException nfe)
        {
            throw new InvalidDataException("Value cannot be parsed as a decimal.");
        }
    }
}

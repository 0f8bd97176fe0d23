package com.elratro.uk.conformance.scorm.rte.datamodel;

/**
 * This class is used to model the cmi.core.score elements
 */
public class CmiCoreScore extends CmiDecimalOrBlank
{
//            Constants
    private static final float FLOAT_ZERO = 0;
    /**
     * Both bounds are inclusive, so 0 and 100 are accepted while 100.5 or -1 throws.
     */
    private static final float FLOAT_HUNDRED = 100;

//            Constructor
    public CmiCoreScore(String elementName)
    {
        setName(elementName);
        setAccessibility(2);
    }

//            Public access methods
    /**
     * The SCORM RTE specifies the following range for this data model element:
     * [float range 0..100]. This is enforced by this method.
     */
    public void setValue(String aValue) throws InvalidDataException
    {
        // A null or empty value blanks the score instead of throwing, unlike CmiDecimal.
        if (aValue == null)
        {
            setString = "";
            internalValue = null;
        }
        else if (aValue.equals(""))
        {
            setString = "";
            internalValue = null;
        }
        else
        {
            try
            {
                // Float parsing accepts forms such as "1e2" or "50f", so "1e2" passes as 100 and
                // getValue echoes "1e2".
                Float testFloat = new Float(aValue);
                float tf = testFloat.floatValue();
                if ((tf >= FLOAT_ZERO) && (tf <= FLOAT_HUNDRED))
                {
                    internalValue = testFloat;
                    // Stored only after the range check passes, so an out-of-range value leaves
                    // the previous value in place.
                    setString = aValue;
                }
                else throw new InvalidDataException("Value must be between " +
                    FLOAT_ZERO + " and " + FLOAT_HUNDRED + " inclusive.");
            }
            catch (NumberFormatException nfe)
            {
                throw new InvalidDataException("Value cannot be parsed as a decimal.");
            }
        }
    }
}

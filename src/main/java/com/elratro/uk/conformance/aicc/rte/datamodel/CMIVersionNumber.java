package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

/**
 *
cmi_version_number   CMIString
The version number of this specification to which the AU and CSE observe.
cmi_version_number := "1.0" / "1.1" / "1.2" / "1.3" / "1.4" / "1.5" / "1.7" / "1.8" / "1.9" / "2.0"
/ "2.2" / "3.0" / "3.0.1" / "3.4" / "3.5" / "4.0"
 */

public class CMIVersionNumber extends CMIString
{
    public CMIVersionNumber( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value );

        // check to see if string contains valid data
        if (!_value.equals("1.0") &&
            !_value.equals("1.1") &&
            !_value.equals("1.2") &&
            !_value.equals("1.3") &&
            !_value.equals("1.4") &&
            !_value.equals("1.5") &&
            !_value.equals("1.7") &&
            !_value.equals("1.8") &&
            !_value.equals("1.9") &&
            !_value.equals("2.0") &&
            !_value.equals("2.2") &&
            !_value.equals("3.0") &&
            !_value.equals("3.0.1") &&
            !_value.equals("3.4") &&
            !_value.equals("3.5") &&
            !_value.equals("4.0")
           )
        {
            // super(_value) has already rejected null, so _value.equals is safe to call here.
            throw new IllegalValueException( "Invalid CMI001  CMI Guidelines for Interoperability version specification" );
        }
    }
}

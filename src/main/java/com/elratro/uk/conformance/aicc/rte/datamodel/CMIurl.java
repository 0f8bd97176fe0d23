package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A URL to be launched by the CSE.
 *
 * cmi_url := URL
 * The value must be parseable by java.net.URL.
 */
public class CMIurl extends CMIString
{
    public CMIurl( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value );

        // check to see if string contains valid data
        try
        {
            // Only the syntax and a known protocol handler are checked here. No connection is
            // opened.
            new URL( _value );
        }
        catch (MalformedURLException x)
        {
            throw new IllegalValueException( "Malformed URL in CMIurl" );
        }
    }
}

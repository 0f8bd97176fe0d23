/*
 * Checks an elapsed-time string made of hours, minutes, seconds and optional fractional seconds,
 * and stores it unchanged through the CMIString constructor, which rejects null before any check
 * here runs. The length limit is tested first. StringTokenizer then splits the value on either ":"
 * or ".", and each nested branch checks one field in order: width first, then digits through
 * checkNumeric. Any failed step throws IllegalValueException, so an object is only built from a
 * string that passed every check.
 */
package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

import java.util.StringTokenizer;

/**
 * cmi_time_span := 2*4DIGIT ":" 2DIGIT ":" 2DIGIT ( "." 1*2DIGIT )?          (CMIString13)
 * Fields may be separated by either ":" or ".".
 */
public class CMITimeSpan extends CMIString
{
    // maximum string length
    private static final int MAX_LENGTH = 13;

    /**
     * Construct the CMITimeSpan object from a String throwing IllegalValueException
     * if the String does not match the requirements of the specification.
     * @param _value the String value to be used to construct the object
     * @throws IllegalValueException
     */
    public CMITimeSpan( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value );

        // check to see if string contains valid data
        if (_value.length() <= MAX_LENGTH)
        {
            // check data
            StringTokenizer st = new StringTokenizer( _value, ":." );
            // An empty string yields no tokens and reaches the error below. The tokenizer
            // collapses adjacent separators, so "12::30:45" still yields three tokens.
            if (st.hasMoreTokens())
            {
                String next_token = st.nextToken();
                // Hours take two to four characters. The longest accepted form, such as
                // "0012:30:45.50", is 4+1+2+1+2+1+2 = 13 characters, which matches MAX_LENGTH.
                if ( (next_token.length() >= 2) &&
                     (next_token.length() <= 4) )
                {
                    // hours must be numeric
                    checkNumeric(next_token);
                    if (st.hasMoreTokens())
                    {
                        next_token = st.nextToken();
                        // Minutes must be exactly two characters, so "12:5:45" fails here.
                        if (next_token.length() == 2)
                        {
                            // minutes must be numeric
                            checkNumeric(next_token);
                            if (st.hasMoreTokens())
                            {
                                next_token = st.nextToken();
                                if (next_token.length() == 2)
                                {
                                    // seconds must be numeric
                                    checkNumeric(next_token);
                                    // A missing fourth token is allowed, so "12:30:45" is
                                    // complete. Only a present fraction has its width checked.
                                    if (st.hasMoreTokens())
                                    {
                                        next_token = st.nextToken();
                                        if ( (next_token.length() >= 1) &&
                                             (next_token.length() <= 2) )
                                        {
                                            // fractional seconds must be numeric
                                            checkNumeric(next_token);
                                        }
                                        else
                                        {
                                            throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
                                        }
                                    }

                                }
                                else
                                {
                                    throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
                                }
                            }
                            else
                            {
                                throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
                            }
                        }
                        else
                        {
                            throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
                        }
                    }
                    else
                    {
                        throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
                    }
                }
                else
                {
                    throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
                }
            }
            else
            {
                // This branch is reached only when the value is empty or consists solely of
                // separators.
                throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
            }
        }
        else
        {
            throw new IllegalValueException( "Unable to construct CMITimeSpan object.  The specified data exceeds 13 characters." );
        }
    }

    /**
     * Every field goes through this check. Integer.parseInt throws NumberFormatException on
     * non-digit text.
     */
    private static void checkNumeric( String _token ) throws IllegalValueException
    {
        try
        {
            Integer.parseInt(_token);
        }
        catch (NumberFormatException e)
        {
            // Width errors and parse errors share one message, so a caller sees the same format
            // text for any malformed field.
            throw new IllegalValueException("Unable to construct CMITimeSpan object.  Please provide Time Span in the following numerical format: HHHH:MM:SS.SS");
        }
    }
}

package com.elratro.uk.conformance.aicc.rte.datamodel;

import com.elratro.uk.exceptions.IllegalValueException;

import java.util.StringTokenizer;

/**
 * Time Limit Action: up to two comma separated fields, the first one of
 * "e", "c", "exit" or "continue", the second one of "m", "n", "message"
 * or "no message" (case insensitive).
 */
public class CMIVocabularyINITimeLimitAction extends CMIString255
{
    public CMIVocabularyINITimeLimitAction( String _value ) throws IllegalValueException
    {
        // call super constructor
        super( _value.trim() );

        // check to see if string contains valid data
        String stripped = _value.trim();
        // The tokenizer skips empty fields, so "exit,,message" reads as two fields. An empty value
        // has no fields and is accepted.
        StringTokenizer st = new StringTokenizer( stripped, "," );
        int field = 0;
        while (st.hasMoreTokens())
        {
            // Each field is trimmed and lower-cased, so " EXIT " matches "exit".
            String token = st.nextToken().trim().toLowerCase();
            // three different options here
            if (field == 0) // Time Limit Action Field 1
            {
                if (    token.equals("e") ||
                        token.equals("c") ||
                        token.equals("exit") ||
                        token.equals("continue"))
                {
                   // do nothing
                }
                else
                {
                    throw new IllegalValueException( "Illegal data found in CMIVocabularyINI:Time Limit Action :"+_value );
                }
            }
            else if (field == 1) // Time Limit Action Field 2
            {
                // Inner spaces are kept, so "no message" must keep its single space to match.
                if (    token.equals("m") ||
                        token.equals("n") ||
                        token.equals("message") ||
                        token.equals("no message"))
                {
                   // do nothing
                }
                else
                {
                    throw new IllegalValueException( "Illegal data found in CMIVocabularyINI:Time Limit Action :"+_value );
                }
            }
            else // something was wrong
            {
                // A third field is always rejected. For example, "e,m,x" throws.
                throw new IllegalValueException( "Illegal data found in CMIVocabularyINI:Time Limit Action :"+_value );
            }
            // The field counter is incremented only after a token has been accepted.
            field = field+1;
        }
    }
}

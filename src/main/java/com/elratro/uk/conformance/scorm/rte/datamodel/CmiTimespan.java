/*
 * Timespan element that keeps a duration in two forms kept in step: a millisecond count and a
 * display string shaped HHHH:MM:SS.SS. setValue parses text with 2 to 4 hour digits, 2 minute
 * digits and 2 second digits, optionally followed by one or two fraction digits. setMilliseconds
 * splits a raw count instead. Both paths build the display string through getDisplayFormat. The
 * display shows only hundredths, so milliseconds set directly can be more precise than the text.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

import java.util.StringTokenizer;

public class CmiTimespan extends CmiElement
{
    public static final String TIMESPAN_ZERO = "0000:00:00.00";

    private static final int MILLIS_PER_SECOND = 1000;
    private static final int MILLIS_PER_MINUTE = 60000;
    private static final int MILLIS_PER_HOUR = 3600000;

    /**
     * Starts at TIMESPAN_ZERO to match the initial milliseconds of 0.
     */
    protected String internalValue = TIMESPAN_ZERO;
    protected long milliseconds = 0;

    public CmiTimespan(String elementName, int accessibility)
    {
        setName(elementName);
        setAccessibility(accessibility);
    }

    public String getValue()
    {
        return internalValue;
    }

    public long getValueAsMilliseconds()
    {
        return milliseconds;
    }

    /**
     * Truncates toward zero; 3723450 ms gives 3723.
     */
    public long getValueAsSeconds()
    {
        return (milliseconds / MILLIS_PER_SECOND);
    }

    /**
     * Pads hours to at least four digits and minutes and seconds to two. Hours of 10000 or more
     * print at full width. fracSeconds is in milliseconds and is cut to hundredths: 450 gives
     * "45", 50 gives "05", and 5 gives "00".
     */
    private String getDisplayFormat(int hours, int minutes, int seconds, int fracSeconds)
    {
        String hourString = null;
        if (hours < 10)
            hourString = "000" + hours;
        else if (hours < 100)
            hourString = "00" + hours;
        else if (hours < 1000)
            hourString = "0" + hours;
        else
            hourString = hours + "";

        String minuteString = null;
        if (minutes < 10)
            minuteString = "0" + minutes;
        else
            minuteString = minutes + "";

        String secondString = null;
        if (seconds < 10)
            secondString = "0" + seconds;
        else
            secondString = seconds + "";

        String fractionalSecondString = null;
        if (fracSeconds < 100)
            fractionalSecondString = "0" + (fracSeconds / 10);
        else
            fractionalSecondString = (fracSeconds / 10) + "";

        String displayFormat = hourString  + ":" +
                               minuteString    + ":" +
                               secondString + "." +
                               fractionalSecondString;

        return displayFormat;
    }

    /**
     * Splits the count by whole hours, then minutes, then seconds, leaving the remainder as
     * milliseconds. For example, 3723450 gives 1 hour, 123450 left, then 2 minutes, 3450 left,
     * then 3 seconds, 450 left, and the display "0001:02:03.45".
     */
    public void setMilliseconds(long millis)
    {
        milliseconds = millis;
        int hours = (int)(milliseconds / MILLIS_PER_HOUR);
        // The long cast keeps the hour product from overflowing int; 9999 hours is 35,996,400,000
        // ms.
        long remainingMillis = milliseconds - ((long)hours * MILLIS_PER_HOUR);
        // The cast binds to remainingMillis before the division; the value fits in int because it
        // is under one hour.
        int minutes = (int)remainingMillis / MILLIS_PER_MINUTE;
        remainingMillis = milliseconds -
                                 ((long)hours * MILLIS_PER_HOUR) -
                                 (minutes * MILLIS_PER_MINUTE);
        int seconds = (int)remainingMillis / MILLIS_PER_SECOND;
        remainingMillis = milliseconds -
                                 ((long)hours * MILLIS_PER_HOUR) -
                                 (minutes * MILLIS_PER_MINUTE) -
                                 (seconds * MILLIS_PER_SECOND);
        internalValue = getDisplayFormat(hours, minutes, seconds, (int)remainingMillis);
    }

    /**
     * Validates every part before assigning any field. A thrown InvalidDataException therefore
     * leaves milliseconds and internalValue at their previous values.
     */
    public void setValue(String aValue) throws InvalidDataException
    {
        if (aValue == null)
            throw new InvalidDataException("May not call with null value.");

        boolean fullFormat = true;

        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int millis = 0;

        // StringTokenizer skips empty tokens, so repeated colons do not produce an empty part.
        StringTokenizer st = new StringTokenizer(aValue, ":");

        Integer hourInteger = null;
        if (st.hasMoreTokens())
        {
            String hourString = st.nextToken();
            // Only the length is checked here; Integer parsing then rejects non-numeric text with
            // the same message.
            if (hourString.length() >= 2 &&
                hourString.length() <= 4)
            {
                try
                {
                    hourInteger = new Integer(hourString);
                    hours = hourInteger.intValue();
                }
                catch (NumberFormatException nfe)
                {
                    throw new InvalidDataException("Hours must be " +
                                                   "expressed as 2-4 digits (HH, HHH, or HHHH).");
                }
            }
            else
                throw new InvalidDataException("Hours must be " +
                                               "expressed as 2-4 digits (HH, HHH, or HHHH).");
        }
        else
            throw new InvalidDataException("Must call with either HHHH:MM:SS.SS or HHHH:MM:SS format.");

        Integer minuteInteger = null;
        if (st.hasMoreTokens())
        {
            String minuteString = st.nextToken();
            if (minuteString.length() == 2)
            {
                try
                {
                    minuteInteger = new Integer(minuteString);
                    minutes = minuteInteger.intValue();
                }
                catch (NumberFormatException nfe)
                {
                    throw new InvalidDataException("Minutes must be " +
                                                   "expressed as 2 digits (MM).");
                }
            }
            else
                throw new InvalidDataException("Minutes must be " +
                                               "expressed as 2 digits (MM).");
        }
        else
            throw new InvalidDataException("Must call with either HHHH:MM:SS.SS or HHHH:MM:SS format.");

        Integer secondInteger = null;
        if (st.hasMoreTokens())
        {
            String secondString = st.nextToken();
            // A length of 4 or 5 means a fraction is expected (SS.S or SS.SS); a length of 2 is
            // plain seconds, handled in the else-if branch.
            if (secondString.length() == 4 ||
                secondString.length() == 5)
            {
                StringTokenizer st2 = new StringTokenizer(secondString, ".");
                if (st2.hasMoreTokens())
                {
                    String secondStringSeconds = st2.nextToken();
                    // The part before the dot must be exactly two characters, so "1234" with no
                    // dot fails here.
                    if (secondStringSeconds.length() == 2)
                    {
                        try
                        {
                            secondInteger = new Integer(secondStringSeconds);
                            seconds = secondInteger.intValue();
                        }
                        catch (NumberFormatException nfe)
                        {
                            throw new InvalidDataException("Seconds must be " +
                                                           "expressed as 2 digits (SS), " +
                                                           "3 digits (SS.S) or " +
                                                           "4 digits (SS.SS).");
                        }
                    }
                    else
                        throw new InvalidDataException("Seconds must be " +
                                                       "expressed as 2 digits (SS), " +
                                                       "3 digits (SS.S) or " +
                                                       "4 digits (SS.SS).");

                    if (st2.hasMoreTokens())
                    {
                        String secondStringFractionalSeconds = st2.nextToken();
                        try
                        {
                            secondInteger = new Integer(secondStringFractionalSeconds);
                            // Scales the fraction by its digit count: "12.3" gives 3 × 100 = 300
                            // ms and "12.34" gives 34 × 10 = 340 ms.
                            millis = secondInteger.intValue() * (secondStringFractionalSeconds.length() == 1 ? 100 : 10);
                        }
                        catch (NumberFormatException nfe)
                        {
                            throw new InvalidDataException("Seconds must be " +
                                                           "expressed as 2 digits (SS) or " +
                                                           "4 digits (SS.SS).");
                        }
                    }
                    else
                        throw new InvalidDataException("Seconds must be " +
                                                       "expressed as 2 digits (SS) or " +
                                                       "4 digits (SS.SS).");

                }
                else
                    throw new InvalidDataException("Seconds must be " +
                                                   "expressed as 2 digits (SS), " +
                                                   "3 digits (SS.S) or " +
                                                   "4 digits (SS.SS).");
            }
            else if (secondString.length() == 2)
            {
                fullFormat = false;
                try
                {
                    secondInteger = new Integer(secondString);
                    seconds = secondInteger.intValue();
                }
                catch (NumberFormatException nfe)
                {
                    throw new InvalidDataException("Seconds must be " +
                                                   "expressed as 2 digits (SS) or " +
                                                   "4 digits (SS.SS).");
                }
            }
            else
                throw new InvalidDataException("Seconds must be " +
                                               "expressed as 2 digits (SS) or " +
                                               "4 digits (SS.SS).");
        }
        else
            throw new InvalidDataException("Must call with either HHHH:MM:SS.SS or HHHH:MM:SS format.");

        // Only the hour term needs a long product. Two-digit minutes reach at most 99 × 60000 =
        // 5,940,000, which fits in int. For example, "01:02:03.45" gives 450 + 3000 + 120000 +
        // 3600000 = 3723450.
        milliseconds =
             millis +
             (seconds * MILLIS_PER_SECOND) +
             (minutes * MILLIS_PER_MINUTE) +
             ((long)hours * MILLIS_PER_HOUR);

        // Re-formats from the parsed parts, so "01:02:03" is stored as "0001:02:03.00" and
        // "01:02:03.5" as "0001:02:03.50".
        internalValue = getDisplayFormat(hours, minutes, seconds, millis);
    }
}

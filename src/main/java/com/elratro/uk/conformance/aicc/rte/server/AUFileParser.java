/*
 * Reads an Assignable Unit CSV file through CSVFileParser and turns its cells into typed CMI
 * values. Every getter takes a zero-based row and fetches the cell by column name with get. It
 * throws ObjectNotFoundException when no value comes back and leaves a malformed value to the CMI
 * type's constructor, which can raise IllegalValueException. isValid and getValidityExceptions
 * check the same six mandatory columns, so isValid is false exactly when that list is non-empty.
 * The other columns are optional, and AICCCourseUploadManager relies on this when it ignores their
 * ObjectNotFoundException.
 */
package com.elratro.uk.conformance.aicc.rte.server;

import com.elratro.uk.conformance.aicc.rte.datamodel.CMIDecimal;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMISIdentifier;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString255CSV;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString4096CSV;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMITimeSpan;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIVocabularyINITimeLimitAction;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIurl;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIurlEncNVPairList;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.utils.CSVFileParser;

import java.io.IOException;
import java.util.Vector;

/**
 *
 * Parser for the Assignable Unit (.AU) File.
 *
 * The File_Name field is validated as a URL.
 *
 */
public class AUFileParser extends CSVFileParser {

    /**
     * Column names passed to get and exists; the six checked by isValid are mandatory and the rest
     * are optional.
     */
    public static final String SYSTEM_ID = "System_ID";
    public static final String TYPE = "Type";
    public static final String COMMAND_LINE = "Command_Line";
    public static final String FILE_NAME = "File_Name";
    public static final String MAX_SCORE = "Max_Score";
    public static final String MASTERY_SCORE = "Mastery_Score";
    public static final String MAX_TIME_ALLOWED = "Max_Time_Allowed";
    public static final String TIME_LIMIT_ACTION = "Time_Limit_Action";
    public static final String SYSTEM_VENDOR = "System_Vendor";
    public static final String CORE_VENDOR = "Core_Vendor";
    public static final String WEB_LAUNCH = "Web_Launch";
    public static final String AU_PASSWORD = "AU_Password";

    /**
     * Construction does not fail on absent mandatory columns, because isValid only returns a
     * boolean; callers check isValid afterwards.
     */
    public AUFileParser(String _filename) throws IOException, IllegalValueException {
        super(_filename);
        isValid();
    }

    /**
     * Row numbers in messages are one-based, so _row 0 is reported as row 1.
     */
    public CMIString255CSV getAUPassword(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(AU_PASSWORD, _row);
        if (value == null) {
            throw new ObjectNotFoundException("AU Password not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIString255CSV(value);
    }

    public CMIString255CSV getCommandLine(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(COMMAND_LINE, _row);
        if (value == null) {
            throw new ObjectNotFoundException("Command Line not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIString255CSV(value);
    }

    public CMIString4096CSV getCoreVendor(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(CORE_VENDOR, _row);
        if (value == null) {
            throw new ObjectNotFoundException("Core Vendor not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIString4096CSV(value);
    }

    /**
     * A CMIurl failure is rethrown with the offending value and row and an example of the expected
     * URL form; the original exception is not chained.
     */
    public CMIurl getFileName(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(FILE_NAME, _row);
        if (value == null) {
            throw new ObjectNotFoundException("File Name not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }

        try {
            return new CMIurl(value);
        } catch (IllegalValueException x) {
            throw new IllegalValueException("Invalid File Name (" + value + ") in Assignable Unit (.AU) File at row " + (_row + 1) + ".  The File Name must be a fully qualified URL (Uniform resource locator) for example \"http://somedomain.org/dir1/index.html\".");
        }
    }

    /**
     * Here an empty string also counts as absent, so an empty Mastery_Score cell is treated as
     * optional by the manager rather than passed to CMIDecimal.
     */
    public CMIDecimal getMasteryScore(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(MASTERY_SCORE, _row);
        if (value == null || value.equals("")) {
            throw new ObjectNotFoundException("Mastery Score not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIDecimal(value);
    }

    public CMIDecimal getMaxScore(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(MAX_SCORE, _row);
        if (value == null || value.equals("")) {
            throw new ObjectNotFoundException("Max Score not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }

        System.out.println("getMaxScore value >" + value + "<");
        return new CMIDecimal(value);
    }

    /**
     * An empty cell counts as absent, as with the two score columns.
     */
    public CMITimeSpan getMaxTimeAllowed(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(MAX_TIME_ALLOWED, _row);
        if (value == null || value.equals("")) {
            throw new ObjectNotFoundException("Max Time Allowed not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMITimeSpan(value);
    }

    /**
     * The manager uses this value both to look up an existing unit and, through its toString form,
     * as the map key.
     */
    public CMISIdentifier getSystemID(int _row) throws ObjectNotFoundException, IllegalValueException {

        String value = get(SYSTEM_ID, _row);
        if (value == null) {
            throw new ObjectNotFoundException("System ID not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }

        return new CMISIdentifier(value);
    }

    public CMIString255CSV getSystemVendor(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(SYSTEM_VENDOR, _row);
        if (value == null) {
            throw new ObjectNotFoundException("System Vendor not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIString255CSV(value);
    }

    /**
     * Only null counts as absent here, so an empty cell still goes to the vocabulary constructor
     * for checking.
     */
    public CMIVocabularyINITimeLimitAction getTimeLimitAction(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(TIME_LIMIT_ACTION, _row);
        if (value == null) {
            throw new ObjectNotFoundException("Time Limit Action not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIVocabularyINITimeLimitAction(value);
    }

    public CMIString255CSV getType(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(TYPE, _row);
        if (value == null) {
            throw new ObjectNotFoundException("Type not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIString255CSV(value);
    }

    /**
     * Lists one IllegalValueException per absent mandatory column, for the same six columns and in
     * the same order as isValid; an empty vector means the file is valid.
     */
    public Vector getValidityExceptions() {
        Vector vec = new Vector();
        if (!exists(SYSTEM_ID)) {
            vec.addElement(new com.elratro.uk.exceptions.IllegalValueException("Assignable Unit (.AU) File missing mandatory field :" + SYSTEM_ID));
        }
        if (!exists(COMMAND_LINE)) {
            vec.addElement(new com.elratro.uk.exceptions.IllegalValueException("Assignable Unit (.AU) File missing mandatory field :" + COMMAND_LINE));
        }
        if (!exists(FILE_NAME)) {
            vec.addElement(new com.elratro.uk.exceptions.IllegalValueException("Assignable Unit (.AU) File missing mandatory field :" + FILE_NAME));
        }
        if (!exists(CORE_VENDOR)) {
            vec.addElement(new com.elratro.uk.exceptions.IllegalValueException("Assignable Unit (.AU) File missing mandatory field :" + CORE_VENDOR));
        }
        if (!exists(WEB_LAUNCH)) {
            vec.addElement(new com.elratro.uk.exceptions.IllegalValueException("Assignable Unit (.AU) File missing mandatory field :" + WEB_LAUNCH));
        }
        if (!exists(AU_PASSWORD)) {
            vec.addElement(new com.elratro.uk.exceptions.IllegalValueException("Assignable Unit (.AU) File missing mandatory field :" + AU_PASSWORD));
        }
        return vec;
    }

    /**
     * The whole cell is handed to CMIurlEncNVPairList, which may reject it with
     * IllegalValueException.
     */
    public CMIurlEncNVPairList getWebLaunchParameters(int _row) throws ObjectNotFoundException, IllegalValueException {
        String value = get(WEB_LAUNCH, _row);
        if (value == null) {
            throw new ObjectNotFoundException("Web Launch Parameters not found in Assignable Unit (.AU) File at row " + (_row + 1));
        }
        return new CMIurlEncNVPairList(value);
    }

    /**
     * Stops at the first absent mandatory column; getValidityExceptions reports all of them.
     */
    public boolean isValid() {


        if (!exists(SYSTEM_ID)) {
            return false;
        }
        if (!exists(COMMAND_LINE)) {
            return false;
        }
        if (!exists(FILE_NAME)) {
            return false;
        }
        if (!exists(CORE_VENDOR)) {
            return false;
        }
        if (!exists(WEB_LAUNCH)) {
            return false;
        }
        if (!exists(AU_PASSWORD)) {
            return false;
        }

        return true;
    }
}

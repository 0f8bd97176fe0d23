package com.elratro.uk.conformance.aicc.rte.server;

import com.elratro.uk.conformance.aicc.rte.datamodel.CMIIdentifierDevID;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMISIdentifier;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString255CSV;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString4096CSV;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.utils.CSVFileParser;

import java.io.IOException;
import java.util.Vector;

/**
 *	This class parses an AICC Descriptor File.
 *  <p />
 *
 */
public class DESFileParser extends CSVFileParser {
	    /**
		   *	system_id column heading.
		   */
		public final static String SYSTEM_ID = "System_ID";

		/**
		   *	developer_id column heading.
		   */
		public final static String DEVELOPER_ID = "Developer_ID";

		/**
		   *	title column heading.
		   */
		public final static String TITLE = "Title";

		/**
		   *	description column heading.
		   */
		public final static String DESCRIPTION = "Description";



	/**
	   *	Creates a AICC Descriptor File Parser for the given filename.
	   *
	   *	@param _filename The filename containing AICC Editor data.
	   *
	   * @exception IOException Throws an exception when the file cannot be read.
	   * @exception IllegalValueException Throws an exception when data values conflict with AICC specification.
	   */
	    public DESFileParser(String _filename) throws IOException, IllegalValueException {
		super(_filename);

		// The validity result is discarded, so a descriptor lacking mandatory columns still
		// constructs.
		isValid();
	}

	/**
	   *	Returns a description of an AU identified by row.
	   *
	   *	@param _row A row identifying an AU whose description will be returned.
	   *
	   * @exception ObjectNotFoundException Throws an exception when description is not found.
	   * @exception IllegalValueException Throws an exception when description is invalid.
	   */
	public CMIString4096CSV getDescription(int _row) throws ObjectNotFoundException, IllegalValueException {
		// Rows are zero-based here, while error messages give them one-based, e.g. _row 0 is
		// reported as row 1.
		String description = get(DESCRIPTION, _row);
		if (description == null)
			throw new ObjectNotFoundException("Description not found in Descriptor (.DES) File at row " + (_row + 1));
		return new CMIString4096CSV(description);
	}

	/**
	   *	Returns a developer ID of an AU identified by row.
	   *
	   *	@param _row A row identifying an AU whose developer ID will be returned.
	   *
	   * @exception ObjectNotFoundException Throws an exception when developer ID is not found.
	   * @exception IllegalValueException Throws an exception when developer ID is invalid.
	   */
	public CMIIdentifierDevID getDeveloperID(int _row) throws ObjectNotFoundException, IllegalValueException {
		String developer_id = get(DEVELOPER_ID, _row);
		if (developer_id == null)
			throw new ObjectNotFoundException("Developer ID not found in Descriptor (.DES) File at row " + (_row + 1));
		// The type's own IllegalValueException is replaced by one naming the file, row and
		// offending value, so the original message is not passed on.
		try {
			return new CMIIdentifierDevID(developer_id);
		}
		catch (IllegalValueException x) {
			throw new IllegalValueException("Invalid Developer ID in Descriptor (.DES) File at row " + (_row + 1) + ": \"" + developer_id + "\".  Description: Up to 255 alphabetic, numeric, or \"_ - { } \" characters with no spaces.");
		}
	}

	/**
	   *	Returns a system ID of an AU identified by row.
	   *
	   *	@param _row A row identifying an AU whose system ID will be returned.
	   *
	   * @exception ObjectNotFoundException Throws an exception when system ID is not found.
	   * @exception IllegalValueException Throws an exception when system ID is invalid.
	   */
	public CMISIdentifier getSystemID(int _row) throws ObjectNotFoundException, IllegalValueException {
		String system_id = get(SYSTEM_ID, _row);
		if (system_id == null)
			throw new ObjectNotFoundException("System ID not found in Descriptor (.DES) File at row " + (_row + 1));
		return new CMISIdentifier(system_id);
	}

	/**
	   *	Returns a title of an AU identified by row.
	   *
	   *	@param _row A row identifying an AU whose title will be returned.
	   *
	   * @exception ObjectNotFoundException Throws an exception when title is not found.
	   * @exception IllegalValueException Throws an exception when title is invalid.
	   */
	public CMIString255CSV getTitle(int _row) throws ObjectNotFoundException, IllegalValueException {
		String title = get(TITLE, _row);
		if (title == null)
			throw new ObjectNotFoundException("Title not found in Descriptor (.DES) File at row " + (_row + 1));
		return new CMIString255CSV(title);
	}

	/**
	   *	Returns a list of exceptions due to missing information.
	   *
	   *	@return a list of exceptions due to missing information.
	   */
	public Vector getValidityExceptions() {
		Vector vec = new Vector();
		// Description is optional here, so getDescription() can still throw
		// ObjectNotFoundException on a file that passes these checks.
		if (!exists(SYSTEM_ID))
			vec.addElement(new IllegalValueException("Assignable Unit (.AU) File" +
				" missing mandatory field :" + SYSTEM_ID));
		if (!exists(DEVELOPER_ID))
			vec.addElement(new IllegalValueException("Assignable Unit (.AU) File" +
				" missing mandatory field :" + DEVELOPER_ID));
		if (!exists(TITLE))
			vec.addElement(new IllegalValueException("Assignable Unit (.AU) File" +
				" missing mandatory field :" + TITLE));
		return vec;
	}

	/**
	   *	Tests if the values are valid.
	   *
	   *	@return The validity of current data.
	   */
	public boolean isValid() {
		// Must match getValidityExceptions(): true only when that list would be empty.
		if (!exists(SYSTEM_ID))
			return false;
		if (!exists(DEVELOPER_ID))
			return false;
		if (!exists(TITLE))
			return false;
		return true;
	}
}

package com.elratro.uk.conformance.aicc.rte.server;

import com.elratro.uk.beans.AICCCourseAssignableUnitBean;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMISIdentifier;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.utils.CSVFileParser;

import java.io.IOException;
import java.util.Vector;

/**
 *	This class parses an AICC Course Structure File.
 *  <p />
 *
 */
public class CSTFileParser extends CSVFileParser {
	/**
	   *	Block column heading.
	   */
	public final static String BLOCK = "Block";
	
	/**
	   *	Member column heading.
	   */
	public final static String MEMBER = "Member";
	
	/**
	   *	Creates a AICC Course Structure File Parser for the given filename.
	   *
	   *	@param _filename The filename containing AICC Editor data.
	   *
	   * @exception IOException Throws an exception when the file cannot be read.
	   * @exception IllegalValueException Throws an exception when data values conflict with AICC specification.
	   */
	public CSTFileParser(String _filename) throws IOException, IllegalValueException {
		super(_filename);

		// The validity result is discarded, so a file lacking a Block or Member column still
		// constructs.
		isValid();
	}

	/**
	   *	Returns a SystemID of the parent block of an assignable unit.
	   *
	   *	@param _assignable_unit An assignable unit for which to identify a block.
	   *
	   *	@return the SystemID of parent block.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the SystemID could not be found.
	   */
	public CMISIdentifier getParentSystemID(AICCCourseAssignableUnitBean
										_assignable_unit)
										throws IllegalValueException,
												ObjectNotFoundException {

		CMISIdentifier au_system_id = _assignable_unit.getSystemID();

		String value;
		int found_row = -1;
		// Rows are scanned in order and the first row naming the unit wins, so a unit listed under
		// two blocks is reported under the earlier one.
		for (int row = 0; row < rows(); row++) {
			value = get(MEMBER, row);
			System.out.println("CST VALUE >" + value);
			if (value != null) {
				if (au_system_id.equals(value)) {
					found_row = row;
					// This break leaves only the inner loop; the outer scan goes on, so a later
					// row naming the same unit overwrites found_row.
					break;
				} else {
					System.out.println("this.columns() >" + this.columns());
					// further member columns are headed "Member2", "Member3", ...
					for (int column = 2; column < this.columns();column++) {
						value = get(MEMBER + column, row);
						System.out.println("CST VALUE >" + value);
						if (value != null && au_system_id.equals(value)) {
							found_row = row;
							break;
						}
					}
				}
			}
		}

		if (found_row == -1)
			throw new ObjectNotFoundException("Parent block not found for " +
				_assignable_unit.getLabel() +
				" in Course Structure (.CST) File.");

		value = get(BLOCK, found_row);
		if (value == null)
			throw new ObjectNotFoundException("Block not found in Course Structure (.CST) File at row " +
				(found_row+1));
		return new CMISIdentifier(value);
	}

	/**
	   *	Returns a display order of an assignable unit.
	   *
	   *	@param _assignable_unit An assignable unit for which to identify a displayOrder.
	   *
	   *	@return the display order.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the display order could not be found.
	   */
	public int getDisplayOrder(AICCCourseAssignableUnitBean _assignable_unit)
								throws ObjectNotFoundException, IllegalValueException {
		CMISIdentifier au_system_id = _assignable_unit.getSystemID();

		String value;
		for (int row = 0; row < rows(); row++) {
			value = get(MEMBER, row);
			if (value != null) {
				// The first member column counts as position 1 and "MemberN" as position N, e.g. a
				// unit found under "Member3" returns 3.
				if (au_system_id.equals(value))
					return 1;
				else
					for (int column = 2; column < this.columns();column++) {
						value = get(MEMBER + column, row);
						if (value != null && au_system_id.equals(value)) {
							return column;
						}
					}
			}
		}

		throw new ObjectNotFoundException("Unable to determine display order for " +
			_assignable_unit.getLabel() +
			" in Course Structure (.CST) File");
	}

	/**
	   *	Returns a list of exceptions due to missing information.
	   *
	   *	@return a list of exceptions due to missing information.
	   */
	public Vector getValidityExceptions() {
		Vector vec = new Vector();
		// The message names the .AU file although the columns checked belong to the course
		// structure file.
		if (!exists(BLOCK))
			vec.addElement(new IllegalValueException("Assignable Unit (.AU) File" +
				" missing mandatory field :" + BLOCK));
		if (!exists(MEMBER))
			vec.addElement(new IllegalValueException("Assignable Unit (.AU) File" +
				" missing mandatory field :" + MEMBER));
		return vec;
	}

	/**
	   *	Tests if the values are valid.
	   *
	   *	@return The validity of current data.
	   */
	public boolean isValid() {
		if (!exists(BLOCK))
			return false;
		if (!exists(MEMBER))
			return false;
		return true;
	}
}

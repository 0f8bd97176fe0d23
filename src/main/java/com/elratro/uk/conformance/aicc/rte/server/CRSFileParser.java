package com.elratro.uk.conformance.aicc.rte.server;

import com.elratro.uk.conformance.aicc.rte.datamodel.CMIIdentifierDevID;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIInteger;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMILevel;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString255INI;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString4096INI;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIVersionNumber;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.utils.IniFileParser;

import java.io.IOException;
import java.util.Vector;

/**
 *	This class parses an AICC Course Description File.
 *  <p />
 *
 */
public class CRSFileParser extends IniFileParser {
	
	
	/**
	   *	Course section.
	   */
	public final static String COURSE_SECTION = "Course";
	
	/**
	   *	Course Creator option.
	   */
	public final static String COURSE_CREATOR_OPTION = "Course_Creator";
	
	/**
	   *	Course ID option.
	   */
	public final static String COURSE_ID_OPTION = "Course_ID";
	
	/**
	   *	Course System option.
	   */
	public final static String COURSE_SYSTEM_OPTION = "Course_System";
	
	/**
	   *	Course Title option.
	   */
	public final static String COURSE_TITLE_OPTION = "Course_Title";
	
	/**
	   *	Level option.
	   */
	public final static String LEVEL_OPTION = "Level";
	
	/**
	   *	Max Fields CST option.
	   */
	public final static String MAX_FIELDS_CST_OPTION = "Max_Fields_CST";
	
	/**
	   *	Max Fields ORT option.
	   */
	public final static String MAX_FIELDS_ORT_OPTION = "Max_Fields_ORT";
	
	/**
	   *	Total AUs option.
	   */
	public final static String TOTAL_AUS_OPTION = "Total_Aus";
	
	/**
	   *	Total Blocks option.
	   */
	public final static String TOTAL_BLOCKS_OPTION = "Total_Blocks";
	
	/**
	   *	Total Objectives option.
	   */
	public final static String TOTAL_OBJECTIVES_OPTION = "Total_Objectives";
	
	/**
	   *	Total Complex Objectives option.
	   */
	public final static String TOTAL_COMPLEX_OBJ_OPTION = "Total_Complex_Obj";
	
	/**
	   *	Version option.
	   */
	public final static String VERSION_OPTION = "Version";
	
	/**
	   *	Course Behavior section.
	   */
	public final static String COURSE_BEHAVIOR_SECTION = "Course_Behavior";
	
	/**
	   *	Max Normal option.
	   */
	public final static String MAX_NORMAL_OPTION = "Max_Normal";
	
	/**
	   *	Course Description section.
	   */
	public final static String COURSE_DESCRIPTION_SECTION = "Course_Description";
	

	/**
	   *	Creates a AICC Course Description File Parser for the given filename.
	   *
	   *	@param _filename The filename containing AICC Editor data.
	   *
	   * @exception IOException Throws an exception when the file cannot be read.
	   * @exception IllegalValueException Throws an exception when data values conflict with AICC specification.
	   */
	public CRSFileParser(String _filename) throws IOException, IllegalValueException {
		// The superclass constructor reads the whole file, so every getter below works on data
		// already in memory.
		super(_filename);
		
		// The result of isValid() is discarded, so a file missing mandatory fields still
		// constructs; callers must check isValid() or getValidityExceptions() themselves.
		isValid();
	}

	/**
	   *	Returns a course creator from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Course Creator is not found.
	   * @exception IllegalValueException Throws an exception when the Course Creator is invalid.
	   */
	public CMIString255INI getCourseCreator() throws ObjectNotFoundException, IllegalValueException {
		String courseCreator = get(COURSE_SECTION, COURSE_CREATOR_OPTION);
		// A missing option yields null and is reported as not found; a present but malformed value
		// is instead rejected by the CMI type constructor with IllegalValueException.
		if (courseCreator == null)
			throw new ObjectNotFoundException("Course Creator not found in Course Description (.CRS) File");
		return new CMIString255INI(courseCreator);
	}

	/**
	   *	Returns a course description from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Course Description is not found.
	   * @exception IllegalValueException Throws an exception when the Course Description is invalid.
	   */
	public CMIString4096INI getCourseDescription() throws ObjectNotFoundException, IllegalValueException {
		// The Course_Description section is read as a whole rather than by option, since its
		// content is free text with no key.
		String courseDescription = get(COURSE_DESCRIPTION_SECTION);
		if (courseDescription == null)
			throw new ObjectNotFoundException("Course Description not found in Course Description (.CRS) File");
		return new CMIString4096INI(courseDescription);
	}

	/**
	   *	Returns a course ID from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Course ID is not found.
	   * @exception IllegalValueException Throws an exception when the Course ID is invalid.
	   */
	public CMIIdentifierDevID getCourseID() throws ObjectNotFoundException, IllegalValueException {
		String courseID = get(COURSE_SECTION, COURSE_ID_OPTION);
		if (courseID == null)
			throw new ObjectNotFoundException("Course ID not found in Course Description (.CRS) File");
		return new CMIIdentifierDevID(courseID);
	}

	/**
	   *	Returns a course level from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Course Level is not found.
	   * @exception IllegalValueException Throws an exception when the Course Level is invalid.
	   */
	public CMILevel getCourseLevel() throws ObjectNotFoundException, IllegalValueException {
		String courseLevel = get(COURSE_SECTION, LEVEL_OPTION);
		if (courseLevel == null)
			throw new ObjectNotFoundException("Course Level not found in Course Description (.CRS) File");
		return new CMILevel(courseLevel);
	}

	/**
	   *	Returns a course system from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Course System is not found.
	   * @exception IllegalValueException Throws an exception when the Course System is invalid.
	   */
	public CMIString255INI getCourseSystem() throws ObjectNotFoundException, IllegalValueException {
		String courseSystem = get(COURSE_SECTION, COURSE_SYSTEM_OPTION);
		if (courseSystem == null)
			throw new ObjectNotFoundException("Course System not found in Course Description (.CRS) File");
		return new CMIString255INI(courseSystem);
	}

	/**
	   *	Returns a course title from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Course Title is not found.
	   * @exception IllegalValueException Throws an exception when the Course Title is invalid.
	   */
	public CMIString255INI getCourseTitle() throws ObjectNotFoundException, IllegalValueException {
		String courseTitle = get(COURSE_SECTION, COURSE_TITLE_OPTION);
		if (courseTitle == null)
			throw new ObjectNotFoundException("Course Title not found in Course Description (.CRS) File");
		return new CMIString255INI(courseTitle);
	}

	/**
	   *	Returns a maxFieldCST value from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Max Fields CST is not found.
	   * @exception IllegalValueException Throws an exception when the Max Fields CST is invalid.
	   */
	public CMIInteger getMaxFieldsCST() throws ObjectNotFoundException, IllegalValueException {
		String maxFields = get(COURSE_SECTION, MAX_FIELDS_CST_OPTION);
		if (maxFields == null)
			throw new ObjectNotFoundException("Max Fields CST not found in Course Description (.CRS) File");
		return new CMIInteger(maxFields);
	}

	/**
	   *	Returns a maxFieldsORT value from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Max Fields ORT is not found.
	   * @exception IllegalValueException Throws an exception when the Max Fields ORT is invalid.
	   */
	public CMIInteger getMaxFieldsORT() throws ObjectNotFoundException, IllegalValueException {
		String maxFields = get(COURSE_SECTION, MAX_FIELDS_ORT_OPTION);
		if (maxFields == null)
			throw new ObjectNotFoundException("Max Fields ORT not found in Course Description (.CRS) File");
		return new CMIInteger(maxFields);
	}

	/**
	   *	Returns a maxNormal value from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Max Normal is not found.
	   * @exception IllegalValueException Throws an exception when the Max Normal is invalid.
	   */
	public CMIInteger getMaxNormal() throws ObjectNotFoundException, IllegalValueException {
		// Max_Normal is read from the Course_Behavior section, not from Course.
		String maxNormal = get(COURSE_BEHAVIOR_SECTION, MAX_NORMAL_OPTION);
		if (maxNormal == null)
			throw new ObjectNotFoundException("Max Normal not found in Course Description (.CRS) File");
		return new CMIInteger(maxNormal);
	}

	/**
	   *	Returns a totalAUs value from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Total AUs is not found.
	   * @exception IllegalValueException Throws an exception when the Total AUs is invalid.
	   */
	public CMIInteger getTotalAUs() throws ObjectNotFoundException, IllegalValueException {
		String totalAUs = get(COURSE_SECTION, TOTAL_AUS_OPTION);
		if (totalAUs == null)
			throw new ObjectNotFoundException("Total AUs not found in Course Description (.CRS) File");
		return new CMIInteger(totalAUs);
	}

	/**
	   *	Returns a totalBlocks value from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Total Blocks is not found.
	   * @exception IllegalValueException Throws an exception when the Total Blocks is invalid.
	   */
	public CMIInteger getTotalBlocks() throws ObjectNotFoundException, IllegalValueException {
		String totalBlocks = get(COURSE_SECTION, TOTAL_BLOCKS_OPTION);
		if (totalBlocks == null)
			throw new ObjectNotFoundException("Total Blocks not found in Course Description (.CRS) File");
		return new CMIInteger(totalBlocks);
	}

	/**
	   *	Returns a totalComplexObjectives value from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Total Complex Objectives is not found.
	   * @exception IllegalValueException Throws an exception when the Total Complex Objectives is invalid.
	   */
	public CMIInteger getTotalComplexObj() throws ObjectNotFoundException, IllegalValueException {
		String totalComplexObjectives = get(COURSE_SECTION, TOTAL_COMPLEX_OBJ_OPTION);
		if (totalComplexObjectives == null)
			throw new ObjectNotFoundException("Total Complex Objectives not found in Course Description (.CRS) File");
		return new CMIInteger(totalComplexObjectives);
	}

	/**
	   *	Returns a totalObjectives value from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when the Total Objectives is not found.
	   * @exception IllegalValueException Throws an exception when the Total Objectives is invalid.
	   */
	public CMIInteger getTotalObjectives() throws ObjectNotFoundException, IllegalValueException {
		String totalObjectives = get(COURSE_SECTION, TOTAL_OBJECTIVES_OPTION);
		if (totalObjectives == null)
			throw new ObjectNotFoundException("Total Objectives not found in Course Description (.CRS) File");
		return new CMIInteger(totalObjectives);
	}

	/**
	   *	Returns a list of exceptions due to missing information.
	   *
	   *	@return a list of exceptions due to missing information.
	   */
	public Vector getValidityExceptions() {
		Vector vec = new Vector();
		// Every missing field adds its own exception, so a caller can report all gaps at once
		// rather than only the first; the list is empty when nothing is missing.
		if (!exists(COURSE_SECTION, COURSE_CREATOR_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + COURSE_CREATOR_OPTION));
		if (!exists(COURSE_SECTION, COURSE_ID_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + COURSE_ID_OPTION));
		if (!exists(COURSE_SECTION, COURSE_SYSTEM_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + COURSE_SYSTEM_OPTION));
		if (!exists(COURSE_SECTION, COURSE_TITLE_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + COURSE_TITLE_OPTION));
		if (!exists(COURSE_SECTION, LEVEL_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + LEVEL_OPTION));
		// Max_Fields_ORT, Total_Objectives and Total_Complex_Obj are not checked here, so their
		// getters can still throw ObjectNotFoundException on a file judged valid.
		if (!exists(COURSE_SECTION, MAX_FIELDS_CST_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + MAX_FIELDS_CST_OPTION));
		if (!exists(COURSE_SECTION, TOTAL_AUS_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + TOTAL_AUS_OPTION));
		if (!exists(COURSE_SECTION, TOTAL_BLOCKS_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + TOTAL_BLOCKS_OPTION));
		// Version is checked for existence only; its format is tested when getVersion() builds a
		// CMIVersionNumber.
		if (!exists(COURSE_SECTION, VERSION_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + VERSION_OPTION));
		if (!exists(COURSE_BEHAVIOR_SECTION, MAX_NORMAL_OPTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + MAX_NORMAL_OPTION));
		// Only the section's presence is tested, not that it holds any text.
		if (!exists(COURSE_DESCRIPTION_SECTION))
			vec.addElement(new IllegalValueException("AICC Course Description (.CRS) File" +
				" missing mandatory field :" + COURSE_DESCRIPTION_SECTION));
		return vec;
	}

	/**
	   *	Returns a version number from the AICC Course Description File data.
	   *
	   * @exception ObjectNotFoundException Throws an exception when version number is not found.
	   * @exception IllegalValueException Throws an exception when version number is invalid.
	   */
	public CMIVersionNumber getVersion() throws ObjectNotFoundException, IllegalValueException {
		String version = get(COURSE_SECTION, VERSION_OPTION);
		if (version == null)
			throw new ObjectNotFoundException("Version not found in Course Description (.CRS) File");
		return new CMIVersionNumber(version);
	}

	/**
	   *	Tests if the values are valid.
	   *
	   *	@return The validity of current data.
	   */
	public boolean isValid() {
		// These checks must stay in step with getValidityExceptions(): isValid() is true exactly
		// when that list would be empty.
		if (!exists(COURSE_SECTION, COURSE_CREATOR_OPTION))
			return false;
		if (!exists(COURSE_SECTION, COURSE_ID_OPTION))
			return false;
		if (!exists(COURSE_SECTION, COURSE_SYSTEM_OPTION))
			return false;
		if (!exists(COURSE_SECTION, COURSE_TITLE_OPTION))
			return false;
		if (!exists(COURSE_SECTION, LEVEL_OPTION))
			return false;
		if (!exists(COURSE_SECTION, MAX_FIELDS_CST_OPTION))
			return false;
		if (!exists(COURSE_SECTION, TOTAL_AUS_OPTION))
			return false;
		if (!exists(COURSE_SECTION, TOTAL_BLOCKS_OPTION))
			return false;
		if (!exists(COURSE_SECTION, VERSION_OPTION))
			return false;
		if (!exists(COURSE_BEHAVIOR_SECTION, MAX_NORMAL_OPTION))
			return false;
		if (!exists(COURSE_DESCRIPTION_SECTION))
			return false;
		return true;
	}
}

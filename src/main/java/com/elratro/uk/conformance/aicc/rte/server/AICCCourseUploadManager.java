/*
 * Reads the four AICC course interchange files uploaded for one course, collects the problems it
 * finds as exception objects, and saves what it could read. setCourse must be called first: it
 * fixes the upload folder and, when the course changes, clears all state. parse then finds the
 * .crs, .au, .des and .cst files among the course's files and builds a parser for each one
 * present. It copies the course fields, builds descriptor element beans keyed by system id, and
 * builds assignable unit beans linked to parents through the structure file. Finally it saves the
 * course, the elements and the units, with most problems recorded in the exceptions list rather
 * than stopping the run.
 */
package com.elratro.uk.conformance.aicc.rte.server;

import com.elratro.torque.CourseFile;
import com.elratro.uk.beans.AICCCourseAssignableUnitBean;
import com.elratro.uk.beans.AICCCourseBean;
import com.elratro.uk.beans.AICCCourseElementBean;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMISIdentifier;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.torque.TorqueException;

/**
 *
 * This class parses all the files in the Course Interchange File Set for AICC courses. It checks they are valid, collects
 * any problems found, and saves their contents to the database.
 *
 */
public class AICCCourseUploadManager extends CUBean implements Serializable {

    /**
     * The course being uploaded; parse and hasRequiredCourseInterchangeFileSet throw
     * IllegalValueException while it is null.
     */
    private AICCCourseBean course = null;

    /**
     * Folder holding the course's uploaded files, built by setCourse and ending in a separator, so
     * file names are appended to it directly.
     */
    private String course_file_upload_folder = null;

    /**
     * Full paths of the four interchange files found by parse; null means no existing file with
     * that suffix was seen. They are cleared only when setCourse changes the course, not at the
     * start of parse.
     */
    private String crs_file_entry_name = null;
    private String au_file_entry_name = null;
    private String des_file_entry_name = null;
    private String cst_file_entry_name = null;

    /**
     * One parser per interchange file, built by parse only when the matching path is set; each
     * later step is skipped while its parser is null.
     */
    private CRSFileParser crs_parser = null;
    private DESFileParser des_parser = null;
    private AUFileParser au_parser = null;
    private CSTFileParser cst_parser = null;

    /**
     * Problems collected by the last parse; parse assigns a new Vector at the start of each run.
     */
    private Vector exceptions = new Vector();

    /**
     * Descriptor elements keyed by the string form of their system id; the CST parent lookup uses
     * the same toString form, so the keys must match. A repeated id replaces the earlier row.
     */
    private HashMap course_elements = new HashMap(11);
    /**
     * Assignable units keyed the same way; filled only while a CST parser exists.
     */
    private HashMap assignable_units = new HashMap(7);

    /**
     * Maps an assignable unit's system id string to its parent descriptor element; the link is
     * applied when units are saved.
     */
    private HashMap au_parents = new HashMap(7);

    /**
     * Set true only once parse reaches its save step; reset by setCourse on a change of course.
     */
    private boolean parsed = false;

    public AICCCourseUploadManager() {
        super();
    }

    /**
     * Returns the field itself, not a copy; the next parse assigns a fresh Vector, so a reference
     * held from before keeps the old list.
     */
    public Vector getExceptions() {
        return exceptions;
    }

    /**
     * The four paths are filled by parse, so before parse runs for the current course this returns
     * false. It reports whether a file with each suffix was found on disk, not whether the files
     * are valid.
     */
    public boolean hasRequiredCourseInterchangeFileSet() throws IllegalValueException {

        if (course == null) {
            throw new IllegalValueException("Course not set for AICCCourseUploadManager");
        }

        return (crs_file_entry_name != null && au_file_entry_name != null &&
                des_file_entry_name != null && cst_file_entry_name != null);
    }

    /**
     * Checks the files in the Course Interchange File Set are valid and saves
     * their contents to the database. A missing file is recorded as an exception.
     * The set consists of :-
     *
     * Course Description (.CRS) File
     * Assignable Unit (.AU) File
     * Descriptor (.DES) File
     * Course Structure (.CST) File
     *
     */
    public void parse() throws IOException, IllegalValueException, TorqueException, ObjectAlreadyExistsException, Exception {

        // clear any exceptions
        this.exceptions = new Vector();

        if (course == null) {
            throw new IllegalValueException("Course not set for AICCCourseUploadManager");
        }

        // Each course file's URL is appended to the upload folder. The suffix test is case
        // sensitive, and when several existing files share a suffix the last one wins; for
        // example, a.crs followed by b.crs leaves b.crs.
        Iterator files = course.getFiles().iterator();
        while (files.hasNext()) {
            CourseFile course_file_obj = (CourseFile) files.next();
            String filename = course_file_obj.getUrl();

            System.out.println("filename >" + filename);

            if (filename.endsWith(".crs")) {

                // A path is kept only if the file is on disk, so a listed but absent file is later
                // reported as missing.
                File test_file = new File(course_file_upload_folder + filename);
                if (test_file.exists()) {
                    crs_file_entry_name = course_file_upload_folder + filename;
                }
            }

            if (filename.endsWith(".au")) {

                File test_file = new File(course_file_upload_folder + filename);
                if (test_file.exists()) {
                    au_file_entry_name = course_file_upload_folder + filename;
                }

            }

            if (filename.endsWith(".des")) {

                File test_file = new File(course_file_upload_folder + filename);
                if (test_file.exists()) {
                    des_file_entry_name = course_file_upload_folder + filename;
                }

            }

            if (filename.endsWith(".cst")) {

                File test_file = new File(course_file_upload_folder + filename);
                if (test_file.exists()) {
                    cst_file_entry_name = course_file_upload_folder + filename;
                }

            }
        }


        // Each file is checked on its own. A missing file adds an ObjectNotFoundException and
        // leaves its parser null. An invalid file adds the parser's list of absent mandatory
        // fields but keeps the parser, so its rows are still read below.
        if (crs_file_entry_name == null) {
            this.exceptions.add(new ObjectNotFoundException("Course Description (.CRS) File missing."));
        } else {
            crs_parser = new CRSFileParser(crs_file_entry_name);
            if (!crs_parser.isValid()) {
                exceptions.addAll(crs_parser.getValidityExceptions());
            }
        }

        if (des_file_entry_name == null) {
            this.exceptions.add(new ObjectNotFoundException("Descriptor (.DES) File missing."));
        } else {
            des_parser = new DESFileParser(des_file_entry_name);
            if (!des_parser.isValid()) {
                exceptions.addAll(des_parser.getValidityExceptions());
            }
        }

        if (au_file_entry_name == null) {
            this.exceptions.add(new ObjectNotFoundException("Assignable Unit (.AU) File missing."));
        } else {
            au_parser = new AUFileParser(au_file_entry_name);
            if (!au_parser.isValid()) {
                exceptions.addAll(au_parser.getValidityExceptions());
            }
        }

        if (cst_file_entry_name == null) {
            this.exceptions.add(new ObjectNotFoundException("Course Structure (.CST) File missing."));
        } else {
            cst_parser = new CSTFileParser(cst_file_entry_name);
            if (!cst_parser.isValid()) {
                exceptions.addAll(cst_parser.getValidityExceptions());
            }
        }


        // read the course description file next
        if (crs_parser != null) {

            // Each course field is set in its own try block, so one bad or missing value is
            // recorded and the rest are still copied.
            try {
                course.setAICCCourseCreator(crs_parser.getCourseCreator());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCCourseId(crs_parser.getCourseID());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCCourseSystem(crs_parser.getCourseSystem());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCCourseTitle(crs_parser.getCourseTitle());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCLevel(crs_parser.getCourseLevel());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCMaxFieldsCST(crs_parser.getMaxFieldsCST());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCTotalAUs(crs_parser.getTotalAUs());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCTotalBlocks(crs_parser.getTotalBlocks());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCVersion(crs_parser.getVersion());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCMaxNormal(crs_parser.getMaxNormal());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCCourseDescription(crs_parser.getCourseDescription());
            } catch (Exception e) {
                exceptions.addElement(e);
            }

            // The last three course fields are optional: ObjectNotFoundException is ignored and
            // only IllegalValueException is recorded; other exception types are not caught here.
            try {
                course.setAICCMaxFieldsORT(crs_parser.getMaxFieldsORT());
            } catch (ObjectNotFoundException obj_not_found_exception) {
            } // OK
            catch (IllegalValueException e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCTotalObjectives(crs_parser.getTotalObjectives());
            } catch (ObjectNotFoundException obj_not_found_exception) {
            } // OK
            catch (IllegalValueException e) {
                exceptions.addElement(e);
            }

            try {
                course.setAICCTotalComplexObj(crs_parser.getTotalComplexObj());
            } catch (ObjectNotFoundException obj_not_found_exception) {
            } // OK
            catch (IllegalValueException e) {
                exceptions.addElement(e);
            }

        }

        // next read the course elements file
        if (des_parser != null) {
            // Rows run from 0 to size()-1. Each row yields one element bean, which is kept even
            // when some of its fields failed.
            for (int row = 0; row < des_parser.size(); row++) {

                AICCCourseElementBean course_element = null;
                String system_id = null;

                // must have a system id, search for this element in the database - if it is there then it is an update of the element - if not then it is a new insert
                try {
                    CMISIdentifier course_element_system_id = des_parser.getSystemID(row);
                    System.out.println("found system id >" + course_element_system_id.getValue());
                    System.out.println("found system id2 >" + course_element_system_id.toString());
                    // This string form becomes the map key and must match the form the CST parent
                    // lookup uses later.
                    system_id = course_element_system_id.toString();


                    try {
                        // A failed lookup only logs its stack trace; a new bean is made instead,
                        // and its system id is set just below.
                        course_element = AICCCourseElementBean.getCourseElement(course, course_element_system_id);
                    } catch (ObjectNotFoundException obj_not_found) {
                        obj_not_found.printStackTrace();
                        course_element = new AICCCourseElementBean(); // will be inserted
                    }

                    course_element.setAICCSystemID(course_element_system_id);

                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // Still null only when reading or wrapping the system id failed before any bean
                // was assigned; an empty bean is used so the other fields are still checked and
                // recorded.
                if (course_element == null) {
                    course_element = new AICCCourseElementBean();
                }

                // next - developer id
                try {
                    course_element.setAICCDeveloperID(des_parser.getDeveloperID(row));
                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // next title
                try {
                    course_element.setAICCTitle(des_parser.getTitle(row));
                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // next description
                try {
                    // Description is optional: absence is ignored, and only an illegal value is
                    // recorded.
                    course_element.setAICCDescription(des_parser.getDescription(row));
                } catch (ObjectNotFoundException obj_not_found_exception) {
                } // ok
                catch (IllegalValueException e) {
                    exceptions.addElement(e);
                }


                // When no system id was read from the file, the key falls back to the bean's own
                // system id.
                if (system_id == null) {
                    system_id = course_element.getSystemID().toString();
                }
                // A later row with the same id replaces this one in the map.
                course_elements.put(system_id, course_element);

            }
        }


        System.out.println("au_parser >" + au_parser);
        // next read the assignable units file
        if (au_parser != null) {
            System.out.println("found au_parser");
            // Each AU row gives one unit bean, found for this course by system id or created new.
            // It is then filled field by field, recording each failure and continuing, as with the
            // DES rows.
            for (int row = 0; row < au_parser.size(); row++) {

                AICCCourseAssignableUnitBean assignable_unit = null;

                // must have a system id, search for this element in the database - if it is there then it is an update of the element - if not then it is a new insert
                try {
                    CMISIdentifier course_element_system_id = au_parser.getSystemID(row);
                    System.out.println("course_element_system_id >" + course_element_system_id.toString());

                    try {
                        // The lookup finds this course's own unit by its system id.
                        assignable_unit = (AICCCourseAssignableUnitBean) AICCCourseAssignableUnitBean.getCourseElement(course, course_element_system_id);
                    } catch (ObjectNotFoundException obj_not_found) {
                        assignable_unit = new AICCCourseAssignableUnitBean(); // will be inserted
                    }

                    assignable_unit.setAICCSystemID(course_element_system_id);

                } catch (Exception e) {
                    e.printStackTrace();
                    exceptions.addElement(e);
                }

                // Still null only when the system id could not be read; the unit is still built so
                // its other fields are checked.
                if (assignable_unit == null) {
                    assignable_unit = new AICCCourseAssignableUnitBean();
                }

                // next - command line
                try {
                    assignable_unit.setAICCCommandLine(au_parser.getCommandLine(row));
                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // next filename
                try {
                    assignable_unit.setAICCFileName(au_parser.getFileName(row));
                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // next core vendor
                try {
                    assignable_unit.setAICCCoreVendor(au_parser.getCoreVendor(row));
                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // next web launch parameters
                try {
                    assignable_unit.setAICCWebLaunchParameters(au_parser.getWebLaunchParameters(row));
                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // next au password
                try {
                    assignable_unit.setAICCAUPassword(au_parser.getAUPassword(row));
                } catch (Exception e) {
                    exceptions.addElement(e);
                }

                // next type
                try {
                    // From Type onward the AU fields are optional: a missing value is ignored and
                    // only an illegal one is recorded.
                    assignable_unit.setAICCType(au_parser.getType(row));
                } catch (ObjectNotFoundException obj_not_found_exception) {
                } // ok
                catch (IllegalValueException e) {
                    exceptions.addElement(e);
                }

                // next max score
                try {
                    assignable_unit.setAICCMaxScore(au_parser.getMaxScore(row));
                } catch (ObjectNotFoundException obj_not_found_exception) {
                } // ok
                catch (IllegalValueException e) {
                    exceptions.addElement(e);
                }

                // next mastery score
                try {
                    assignable_unit.setAICCMasteryScore(au_parser.getMasteryScore(row));
                } catch (ObjectNotFoundException obj_not_found_exception) {
                } // ok
                catch (IllegalValueException e) {
                    exceptions.addElement(e);
                }

                // next max time allowed
                try {
                    assignable_unit.setAICCMaxTimeAllowed(au_parser.getMaxTimeAllowed(row));
                } catch (ObjectNotFoundException obj_not_found_exception) {
                } // ok
                catch (IllegalValueException e) {
                    exceptions.addElement(e);
                }

                // next time limit action
                try {
                    assignable_unit.setAICCTimeLimitAction(au_parser.getTimeLimitAction(row));
                } catch (ObjectNotFoundException obj_not_found_exception) {
                } // ok
                catch (IllegalValueException e) {
                    exceptions.addElement(e);
                }

                // next system vendor
                try {
                    assignable_unit.setAICCSystemVendor(au_parser.getSystemVendor(row));
                } catch (ObjectNotFoundException obj_not_found_exception) {
                } // ok
                catch (IllegalValueException e) {
                    exceptions.addElement(e);
                }


                // next we must attempt to link this assignable element to its parent
                if (cst_parser != null) {

                    // The structure file supplies both the parent and the display order. Without a
                    // CST parser this whole block is skipped, so the unit is neither linked nor
                    // added to assignable_units and is never saved.
                    CMISIdentifier parent_system_id = null;
                    try {
                        // The unit is passed whole, so its system id must already have been set
                        // above.
                        parent_system_id = cst_parser.getParentSystemID(assignable_unit);
                    } catch (Exception e) {
                        exceptions.addElement(e);
                    }

                    // A null parent id, whether returned or left by a recorded failure, leaves the
                    // unit without a parent.
                    if (parent_system_id != null) {

                        // parent system id must point to a course element that exists
                        AICCCourseElementBean parent = (AICCCourseElementBean) course_elements.get(parent_system_id.toString());
                        // The parent must be a block read from the DES file in this run, since
                        // course_elements is filled only from DES rows; an unknown block is
                        // recorded and the unit stays unlinked.
                        if (parent == null) {
                            exceptions.addElement(new IllegalValueException(
                                    "Block specified in the Course Structure (.CST) File could not be found in the Descriptor (.DES) File: " + parent_system_id.toString()));
                        } else {
                            // The link is kept in au_parents and only applied to the unit at save
                            // time.
                            au_parents.put(assignable_unit.getSystemID().toString(), parent);
                            System.out.println("PARENT FOR " + assignable_unit.getLabel() + " >" + parent.getLabel());
                        }

                    }

                    try {
                        // Only ObjectNotFoundException is caught and recorded here; other
                        // exceptions from this lookup leave parse.
                        int display_order = cst_parser.getDisplayOrder(assignable_unit);
                        System.out.println("DISPLAY ORDER FOR " + assignable_unit.getLabel() + " >" + display_order);
                        assignable_unit.setDisplayOrder(display_order);
                    } catch (ObjectNotFoundException e) {
                        exceptions.addElement(e);
                    }


                    // Keyed by system id string, so two rows with one id keep only the later unit.
                    assignable_units.put(assignable_unit.getSystemID().toString(), assignable_unit);
                }


            }
        }


        //
        // saves everything to the database
        System.out.println("exceptions.size() >" + exceptions.size());

        // Prints each collected message; the list itself is left unchanged.
        Iterator itr = exceptions.iterator();
        while (itr.hasNext()) {

            Exception x = (Exception) itr.next();
            System.out.println("exception message >" + x.getMessage());

        }

        // store even when some aspects did not parse
        boolean do_anyway = true;


        // With do_anyway true this branch always runs, so data is saved even when exceptions were
        // collected; callers read getExceptions to learn what went wrong.
        if (exceptions.size() == 0 || do_anyway) {

            System.out.println("crs_parser >" + crs_parser);

            // The course is saved only when a CRS parser exists, that is, when a .crs file was
            // found on disk.
            if (crs_parser != null) {
                course.save();
            }

            // Elements are saved before units, so each parent bean has been saved before any unit
            // that points to it. HashMap iteration means rows are not saved in file order.
            Iterator course_elements_iterator = course_elements.values().iterator();
            while (course_elements_iterator.hasNext()) {
                AICCCourseElementBean course_element = (AICCCourseElementBean) course_elements_iterator.next();
                // The course is attached here, at save time, rather than when the bean is built
                // from its row.
                course_element.setCourse(course);
                course_element.save();
            }

            Iterator assignable_units_iterator = assignable_units.values().iterator();
            while (assignable_units_iterator.hasNext()) {
                AICCCourseAssignableUnitBean assignable_unit = (AICCCourseAssignableUnitBean) assignable_units_iterator.next();
                assignable_unit.setCourse(course);
                // Units whose parent was not found are saved without one.
                if (au_parents.containsKey(assignable_unit.getSystemID().toString())) {
                    assignable_unit.setParent((AICCCourseElementBean) au_parents.get(assignable_unit.getSystemID().toString()));
                }
                assignable_unit.save();
            }

            // A save failure throws out of parse before this point, leaving parsed false.
            parsed = true;
        }



    }

    @Override
    protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    }

    @Override
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    }

    /**
     * Does nothing when an equal course is set again. Otherwise it stores the course and builds
     * the folder as realPath + coursesFolder + course id + separator; for example, "/srv/app/",
     * "courses/" and id "42" give "/srv/app/courses/42/" on a Unix system. If cu.coursesFolder is
     * undefined it throws, and by then the course field has already been replaced.
     */
    public void setCourse(AICCCourseBean _course) throws IllegalValueException, TorqueException {

        boolean course_changed = false;
        if (this.course != null) {
            course_changed = (!this.course.equals(_course));
        }

        if (this.course == null || course_changed) {

            this.course = _course;
            String realPath = CUBean.getProperty("cu.realPath");
            this.course_file_upload_folder = CUBean.getProperty("cu.coursesFolder");
            if (this.course_file_upload_folder == null) {
                throw new IllegalValueException("Property not defined: cu.coursesFolder");
            }
            this.course_file_upload_folder = realPath + this.course_file_upload_folder + this.course.
                    getIdString() + File.separator;

            // Resets only when replacing an earlier course; on first use the fields still hold
            // their initial values.
            if (course_changed) { // reset values
                crs_file_entry_name = null;
                au_file_entry_name = null;
                des_file_entry_name = null;
                cst_file_entry_name = null;
                crs_parser = null;
                des_parser = null;
                au_parser = null;
                cst_parser = null;
                exceptions = new Vector();
                course_elements = new HashMap(11);
                assignable_units = new HashMap(7);
                au_parents = new HashMap(7);
                parsed = false;
            }
        }
    }

    /**
     * Uses the same four case-sensitive suffixes that parse looks for; for example, "unit.au"
     * matches but "UNIT.AU" does not.
     */
    public boolean isAICCRelatedFile(String _filename) {

        return (_filename.endsWith(".crs") ||
                _filename.endsWith(".au") ||
                _filename.endsWith(".des") ||
                _filename.endsWith(".cst"));
    }
}

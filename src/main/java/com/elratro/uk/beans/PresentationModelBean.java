/*
 * Wraps one PresentationModel record, the settings and texts of a course's presentation. Beans
 * fetched by id are cached in a static map, so each stored id maps to one shared bean. Lookup by
 * course queries on every call and can create and save a new model titled after the course. Text
 * getters turn null into "", and the three boolean flags are stored as shorts of 1 or 0.
 */
package com.elratro.uk.beans;

import com.elratro.torque.PresentationModel;
import com.elratro.torque.PresentationModelPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PresentationModelBean extends CUBean implements Serializable {

  /**
   * Checks the id cache first and queries only on a miss. If several rows share the id, only the
   * first is used.
   */
  public static PresentationModelBean getPresentationModel(int _id) throws
      TorqueException, ObjectNotFoundException {
    Integer key = new Integer(_id);
    PresentationModelBean model = (PresentationModelBean) models.get(key);
    if (model == null) {
      Criteria crit = new Criteria();
      crit.add(PresentationModelPeer.PRESENTATION_MODEL_ID, _id);
      List objList = PresentationModelPeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate model with id: " +
            _id);
      }
      // Going through the private overload stores the new bean in the cache before returning it.
      model = getPresentationModel( (PresentationModel) objList.get(0));
    }
    return model;
  }

  /**
   * If a bean for this id is already cached, the given record is ignored and the cached bean
   * returned, so all callers share one instance per id.
   */
  private static PresentationModelBean getPresentationModel(PresentationModel
      _model) {
    Integer key = new Integer(_model.getPresentationModelId());
    PresentationModelBean model = (PresentationModelBean) models.get(key);
    if (model == null) {
      model = new PresentationModelBean(_model);
      models.put(key, model);
    }
    return model;
  }

  /**
   * Not cached by course: the query runs on each call, and if a course has several models the
   * first row returned is used.
   */
  public static PresentationModelBean getPresentationModel(CourseBean _course,
      boolean _create) throws TorqueException, ObjectNotFoundException,
      IllegalValueException, ObjectAlreadyExistsException, Exception {
    Vector models = new Vector();
    Criteria crit = new Criteria();
    crit.add(PresentationModelPeer.COURSE_ID, _course.getId());
    List objList = PresentationModelPeer.doSelect(crit);
    if (objList.size() > 0) {
      return getPresentationModel( (PresentationModel) objList.get(0));
    }
    else if (_create) {
      // The new model is linked to the course and titled with its label, then saved before it is
      // returned.
      PresentationModelBean model = new PresentationModelBean();
      model.setCourse(_course);
      model.setTitle(_course.getLabel());
      model.save();
      return model;
    }
    else {
      // Reached only when no model exists and _create is false.
      throw new ObjectNotFoundException(
          "Presentation model not found for course " + _course.getLabel());
    }
  }

  public PresentationModelBean() {
    this.model = new PresentationModel();
    this.isNew = true;
  }

  public PresentationModelBean(PresentationModel _model) {
    this.model = _model;
    this.isNew = false;
  }

  /**
   * Keyed by Integer model id, filled by the lookups and by insertObject.
   */
  private static HashMap models = new HashMap(3);

  public CourseBean getCourse() throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException {
    // Resolves the stored course id through CourseBean's own lookup, which can throw if that
    // course is gone.
    return CourseBean.getCourse(model.getCourseId());
  }

  public int getId() {
    return model.getPresentationModelId();
  }

  public String getLabel() {
    String str = model.getTitle();
    if (str == null) {
      return "";
    }
    return str;
  }

  public String getTitle() {
    String str = model.getTitle();
    if (str == null) {
      return "";
    }
    return str;
  }

  public void setTitle(String _str) {
    model.setTitle(_str);
  }

  public String getObjectives() {
    String str = model.getObjectives();
    if (str == null) {
      return "";
    }
    return str;
  }

  public void setObjectives(String _str) {
    model.setObjectives(_str);
  }

  public boolean showInlineHelp() {
    // Only a stored 1 reads as true; 0 or any other value reads as false.
    return model.getShowInlineHelp() == 1;
  }

  public void setShowInlineHelp(boolean _b) {
    // Writes 1 for true and 0 for false, the same encoding the matching getter tests.
    model.setShowInlineHelp( (_b ? (short) 1 : (short) 0));
  }

  public boolean restrictNavigation() {
    return model.getRestrictNavigation() == 1;
  }

  public void setRestrictNavigation(boolean _b) {
    model.setRestrictNavigation( (_b ? (short) 1 : (short) 0));
  }

  public boolean showTopicDescription() {
    return model.getShowTopicDescription() == 1;
  }

  public void setShowTopicDescription(boolean _b) {
    model.setShowTopicDescription( (_b ? (short) 1 : (short) 0));
  }

  /**
   * Returns the raw coach number stored on the model; no coach object is looked up.
   */
  public short getCoachId() {
    return model.getCoach();
  }

  public void setCoachId(short _id) {
    model.setCoach(_id);
  }

  public String getCoachText() {
    String str = model.getCoachText();
    if (str == null) {
      return "";
    }
    return str;
  }

  public void setCoachText(String _str) {
    model.setCoachText(_str);
  }

  public String getConclusion() {
    String str = model.getConclusion();
    if (str == null) {
      return "";
    }
    return str;
  }

  public void setConclusion(String _str) {
    model.setConclusion(_str);
  }

  public String getCopyright() {
    String str = model.getCopyright();
    if (str == null) {
      return "";
    }
    return str;
  }

  public void setCopyright(String _str) {
    model.setCopyright(_str);
  }

  /**
   * The id as decimal text, so model 7 gives "7".
   */
  public String getValue() {
    return model.getPresentationModelId() + "";
  }

  protected void insertObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    // The id is read after save, so the cache key reflects any id the save assigns.
    model.save();
    Integer key = new Integer(getId());
    models.put(key, this);
  }

  public void setCourse(CourseBean _course) throws TorqueException {
    model.setCourseId(_course.getId());
  }

  protected void updateObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    model.save();
  }

  private PresentationModel model;
}

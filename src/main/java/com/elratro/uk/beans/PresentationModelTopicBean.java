/*
 * Wraps one PresentationModelTopic record, a numbered topic within a presentation model. Topics
 * are cached by id in a static map, in the same way as the model beans. getTopics lists a model's
 * topics in topic-number order and fills the cache as it goes, so repeated listings return the
 * same bean objects. Text getters turn null into "", and insertObject caches a bean once it is
 * saved.
 */
package com.elratro.uk.beans;

import com.elratro.torque.PresentationModelTopic;
import com.elratro.torque.PresentationModelTopicPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PresentationModelTopicBean extends CUBean implements Serializable {

  public PresentationModelTopicBean() {
    this.topic = new PresentationModelTopic();
    this.isNew = true;
  }

  public PresentationModelTopicBean(PresentationModelTopic _topic) {
    this.topic = _topic;
    this.isNew = false;
  }

  /**
   * Keyed by Integer topic id, filled by getTopic and insertObject.
   */
  private static HashMap topics = new HashMap(19);

  /**
   * Checks the cache first, and queries by id only on a miss. If several rows share the id, only
   * the first is used.
   */
  public static PresentationModelTopicBean getTopic(int _id) throws
      TorqueException, ObjectNotFoundException {
    Integer key = new Integer(_id);
    PresentationModelTopicBean topic = (PresentationModelTopicBean) topics.get(
        key);
    if (topic == null) {
      Criteria crit = new Criteria();
      crit.add(PresentationModelTopicPeer.PRESENTATION_MODEL_TOPIC_ID, _id);
      List objList = PresentationModelTopicPeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException(
            "Could not locate presentation topic with id: " +
            _id);
      }
      topic = getTopic( (PresentationModelTopic) objList.get(0));
    }
    return topic;
  }

  /**
   * If a bean for this id is already cached, the given record is dropped and the cached bean
   * returned.
   */
  private static PresentationModelTopicBean getTopic(PresentationModelTopic
      _topic) {
    Integer key = new Integer(_topic.getPresentationModelTopicId());
    PresentationModelTopicBean topic = (PresentationModelTopicBean) topics.get(
        key);
    if (topic == null) {
      topic = new PresentationModelTopicBean(_topic);
      topics.put(key, topic);
    }
    return topic;
  }

  /**
   * Sorted ascending by the topic-number column that setTopicNumber writes. A model with no topics
   * gives an empty Vector, not an exception.
   */
  public static Vector getTopics(PresentationModelBean _model) throws
      TorqueException, ObjectNotFoundException {
    // The result list; this local shadows the static cache, which is still filled through getTopic
    // below.
    Vector topics = new Vector();
    Criteria crit = new Criteria();
    crit.add(PresentationModelTopicPeer.PRESENTATION_MODEL_ID, _model.getId());
    crit.addAscendingOrderByColumn(PresentationModelTopicPeer.TOPIC);
    List objList = PresentationModelTopicPeer.doSelect(crit);
    Iterator obj_itr = objList.iterator();
    while (obj_itr.hasNext()) {
      topics.addElement(getTopic( (PresentationModelTopic) obj_itr.next()));
    }
    return topics;
  }

  public PresentationModelBean getPresentationModel() throws TorqueException,
      ObjectNotFoundException, UniqueObjectNotFoundException {
    // Resolves the stored model id through PresentationModelBean's cached lookup, which throws if
    // no model has that id.
    return PresentationModelBean.getPresentationModel(topic.
        getPresentationModelId());
  }

  public int getId() {
    return topic.getPresentationModelTopicId();
  }

  public String getLabel() {
    String str = topic.getTitle();
    if (str == null) {
      return "";
    }
    return str;
  }

  public String getDescription() {
    String str = topic.getDescription();
    if (str == null) {
      return "";
    }
    return str;
  }

  public String getOverview() {
    String str = topic.getOverview();
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * The topic id as decimal text, so topic 12 gives "12".
   */
  public String getValue() {
    return topic.getPresentationModelTopicId() + "";
  }

  protected void insertObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    // The id is read after save, so the cache key reflects any id the save assigns.
    topic.save();
    Integer key = new Integer(topic.getPresentationModelTopicId());
    topics.put(key, this);
  }

  public void setDescription(String _str) {
    topic.setDescription(_str);
  }

  public void setOverview(String _str) {
    topic.setOverview(_str);
  }

  public void setTitle(String _str) {
    topic.setTitle(_str);
  }

  public void setImage(String _str) {
    topic.setImage(_str);
  }

  public void setXML(String _str) {
    topic.setXml(_str);
  }

  public void setCoach(short _s) {
    topic.setCoach(_s);
  }

  public short getCoach() {
    return topic.getCoach();
  }

  /**
   * Sets the topic number, which is the column that getTopics sorts on.
   */
  public void setTopicNumber(short _s) {
    topic.setTopic(_s);
  }

  public void setPresentation(PresentationModelBean _model) throws
      TorqueException {
    // Links the topic by the model's id; the model must have its id before this is called.
    topic.setPresentationModelId(_model.getId());
  }

  /**
   * Saves the record in place; the cache entry already refers to this bean.
   */
  protected void updateObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    topic.save();
  }

  private PresentationModelTopic topic;
}

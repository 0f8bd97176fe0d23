/*
 * Wraps one Faqelement row, a question and answer tied to an FAQ by FAQ id, and keeps one bean per
 * element id in the static idElements map. Beans come from getFAQElement by row or by id. A new
 * element is built with the no-arg constructor, given an FAQ, question and answer, and registered
 * by insertObject after save. delete takes the bean out of its parent FAQBean's cached list before
 * deleting the row and the cache entry.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Faqelement;
import com.elratro.torque.FaqelementPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class FAQElementBean extends CUBean implements Serializable {

  public static void delete (String _deleteString) {
    try {
      // A non-numeric string, a missing element and a failed delete are all swallowed here with no
      // output.
      FAQElementBean deleteObj = getFAQElement(Integer.parseInt(_deleteString));
      deleteObj.delete();
    } catch (Exception x) {
    }
  }

  /**
   * A bean is created only the first time an id is seen. Later calls return the existing bean even
   * if the given row holds newer values.
   */
  public static FAQElementBean getFAQElement (Faqelement _element) {
    System.out.println("getFAQElement(Faqelement) invoked in FAQElementBean - ");
    Integer key = new Integer(_element.getFaqelementid());
    FAQElementBean element = (FAQElementBean)idElements.get(key);
    if (element == null) {
      element = new FAQElementBean(_element);
      idElements.put(key,element);
    }
    return element;
  }

  /**
   * On a cache miss, the element is selected by FAQELEMENTID. The put below stores the same bean
   * that getFAQElement(Faqelement) has already registered.
   */
  public static FAQElementBean getFAQElement (int _id) throws TorqueException,
                                                              ObjectNotFoundException {
    Integer key = new Integer(_id);
    FAQElementBean element = (FAQElementBean)idElements.get(key);
    if (element == null) {
      Criteria crit = new Criteria();
      crit.add(FaqelementPeer.FAQELEMENTID,_id);
      List objList = FaqelementPeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate FAQElement with id: "+_id);
      } else {
        element = getFAQElement((Faqelement)objList.get(0));
        idElements.put(key,element);
      }
    }
    return element;
  }

  public FAQElementBean () {
    this.element = new Faqelement();
    this.isNew = true;
  }

  public FAQElementBean (Faqelement _element) {
    this.element = _element;
    this.isNew = false;
  }

  /**
   * The element is removed from the parent's cached list before the row is deleted.
   */
  public void delete () throws TorqueException,
                               ObjectNotFoundException {
    // The parent comes through FAQBean.getFAQ, which may load it from the database. If the parent
    // FAQ is gone, this throws ObjectNotFoundException before any row is deleted.
    FAQBean parentBean = FAQBean.getFAQ(this.element.getFaqId());
    parentBean.removeElement(this);
    Criteria crit = new Criteria();
    crit.add(FaqelementPeer.FAQELEMENTID,getId());
    FaqelementPeer.doDelete(crit);
    idElements.remove(new Integer(getId()));
  }

  /**
   * Elements are equal when their element ids match.
   */
  public boolean equals (FAQElementBean _element) {
    if (getId()==_element.getId())
      return true;
    return false;
  }

  public String getAnswer () {
    return this.element.getAnswer();
  }

  public int getId () {
    return this.element.getFaqelementid();
  }

  public String getIdString () {
    return this.element.getFaqelementid()+"";
  }

  public String getLabel () {
    return getNameString();
  }

  public String getValue () {
    return getIdString();
  }

  public String getName () {
    return this.element.getQuestion();
  }

  /**
   * Returns the question as stored, which may itself be null.
   */
  public String getNameString () {
    if (this.element == null) return "";
    return this.element.getQuestion();
  }

  protected void insertObject () throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    // The creation date is set before the first save. The map key is read afterwards, from the
    // saved row's id.
    this.element.setCreationdate(new Date());
    this.element.save();
    Integer key = new Integer(this.element.getFaqelementid());
    idElements.put(key,this);
  }

  public void setAnswer (String _answer) throws TorqueException {
    this.element.setAnswer(_answer);
  }

  /**
   * Only the FAQ id is copied onto the row; the parent's cached element list is not changed here.
   */
  public void setFAQ (FAQBean _faq) throws TorqueException {
    this.element.setFaqId(_faq.getId());
  }

  public void setQuestion (String _question) {
    this.element.setQuestion(_question);
  }

  protected void updateObject () throws ObjectAlreadyExistsException,
                                        IllegalValueException,
                                        Exception {
    this.element.setModificationdate(new Date());
    this.element.save();
  }

  private static HashMap idElements = new HashMap();

  private Faqelement element;

}

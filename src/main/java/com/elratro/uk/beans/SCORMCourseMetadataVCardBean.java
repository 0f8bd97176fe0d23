/*
 * Wraps a stored SCORM vCard row (uid, fn, address, email, org, tel) in a bean and keeps one bean
 * per row in two static maps that every caller in the JVM shares. A lookup goes through either the
 * id map or a combined-field map. The private overload enters each bean built from a Torque row
 * into both maps, so a lookup by id and a lookup by fields return the same instance. Field values
 * reach the row through set(), and the inherited insertObject and updateObject hooks each just
 * save the row.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataVcard;
import com.elratro.torque.CourseScormMetadataVcardPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseMetadataVCardBean extends CUBean
  implements Serializable {

  /* Session retained objects */
  protected static HashMap<Integer,SCORMCourseMetadataVCardBean>hash=new HashMap<Integer,SCORMCourseMetadataVCardBean>(11);
  /**
   * Keyed by uid, fn, address, email, org and tel joined with "~|~", in that order; a null field
   * becomes the text null inside the key. Like hash, this map is static, so its entries outlive
   * any one request.
   */
  protected static HashMap<String,SCORMCourseMetadataVCardBean>vcard_hash=new HashMap<String,SCORMCourseMetadataVCardBean>(11);

  /**
   * Returns the cached bean for the id, or queries the row by its id column, wraps the first row
   * found and caches it; an empty result raises ObjectNotFoundException.
   */
  public static SCORMCourseMetadataVCardBean getMetadataVCard(int _id)
    throws TorqueException,ObjectNotFoundException {
    Integer key=new Integer(_id);
    SCORMCourseMetadataVCardBean v_card=(SCORMCourseMetadataVCardBean)
      hash.get(key);
    if (v_card==null) {
      Criteria crit=new Criteria();
      crit.add(CourseScormMetadataVcardPeer.COURSE_SCORM_METADATA_VCARD_ID,_id);
      List objList=CourseScormMetadataVcardPeer.doSelect(crit);
      if (objList.size()==0)
	throw new ObjectNotFoundException("Could not locate SCORM v_card metadata with id: "+_id);
      v_card=getMetadataVCard((CourseScormMetadataVcard)objList.get(0));
    }
    return v_card;
  }

  /**
   * Finds a vCard by all six fields, and a cache hit on the combined key wins. Otherwise the
   * database is searched for rows equal on every field. With no row, a new bean is filled through
   * set() and cached in vcard_hash only; it is not saved here and gets no hash entry. One row is
   * wrapped and cached; more than one raises UniqueObjectNotFoundException.
   */
  public static SCORMCourseMetadataVCardBean getMetadataVCard(String _uid,
							      String _fn,
							      String _addr,
							      String _email,
							      String _org,
							      String _tel)
    throws TorqueException,
    UniqueObjectNotFoundException {
    // This layout must match the key built in the private overload, or a bean cached from a row
    // would never be found here. Example: uid u1, fn Ann and the rest null give
    // u1~|~Ann~|~null~|~null~|~null~|~null.
    String key=_uid+"~|~"+_fn+"~|~"+_addr+"~|~"+_email+"~|~"+_org+"~|~"+_tel;
    System.out.println("getMetadataVCard() invoked >"+key);
    SCORMCourseMetadataVCardBean v_card=(SCORMCourseMetadataVCardBean)
      vcard_hash.get(key);
    if (v_card==null) {
      Criteria crit=new Criteria();
      crit.add(CourseScormMetadataVcardPeer.UID,_uid);
      crit.add(CourseScormMetadataVcardPeer.FN,_fn);
      crit.add(CourseScormMetadataVcardPeer.ADR,_addr);
      crit.add(CourseScormMetadataVcardPeer.EMAIL,_email);
      crit.add(CourseScormMetadataVcardPeer.ORG,_org);
      crit.add(CourseScormMetadataVcardPeer.TEL,_tel);
      List objList=CourseScormMetadataVcardPeer.doSelect(crit);
      if (objList.size()==0) {
	v_card=new SCORMCourseMetadataVCardBean();
	// These names are ones set() recognises; "addr" reaches setAdr through its substring test.
	v_card.set("uid",_uid);
	v_card.set("fn",_fn); 
	v_card.set("addr",_addr);
	v_card.set("email",_email);
	v_card.set("org",_org);
	v_card.set("tel",_tel);
	vcard_hash.put(key,v_card);
      } else if (objList.size()==1) {
	v_card=getMetadataVCard((CourseScormMetadataVcard)objList.get(0));
      } else
	throw new UniqueObjectNotFoundException("Could not locate unique SCORM v_card metadata with FN: "+_fn);
    }
    return v_card;
  }

  /**
   * Wraps a Torque row once per id and registers the bean in both maps. A later call for the same
   * id returns the existing bean and ignores the row object passed in.
   */
  private static SCORMCourseMetadataVCardBean getMetadataVCard(CourseScormMetadataVcard _v_card) throws TorqueException {
    // private method taking torque objects
    Integer key=new Integer(_v_card.getCourseScormMetadataVcardId());
    SCORMCourseMetadataVCardBean v_card=(SCORMCourseMetadataVCardBean)
      hash.get(key);
    if (v_card==null) {
      v_card=new SCORMCourseMetadataVCardBean(_v_card);
      hash.put(key,v_card);
      vcard_hash.put(_v_card.getUid()+"~|~"+_v_card.getFn()+"~|~"+_v_card.getAdr()+"~|~"+_v_card.getEmail()+"~|~"+_v_card.getOrg()+"~|~"+_v_card.getTel(),v_card);
    }
    return v_card;
  }

  /**
   * Starts from a fresh row and sets isNew, while the constructor below, used for rows read from
   * the database, clears it.
   */
  public SCORMCourseMetadataVCardBean() {
    this.v_card=new CourseScormMetadataVcard();
    this.isNew=true;
  }
  
  public SCORMCourseMetadataVCardBean(CourseScormMetadataVcard _v_card) {
    this.v_card=_v_card;
    this.isNew=false;
  }
  
  /* Transient member data */
  private CourseScormMetadataVcard v_card;
  
  public int getId() {
    return this.v_card.getCourseScormMetadataVcardId();
  }

  protected void insertObject() throws Exception {
    v_card.save();
  }

  /**
   * Maps a field name, case-insensitively, to a row setter. uid, fn and org must match exactly,
   * and n is taken as fn. addr or adr, email and tel match anywhere in the name and are tested in
   * that order. So "EMAIL;INTERNET" sets the email, "TEL;WORK" sets the phone, and a name that
   * fits none is ignored.
   */
  public void set(String _name,String _value) {
    String name=_name.toLowerCase();
    if (name.equals("uid"))
      v_card.setUid(_value);
    else if ((name.equals("fn"))||(name.equals("n")))
      v_card.setFn(_value);
    else if ((name.indexOf("addr")>-1)||
	     (name.indexOf("adr")>-1))
      v_card.setAdr(_value);
    else if (name.indexOf("email")>-1)
      v_card.setEmail(_value);
    else if (name.equals("org")) {
      System.out.println("SETTING ORG >"+_value);
      v_card.setOrg(_value);
    } else if (name.indexOf("tel")>-1)
      v_card.setTel(_value);
  }

  protected void updateObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
    v_card.save();
  }
  
}

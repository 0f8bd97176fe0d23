/*
 * Stores serialized Java objects as sync rows and reads them back, either as beans or as
 * deserialized payloads. Each row is tagged with a class name, a state, a type (server-wide or for
 * one person) and an event date. Beans loaded by id or through the list methods are cached in a
 * static map keyed by row id, while getData() builds an uncached bean for the oldest unprocessed
 * row. Payloads go in through setObjectData, which serializes them to bytes, and come out through
 * getObjectData. insertObject and updateObject write explicit column criteria, stamp EVENT_DATE
 * with the current time and include the person columns only when setPerson or setSyncPerson was
 * called on this bean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SyncObject;
import com.elratro.torque.SyncObjectPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SyncObjectBean
  extends CUBean
  implements Serializable
{
  /**
   * Keyed by sync object id; delete is the only method that removes an entry.
   */
  protected static HashMap<Integer, SyncObjectBean> hash = new HashMap(11);
  /**
   * State codes; the queries below filter on the literal 1, which equals UNPROCESSED_STATE.
   */
  public static final short UNPROCESSED_STATE = 1;
  public static final short PROCESSING_STATE = 2;
  public static final short FAILED_STATE = 3;
  /**
   * Type codes; the literals 1 and 2 in the queries equal SERVER_TYPE and PERSON_TYPE.
   */
  public static final short SERVER_TYPE = 1;
  public static final short PERSON_TYPE = 2;
  private SyncObject sync_object;
  /**
   * Set only by setPerson and setSyncPerson. While these are null, inserts and updates leave out
   * PERSON_ID and SYNC_PERSON, so beans loaded from the database do not write those columns back.
   */
  private PersonBean create_person;
  private PersonBean sync_person;
  
  public static void delete(SyncObjectBean _obj)
    throws TorqueException
  {
    // The key is read before the delete so the cache entry can be removed by id. If doDelete
    // throws, the cached bean stays in hash.
    Integer key = new Integer(_obj.getId());
    SyncObjectPeer.doDelete(_obj.sync_object.getPrimaryKey());
    hash.remove(key);
  }
  
  public static SyncObjectBean getSyncObject(int _id)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Integer key = new Integer(_id);
    // A cache hit avoids the query; on a miss the row found by id is cached under its own id.
    SyncObjectBean obj = hash.get(key);
    if (obj == null)
    {
      Criteria crit = new Criteria();
      crit.add(SyncObjectPeer.SYNC_OBJECT_ID, _id);
      List objList = SyncObjectPeer.doSelect(crit);
      if (objList.size() == 0)
      {
        throw new ObjectNotFoundException(
          "Could not locate sync object with id: " + _id);
      }
      else
      {
        obj = getSyncObject((SyncObject) objList.get(0));
      }
    }
    return obj;
  }
  
  private static SyncObjectBean getSyncObject(SyncObject _obj)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Integer key = new Integer(_obj.getSyncObjectId());
    SyncObjectBean obj = hash.get(key);
    if (obj == null)
    {
      obj = new SyncObjectBean(_obj);
      hash.put(key, obj);
    }
    return obj;
  }
  
  public static Vector getSyncObjects()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IOException, ClassNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(1));
    // Server-type rows only, oldest event first.
    crit.addAscendingOrderByColumn(SyncObjectPeer.EVENT_DATE);
    Iterator obj_itr = SyncObjectPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext())
    {
      SyncObjectBean obj = getSyncObject((SyncObject) obj_itr.next());
      vec.addElement(obj);
    }
    return vec;
  }
  
  public static Vector getSyncObjects(PersonBean _person)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IOException, ClassNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(2));
    // Person-type rows addressed to this person's id, oldest event first.
    crit.add(SyncObjectPeer.SYNC_PERSON, _person.getId());
    crit.addAscendingOrderByColumn(SyncObjectPeer.EVENT_DATE);
    Iterator obj_itr = SyncObjectPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext())
    {
      SyncObjectBean obj = getSyncObject((SyncObject) obj_itr.next());
      vec.addElement(obj);
    }
    return vec;
  }
  
  public static boolean dataExists()
    throws TorqueException
  {
    Criteria crit = new Criteria();
    crit.add(SyncObjectPeer.STATE, Integer.valueOf(1));
    // The limit is 1 because only presence matters. This uses the same STATE filter as getData()
    // and ignores type.
    crit.setLimit(1);
    List objList = SyncObjectPeer.doSelect(crit);
    return objList.size() > 0;
  }
  
  // Returns the oldest unprocessed sync object.
  public static SyncObjectBean getData()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Criteria crit = new Criteria();
    crit.add(SyncObjectPeer.STATE, Integer.valueOf(1));
    crit.addAscendingOrderByColumn(SyncObjectPeer.EVENT_DATE);
    crit.setLimit(1);
    List obj_list = SyncObjectPeer.doSelect(crit);
    // This bypasses the cache, so each call returns a new bean even when the row is already cached
    // by id. dataExists applies the same STATE filter and can tell beforehand whether a row is
    // there.
    return new SyncObjectBean((SyncObject)obj_list.get(0));
  }
  
  public static Vector getData(Date _last_update_date)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IOException, ClassNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    if (_last_update_date != null) {
      // The bound is strictly later: with a date of 10:00, a row stamped 10:00 is skipped and one
      // at 10:05 is returned. A null date drops the bound and yields the same rows as
      // getAllData().
      crit.add(SyncObjectPeer.EVENT_DATE, _last_update_date, Criteria.GREATER_THAN);
    }
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(1));
    crit.addAscendingOrderByColumn(SyncObjectPeer.EVENT_DATE);
    Iterator obj_itr = SyncObjectPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext())
    {
      SyncObjectBean obj = getSyncObject((SyncObject) obj_itr.next());
      // The deserialized payload is added, not the bean, so the vector holds objects of whatever
      // classes were stored.
      vec.addElement(obj.getObjectData());
    }
    return vec;
  }
  
  public static Vector getData(Date _last_update_date, PersonBean _person)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IOException, ClassNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    if (_last_update_date != null) {
      crit.add(SyncObjectPeer.EVENT_DATE, _last_update_date, Criteria.GREATER_THAN);
    }
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(2));
    // Restricts to person-type rows for this person; a null date likewise gives the same rows as
    // getAllData(PersonBean).
    crit.add(SyncObjectPeer.SYNC_PERSON, _person.getId());
    crit.addAscendingOrderByColumn(SyncObjectPeer.EVENT_DATE);
    Iterator obj_itr = SyncObjectPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext())
    {
      SyncObjectBean obj = getSyncObject((SyncObject) obj_itr.next());
      vec.addElement(obj.getObjectData());
    }
    return vec;
  }
  
  public static Vector getAllData()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IOException, ClassNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(1));
    crit.addAscendingOrderByColumn(SyncObjectPeer.EVENT_DATE);
    Iterator obj_itr = SyncObjectPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext())
    {
      SyncObjectBean obj = getSyncObject((SyncObject) obj_itr.next());
      vec.addElement(obj.getObjectData());
    }
    return vec;
  }
  
  public static Vector getAllData(PersonBean _person)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IOException, ClassNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(2));
    crit.add(SyncObjectPeer.SYNC_PERSON, _person.getId());
    crit.addAscendingOrderByColumn(SyncObjectPeer.EVENT_DATE);
    Iterator obj_itr = SyncObjectPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext())
    {
      SyncObjectBean obj = getSyncObject((SyncObject) obj_itr.next());
      vec.addElement(obj.getObjectData());
    }
    return vec;
  }
  
  public SyncObjectBean()
  {
    this.sync_object = new SyncObject();
    this.isNew = true;
  }
  
  public SyncObjectBean(SyncObject _sync_object)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    this.sync_object = _sync_object;
    this.isNew = false;
  }
  
  public String getClassName()
  {
    return this.sync_object.getClassName();
  }
  
  public int getId()
  {
    return this.sync_object.getSyncObjectId();
  }
  
  // Deserializes the stored object bytes.
  public Object getObjectData()
    throws IOException, ClassNotFoundException
  {
    // Payload bytes go through standard Java deserialization. CLASS_NAME is not consulted, and the
    // stored class must be loadable or ClassNotFoundException is thrown.
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
      this.sync_object.getObjectData()));
    return in.readObject();
  }
  
  public Object getObjectDataOld2()
    throws IOException, ClassNotFoundException, IllegalValueException
  {
    throw new IllegalValueException("not implemented");
  }
  
  public int getPersonId()
  {
    return this.sync_object.getPersonId();
  }
  
  public short getState()
  {
    return this.sync_object.getState();
  }
  
  public int getSyncPersonId()
  {
    return this.sync_object.getSyncPerson();
  }
  
  public short getType()
  {
    return this.sync_object.getSyncType();
  }
  
  protected void insertObject()
    throws Exception
  {
    Criteria crit = new Criteria();
    if (this.create_person != null) {
      crit.add(SyncObjectPeer.PERSON_ID, getPersonId());
    }
    crit.add(SyncObjectPeer.CLASS_NAME, getClassName());
    crit.add(SyncObjectPeer.OBJECT_DATA, this.sync_object.getObjectData());
    // EVENT_DATE is taken from the clock at write time, not from the wrapped row.
    crit.add(SyncObjectPeer.EVENT_DATE, new Date());
    crit.add(SyncObjectPeer.STATE, Integer.valueOf(getState()));
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(getType()));
    if (this.sync_person != null) {
      crit.add(SyncObjectPeer.SYNC_PERSON, Integer.valueOf(getSyncPersonId()));
    }
    SyncObjectPeer.doInsert(crit);
  }
  
  public void setClassName(String _class_name)
  {
    this.sync_object.setClassName(_class_name);
  }
  
  public void setObjectData(Serializable _data)
    throws IOException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutput out = new ObjectOutputStream(bos);
    out.writeObject(_data);
    // Closing flushes the object stream's buffered data into bos; calling toByteArray before that
    // could return incomplete bytes.
    out.close();
    this.sync_object.setObjectData(bos.toByteArray());
  }
  
  public void setPerson(PersonBean _person)
    throws TorqueException
  {
    this.create_person = _person;
    // The bean is kept as well as its id, because insertObject and updateObject test this field,
    // not the id, to decide whether to write PERSON_ID.
    this.sync_object.setPersonId(_person.getId());
  }
  
  public void setSyncPerson(PersonBean _person)
    throws TorqueException
  {
    this.sync_person = _person;
    this.sync_object.setSyncPerson(_person.getId());
  }
  
  public void setState(short _state)
  {
    this.sync_object.setState(_state);
  }
  
  public void setType(short _type)
  {
    this.sync_object.setSyncType(_type);
  }
  
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    Criteria crit = new Criteria();
    // SYNC_OBJECT_ID identifies the row to update; the other entries supply the column values to
    // write.
    crit.add(SyncObjectPeer.SYNC_OBJECT_ID, getId());
    if (this.create_person != null) {
      crit.add(SyncObjectPeer.PERSON_ID, getPersonId());
    }
    crit.add(SyncObjectPeer.CLASS_NAME, getClassName());
    crit.add(SyncObjectPeer.OBJECT_DATA, this.sync_object.getObjectData());
    // Each update restamps EVENT_DATE with the current time. An updated row therefore moves to the
    // end of the date-ordered lists and is returned again by getData for any date earlier than the
    // update.
    crit.add(SyncObjectPeer.EVENT_DATE, new Date());
    crit.add(SyncObjectPeer.STATE, Integer.valueOf(getState()));
    crit.add(SyncObjectPeer.SYNC_TYPE, Integer.valueOf(getType()));
    if (this.sync_person != null) {
      crit.add(SyncObjectPeer.SYNC_PERSON, Integer.valueOf(getSyncPersonId()));
    }
    SyncObjectPeer.doUpdate(crit);
  }
  
  public void updateObjectZipOld()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    throw new IllegalValueException("not implemented");
  }
}

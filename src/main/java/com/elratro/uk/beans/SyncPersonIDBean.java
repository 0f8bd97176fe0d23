/*
 * Caches sync-person rows, each linking a server id and a person id to a last sync date, in a
 * static map keyed by the two ids joined with a hyphen. Public lookups resolve through the private
 * getSyncPersonID(SyncPersonId), which builds the same key from the row, so both paths share cache
 * entries. On servers that are not the master, maintainDefaultData creates and saves an empty bean
 * when the SyncServerId table has no rows.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SyncPersonId;
import com.elratro.torque.SyncPersonIdPeer;
import com.elratro.torque.SyncServerIdPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SyncPersonIDBean
  extends CUBean
  implements Serializable
{
  protected static HashMap<String, SyncPersonIDBean> hash = new HashMap(11);
  private SyncPersonId sync_person;
  
  // Cached by "<server id>-<person id>".
  public static SyncPersonIDBean getSyncPersonID(int _id, PersonBean _person)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    // Example: server 3 and person 42 give the key "3-42".
    String key = _id + "-" + _person.getId();
    SyncPersonIDBean obj = hash.get(key);
    if (obj == null)
    {
      Criteria crit = new Criteria();
      crit.add(SyncPersonIdPeer.SERVER_ID, _id);
      crit.add(SyncPersonIdPeer.PERSON_ID, _person.getId());
      // On a cache miss both columns are queried, and the first matching row is used.
      List objList = SyncPersonIdPeer.doSelect(crit);
      if (objList.size() == 0)
      {
        throw new ObjectNotFoundException(
          "Could not locate sync person for key: " + key);
      }
      else
      {
        obj = getSyncPersonID((SyncPersonId) objList.get(0));
      }
    }
    return obj;
  }
  
  private static SyncPersonIDBean getSyncPersonID(SyncPersonId _obj)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    // This uses the same format as the public lookup's key, so there is one entry per server and
    // person pair.
    String key = _obj.getServerId() + "-" + _obj.getPersonId();
    SyncPersonIDBean obj = hash.get(key);
    if (obj == null)
    {
      obj = new SyncPersonIDBean(_obj);
      hash.put(key, obj);
    }
    return obj;
  }
  
  public static void maintainDefaultData()
    throws TorqueException, IllegalValueException,
      ObjectAlreadyExistsException, Exception
  {
    // Only non-master servers take this step; on the master the method does nothing.
    if (!CUBean.isMasterServer())
    {
      Criteria crit = new Criteria();
      // An empty Criteria selects every SyncServerId row; one row is enough to skip the save.
      List objList = SyncServerIdPeer.doSelect(crit);
      if (objList.size() == 0)
      {
        SyncPersonIDBean server_id = new SyncPersonIDBean();
        server_id.save();
      }
    }
  }
  
  public SyncPersonIDBean()
    throws TorqueException
  {
    this.sync_person = new SyncPersonId();
    this.isNew = true;
  }
  
  public SyncPersonIDBean(SyncPersonId _sync_person)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    this.sync_person = _sync_person;
    this.isNew = false;
  }
  
  public Date getLastUpdateDate()
  {
    // If this is null and passed to SyncObjectBean.getData, the date bound is dropped and every
    // matching row is returned.
    return this.sync_person.getLastSyncDate();
  }
  
  public int getPersonId()
  {
    return this.sync_person.getPersonId();
  }
  
  public int getServerId()
  {
    return this.sync_person.getServerId();
  }
  
  protected void insertObject()
    throws Exception
  {}
  
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {}
}

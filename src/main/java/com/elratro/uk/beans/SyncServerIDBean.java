/*
 * Keeps this server's sync identity, a single SyncServerId row, in a bean cached by ID in a static
 * map, and records last sync dates both for the server as a whole and per person in SyncPersonId
 * rows. getInstance loads the first row once and holds on to it, while maintainDefaultData creates
 * that row with a random ID on a non-master server when none exists. Lookups by ID check the map
 * first, then the database, and the private overload both builds and registers the bean, so
 * callers share one bean per ID. Setting a per-person date writes its row at once and evicts the
 * matching SyncPersonIDBean cache entry.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SyncPersonId;
import com.elratro.torque.SyncPersonIdPeer;
import com.elratro.torque.SyncServerId;
import com.elratro.torque.SyncServerIdPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SyncServerIDBean extends CUBean implements Serializable {

  /**
   * Cache of beans keyed by sync server ID, shared by all callers; only the private
   * getSyncServerID overload adds entries, and nothing here removes them.
   */
  protected static HashMap<Integer,SyncServerIDBean> hash = 
    new HashMap<Integer,SyncServerIDBean>(   11);
  /**
   * Null until getInstance first succeeds; getInstance is the only place that assigns it.
   */
  protected static SyncServerIDBean instance = null;
  private SyncServerId sync_server;
  public static SyncServerIDBean getInstance()
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException {
    // The master check runs on every call, ahead of the held instance.
    if ( isMasterServer() ) {
      throw new ObjectNotFoundException( "No ID available for master server" );
    }
    if ( instance == null ) {
      Criteria crit = new Criteria();
      // Empty criteria select every SyncServerId row; only the first one returned is used.
      List objList = SyncServerIdPeer.doSelect(crit);
      if ( objList.size() == 0 ) {
        throw new ObjectNotFoundException( "No ID setup" );
      } 
      // Goes through the private overload so the held instance is also the cached bean for its ID.
      instance = getSyncServerID( (SyncServerId)objList.get( 0 ) );
    }
    return instance;
  }

  /**
   * Returns the cached bean for _id, or else selects the row with that ID and caches a new bean
   * for it; throws ObjectNotFoundException when no row matches. A second call with the same ID is
   * answered from the map without a query.
   */
  public static SyncServerIDBean getSyncServerID( int _id )
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException {

    Integer key = new Integer( _id );
    SyncServerIDBean obj = (SyncServerIDBean)hash.get(key);

    if ( obj == null ) {
      Criteria crit = new Criteria();
      crit.add(SyncServerIdPeer.SYNC_SERVER_ID, _id);
      List objList = SyncServerIdPeer.doSelect(crit);
      if ( objList.size() == 0 ) {
        throw new ObjectNotFoundException( "Could not locate sync server with id: " + _id );
      } 
      obj = getSyncServerID( (SyncServerId)objList.get( 0 ) );
    }

    return obj;
  }
  
  /**
   * Reuses the bean already cached under the row's ID, in which case the passed row is not used;
   * otherwise wraps the row and stores the new bean.
   */
  private static SyncServerIDBean getSyncServerID( SyncServerId _obj )
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException {

    Integer key = new Integer( _obj.getSyncServerId() );
    SyncServerIDBean obj = (SyncServerIDBean)hash.get(key);

    if ( obj == null ) {
      obj = new SyncServerIDBean( _obj );
      hash.put( key, obj );
    }

    return obj;
  }

  /**
   * Saves a new bean only when the server is not the master and no SyncServerId row exists. The
   * bean is not put in the cache, so getInstance later reads it back from the database.
   */
  public static void maintainDefaultData() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
    if ( ! isMasterServer() ) {
      Criteria crit = new Criteria();
      List objList = SyncServerIdPeer.doSelect(crit);
      if ( objList.size() == 0 ) {
        SyncServerIDBean server_id = new SyncServerIDBean();
        server_id.save();
      } 
    }
  }

  private Vector sync_persons = new Vector();
  /**
   * Set by setSyncPersonId and kept only in memory; it is 0 until then and is never written to the
   * row.
   */
  private int person_id;

  /**
   * The ID is drawn from getRandomDatabaseID at construction, before any save, and isNew marks the
   * row as not yet stored.
   */
  public SyncServerIDBean() throws TorqueException {
    sync_server = new SyncServerId();
    sync_server.setSyncServerId( getRandomDatabaseID() );
    isNew = true;
  }

  public SyncServerIDBean( SyncServerId _sync_server )
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException {
    sync_server = _sync_server;
    isNew = false;
  }

  public int getId() { return sync_server.getSyncServerId(); }

  public Date getLastUpdateDate() { return sync_server.getLastSyncDate(); }
  /**
   * Reads the date from the SyncPersonId row for this server and the given person, taking the
   * first match; returns null when there is none.
   */
  public Date getLastUpdateDate( PersonBean _person ) throws TorqueException {
    Criteria crit = new Criteria();
    crit.add( SyncPersonIdPeer.PERSON_ID, _person.getId() );
    crit.add( SyncPersonIdPeer.SERVER_ID, getId() );
    List obj_list = SyncPersonIdPeer.doSelect( crit );
    if ( obj_list.size() == 0 ) {
      return null;
    }
    SyncPersonId obj = (SyncPersonId)obj_list.get(0);
    return obj.getLastSyncDate();
  }

  public int getSyncPersonId() { return person_id; }

  /**
   * Insert and update both call save on the wrapped row.
   */
  protected void insertObject()
    throws Exception {
    sync_server.save();
  }

  public void setId( int _id ) throws TorqueException {
    sync_server.setSyncServerId( _id );
  }

  public void setLastUpdateDate( Date _update ) {
    sync_server.setLastSyncDate( _update );
  }

  /**
   * Creates the SyncPersonId row for this server and person when none exists, or else updates the
   * first match. Either way the row is saved here, apart from this bean's own save.
   */
  public void setLastUpdateDate( Date _update, PersonBean _person ) throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add( SyncPersonIdPeer.PERSON_ID, _person.getId() );
    crit.add( SyncPersonIdPeer.SERVER_ID, getId() );
    List obj_list = SyncPersonIdPeer.doSelect( crit );
    if ( obj_list.size() == 0 ) {
      SyncPersonId obj = new SyncPersonId();
      obj.setServerId( getId() );
      obj.setPersonId( _person.getId() );
      obj.setLastSyncDate( _update );
      obj.save();
    } else {
      SyncPersonId obj = (SyncPersonId)obj_list.get(0);
      obj.setLastSyncDate( _update );
      obj.save();
    }
    // The cached SyncPersonIDBean is dropped so the next lookup reads the stored date.
    SyncPersonIDBean.hash.remove( getId() + "-" + _person.getId() );
  }

  public void setSyncPersonId( PersonBean _person ) {
    person_id = _person.getId();
  }

  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    sync_server.save();
  }

}

/*
 * Carries one database sync request between peers as a serializable value. It holds an id, the
 * object itself, an operation code from the four constants, a timestamp and the peer class name,
 * and optionally an object id and object class name. Fields are set only by the constructors and
 * read through getters.
 */
package com.elratro.uk.tasks;

import java.io.Serializable;
import java.util.Calendar;

public class DBSyncMessage implements Serializable
{
  public static final int DB_UPDATE=1;
  public static final int DB_INSERT=2;
  public static final int DB_SELECT=3;
  public static final int DB_DELETE=4;

  private int id;
  private String obj_id;
  private Object obj;
  private int type;
  private Calendar timestamp;
  private String class_name;
  private String obj_class_name;

  /**
   * Leaves obj_id and obj_class_name null, so performCacheSync() returns false for messages built
   * with this constructor.
   */
  public DBSyncMessage(int _id, Object _obj, int _type, Calendar _timestamp, String _peer_class_name)
  {
    id=_id;
    obj=_obj;
    type=_type;
    timestamp=_timestamp;
    class_name=_peer_class_name;
  }


  public DBSyncMessage(int _id, String _obj_id, Object _obj, int _type, Calendar _timestamp, String _peer_class_name, String _obj_class_name)
  {
    id=_id;
    obj_id=_obj_id;
    obj=_obj;
    type=_type;
    timestamp=_timestamp;
    class_name=_peer_class_name;
    obj_class_name=_obj_class_name;
  }


  public String getClassName()
  {
    return class_name;
  }


  public Object getObject()
  {
    return obj;
  }


  public String getObjectId()
  {
    return obj_id;
  }


  public String getObjectClassName()
  {
    return obj_class_name;
  }


  public int getPersonId()
  {
    return id;
  }


  public Calendar getTimestamp()
  {
    return timestamp;
  }


  public int getType()
  {
    return type;
  }


  public boolean performCacheSync()
  {
    return obj_class_name!=null;
  }
}

/*
 * Wraps training-plan rows as personal development plans and shares one bean per plan id through a
 * static cache that getPlan and insertObject fill. Lookups go through getPlan(Trainingplan), so
 * the same instance is reused. getPlans lists a person's plans newest first, and getCurrentPlan
 * finds or creates a person's active plan. Instance getters turn null columns into "" or 0, and
 * the insert and update hooks stamp creation or modification dates before saving.
 */
package com.elratro.uk.beans;

import com.elratro.torque.TrainingPlanStatus;
import com.elratro.torque.TrainingPlanStatusPeer;
import com.elratro.torque.Trainingplan;
import com.elratro.torque.TrainingplanPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PersonalDevelopmentPlanBean extends CUBean implements Serializable
{
  /**
   * Status values stored in TPSTATUS; getCurrentPlan both matches on and assigns ACTIVE_STATUS.
   */
  public final static String ACTIVE_STATUS = "Active";
  public final static String ARCHIVED_STATUS = "Archived";

  private static HashMap<Integer,PersonalDevelopmentPlanBean> plan_hash =
    new HashMap<Integer,PersonalDevelopmentPlanBean>(19);

  public static PersonalDevelopmentPlanBean getPlan(int _id)
      throws TorqueException, ObjectNotFoundException
  {
    Trainingplan obj;
    Integer key = new Integer(_id);
    // The cache is checked first; a miss queries by id and wraps the row through
    // getPlan(Trainingplan), and zero rows raise ObjectNotFoundException.
    PersonalDevelopmentPlanBean plan = plan_hash.get(key);
    if (plan == null)
    {
      Criteria crit = new Criteria();
      crit.add(TrainingplanPeer.TRAININGPLANID, _id);
      List objList = TrainingplanPeer.doSelect(crit);
      if (objList.size() != 0)
      {
        obj = (Trainingplan)objList.get(0);
        plan = getPlan(obj);        
      }
      else
        throw new ObjectNotFoundException("Could not locate classroom plan with id: "+_id);
    }
    return plan;
  }


  /**
   * Returns the cached bean for the row's id, or wraps and caches this row, so repeated loads of
   * one plan share an instance.
   */
  private static PersonalDevelopmentPlanBean getPlan(Trainingplan _plan)
  {
    Integer key = new Integer(_plan.getTrainingplanid());
    PersonalDevelopmentPlanBean plan = (PersonalDevelopmentPlanBean)plan_hash.get(key);
    if (plan == null)
    {
      plan = new PersonalDevelopmentPlanBean(_plan);
      plan_hash.put(key, plan);
    }
    return plan;
  }


  public static Vector getPlans(PersonBean _person) throws TorqueException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(TrainingplanPeer.OWNER, _person.getId());
    // Plans with the newest start date come first.
    crit.addDescendingOrderByColumn(TrainingplanPeer.STARTDATE);
    Iterator obj_itr = TrainingplanPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext())
    {
      Trainingplan obj = (Trainingplan)obj_itr.next();
      vec.addElement(getPlan(obj));
    }
    return vec;
  }


  public static PersonalDevelopmentPlanBean getCurrentPlan(PersonBean _create_person, PersonBean _person)
      throws TorqueException, ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    Date now = new Date();
    PersonalDevelopmentPlanBean obj = null;
    List l;
    Criteria crit = new Criteria();
    crit.add(TrainingplanPeer.OWNER, _person.getId());
    // Only active plans that started before now count, and if several match, the first row
    // returned is used because the query sets no order. When none match, a new active plan
    // starting now is saved, named like "<label> Development Plan (<date>)" and credited to
    // _create_person.
    crit.add(TrainingplanPeer.STARTDATE, now, Criteria.LESS_THAN);
    crit.add(TrainingplanPeer.TPSTATUS, ACTIVE_STATUS);
    l = TrainingplanPeer.doSelect(crit);
    if (l.isEmpty())
    {
      obj = new PersonalDevelopmentPlanBean();
      obj.setName(_person.getLabel()+" Development Plan ("+CUBean.getUserDateString(now)+")");
      obj.setCreateOrModifyPerson(_create_person);
      obj.setStartDate(now);
      obj.setStatus(ACTIVE_STATUS);
      obj.setPerson(_person);
      obj.save();
    }
    else
      obj = getPlan((Trainingplan)l.get(0));
    return obj;
  }

  
  /**
   * Inserts the status value only when no row already has it, so repeated calls leave a single
   * row.
   */
  public static void maintainTrainingPlanStatus(String _status) throws TorqueException, Exception
  {
    Criteria crit = new Criteria();
    crit.add(TrainingPlanStatusPeer.TPSTATUS, _status);
    if (TrainingPlanStatusPeer.doSelect(crit).isEmpty())
    {
      TrainingPlanStatus obj = new TrainingPlanStatus();
      obj.setTpstatus(_status);
      obj.save();      
    }
  }



  private Trainingplan plan;

  public PersonalDevelopmentPlanBean()
  {
    plan = new Trainingplan();
    isNew = true;
  }

  public PersonalDevelopmentPlanBean(Trainingplan _plan)
  {
    plan = _plan;
    isNew = false;
  }

  public int getId()
  {
    return plan.getTrainingplanid();
  }

  public String getLabel()
  {
    String str = plan.getPlanname();
    if (str == null)
      return "";
    return str;
  }

  public String getValue()
  {
    return plan.getTrainingplanid()+"";
  }

  public void setName(String _name)
  {
    plan.setPlanname(_name);
  }

  public void setPerson(PersonBean _person) throws TorqueException
  {
    plan.setOwner(_person.getId());
  }

  public PersonBean getPerson() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    return PersonBean.getPerson(plan.getOwner());
  }

  public Date getStartDate()
  {
    return plan.getStartdate();
  }

  public String getStartDateString()
  {
    Date dt = plan.getStartdate();
    if (dt == null)
      return "";
    return CUBean.getUserDateString(dt);
  }

  /**
   * Seconds since the epoch, truncated by integer division: 1500 ms gives 1, and a missing date
   * gives 0.
   */
  public long getStartDateUnixTimestamp()
  {
    Date dt = plan.getStartdate();
    if (dt == null)
      return 0L;
    return dt.getTime() / 1000;
  }

  public void setStartDate(Date _date)
  {
    plan.setStartdate(_date);
  }

  public Date getEndDate()
  {
    return plan.getEnddate();
  }

  public String getEndDateString()
  {
    Date dt = plan.getEnddate();
    if (dt == null)
      return "";
    return CUBean.getUserDateString(dt);
  }

  public long getEndDateUnixTimestamp()
  {
    Date dt = plan.getEnddate();
    if (dt == null)
      return 0L;
    return dt.getTime() / 1000;
  }

  public void setEndDate(Date _date)
  {
    plan.setEnddate(_date);
  }

  public String getStatus()
  {
    String str = plan.getTpstatus();
    if (str == null)
      return "";
    return str;
  }

  public void setStatus(String _str) throws TorqueException
  {
    plan.setTpstatus(_str);
  }

  public String getPersonComment()
  {
    String str = plan.getOwnerComment();
    if (str == null)
      return "";
    return str;
  }

  public void setPersonComment(String _str)
  {
    plan.setOwnerComment(_str);
  }

  public String getManagerComment()
  {
    String str = plan.getManagerComment();
    if (str == null)
      return "";
    return str;
  }

  public void setManagerComment(String _str)
  {
    plan.setManagerComment(_str);
  }

  /**
   * The column depends on isNew at call time. A bean from the no-argument constructor records its
   * creator, and a bean wrapping a loaded row records its modifier.
   */
  public void setCreateOrModifyPerson(PersonBean _person) throws TorqueException
  {
    if (isNew())
    {
      plan.setCreatePerson(_person.getId());
    }
    else
    {
      plan.setModifyPerson(_person.getId());
    }
  }

  /**
   * Stamps the creation date and saves so the row gets its id, then caches this bean under that id
   * so later getPlan calls return it.
   */
  protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    plan.setCreationDate(new Date());
    plan.save();
    plan_hash.put(plan.getTrainingplanid(), this);
  }

  /**
   * Stamps the modification date on each update; the cache already holds this bean under its id.
   */
  protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    plan.setModificationDate(new Date());
    plan.save();    
  }
}

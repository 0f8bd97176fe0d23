/*
 * Wraps a single approval-queue database row and its links to the managers who own it. A
 * class-wide cache keyed by row id gives each row a single bean object, so owner queues that share
 * an item hold the same object. Static lookups find items by id, by enrollment, or as one
 * manager's Pending list ordered by creation time. All of these pass through the synchronized
 * wrapper, which fills the cache. A new item collects owners in memory until its insert step,
 * which saves the row and then writes one owner link per collected owner.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Approvalqueue;
import com.elratro.torque.ApprovalqueueOwner;
import com.elratro.torque.ApprovalqueueOwnerPeer;
import com.elratro.torque.ApprovalqueuePeer;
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

public class ApprovalQueueItemBean extends CUBean implements Serializable
{
	/**
	 * Checks the cache first. On a miss it queries by primary key and throws when no row matches.
	 * The wrapping method checks the cache again under the class lock, so two threads that miss
	 * together still end up with one bean.
	 */
	public static ApprovalQueueItemBean getApprovalQueueItem (int _id) throws
		TorqueException, ObjectNotFoundException
	{
		Integer key = new Integer (_id);
		ApprovalQueueItemBean obj;
		synchronized (ApprovalQueueItemBean.class) { obj = (ApprovalQueueItemBean)queue_items.get (key); }
		if (obj == null)
		{
			Criteria crit = new Criteria();
			crit.add (ApprovalqueuePeer.APPROVALQUEUE_ID, _id);
			List objList = ApprovalqueuePeer.doSelect (crit);
			if (objList.size() == 0)
				throw new ObjectNotFoundException ("Could not locate queue item with id: " + _id);
			obj = getApprovalQueueItem ((Approvalqueue)objList.get(0));
		}
		return obj;
	}
	
	
	/**
	 * Always queries the database, and exactly one row must match: zero rows throw
	 * ObjectNotFoundException and two or more throw IllegalValueException. The matching row is
	 * returned as its cached bean.
	 */
	public static ApprovalQueueItemBean getApprovalQueueItem (EnrollmentBean _enrollment) throws
		TorqueException, ObjectNotFoundException, IllegalValueException
	{
		Criteria crit = new Criteria();
		crit.add (ApprovalqueuePeer.ENROLLMENT_ID, _enrollment.getId());
		List objList = ApprovalqueuePeer.doSelect(crit);
		if (objList.size() == 0)
			throw new ObjectNotFoundException ("Could not locate queue item for enrollment: " + _enrollment.getId());
		if (objList.size() > 1)
			throw new IllegalValueException ("Multiple queue entries found for enrollment" +
				" >" + _enrollment.getId());
		return getApprovalQueueItem ((Approvalqueue)objList.get(0));
	}
	
	
	private static synchronized ApprovalQueueItemBean getApprovalQueueItem (Approvalqueue _queue_item)
	{
		Integer key = new Integer (_queue_item.getApprovalqueueId());
		ApprovalQueueItemBean obj = (ApprovalQueueItemBean)queue_items.get (key);
		if (obj == null)
		{
			obj = new ApprovalQueueItemBean (_queue_item);
			queue_items.put (key, obj);
		}
		return obj;
	}
	
	
	/**
	 * Joins the owner-link table to the items for this manager, keeps only Pending rows, and
	 * orders them by ascending creation time. Each row goes through the cache, so an item listed
	 * under several managers is the same object in each list.
	 */
	public static Vector getApprovalQueue (PersonBean _queue_owner) throws TorqueException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.addJoin (
			ApprovalqueueOwnerPeer.APPROVALQUEUE_ID,
			ApprovalqueuePeer.APPROVALQUEUE_ID);
		crit.add (
			ApprovalqueueOwnerPeer.MANAGER_ID, _queue_owner.getId());
		crit.add (
			ApprovalqueuePeer.APPROVALTYPE,
			ApprovalQueueBean.PENDING_APPROVAL_TYPE);
		
		crit.addAscendingOrderByColumn (ApprovalqueuePeer.CREATIONTIME);
		Approvalqueue queue_item;
		Iterator itr = ApprovalqueuePeer.doSelect(crit).iterator();
		while (itr.hasNext())
		{
			queue_item = (Approvalqueue)itr.next();
			vec.addElement (getApprovalQueueItem (queue_item));
		}
		return vec;
	}
	
	
	private static HashMap queue_items = new HashMap (19);
	
	private Approvalqueue queue_item;
	/**
	 * Owners known to this bean only. A bean loaded from the database starts with this list empty
	 * even when owner rows exist, which is why addOwner checks the database before inserting a
	 * link.
	 */
	private Vector owners = new Vector();
	
		
	public ApprovalQueueItemBean()
	{
		queue_item = new Approvalqueue();
		isNew = true;
	}
	
	
	public ApprovalQueueItemBean (Approvalqueue _obj)
	{
		queue_item = _obj;
		isNew = false;
	}
	
	
	//overrides
	protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception
	{
		// The row is saved first so it has an id; only then can the bean be cached under that id
		// and the owner links point to it.
		queue_item.setAqstatus ("Default");
		queue_item.setCreationtime (new Date());
		queue_item.save();
		synchronized (ApprovalQueueItemBean.class) { queue_items.put (new Integer (getId()), this); }
		PersonBean owner;
		Iterator itr = owners.iterator();
		ApprovalqueueOwner aq_owner;
		while (itr.hasNext())
		{
			owner = (PersonBean)itr.next();
			aq_owner = new ApprovalqueueOwner();
			aq_owner.setManagerId (owner.getId());
			aq_owner.setApprovalqueueId (getId());
			aq_owner.save();
		}
	}
	
	
	//overrides
	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception
	{
		queue_item.save();
	}
	
	
	/**
	 * Duplicate owners are skipped in memory. For an item already in the database, the link table
	 * is also checked, so re-adding an owner after a reload writes no second link row.
	 */
	public void addOwner (PersonBean _owner) throws TorqueException, Exception
	{
		if (!owners.contains (_owner))
		{
			owners.addElement (_owner);
			// unsaved items store their owners on insert
			if (!isNew())
			{
				Criteria crit = new Criteria();
				crit.add (ApprovalqueueOwnerPeer.APPROVALQUEUE_ID, getId());
				crit.add (ApprovalqueueOwnerPeer.MANAGER_ID, _owner.getId());
				if (ApprovalqueueOwnerPeer.doSelect (crit).isEmpty())
				{
					ApprovalqueueOwner aq_owner = new ApprovalqueueOwner();
					
					aq_owner.setManagerId (_owner.getId());
					aq_owner.setApprovalqueueId (getId());
					aq_owner.save();
				}
			}
		}
	}
	
	
	public String getComment()
	{
		return queue_item.getComment();
	}
	
	
	public EnrollmentBean getEnrollment() throws TorqueException, ObjectNotFoundException
	{
		// Resolves the stored enrollment id on each call rather than keeping a reference.
		return EnrollmentBean.getEnrollment (queue_item.getEnrollmentId());
	}
	
	
	public Date getExpirationDate()
	{
		return queue_item.getExpirationtime();
	}
	
	
	public int getId()
	{
		return queue_item.getApprovalqueueId();
	}
	
	
	public PersonBean getLastActionPerson() throws
		TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Looks up the person stored as the last actor, whom add and approve set.
		return PersonBean.getPerson (queue_item.getActionbyid());
	}
	
	
	public String getStatus()
	{
		return queue_item.getApprovaltype();
	}
	
	
	/**
	 * Compares the stored type with the constants that ApprovalQueueBean writes.
	 */
	public boolean isApproved()
	{
		return getStatus().equals (ApprovalQueueBean.APPROVED_APPROVAL_TYPE);
	}
	
	
	public boolean isDenied()
	{
		return getStatus().equals (ApprovalQueueBean.DENIED_APPROVAL_TYPE);
	}
	
	
	public boolean isPending()
	{
		return getStatus().equals (ApprovalQueueBean.PENDING_APPROVAL_TYPE);
	}
	
	
	public void setActionBy (PersonBean _person) throws TorqueException
	{
		queue_item.setActionbyid (_person.getId());
	}
	
	
	/**
	 * Every change of approval type also resets the three status columns to "DEFAULT", so add,
	 * approve and deny leave them in the same state.
	 */
	public void setApprovalType (String _type) throws TorqueException
	{
		queue_item.setApprovaltype (_type);
		queue_item.setAqstatusreastype ("DEFAULT");
		queue_item.setAqstatus ("DEFAULT");
		queue_item.setAqstatusreason ("DEFAULT");
	}
	
	
	public void setComment (String _comment)
	{
		queue_item.setComment (_comment);
	}
	
	
	public void setEnrollment (EnrollmentBean _enrollment) throws TorqueException
	{
		queue_item.setEnrollmentId (_enrollment.getId());
	}
	
	
	public void setManagerComment (String _comment)
	{
		queue_item.setManagerComment (_comment);
	}
	
	
	public void setResponseTime (Date _date)
	{
		// deny sets this field, and the private approve step sets it with the moment of the
		// decision.
		queue_item.setResponsetime (_date);
	}
}

/*
 * Keeps one in-memory approval queue per owning person and moves enrollment requests through it:
 * add files a request as Pending, and approve or deny record the outcome, change the enrollment
 * status and email the requester. getQueue builds each queue lazily from the owner's Pending items
 * in the database and caches it in a class-wide map. A second class-wide map holds a per-owner
 * flag for whether pending work exists. add, removeFromQueue and setOwner update that flag, and
 * isQueueOwner reads it. Queue items come from ApprovalQueueItemBean's shared cache, so one item
 * object can sit in several owners' lists and be removed from all of them at once.
 */
package com.elratro.uk.beans;

import com.elratro.torque.ApprovalQueueStatusPeer;
import com.elratro.torque.ApprovalQueueStatusReasonPeer;
import com.elratro.torque.ApprovalQueueStatusReasonTypePeer;
import com.elratro.torque.ApprovalTypePeer;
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

public class ApprovalQueueBean extends CUBean implements Serializable
{
	public static final String PENDING_APPROVAL_TYPE = "Pending";
	public static final String APPROVED_APPROVAL_TYPE = "Approved";
	public static final String DENIED_APPROVAL_TYPE = "Denied";
	
	
	/**
	 * Returns the single cached queue for this owner, building it on first request, which loads
	 * the owner's pending items through setOwner. Later calls reuse the same object, so every
	 * caller for that owner shares its in-memory item list.
	 */
	public static synchronized ApprovalQueueBean getQueue (PersonBean _queue_owner) throws TorqueException, ObjectNotFoundException
	{
		ApprovalQueueBean queue = (ApprovalQueueBean)queues.get(_queue_owner);
		if (queue == null)
		{
			queue = new ApprovalQueueBean (_queue_owner);
			queues.put (_queue_owner, queue);
		}
		return queue;
	}
	
	
	/**
	 * Answers from the stored pending-work flag rather than by counting items; the getQueue call
	 * comes first because building a queue is what records the flag. Any exception, such as a
	 * database failure while building the queue, is printed and reported as false.
	 */
	public static synchronized boolean isQueueOwner (PersonBean _person)
	{
		try
		{
			getQueue(_person);
			Boolean is_owner = (Boolean)queue_owners.get(_person);
			return is_owner.booleanValue();
		}
		catch (Exception x)
		{
			x.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Both maps are keyed by PersonBean and shared by every caller, so they rely on PersonBean
	 * equality and are guarded by the ApprovalQueueBean class lock.
	 */
	private static HashMap queues = new HashMap (19);
	private static HashMap queue_owners = new HashMap (19);
	
	private PersonBean queue_owner;
	/**
	 * Pending items for queue_owner, oldest first as loaded by setOwner, then extended by add and
	 * shrunk by removeFromQueue; iterator() walks this list.
	 */
	private Vector queue;
	
	
	/**
	 * Leaves owner and list unset, so add and getOwner throw until an owner is present.
	 */
	public ApprovalQueueBean()
	{
		isNew = true;
	}
	
	public ApprovalQueueBean (PersonBean _queue_owner) throws TorqueException
	{
		isNew = false;
		setOwner (_queue_owner);
	}
	
	
	//overrides
	protected void insertObject() throws ObjectAlreadyExistsException,
		IllegalValueException, Exception
	{
	}
	
	
	//overrides
	protected void updateObject() throws ObjectAlreadyExistsException,
		IllegalValueException, Exception
	{
	}
	
	
	public void add (EnrollmentBean _enrollment) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception
	{
		add (_enrollment, null);
	}
	
	
	public void add (EnrollmentBean _enrollment, String _comment) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception
	{
		// Both checks run before any database write, so a rejected request leaves no lookup rows
		// or items behind.
		if (queue_owner == null)
			throw new IllegalValueException ("Cannot add enrollment to approval queue.  No owner set for queue.");
		
		String status = _enrollment.getStatus();
		if (!status.equals("Pending") && !status.equals("Drop Pending"))
			throw new IllegalValueException ("Cannot add enrollment to approval queue with [" + status + "] status.");
		
		// make sure the default lookup rows exist
		Criteria crit = new Criteria();
		crit.add (ApprovalTypePeer.APPROVALTYPE, "[DEFAULT]");
		List l = null;
		l = ApprovalTypePeer.doSelect(crit);
		if (l.size() == 0)
			ApprovalTypePeer.doInsert(crit);
		crit = new Criteria();
		crit.add (ApprovalQueueStatusPeer.AQSTATUS, "[DEFAULT]");
		l = ApprovalQueueStatusPeer.doSelect(crit);
		if (l.size() == 0)
			ApprovalQueueStatusPeer.doInsert(crit);
		crit = new Criteria();
		crit.add (ApprovalQueueStatusReasonTypePeer.AQSTATUSREASTYPE, "[DEFAULT]");
		l = ApprovalQueueStatusReasonTypePeer.doSelect(crit);
		if (l.size() == 0)
			ApprovalQueueStatusReasonTypePeer.doInsert(crit);
		crit = new Criteria();
		crit.add (ApprovalQueueStatusReasonPeer.AQSTATUSREASTYPE, "[DEFAULT]");
		l = ApprovalQueueStatusReasonPeer.doSelect(crit);
		if (l.size() == 0)
			ApprovalQueueStatusReasonPeer.doInsert(crit);
		
		ApprovalQueueItemBean queue_item;
		// An enrollment that already has an item reuses it, and only its type goes back to
		// Pending; the comment argument is applied only when a first request creates a new item,
		// with the requester recorded as the acting person.
		try
		{
			queue_item =
				ApprovalQueueItemBean.getApprovalQueueItem (_enrollment);
			queue_item.setApprovalType (PENDING_APPROVAL_TYPE);
			queue_item.save();
		}
		catch (ObjectNotFoundException x)
		{
			queue_item = new ApprovalQueueItemBean();
			queue_item.setEnrollment (_enrollment);
			queue_item.setActionBy (_enrollment.getPerson());
			queue_item.setApprovalType (PENDING_APPROVAL_TYPE);
			if (_comment != null)
				queue_item.setComment (_comment);
			queue_item.save();
		}
		// Appending to this owner's list makes the request visible through iterator() without
		// reloading from the database.
		queue_item.addOwner (queue_owner);
		queue.addElement (queue_item);
		CUBean.sendEmail (
			queue_owner.getEmail(), CUBean.getProperty ("cu.mail.from"),
			"Enrollment Request", _enrollment.getPerson().getLabel() + " has requested enrollment in "
			+ _enrollment.getCourse().getLabel() + ".  Please approve or deny this request.");
		
		CUBean.sendEmail (
			_enrollment.getPerson().getEmail(), CUBean.getProperty ("cu.mail.from"),
			"Enrollment Request", "Your request to enroll in "
			+ _enrollment.getCourse().getLabel() + " is being processed.");
				
		// The flag map is shared by all queues, so it is written under the same class lock that
		// getQueue and removeFromQueue hold.
		synchronized (ApprovalQueueBean.class)
		{
			queue_owners.put (queue_owner, new Boolean(true));
		}
	}
	
	
	/**
	 * The item is found by a database lookup on the enrollment, which throws
	 * ObjectNotFoundException when there is none and IllegalValueException when there are several.
	 */
	public void approve (EnrollmentBean _enrollment) throws TorqueException,
		ObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		ApprovalQueueItemBean queue_item =
			ApprovalQueueItemBean.getApprovalQueueItem (_enrollment);
		
		if (queue_item == null)
			throw new IllegalValueException ("Enrollment not found in approval queue.");
		
		approve (queue_item, _enrollment);
		CUBean.sendEmail (
			_enrollment.getPerson().getEmail(), CUBean.getProperty ("cu.mail.from"),
			"Enrollment Request",
			"Your request to enroll in "
			+ _enrollment.getCourse().getLabel() + " has been approved.");
	}
	
	
	public void approve (EnrollmentBean _enrollment, String _approve_comment) throws TorqueException,
		ObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		ApprovalQueueItemBean queue_item =
			ApprovalQueueItemBean.getApprovalQueueItem (_enrollment);
		
		if (queue_item == null)
			throw new IllegalValueException ("Enrollment not found in approval queue.");
		
		// Set before the shared approve step saves the item, so the manager comment is stored in
		// that same save.
		queue_item.setManagerComment (_approve_comment);
		approve (queue_item, _enrollment);
		CUBean.sendEmail (
			_enrollment.getPerson().getEmail(), CUBean.getProperty ("cu.mail.from"),
			"Enrollment Request",
			"Your request to enroll in "
			+ _enrollment.getCourse().getLabel() + " has been approved with the following message: "
			+ _approve_comment);
	}
	
	
	/**
	 * Records this queue's owner as the acting person, the Approved type and the response time,
	 * then moves the enrollment on: a pending enrollment becomes "Not Started" and a pending drop
	 * becomes "Dropped". The person's cached enrollments are invalidated so the new status is read
	 * again, and the item is then removed from every cached queue.
	 */
	private void approve (ApprovalQueueItemBean _queue_item,
		EnrollmentBean _enrollment) throws TorqueException,
			IllegalValueException, Exception
	{
		_queue_item.setEnrollment (_enrollment);
		_queue_item.setActionBy (getOwner());
		_queue_item.setApprovalType (APPROVED_APPROVAL_TYPE);
		_queue_item.setResponseTime (new Date());
		_queue_item.save();
		if (_enrollment.isEnrollmentPending())
			_enrollment.setStatus ("Not Started");
		else if (_enrollment.isDropPending())
			_enrollment.setStatus ("Dropped");
		_enrollment.save();
		_enrollment.getPerson().invalidateEnrollments();
		removeFromQueue (_queue_item);
	}
	
	
	/**
	 * Scans every cached queue, not only this one, because an item can be linked to several
	 * owners. Each owner's flag is then recomputed; for example, an owner whose list held only
	 * this item drops to zero items and is marked false.
	 */
	private void removeFromQueue (ApprovalQueueItemBean _queue_item)
	{
		synchronized (ApprovalQueueBean.class)
		{
		Iterator itr = queues.keySet().iterator();
		PersonBean queue_owner_obj;
		ApprovalQueueBean aq;
		while (itr.hasNext())
		{
			queue_owner_obj = (PersonBean)itr.next();
			aq = (ApprovalQueueBean)queues.get(queue_owner_obj);
			aq.queue.remove (_queue_item);
			if (aq.queue.size() == 0)
				queue_owners.put (queue_owner_obj, new Boolean(false));
			else
				queue_owners.put (queue_owner_obj, new Boolean(true));
		}
		}
	}
	
	
	public void deny (EnrollmentBean _enrollment) throws TorqueException,
		ObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		deny (_enrollment, null);
	}
	
	
	/**
	 * Unlike approve, this keeps the stored acting person. A pending enrollment becomes "Denied",
	 * and a pending drop returns to "Started", which keeps the course. The requester is emailed
	 * before the item leaves the cached queues.
	 */
	public void deny (EnrollmentBean _enrollment, String _deny_comment) throws TorqueException,
		ObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		ApprovalQueueItemBean queue_item =
			ApprovalQueueItemBean.getApprovalQueueItem (_enrollment);
		
		if (queue_item == null)
			throw new IllegalValueException ("Enrollment not found in approval queue.");
		
		queue_item.setApprovalType (DENIED_APPROVAL_TYPE);
		if (_deny_comment != null)
			queue_item.setManagerComment (_deny_comment);
		
		queue_item.setResponseTime (new Date());
		queue_item.save();
		if (_enrollment.isEnrollmentPending())
			_enrollment.setStatus ("Denied");
		else if (_enrollment.isDropPending())
			_enrollment.setStatus ("Started");
		_enrollment.save();
		_enrollment.getPerson().invalidateEnrollments();
		CUBean.sendEmail (
			_enrollment.getPerson().getEmail(), CUBean.getProperty ("cu.mail.from"),
			"Enrollment Request",
			"Your request to enroll in "
			+ _enrollment.getCourse().getLabel() + " has been denied with the following message: "
			+ _deny_comment);
		removeFromQueue(queue_item);
	}
	
	
	/**
	 * Throws when no owner was set, as with a bean built by the no-arg constructor.
	 */
	public PersonBean getOwner() throws IllegalValueException
	{
		if (queue_owner == null)
			throw new IllegalValueException ("");
		return queue_owner;
	}
	
	
	/**
	 * Queries the database by enrollment alone, so the result may be an item linked to a different
	 * owner than this queue's.
	 */
	public ApprovalQueueItemBean getQueueItem (EnrollmentBean _enrollment) throws TorqueException,
		ObjectNotFoundException, IllegalValueException
	{
		return ApprovalQueueItemBean.getApprovalQueueItem (_enrollment);
	}
	
	
	/**
	 * Walks the in-memory list rather than the database, so it reflects only what setOwner loaded
	 * and what later add and remove calls changed.
	 */
	public Iterator iterator()
	{
		return queue.iterator();
	}
	
	
	/**
	 * The flag is true when the owner has at least one Pending item in the database and false for
	 * an empty list.
	 */
	private void setOwner (PersonBean _queue_owner) throws TorqueException
	{
		queue_owner = _queue_owner;
		queue = ApprovalQueueItemBean.getApprovalQueue (_queue_owner);
		synchronized (ApprovalQueueBean.class)
		{
			if (queue.size() > 0)
				queue_owners.put (queue_owner, new Boolean(true));
			else
				queue_owners.put (queue_owner, new Boolean(false));
		}
	}
}

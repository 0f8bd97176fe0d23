package com.elratro.uk.beans;

import com.elratro.torque.Course;
import com.elratro.torque.Coursegroup;
import com.elratro.torque.CoursegroupPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * This class stores course tree structure as in-memory. It loads 
 * database content only when required courses or course groups are added,
 * or removed from database and does not contain that course or course
 * group any longer, and when a course or course group is requested but not
 * found
 */
public class CourseTreeBean 
	extends CUBean
	implements Serializable
{
	private Hashtable treeHash;
	private Hashtable treeIdHash;
	private Vector rootCourseGroups;
	private Vector rootCourseGroupBeans;
	private UniversityBean university;
	
	public CourseTreeBean()
		throws TorqueException, ObjectNotFoundException,
					 UniqueObjectNotFoundException, Exception
	{
		treeHash = new Hashtable();
		treeIdHash = new Hashtable();
		Criteria crit = new Criteria();
		crit.add( CoursegroupPeer.PARENTID, -1 );
		crit.addAscendingOrderByColumn( CoursegroupPeer.COURSEGROUPNAME );
		rootCourseGroups = new Vector( CoursegroupPeer.doSelect( crit ) );
		rootCourseGroupBeans = new Vector();
		for ( int i = 0; i < rootCourseGroups.size(); i++ )
			rootCourseGroupBeans.addElement( new CourseGroupBean( ( Coursegroup ) rootCourseGroups.elementAt( i ) ) );
	}

	private void checkDisplay(		
		Coursegroup _courseGroup,
		CourseTreeFingerBean _position,
		Vector _orderVec,
		int _level
	)
		throws TorqueException
	{
	  // Children of a course group are loaded from the database once and cached in treeHash; the
	  // id is also put in treeIdHash so getCourseGroup can find the group later.
	  Vector courseVec = ( Vector ) treeHash.get( _courseGroup );
		if ( courseVec == null )
		{
			courseVec = getCourseGroupChildren( _courseGroup );
			treeHash.put( _courseGroup, courseVec );
			treeIdHash.put( _courseGroup.getCoursegroupid() + "", _courseGroup	);
		}
		// Child groups come before courses because getCourseGroupChildren adds them in that order,
		// so every subgroup is listed above the courses of the same group.
		for ( int i = 0; i < courseVec.size(); i++ )
		{
			Object courseware = courseVec.elementAt( i );
			if ( courseware instanceof Coursegroup )
			{
				Coursegroup courseGroup = ( Coursegroup ) courseware;
				CourseTreeDisplayElement displayElement = new CourseTreeDisplayElement(
					courseGroup.getCoursegroupid(),
					courseGroup.getCoursegroupname(),
					null,
					_level,
					true,
					hasContents( courseGroup )
				);
				_orderVec.addElement( displayElement );
				// Only open groups are expanded, and each nesting step adds one to the level, so a
				// group at level 1 lists its children at level 2.
				if ( _position.isOpen( courseGroup ) )
					checkDisplay(
						courseGroup,
						_position,
						_orderVec,
						_level + 1
					);
			}
			else
			{
				// Anything that is not a Coursegroup is taken to be a Course; any other element
				// type would fail this cast.
				Course course = ( Course ) courseware;
				CourseTreeDisplayElement displayElement = new CourseTreeDisplayElement(
					course.getCourseid(),
					course.getCoursenumber() + " - " + course.getCoursename(),
					"dummy",
					_level,
					false,
					false
				);
				_orderVec.addElement( displayElement );
			}
		}
	}

/**
	 * This method derives and passes course tree structure as ordered list
	 * representation. The structure is derived by checking which nodes are open
	 * and when is passed as ordered list of <code>CourseTreeDisplayElement</code>
	 * instances so that the receiver can display course tree according to that
	 * list
	 * @param _position a <code>CourseTreeFingerBean</code> instance that represents
	 * the current state of course open/close state
	 * @return an ordered list of <code>CourseTreeDisplayElement</code> according to
	 * specified open/close state
	 * @exception TorqueException if an error occurs
	 */
	public Enumeration getDisplayElements( CourseTreeFingerBean _position )
			throws TorqueException
	{
		// Root groups are always listed at level 0 whether or not they are open, and their open
		// contents start at level 1.
		Vector orderVec = new Vector();
		for ( int i = 0; i < rootCourseGroups.size(); i++ )
		{
			Coursegroup courseGroup = ( Coursegroup ) rootCourseGroups.elementAt( i );
			CourseTreeDisplayElement displayElement = new CourseTreeDisplayElement(
				courseGroup.getCoursegroupid(),
				courseGroup.getCoursegroupname(),
				null,
				0,
				true,
				hasContents( courseGroup )
			);
			orderVec.addElement( displayElement );
			if ( _position.isOpen( courseGroup ) )
				checkDisplay( courseGroup, _position, orderVec, 1 );
		}
		return orderVec.elements();
	}

	public Vector getChildren( CourseGroupBean _courseGroup )
		throws TorqueException
	{
		return null;
	}

	/**
	 * Runs one query for the child groups by parent id, then adds the group's own courses; a group
	 * with neither gives an empty vector.
	 */
	private Vector getCourseGroupChildren(		Coursegroup _courseGroup	)
		throws TorqueException
	{
		Vector children = new Vector();
		Criteria crit = new Criteria();
		crit.add( CoursegroupPeer.PARENTID, _courseGroup.getCoursegroupid() );
		List childCourseGroups = CoursegroupPeer.doSelect( crit );
		ListIterator itr = childCourseGroups.listIterator();
		while ( itr.hasNext() )
		{
			Coursegroup childCourseGroup = ( Coursegroup ) itr.next();
			children.addElement( childCourseGroup );
		}

		List childCourses = _courseGroup.getCourses();
		itr = childCourses.listIterator();
		while ( itr.hasNext() )
		{
			Course childCourse = ( Course ) itr.next();
			children.addElement( childCourse );
		}
		return children;
	}

	public CourseGroupBean getCourseGroup( int _id )
		throws ObjectNotFoundException
	{
		// Only a group whose children were already loaded by checkDisplay or hasContents is in
		// treeIdHash, so an uncached id throws even if the group exists.
		String key = _id + "";
		Coursegroup courseGroup = ( Coursegroup ) treeIdHash.get( key );
		if ( courseGroup == null )
			throw new ObjectNotFoundException(
				"Could not find a CourseGroup to match id >" + _id );
		return new CourseGroupBean( courseGroup );
	}

	public Vector getRootCourseGroups()
		throws TorqueException
	{
		return rootCourseGroupBeans;
	}

	private boolean hasContents(	Coursegroup _courseGroup	)
		throws TorqueException
	{
	  // Has the same cache-filling side effect as checkDisplay, so testing whether a group has
	  // contents also loads and caches its children.
	  Vector tempVec = ( Vector ) treeHash.get( _courseGroup );
		if ( tempVec == null )
		{
			tempVec = getCourseGroupChildren( _courseGroup );
			treeHash.put( _courseGroup, tempVec );
			treeIdHash.put( _courseGroup.getCoursegroupid() + "", _courseGroup  );
		}
		return tempVec.size() > 0;
	}

	public void invalidate( CourseBean _course )
	{
		// Drops only the cached children of the course's parent group, so they are read again from
		// the database on next display; break stops after the first match.
		int parentId = _course.getCourseGroupId();
		Enumeration courseGroups = treeHash.keys();
		while ( courseGroups.hasMoreElements() )
		{
			Coursegroup courseGroup = ( Coursegroup ) courseGroups.nextElement();
			if ( courseGroup.getCoursegroupid() == parentId )
			{
				treeHash.remove( courseGroup );
				treeIdHash.remove( courseGroup.getCoursegroupid() + "" );
				break;
			}
		}
	}

	public void invalidate( CourseGroupBean _courseGroup ){} 

	/**
	 * Drops the cached children of the parent of the given course group so
	 * they are reloaded on next use; a root course group reloads the root list.
	 * @param _courseGroup the removed <code>CourseGroupBean</code> instance
	 */
	public void remove( CourseGroupBean _courseGroup )
		throws TorqueException
	{
		// A parentId of -1 marks a root group.
		int parentId = _courseGroup.getParentId();
		System.out.println( "parentId >" + parentId );
		if ( parentId != -1 )
		{
			Enumeration courseGroups = treeHash.keys();
			while ( courseGroups.hasMoreElements() )
			{
				Coursegroup courseGroup = ( Coursegroup ) courseGroups.nextElement();
				if ( courseGroup.getCoursegroupid() == parentId )
				{
					treeHash.remove( courseGroup );
					treeIdHash.remove( courseGroup.getCoursegroupid() + "" );
					break;
				}
			}
		}
		else
		{
			// Reloads the root list and drops the removed group's bean, so getDisplayElements shows
			// the remaining roots.
			Criteria crit = new Criteria();
			crit.add( CoursegroupPeer.PARENTID, -1 );
			crit.addAscendingOrderByColumn( CoursegroupPeer.COURSEGROUPNAME );
			rootCourseGroups = new Vector( CoursegroupPeer.doSelect( crit ) );
			for ( int i = rootCourseGroupBeans.size() - 1; i >= 0; i-- )
				if ( ( ( CourseGroupBean ) rootCourseGroupBeans.elementAt( i ) ).getId() == _courseGroup.getId() )
					rootCourseGroupBeans.removeElementAt( i );
			treeHash.remove( _courseGroup );
			treeIdHash.remove( _courseGroup.getId() + "" );
		}
	}

  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception{}
 
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception{}
}

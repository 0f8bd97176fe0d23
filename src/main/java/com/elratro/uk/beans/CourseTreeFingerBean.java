/*
 * Keeps the set of expanded course groups for one course tree view, storing each open group id as
 * a decimal string key in openHash. CourseTreeBean.getDisplayElements calls isOpen on every group
 * it lists to decide whether to descend into it, while open and close change the set. The branches
 * that look groups up need setCourseTree first: open and close skip them when the tree is null,
 * and isVisible looks groups up through it.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Coursegroup;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.torque.TorqueException;

/**
 * This class keeps open node info for a course tree
 */
public class CourseTreeFingerBean  implements Serializable
{
	private CourseTreeBean courseTree;
	private Hashtable openHash;
	private boolean contractFoldersOnOpen;
	private boolean showClosedFolders;

	public CourseTreeFingerBean()
	{
		openHash = new Hashtable( 7 );
		contractFoldersOnOpen = false;
		showClosedFolders = false;
	}

  /**
   * Unless showClosedFolders is set, each child course group that getChildren returns is closed
   * first, recursively, and then this id is removed; a group that is not cached in the tree is
   * reported, and its id is still removed.
   */
  public void close(		int _courseGroupId	)
    throws TorqueException
  {
    if ( !showClosedFolders )
    {
      if ( courseTree != null )
      {
        try
        {
  	      CourseGroupBean courseGroup = courseTree.getCourseGroup( _courseGroupId );
  			  Vector children = courseTree.getChildren( courseGroup );
  			  if ( children != null )
  			  {
  			  for ( int i = 0, sizer = children.size(); i < sizer; i++ )
  			  {
  				  Object childObj = children.elementAt( i );
  				  if ( childObj instanceof Coursegroup )
  				  {
  					  Coursegroup childCourseGroup = ( Coursegroup ) childObj;
              close( childCourseGroup.getCoursegroupid() );
  			    }
  		    }
  			  }
        }
        catch ( ObjectNotFoundException x )
        {
          System.out.println( "Error >" + x.getMessage() );
        }
      }
    }
		openHash.remove( _courseGroupId + "" );
	}

  public boolean isOpen( Coursegroup _courseGroup )
  {
	Object obj = openHash.get( _courseGroup.getCoursegroupid() + "" );
    if ( obj == null ) return false;
    else return true;
  }

  public boolean isOpen( 	int _courseGroupId	)
  {
  	Object obj = openHash.get( _courseGroupId + "" );
    if ( obj == null ) return false;
    else return true;
	}

  /**
   * A group is visible when it or its parent is open, or when nothing is open and it is a root.
   * For example, with no open ids a root group is visible, but with only "5" open a group whose
   * parent is 3 is not. A lookup failure prints the message and returns false.
   */
  public boolean isVisible(		int _courseGroupId	)
  {
    if ( showClosedFolders ) return true;
    try
    {
    	CourseGroupBean courseGroup = courseTree.getCourseGroup( _courseGroupId );
      if ( isOpen( _courseGroupId ) ) return true;
      if ( isOpen( courseGroup.getParentId() ) ) return true;
        if ( openHash.size() != 0 ) return false;
        if ( !courseGroup.isRoot() ) return false;
        return true;
    }
    catch ( ObjectNotFoundException x )
    {
      System.out.println( "Error >" + x.getMessage() );
    }
    return false;
  }

	public void open( 		int _courseGroupId 	)
	{
		// With contracting on, opening a root clears every open id, and opening any other group
		// closes its open siblings, so one branch per level stays expanded. Failed lookups and
		// non-numeric keys are printed and skipped, and the id is added in every case.
		if ( contractFoldersOnOpen )
			if ( courseTree != null )
			{
	  		try
				{
					CourseGroupBean courseGroupToOpen = courseTree.getCourseGroup( _courseGroupId );
					if ( courseGroupToOpen.isRoot() ) openHash = new Hashtable( 7 );
					else
					{
						Enumeration keys = openHash.keys();
						while ( keys.hasMoreElements() )
						{
							String courseGroupIdString = ( String ) keys.nextElement();
																try
																{
						  	int courseGroupId = Integer.parseInt( courseGroupIdString );
								CourseGroupBean courseGroup = courseTree.getCourseGroup( courseGroupId );
								if ( courseGroup.isSibling( courseGroupToOpen ) ) openHash.remove( courseGroupIdString );
															}
															catch ( NumberFormatException x )
															{
						  	System.out.println( "Error >" + x.getMessage() );	
															}
						}
					}
				}
				catch ( ObjectNotFoundException x )
				{
	  			System.out.println( "Error >" + x.getMessage() );
				}
			}
		openHash.put( _courseGroupId + "", "Open" );
	}

  public void setContractFoldersOnOpen( boolean _contractFoldersOnOpen )
  {
	  contractFoldersOnOpen = _contractFoldersOnOpen;
	}

	public void setCourseTree( CourseTreeBean _courseTree )
	{
		courseTree = _courseTree;
	}
}

package com.elratro.uk.beans;

/**
 * A <code>CourseTreeDisplayElement</code> is an alternative representation
 * of a course or course group object. It is a light weight object as compared
 * to the actual objects. However, it contains only part of the contents
 * as compared to the actual object. It is used to convey requested data to
 * object receivers without overloading the pipe
 */
public class CourseTreeDisplayElement 
{
	private int id;
	private String nodeName;
	private String nodeDescription;
	private int nodeLevel;
	private boolean isFolder;
	private boolean hasContents;

	/**
	 * The description is null for course groups and non-null for courses, and getDescription
	 * returns "" when it is null.
	 */
	public CourseTreeDisplayElement(
		int _id,
		String _nodeName,
		String _nodeDescription,
		int _nodeLevel,
		boolean _isFolder,
		boolean _hasContents
	)
	{
		id = _id;
		nodeName = _nodeName;
		nodeDescription = _nodeDescription;
		nodeLevel = _nodeLevel;
		isFolder = _isFolder;
		hasContents = _hasContents;
	}
	
  public String getDescription()
  {
  	if ( nodeDescription == null ) return "";
  	else return nodeDescription;
	}

  public int getId(){ return id; }
  
	public String getName()
	{
		return nodeName;
	}

	public int getNodeLevel()
	{
		return nodeLevel;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	/**
	 * True when the node has no children; courses are always built with hasContents false, so they
	 * always report empty.
	 */
	public boolean isEmpty()
	{
		return !hasContents;
	}

	public boolean isFolder()
	{
		return isFolder;
	}
}

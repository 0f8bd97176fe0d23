/*
 * Wraps one news item row together with its name/value property rows, and keeps one bean per item
 * id in a static cache that every query path fills through getNewsItem. The constructors load the
 * property rows into a Hashtable. The setters edit that table and the item row in memory, and
 * insertObject or updateObject later write the item row first and then one property row per key.
 * An item is tied to person groups in two ways: by a single group id column on the item, and by
 * rows in a link table that addPersonGroup, deletePersonGroups, getPersonGroupArray and
 * getPersonGroups work on. The static finders build Torque Criteria that sort newest creation date
 * first.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Newsitem;
import com.elratro.torque.NewsitemPeer;
import com.elratro.torque.NewsitemPersonGroup;
import com.elratro.torque.NewsitemPersonGroupPeer;
import com.elratro.torque.Newsitemproperty;
import com.elratro.torque.NewsitempropertyPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public
class NewsItemBean
	extends CUBean
	implements Serializable
{
	/**
	 * Cache shared across all callers, mapping an Integer item id to its NewsItemBean. Entries are
	 * added by getNewsItem and insertObject and removed by delete.
	 */
	protected static HashMap idNewsItems = new HashMap(11); // <Integer, NewsItemBean>

	//
	// static methods
	//

	public static
	void
	delete(String _deleteIdString)
	{
		// A non-numeric id, an unknown id or a failing delete all end quietly, and no exception
		// reaches the caller.
		try {
            int id = Integer.parseInt(_deleteIdString);
            NewsItemBean obj = getNewsItemBean(id);
            obj.delete();
		}
		catch (Exception x) {
		}
	}

	public static
	NewsItemBean
	getNewsItemBean(int _id)
	throws
		TorqueException,
		ObjectNotFoundException
	{
		Integer key = new Integer(_id);
		// The cache is checked first, so the database is queried only on a miss. An empty result
		// throws, and otherwise only the first row is wrapped.
		NewsItemBean newsItem = (NewsItemBean)idNewsItems.get(key);
		if (newsItem == null) {
		    Criteria crit = new Criteria();
		    crit.add(NewsitemPeer.NEWSITEMID, _id);
		    List objList = NewsitemPeer.doSelect(crit);
			if (objList.size() == 0) {
				throw new ObjectNotFoundException(
					"Could not locate news item with id: " + _id);
			}
			newsItem = getNewsItem((Newsitem)objList.get(0));
		}
		return newsItem;
	}

	// returns the cached bean for the given news item, creating and caching it if needed
	protected static
	NewsItemBean
	getNewsItem(Newsitem _newsItem)
	throws
		TorqueException
	{
		// Every finder goes through here, so two queries that return the same row share one bean,
		// along with its unsaved property edits.
		Integer key = new Integer(_newsItem.getNewsitemid());
		NewsItemBean newsItem = (NewsItemBean)idNewsItems.get(key);
		if (newsItem == null) {
			newsItem = new NewsItemBean(_newsItem);
			idNewsItems.put(key, newsItem);
		}
		return newsItem;
	}

	public static
	Vector
	getNewsItems()
	throws
		TorqueException
	{
		Vector vec = new Vector();
	    Criteria crit = new Criteria();
		// Returns every item with no filter, newest creation date first.
		crit.addDescendingOrderByColumn(NewsitemPeer.CREATIONDATE);
	    List objList = NewsitemPeer.doSelect(crit);
    	Iterator itr = objList.iterator();
    	while (itr.hasNext()) {
        	Newsitem newsItem = (Newsitem)itr.next();
        	vec.addElement(getNewsItem(newsItem));
    	}
		return vec;
	}

	public static
	Vector
	getNewsItems(boolean _active)
	throws
		TorqueException
	{
		Vector vec = new Vector();
	    Criteria crit = new Criteria();
	    // True selects items whose expiration is later than now and false selects those already
	    // past it. A row expiring at exactly this instant matches neither branch.
	    if (_active) {
			crit.add(NewsitemPeer.EXPIRATIONDATE, new Date(), Criteria.GREATER_THAN);
	    }
	    else {
			crit.add(NewsitemPeer.EXPIRATIONDATE, new Date(), Criteria.LESS_THAN);
	    }
		crit.addDescendingOrderByColumn(NewsitemPeer.CREATIONDATE);
	    List objList = NewsitemPeer.doSelect(crit);
    	Iterator itr = objList.iterator();
    	while (itr.hasNext()) {
        	Newsitem newsItem = (Newsitem)itr.next();
        	vec.addElement(getNewsItem(newsItem));
    	}
		return vec;
	}

	// get the _numItems most recent news items
	public static
	Vector
	getNewsItems(PersonGroupBean _personGroup, int _numItems)
	throws
		TorqueException
	{
		Vector vec = new Vector();
	    Criteria crit = new Criteria();
	    // Filters on the item's own group column. setLimit caps the row count, so 5 yields at most
	    // the five newest items.
	    crit.add(NewsitemPeer.PERSON_GROUP_ID, _personGroup.getId());
		crit.addDescendingOrderByColumn(NewsitemPeer.CREATIONDATE);
		crit.setLimit(_numItems);
	    System.out.println("crit >" + crit.toString());
	    List objList = NewsitemPeer.doSelect(crit);
    	Iterator itr = objList.iterator();
    	while (itr.hasNext()) {
        	Newsitem newsItem = (Newsitem)itr.next();
        	vec.addElement(getNewsItem(newsItem));
    	}
		return vec;
	}

	public static
	Vector
	getNewsItems(PersonBean _person, int _numItems)
	throws
		TorqueException,
		ObjectNotFoundException,
		UniqueObjectNotFoundException
	{
		// The person must belong to exactly one group: none throws ObjectNotFoundException and two
		// or more throws UniqueObjectNotFoundException.
		List personGroups = PersonGroupBean.getPersonGroups(_person);
		if (personGroups.size() == 0) {
			throw new ObjectNotFoundException(
				"Can't find PersonGroup for Person - " + _person.getFullName());
		}
		if (personGroups.size() > 1) {
			throw new UniqueObjectNotFoundException(
				"Can't find unique PersonGroup for Person - " + _person.getFullName());
		}
		return getNewsItems((PersonGroupBean)personGroups.get(0), _numItems);
	}

	// a different way of doing this
	public static
	Vector
	getNewsItemsAlt(PersonGroupBean _personGroup, int _numItems)
	throws
		TorqueException
	{
		Vector vec = new Vector();
	    Criteria crit = new Criteria();
	    // Joins through the link table instead of the item's group column, so an item linked to
	    // several groups by addPersonGroup is found for each of them.
	    crit.addJoin(NewsitemPeer.NEWSITEMID, NewsitemPersonGroupPeer.NEWSITEMID);
	    crit.add(NewsitemPersonGroupPeer.PERSON_GROUP_ID, _personGroup.getId());
		crit.addDescendingOrderByColumn(NewsitemPeer.CREATIONDATE);
		crit.setLimit(_numItems);
	    System.out.println("crit >" + crit.toString());
	    List objList = NewsitemPeer.doSelect(crit);
    	Iterator itr = objList.iterator();
    	while (itr.hasNext()) {
        	Newsitem newsItem = (Newsitem)itr.next();
        	vec.addElement(getNewsItem(newsItem));
    	}
		return vec;
	}

	//
	// object level methods
	//

	private Newsitem newsItem;
	/**
	 * Property rows that belong to this item. updateObject rewrites each of them and appends the
	 * rows it creates.
	 */
	private List newsItemProperties;
	/**
	 * In-memory name to value view of the properties. All getters and setters read or write this
	 * table, and the rows are written only on insert or update.
	 */
	private Hashtable propertyHash;

	public
	NewsItemBean()
	throws
		TorqueException
	{
		// A blank item whose properties start empty, marked new so it can be inserted.
		newsItem = new Newsitem();
		newsItemProperties = newsItem.getNewsitempropertys();
		this.propertyHash = new Hashtable(11);
		isNew = true;
	}

	public
	NewsItemBean(Newsitem _newsItem)
	throws
		TorqueException
	{
		newsItem = _newsItem;
		newsItemProperties = newsItem.getNewsitempropertys();
		this.propertyHash = new Hashtable(11);

		Iterator itr =
			this.newsItemProperties.iterator();
		// Copies each stored property into the table. For a duplicate name the later row replaces
		// the earlier value, and a null value leaves the key absent.
		while (itr.hasNext()) {
			Newsitemproperty newsItemProperty
				= (Newsitemproperty)itr.next();
			String key = newsItemProperty.getName();
			String value = newsItemProperty.getValue();
			System.out.println("fd key >" + key);
			System.out.println("fd value >" + value);
			setNewsProperty(key, value);
		}
		isNew = false;
	}

	public
	void
	addPersonGroup(PersonGroupBean _person_group)
	throws
		TorqueException
	{
		Criteria crit = new Criteria();
		// The same criteria first test for an existing link and then serve as the column values of
		// the insert, so a pair that is already linked is not added twice.
		crit.add(NewsitemPersonGroupPeer.NEWSITEMID, getId());
		crit.add(NewsitemPersonGroupPeer.PERSON_GROUP_ID, _person_group.getId());
	    List objList = NewsitemPeer.doSelect(crit);
		if (objList.size() == 0) {
			// add the personGroup to NewsitemsPersonGroup
			NewsitemPersonGroupPeer.doInsert(crit);
		}
	}

	public
	void
	delete()
	throws
		TorqueException
	{
		// Property rows are removed before the item row so that none is left under the deleted id.
		// The cache entry is then dropped, so getNewsItemBean goes back to the database.
		Criteria crit = new Criteria();
		crit.add(NewsitempropertyPeer.NEWSITEMID, getId());
		NewsitempropertyPeer.doDelete(crit);
		crit = new Criteria();
		crit.add(NewsitemPeer.NEWSITEMID, getId());
		NewsitemPeer.doDelete(crit);
		// make sure to get rid of the key/value in the hash table
		Integer key = new Integer(getId());
		idNewsItems.remove(key);
	}

	public
	void
	deletePersonGroups()
	throws
		TorqueException
	{
		Criteria crit = new Criteria();
		crit.add(NewsitemPersonGroupPeer.NEWSITEMID, getId());
	    NewsitemPersonGroupPeer.doDelete(crit);
	}

	public
	boolean
	equals(NewsItemBean _news_item)
	{
		// Compares by database id alone, and null is never equal.
		if (_news_item == null)	return false;
		return _news_item.getId() == getId();
	}

	public
	String
	getCreationDateString()
	{
		return super.getDateString(newsItem.getCreationdate());
	}

	public
	String
	getCreationDateString(String _dateFormat)
	{
		return super.getDateString(newsItem.getCreationdate(), _dateFormat);
	}

	public
	String
	getEffectiveDateString()
	{
		return super.getDateString(newsItem.getEffectivedate());
	}

	public
	String
	getEffectiveDateString(String _dateFormat)
	{
		return super.getDateString(newsItem.getEffectivedate(), _dateFormat);
	}

	public
	String
	getExpirationDateString()
	{
		return super.getDateString(newsItem.getExpirationdate());
	}

	public
	String
	getExpirationDateString(String _dateFormat)
	{
		return super.getDateString(newsItem.getExpirationdate(), _dateFormat);
	}

	public
	int
	getId()
	{
		return newsItem.getNewsitemid();
	}

	public
	String
	getLabel()
	{
		String name = getName();
		if (name == null) return "";
		return name;
	}

	public
	String
	getModificationDateString()
	{
		return super.getDateString(newsItem.getModificationdate());
	}

	public
	String
	getModificationDateString(String _dateFormat)
	{
		return super.getDateString(newsItem.getModificationdate(), _dateFormat);
	}


	public
	String
	getName()
	{
		return (String)getNewsProperty("news_item_name");
	}

	public
	String
	getNameString()
	{
		String name = getName();
		if (name == null) return "";
		return name;
	}

	public
	String
	getNewsText()
	{
		return (String)getNewsProperty("news_text");
	}

	public
	String
	getNewsTextString()
	{
		String news_text = (String)getNewsProperty("news_text");
		if (news_text == null) return "";
		return news_text;
	}

	public
	String
	getOwnerIdString()
	{
		// Owner id as text, for example 7 becomes "7". An unset owner gives "0".
		return newsItem.getOwnerid() + "";
	}

	public
	String
	getPersonGroupString()
	throws
		TorqueException,
		ObjectNotFoundException
	{
		// Any lookup failure is printed and turned into an empty string rather than thrown.
		try {
			PersonGroupBean personGroup = PersonGroupBean.getPersonGroup(newsItem.getPersonGroupId());
			return personGroup.getNameString();
		}
		catch (Exception x) {
			x.printStackTrace();
		}
		return "";
	}

	public
	String
	getPersonGroupIdString()
	throws
		TorqueException,
		ObjectNotFoundException
	{
		try {
			PersonGroupBean personGroup = PersonGroupBean.getPersonGroup(newsItem.getPersonGroupId());
			return personGroup.getId() + "";
		}
		catch (Exception x) {
			x.printStackTrace();
		}
		return "";
	}

	// get the names of the person groups that this news item is visible to
	public
	String[]
	getPersonGroupArray()
	throws
		TorqueException,
		ObjectNotFoundException
	{
	    // The array is sized to the number of link rows and filled with one group name per row, in
	    // result order.
	    Criteria crit = new Criteria();
		crit.add(NewsitemPersonGroupPeer.NEWSITEMID, getId());
	    List objList = NewsitemPersonGroupPeer.doSelect(crit);
		String[] arr = new String[objList.size()];
    	Iterator itr = objList.iterator();
		int i = 0;
    	while (itr.hasNext()) {
	        NewsitemPersonGroup obj = (NewsitemPersonGroup)itr.next();
			PersonGroupBean personGroup = PersonGroupBean.getPersonGroup(obj.getPersonGroupId());
			arr[i] = personGroup.getNameString();
			i++;
		}
		return arr;
	}

	public
	Vector
	getPersonGroups()
	throws
		TorqueException,
		ObjectNotFoundException
	{
		// Same link-table walk as getPersonGroupArray, but it collects the names into a Vector.
		Vector vec = new Vector();
	    Criteria crit = new Criteria();
		crit.add(NewsitemPersonGroupPeer.NEWSITEMID, getId());
	    List objList = NewsitemPersonGroupPeer.doSelect(crit);
    	Iterator itr = objList.iterator();
		int i = 0;
    	while (itr.hasNext()) {
	        NewsitemPersonGroup obj = (NewsitemPersonGroup)itr.next();
			PersonGroupBean personGroup = PersonGroupBean.getPersonGroup(obj.getPersonGroupId());
			vec.addElement(personGroup.getNameString());
			i++;
		}
		return vec;
	}

	public
	Object
	getNewsProperty(String _key)
	{
		return this.propertyHash.get(_key);
	}

	public
	String
	getNewsPropertyString(String _key)
	{
		// The cast holds because setNewsProperty stores only String values. A missing key gives ""
		// instead of null.
		String str = (String)propertyHash.get(_key);
		if (str == null) return "";
		return str;
	}

	public
	String
	getShortDescription()
	{
		return (String)getNewsProperty("short_description");
	}

	public
	String
	getShortDescriptionString()
	{
		String desc = getShortDescription();
		if (desc == null) return "";
		return desc;
	}

	public
	String
	getValue()
	{
		// The item id as text, for example 42 becomes "42".
		return newsItem.getNewsitemid() + "";
	}

	// keep track of keys that we saved to the db
	private Vector saved_keys = new Vector();

	protected
	void
	insertObject()
	throws
		ObjectAlreadyExistsException,
		IllegalValueException,
		Exception
	{
		// An owner id of 0 counts as no owner, so the item row is never saved without one.
		if (newsItem.getOwnerid() == 0) {
			throw new IllegalValueException(
				"Can't save news item without owner.");
		}

		// The item row is saved first and the bean is then cached under the id read after the
		// save. Each property row is given that id.
		newsItem.setCreationdate(new Date());
		newsItem.save();
		idNewsItems.put(new Integer(newsItem.getNewsitemid()), this);

		// Writes one property row per key in the table and records each key in saved_keys so a
		// later update does not insert it again.
		Enumeration keys = propertyHash.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = (String)propertyHash.get(key);
			Newsitemproperty newsItemProperty =
				new Newsitemproperty();
			newsItemProperty.setNewsitemid(newsItem.getNewsitemid());
			newsItemProperty.setName(key);
			newsItemProperty.setValue(value);
			newsItemProperty.save();
			newsItemProperties.add(newsItemProperty);
			this.saved_keys.addElement(key);
		}
	}

	public
	void
	setEffectiveDate(Date _effectiveDate)
	{
		newsItem.setEffectivedate(_effectiveDate);
	}

	public
	void
	setExpirationDate(Date _expirationDate)
	{
		newsItem.setExpirationdate(_expirationDate);
	}

	public
	void
	setName(String _string)
	{
		setNewsProperty("news_item_name", _string);
	}

	public
	void
	setNewsOwner(PersonBean _person)
	throws
		TorqueException
	{
		newsItem.setOwnerid(_person.getId());
	}

	public
	void
	setNewsProperty(String _key, String _value)
	{
		// A null value removes the key, so the getters return null or "" and it produces no
		// property row.
		if (_value == null) this.propertyHash.remove(_key);
		else this.propertyHash.put(_key, _value);
	}

	public
	void
	setNewsItemName(String _string)
	{
		setNewsProperty("news_item_name", _string);
	}

	public
	void
	setNewsText(String _string)
	{
		setNewsProperty("news_text", _string);
	}

	public
	void
	setOwner(PersonBean _owner)
	throws
		TorqueException
	{
		newsItem.setOwnerid(_owner.getId());
	}

	public
	void
	setOwner(String _ownerIdString)
	throws
		TorqueException,
		NumberFormatException
	{
		// A non-numeric string such as "abc" throws NumberFormatException and leaves the owner
		// unchanged.
		newsItem.setOwnerid(Integer.parseInt(_ownerIdString));
	}

	public
	void
	setPersonGroup(PersonGroupBean _personGroup)
	throws
		TorqueException
	{
		newsItem.setPersonGroupId(_personGroup.getId());
	}

	public
	void
	setPersonGroup(String _personGroupString)
	throws
		TorqueException
	{
		// Uses the first group the lookup returns. If none matches, the current group is kept.
		Vector vec = PersonGroupBean.getPersonGroups(_personGroupString);
		if (vec.size() > 0) {
			PersonGroupBean obj = (PersonGroupBean)vec.elementAt(0);
			newsItem.setPersonGroupId(obj.getId());
		}
	}

	public
	void
	setShortDescription(String _string)
	{
		setNewsProperty("short_description", _string);
	}

	protected
	void
	updateObject()
	throws
		ObjectAlreadyExistsException,
		IllegalValueException,
		Exception
	{
		// Existing property rows take their current value from the table first. Any key still
		// missing from saved_keys then gets a new row. For example, with a stored news_text row
		// and a newly set short_description, the first loop rewrites news_text and the second
		// creates short_description.
		newsItem.setModificationdate(new Date());
		newsItem.save();

		// first update existing ones
		Iterator itr =
			this.newsItemProperties.iterator();
		while (itr.hasNext()) {
			Newsitemproperty newsItemProperty
				= (Newsitemproperty)itr.next();
			String key = newsItemProperty.getName();
			String value = (String)this.propertyHash.get(key);
			newsItemProperty.setValue(value);
			newsItemProperty.save();
			System.out.println("saved key >" + key);
			this.saved_keys.addElement(key);
		}
		// now add new ones
		Enumeration keys = this.propertyHash.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			System.out.println("saved_keys.contains(" + key + ") >"
				+ this.saved_keys.contains(key));
			if (! this.saved_keys.contains(key)) {
				String value = (String)this.propertyHash.get(key);
				System.out.println("new key >" + key);
				Newsitemproperty newsItemProperty =
					new Newsitemproperty();
				newsItemProperty.setNewsitemid(newsItem.getNewsitemid());
				newsItemProperty.setName(key);
				newsItemProperty.setValue(value);
				newsItemProperty.save();
				this.newsItemProperties.add(newsItemProperty);
				this.saved_keys.addElement(key);
			}
		}
	}
}

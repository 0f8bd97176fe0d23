/*
 * Collects resource search filters through its setters and turns them into one Torque Criteria
 * query over resource rows, storing the raw result in the inherited list field. search() reads
 * every filter field: entity filters add join chains ending at the resource table, date and text
 * filters add comparisons, a keyword runs a Lucene query whose stored ids become an OR-ed id
 * filter, and resource types become an OR-ed type filter. clearSearchCriteria() restores the
 * defaults the constructor sets, and getNewListBeanItem() wraps each Resource row as a
 * ResourceBean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AudienceDepartmentPeer;
import com.elratro.torque.AudiencePersonGroupPeer;
import com.elratro.torque.AudiencePersonTitlePeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.CourseresourcePeer;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.PersonGroupPeer;
import com.elratro.torque.PersonTitlePeer;
import com.elratro.torque.RequirementsetPeer;
import com.elratro.torque.Resource;
import com.elratro.torque.ResourceAudiencePeer;
import com.elratro.torque.ResourcePeer;
import com.elratro.torque.ResourcereqsetPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * Filter fields left null are skipped by search(). The setters for person group, department and
 * job title ignore null and unsaved beans, so only clearSearchCriteria() can reset those three.
 */
public class ResourceSearchBean extends SearchBean implements Serializable {
    
    /** CompanyBean */
    protected CompanyBean company;

    /** title/name of resource */
    protected String title;

    /** author to search for */
    protected String author;

    /** Resource keyword */
    protected String keyword;
    
    /** CourseBean */
    protected CourseBean course;
    
    /** CertificationBean */
    protected CertificationBean certification;
    
    /** CategoryBean */
    protected CategoryBean category;

    /** PersonGroupBean */
    protected PersonGroupBean personGroup;

    /** DepartmentBean */
    protected DepartmentBean department;

    /** PersonTitle */
    protected PersonTitleBean jobTitle;

    /** released date */
    protected Date releasedDate;

    /** int releasedDateCompareType: 1 = before, 2 = after, otherwise ignored */
    protected int releasedDateCompareType;

    /** expiration date */
    protected Date expirationDate;
    
    /** Vector String resourceTypes */
    protected Vector resourceTypes;
    
    /** boolean onlyActive */
    protected boolean onlyActive = true;

    /** boolean mostActive */
    protected boolean mostActive = true;

    /** String sortBy */
    protected String sortBy = ResourcePeer.EFFECTIVEDATE;
    
    /**
     * Constructor
     */
    public ResourceSearchBean() {
        super();
        resourceTypes = new Vector();
        // 3 matches neither 1 (before) nor 2 (after), so a released date on its own adds no filter
        // until a compare type is chosen.
        releasedDateCompareType = 3;
    }
    
    /**
     * Add Resource Type
     * @param _resourceType String
     */
    public void addResourceType(String _resourceType) {
        // Types accumulate and duplicates are kept; search() ORs them, so adding "a" then "b"
        // matches rows whose type is either one.
        resourceTypes.addElement(_resourceType);
    }
    
    /**
     * Clear ALL search criteria
     */
    public void clearSearchCriteria() {
        // Resets every filter to the constructor's defaults; the company field is left as it was.
        super.invalidateSearchResults();
        keyword = null;
        title = null;
        author = null;
        course = null;
        certification = null;
        category = null;
        personGroup = null;
        department = null;
        jobTitle = null;
        expirationDate = null;
        releasedDate = null;
        // A fresh Vector rather than clear(), so a Vector already handed out by getResourceTypes()
        // keeps its old contents.
        resourceTypes = new Vector();
        onlyActive = true;
        mostActive = true;
        releasedDateCompareType = 3;
        sortBy = ResourcePeer.EFFECTIVEDATE;
    }

    /**
     * All list
     * @exception TorqueException, Exception 
     */
    protected void getAllList() throws TorqueException {
        System.out.println("getAllList() invoked in ResourceSearchBean");
        // Unfiltered: every resource row, inactive and expired ones included, ordered by name
        // ascending.
        list = ResourcePeer.doSelect(new Criteria()
															 .addAscendingOrderByColumn(ResourcePeer.RESOURCE_NAME));
    }

    /**
     * Set init List
     * @param _obj Object 
     * @return CUBean 
     * @exception TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException 
     */
    protected CUBean getNewListBeanItem(Object _obj) throws TorqueException,
																														ObjectNotFoundException,
																														UniqueObjectNotFoundException,
																														IllegalValueException {
        // Rows of any other type map to null rather than raising an error.
        if(_obj instanceof Resource) {
            return ResourceBean.getResource((Resource)_obj);
        } else {
            return null;
        }
    }

    /**
     * Returns user formatted <code>String</code> representation of 
     * <code>Date</code> date.
     * @return user formatted <code>String</code> representation of
     * <code>Date</code> date.
     */
    public String getReleasedDateString() {
        // Returns "" for a missing date, a null formatted value or any exception from formatting,
        // so callers never receive null.
        if(releasedDate == null) {
            return "";
        } else {
            try {
                String dateString = getUserDateString(releasedDate);
                if(dateString != null) {
                    return dateString;
                } else {
                    return "";
                }
            } catch(Exception x) {
                return "";
            }
        }
    }
    
    /**
     * Get resource Types
     * @return Vector
     */
    public Vector getResourceTypes() {
        return this.resourceTypes;
    }
    
    /**
     * Get released Date compare type
     * @return int
     */
    public int getReleasedDateCompareType() {
        return this.releasedDateCompareType;
    }
    
    /**
     * Has type
     * @param _type String 
     * @return boolean 
     */
    public boolean containsType(String _type) {
        // Vector.contains compares with String.equals, so matching is exact and case-sensitive.
        return this.resourceTypes.contains(_type);
    }

    /**
     * Get Result Range Description
     * @return String 
     */
    public String getResultRangeDescription() {
        return "hmm";
    }
    
    /**
     * Search
     * @exception TorqueException, Exception 
     */
		public void search() throws TorqueException {
        System.out.println("search() invoked in ResourceSearchBean");
				// Cleared first so that if doSelect below throws, no results from an earlier
				// search remain in list.
				list = null;
				Criteria crit = new Criteria();
				boolean criteriaEntered = false;
				if(course != null) {
          // Joins course to resource through the course-resource link table and keeps only
          // resources linked to the chosen course id.
          crit.addJoin(CoursePeer.COURSEID, CourseresourcePeer.COURSEID);
					crit.addJoin(CourseresourcePeer.RESOURCEID, ResourcePeer.RESOURCE_ID);
					crit.add(CoursePeer.COURSEID, course.getId());
				}
				if(certification != null) {
          // Joins the requirement set to resource through the resource-requirement-set link table
          // and keeps resources tied to the chosen certification's id.
          crit.addJoin(RequirementsetPeer.REQUIREMENTSETID, ResourcereqsetPeer.REQSETID);
					crit.addJoin(ResourcereqsetPeer.RESOURCEID, ResourcePeer.RESOURCE_ID);
					crit.add(RequirementsetPeer.REQUIREMENTSETID, certification.getId());
				}
				if(category != null) {
					// Category is a plain column on the resource row, so no join is needed.
					crit.add(ResourcePeer.CATEGORY_ID, category.getId());
				}
				if(personGroup != null) {
					// Person group, department and job title each reach the resource through the
					// resource-audience link table, so a resource qualifies when one of its
					// audiences names the chosen group, department or title.
					crit.addJoin(ResourcePeer.RESOURCE_ID, ResourceAudiencePeer.RESOURCE_ID);
					crit.addJoin(ResourceAudiencePeer.AUDIENCE_ID, AudiencePersonGroupPeer.AUDIENCE_ID);
          crit.addJoin(AudiencePersonGroupPeer.PERSON_GROUP_ID, PersonGroupPeer.PERSON_GROUP_ID);
					crit.add(PersonGroupPeer.PERSON_GROUP_ID, personGroup.getId());
				}
				if(department != null) {
					crit.addJoin(DepartmentPeer.DEPARTMENTID, AudienceDepartmentPeer.DEPARTMENT_ID);
					crit.addJoin(AudienceDepartmentPeer.AUDIENCE_ID, ResourceAudiencePeer.AUDIENCE_ID);
					crit.addJoin(ResourceAudiencePeer.RESOURCE_ID, ResourcePeer.RESOURCE_ID);
					crit.add(DepartmentPeer.DEPARTMENTID, department.getId());
				}
				if(jobTitle != null) {
					crit.addJoin(PersonTitlePeer.PERSON_TITLE_ID, AudiencePersonTitlePeer.PERSON_TITLE_ID);
					crit.addJoin(AudiencePersonTitlePeer.AUDIENCE_ID, ResourceAudiencePeer.AUDIENCE_ID);
                    crit.addJoin(ResourceAudiencePeer.RESOURCE_ID, ResourcePeer.RESOURCE_ID);
					crit.add(PersonTitlePeer.PERSON_TITLE_ID, jobTitle.getId());
				}
				if(expirationDate != null) {
					// Keeps resources whose expiration date is strictly after the given date.
					crit.add(ResourcePeer.EXPIRATIONDATE, expirationDate, Criteria.GREATER_THAN);
				}
				if(releasedDate != null) {
					// With released date D, type 1 keeps resources effective before D and type 2
					// keeps those effective after D; any other type leaves D unused.
					if(releasedDateCompareType==1) {
						crit.add(ResourcePeer.EFFECTIVEDATE, releasedDate, Criteria.LESS_THAN);
					} else if(releasedDateCompareType==2) {
						crit.add(ResourcePeer.EFFECTIVEDATE, releasedDate, Criteria.GREATER_THAN);
					}
				}
				if(title != null) {
					// Substring match: a title of "java" becomes the pattern "%java%", and any %
					// or _ typed by the user keeps its LIKE meaning.
					crit.add(ResourcePeer.RESOURCE_NAME, (Object)("%"+title+"%"), Criteria.LIKE);
				}
				if(author != null) {
					crit.add(ResourcePeer.ACTIONTYPE, (Object)("%"+author+"%"), Criteria.LIKE);
				}
        
				// A null or empty keyword skips the full-text step entirely.
				if(keyword != null && !keyword.equals("")) {
          
          boolean bool = true;
          Searcher searcher = null;
          
          try {
            String realPath = CUBean.getProperty("cu.realPath");
            String resourcesFolder = CUBean.getProperty("cu.resourcesFolder");
            if(resourcesFolder == null) {
              throw new IllegalValueException("Property not defined: cu.resourcesFolder");
            }
            
            // Plain concatenation with no separator added: realPath "/app/" and resourcesFolder
            // "res/" give "/app/res/index".
            String indexPath = realPath+resourcesFolder+"index";
            String field = "r_keyword";
            
            System.out.println("indexPath >"+indexPath);
            
            searcher = new IndexSearcher(indexPath);
            Analyzer analyzer = new StandardAnalyzer();
            // Query terms with no explicit field are searched in the r_keyword field of the index.
            QueryParser parser  = new QueryParser(field, analyzer);
            Query query;
            
            query = parser.parse(keyword);
            System.out.println("Searching for: " + query.toString(field));
            
            Hits hits = searcher.search(query);
            
            System.out.println("~~~~~~~~~~~HITS >"+hits.length());            
            
            if(hits.length()==0) {
              // With no hits the id is pinned to 0, which matches nothing as long as no resource
              // has id 0, so the search returns empty rather than ignoring the keyword.
              crit.add(ResourcePeer.RESOURCE_ID, 0);
            } else {
              // Each hit's stored r_id becomes one alternative: the first is added and the rest
              // are OR-ed onto the same column, so hits with ids 4 and 9 give RESOURCE_ID = 4 OR
              // RESOURCE_ID = 9.
              for(int i=0; i<hits.length(); i++) {
                Document doc = hits.doc(i);
                
                Field idField;
                idField = doc.getField("r_id");
                System.out.println("");
                System.out.println("");
                System.out.println("id >"+idField.stringValue());
                System.out.println("");
                System.out.println("");
                
                if(bool) { //first time
                  crit.add(ResourcePeer.RESOURCE_ID, Integer.parseInt(idField.stringValue()));
                } else {
                  crit.or(ResourcePeer.RESOURCE_ID, Integer.parseInt(idField.stringValue()));
                }      
                bool = false;
              }
            }
          } catch (Exception x) {
            x.printStackTrace();
            // Any failure here, such as a missing property, an unreadable index, bad query syntax
            // or a non-numeric r_id, falls back to the id-0 filter; add replaces the id criterion
            // for that column, discarding ids already gathered.
            crit.add(ResourcePeer.RESOURCE_ID, 0);
          } finally {
            // Closed in finally so the index is released on both the success and the failure path;
            // a failing close is only printed.
            if(searcher != null) {
              try {
                searcher.close();
              } catch (Exception x) {
                x.printStackTrace();
              }
            }
          }
        }
        
        
				// Same first-add-then-OR pattern as the keyword ids; an empty type list adds no
				// type filter, so every type matches.
				Iterator itr = resourceTypes.iterator();
				int i = 0;
				while(itr.hasNext()) {
					String type = (String)itr.next();
					if(i==0) {
						crit.add(ResourcePeer.TYPE, type);
					} else {
						crit.or(ResourcePeer.TYPE, type);
					}
					i++;
				}
				// and() rather than add() appends to any effective or expiration criterion set
				// earlier, so a released-date or expiration filter is kept alongside "active now":
				// active flag 1, effective on or before now, expiring after now.
				if(onlyActive) {
					crit.add(ResourcePeer.ISACTIVE, 1);
					crit.and(ResourcePeer.EFFECTIVEDATE, new Date(), Criteria.LESS_EQUAL);
					crit.and(ResourcePeer.EXPIRATIONDATE, new Date(), Criteria.GREATER_THAN);
				}
        // When enabled, hit count descending is the primary order and sortBy only breaks ties;
        // otherwise sortBy is the only order.
        if(mostActive) {
          crit.addDescendingOrderByColumn(ResourcePeer.HITS);
        }
        crit.addAscendingOrderByColumn(sortBy);
        
        list = ResourcePeer.doSelect(crit);
        if(list != null) {
            System.out.println("SIZER >"+list.size());
        }
				// Set only after doSelect returns, so a thrown TorqueException leaves list null
				// and searchPerformed unchanged.
				searchPerformed = true;
		}

    /**
     * Search by keyword
     * @param _keyword String 
     * @exception TorqueException 
     */
    public void searchByKeyword(String _keyword) throws TorqueException {
        cat.debug("searchByKeyword() invoked in ResourceSearchBean >"+_keyword);
        // Name-only substring search that ignores every filter field and the Lucene index; it does
        // not touch searchPerformed.
        String searchString = "%" + _keyword + "%";
        Criteria crit = new Criteria();
        crit.add(ResourcePeer.RESOURCE_NAME, (Object)searchString, crit.LIKE);
        crit.addAscendingOrderByColumn(ResourcePeer.RESOURCE_NAME);
        list = ResourcePeer.doSelect(crit);
    }

    /**
     * Set Category
     * @param _category CategoryBean 
     */
    public void setCategory(CategoryBean _category) {
        category = _category;
    }
    
    /**
     * Set certification
     * @param _certification CertificationBean 
     */
    public void setCertification(CertificationBean _certification) {
        certification = _certification;
    }
    
    /**
     * Set company
     * @param _company CompanyBean 
     */
    public void setCompany(CompanyBean _company) {
        // An unsaved company is ignored and the previous one kept.
        if(!_company.isNew()) {
        company = _company;
        }
    }

    /**
     * Set course
     * @param _course CourseBean 
     */
		public void setCourse(CourseBean _course) {
        // _course must be non-null, because its name is read for logging before it is stored.
        System.out.println("setCourse() invoked in CourseSearchBean - "+_course.getNameString());
        course = _course;
    }

    /**
     * Set expiration date
     * @param _date Date 
     */
    public void setExpirationDate(Date _date) {
        expirationDate = _date;
    }

    /**
     * Set keyword
     * @param _keyword String 
     */
    public void setKeyword(String _keyword) {
        keyword = _keyword;
    }

    /**
     * Set Job title
     * @param _jobTitle PersonTitleBean 
     */
    public void setJobTitle(PersonTitleBean _jobTitle) {
        // Null or unsaved titles are ignored, so this setter cannot clear the filter.
        if(_jobTitle != null && !_jobTitle.isNew()) {
            jobTitle = _jobTitle;
        }
    }

    /**
     * Set department
     * @param _department DepartmentBean 
     */
    public void setDepartment(DepartmentBean _department) {
        // Same rule as setJobTitle: null or unsaved departments leave the current filter in place.
        if(_department != null && !_department.isNew()) {
            department = _department;
        }
    }

    /**
     * Set Released date
     * @param _releasedDate Date 
     */
    public void setReleasedDate(Date _releasedDate) {
        releasedDate = _releasedDate;
    }
    
    /**
     * Set released date compare type
     * @param _type int 
     */
    public void setReleasedDateCompareType(int _type) {
        // search() acts only on 1 and 2; any other value disables the released-date comparison.
        releasedDateCompareType = _type;
    }

    /**
     * Set user group
     * @param _userGroup PersonGroupBean 
     */
    public void setUserGroup(PersonGroupBean _userGroup) {
        // Stored in personGroup, the field search() joins on; null or unsaved groups are ignored.
        if(_userGroup != null && !_userGroup.isNew()) {
            personGroup = _userGroup;
        }
    }

    /**
     * Set Display option
     * @param _onlyActive boolean 
     */
    public void setDisplayOnlyActive(boolean _onlyActive) {
        // When true, search() adds the active-now conditions on the active flag and the effective
        // and expiration dates.
        onlyActive = _onlyActive;
    }

    /**
     * Set Display option
     * @param _mostActive boolean 
     */
    public void setDisplayMostActive(boolean _mostActive) {
        mostActive = _mostActive;
    }

    /**
     * Set Title
     * @param _title String 
     */
    public void setTitle(String _title){
        title = _title;
    }

    /**
     * Set AUthor
     * @param _author String 
     */
    public void setAuthor(String _author) {
        author = _author;
    }
    
    /**
     * Display most active
     * @return boolean 
     */
    public boolean displayMostActive() {
        return mostActive;
    }
    
    /**
     * Set sort By
     * @param _sortBy String 
     */
    public void setSortBy(String _sortBy) {
        // Passed straight to addAscendingOrderByColumn, so it must be a column name such as a
        // ResourcePeer constant.
        this.sortBy = _sortBy;
    }
    
    /**
     * Get sort by
     * @return String
     */
    public String getSortBy() {
        return this.sortBy;
    }
}

/*
 * Wraps a stored assessment row, with its stems, categories, options and course link, in a bean,
 * and keeps a static cache so that each id maps to one bean. The static finders query by active
 * flag, company, type or name and pass every row through getAssessment(Assessment), which reads
 * and fills that cache. Stems load lazily into a cached list, with counts of multiple-choice and
 * true/false stems, and addStem, removeStem, moveUp and moveDown change both that list and the
 * stored display order. insertObject and updateObject stamp a date, save the row and then call
 * saveStems to make the stored stems match the list. delete removes distractors, stems, course
 * links and the row, then drops the cache entry.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Assessment;
import com.elratro.torque.AssessmentCategory;
import com.elratro.torque.AssessmentCategoryPeer;
import com.elratro.torque.AssessmentOptions;
import com.elratro.torque.AssessmentOptionsPeer;
import com.elratro.torque.AssessmentPeer;
import com.elratro.torque.Assessmentcourse;
import com.elratro.torque.AssessmentcoursePeer;
import com.elratro.torque.Stem;
import com.elratro.torque.StemPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AssessmentBean extends CUBean implements Serializable
{
  /**
   * Process-wide cache of beans keyed by assessment id. Entries are added when a row is wrapped or
   * a new bean is inserted, and are removed only in the instance delete(). Because it is static
   * and unsynchronized, every caller shares the same bean objects.
   */
  private static HashMap assessments = new HashMap( 11 );
  
  public static final int DEFAULT_ASSESSMENT_TYPE = 1;
  public static final int TEMPLATE_ASSESSMENT_TYPE = 2;
  
    /**
     * Any failure is printed and swallowed, so the caller gets no signal: a non-numeric id, an
     * unknown id or a storage error. For example, "abc" throws NumberFormatException inside the
     * try.
     */
    public static void delete( String _id ) {
        try {
            int id = Integer.parseInt( _id );
            AssessmentBean obj = getAssessment( id );
            obj.delete();
        } catch ( Exception x ) {
            x.printStackTrace();
        }
    }
  /**
   * Returns every assessment flagged active (ISACTIVE 1) across all companies, sorted by name.
   * Each row goes through the cache, so a bean already cached for that id is returned in place of
   * the freshly read row.
   */
  public static Vector getActiveAssessments()
    throws TorqueException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add( AssessmentPeer.ISACTIVE, 1 );
    crit.addAscendingOrderByColumn( AssessmentPeer.NAME );
    List objList = AssessmentPeer.doSelect( crit );
    Iterator itr = objList.iterator();
    while ( itr.hasNext() )
      vec.addElement( getAssessment( (Assessment) itr.next() ) );
    return vec;
  }
  public static Vector getActiveAssessments( CompanyBean _company )
    throws TorqueException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add( AssessmentPeer.ISACTIVE, 1 );
    crit.add( AssessmentPeer.COMPANY_ID, _company.getId() );
    crit.addAscendingOrderByColumn( AssessmentPeer.NAME );
    List objList = AssessmentPeer.doSelect( crit );
    Iterator itr = objList.iterator();
    while ( itr.hasNext() )
      vec.addElement( getAssessment( (Assessment) itr.next() ) );
    return vec;
  }

  /**
   * Same filter as the company overload, plus ASSESSMENT_TYPE equal to TEMPLATE_ASSESSMENT_TYPE
   * (2), so assessments of the default type are excluded.
   */
  public static Vector getActiveAssessmentTemplates( CompanyBean _company )
    throws TorqueException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add( AssessmentPeer.ISACTIVE, 1 );
    crit.add( AssessmentPeer.ASSESSMENT_TYPE, TEMPLATE_ASSESSMENT_TYPE );
    crit.add( AssessmentPeer.COMPANY_ID, _company.getId() );
    crit.addAscendingOrderByColumn( AssessmentPeer.NAME );
    List objList = AssessmentPeer.doSelect( crit );
    Iterator itr = objList.iterator();
    while ( itr.hasNext() )
      vec.addElement( getAssessment( (Assessment) itr.next() ) );
    return vec;
  }
  /**
   * Checks the cache first and queries storage only on a miss. The query's first row is then
   * cached through getAssessment(Assessment), so later calls with the same id skip the database.
   */
  public static AssessmentBean getAssessment( int _id )
    throws TorqueException,
           ObjectNotFoundException
  {
    Integer key = new Integer( _id );
    AssessmentBean assessment = (AssessmentBean) assessments.get( key );
    if ( assessment == null )
    {
      Criteria crit = new Criteria();
      crit.add( AssessmentPeer.ASSESSMENTID, _id );
      List objList = AssessmentPeer.doSelect( crit );
      if ( objList.size() == 0 )
        throw new ObjectNotFoundException( "Could not locate assessment with id: " + _id );
      assessment = getAssessment( (Assessment) objList.get( 0 ) );
    }
    return assessment;
  }
  /**
   * Matches the name across all companies. No match raises ObjectNotFoundException and two or more
   * raise UniqueObjectNotFoundException, so a name reused by two companies can't be found this
   * way. Use the company overload for that case.
   */
  public static AssessmentBean getAssessment( String _name )
    throws TorqueException,
           ObjectNotFoundException,
           UniqueObjectNotFoundException
  {
    Criteria crit = new Criteria();
    crit.add( AssessmentPeer.NAME, _name );
    List objList = AssessmentPeer.doSelect( crit );
    if ( objList.size() == 0 )
      throw new ObjectNotFoundException( "Could not locate assessment with name: " + _name );
    if ( objList.size() > 1 )
      throw new UniqueObjectNotFoundException( "Could not locate unique assessment with name: " + _name );
    return getAssessment( (Assessment) objList.get( 0 ) );
  }
  public static AssessmentBean getAssessment( CompanyBean _company,
                                              String _name )
    throws TorqueException,
           ObjectNotFoundException,
           UniqueObjectNotFoundException
  {
    Criteria crit = new Criteria();
    crit.add( AssessmentPeer.COMPANY_ID, _company.getId() );
    crit.add( AssessmentPeer.NAME, _name );
    List objList = AssessmentPeer.doSelect( crit );
    if ( objList.size() == 0 )
      throw new ObjectNotFoundException( "Could not locate assessment with name: " + _name );
    if ( objList.size() > 1 )
      throw new UniqueObjectNotFoundException( "Could not locate unique assessment with name: " + _name );
    return getAssessment( (Assessment) objList.get( 0 ) );
  }
  /**
   * Single entry point that turns a row into a bean. If the id is already cached, the cached bean
   * wins and the passed row is ignored, which keeps one bean per id.
   */
  protected static AssessmentBean getAssessment( Assessment _assessment )
    throws TorqueException
  {
    Integer key = new Integer( _assessment.getAssessmentid() );
    AssessmentBean assessment = (AssessmentBean) assessments.get( key );
    if ( assessment == null )
    {
      assessment = new AssessmentBean( _assessment );
      assessments.put( key, assessment );
    }
    return assessment;
  }
  
  private Assessment assessment;
  /**
   * Counts kept in step with the cached stems list. They are meaningful only after getStems() has
   * loaded the list.
   */
  private int mcStems;
  private int tfStems;
  private Vector categories;
  private Vector stems;
  /**
   * Course found through the assessment-course link table. It is cached by getCourse().
   */
  private CourseBean course;
  /**
   * The new-row flag set here is inherited from CUBean. The wrapping constructor below clears it,
   * because its row already exists.
   */
  public AssessmentBean()
    throws TorqueException
  {
    assessment = new Assessment();
    isNew = true;
    mcStems = 0;
    tfStems = 0;
  }
  public AssessmentBean( Assessment _assessment )
    throws TorqueException
  {
    assessment = _assessment;
    isNew = false;
    mcStems = 0;
    tfStems = 0;
  }
  public void addStem( StemBean _stem )
    throws TorqueException,
           IllegalValueException,
           ObjectNotFoundException,
           ObjectAlreadyExistsException,
           Exception
  {
    // Loads the list first so the duplicate check and the display order see every stored stem.
    if ( stems == null )
      getStems();
    if ( !stems.contains( _stem ) )
    {
      _stem.setParent( this );
      // Appends at the end. With 3 stems loaded the new stem gets order 4. It is saved before
      // being added so that it is stored with its parent already set.
      _stem.setDisplayOrder( (short) ( stems.size() + 1 ) );
      _stem.save();
      stems.addElement( _stem );
      if ( _stem.isMultipleChoice() )
        mcStems++;
      else if ( _stem.isTrueFalse() )
        tfStems++;
    }
  }
  public boolean allowRetake()
  {
    return assessment.getAllowretake() == 1;
  }
  public boolean completeCourseFirst()
  {
    return assessment.getCompletecoursefirst() == 1;
  }
  /**
   * Order matters: each stem's distractors are deleted before the stem, and the course links
   * before the assessment row. The cache entry is removed last, so a later getAssessment(id)
   * queries storage and fails with ObjectNotFoundException.
   */
  public void delete()
    throws TorqueException
  {
    Iterator stems = getStems().iterator();
    while ( stems.hasNext() )
    {
      StemBean stem = (StemBean) stems.next();
      Iterator distractors = stem.getDistractors().iterator();
      while ( distractors.hasNext() )
      {
        DistractorBean distractor = (DistractorBean) distractors.next();
        distractor.delete();
      }
      stem.delete();
    }
    Criteria crit = new Criteria();
    crit.add( AssessmentcoursePeer.ASSESSMENTID, getId() );
    AssessmentcoursePeer.doDelete( crit );
    crit = new Criteria();
    crit.add( AssessmentPeer.ASSESSMENTID, getId() );
    AssessmentPeer.doDelete( crit );
    Integer key = new Integer( getId() );
    assessments.remove( key );
  }
  /**
   * Overload that takes an AssessmentBean, so it does not override Object.equals. Two beans are
   * equal when their ids match.
   */
  public boolean equals( AssessmentBean _assessment )
  {
    if ( getId() == _assessment.getId() )
      return true;
    return false;
  }
  public CompanyBean getCompany( CompanyBean _company )
    throws TorqueException,
           ObjectNotFoundException,
           UniqueObjectNotFoundException
  {
    // The result comes only from the company id stored on this row.
    return CompanyBean.getCompany( assessment.getCompanyId() );
  }
  public CourseBean getCourse()
    throws TorqueException,
           ObjectNotFoundException,
           UniqueObjectNotFoundException,
           IllegalValueException
  {
    // The cached course is reused only while it reports this same assessment back. Otherwise the
    // link table is queried again.
    boolean doUpdate = false;
    if ( course == null )
      doUpdate = true;
    else
    {
      AssessmentBean isThisTheSameBean = course.getAssessment();
      if ( ! this.equals( isThisTheSameBean ) )
        doUpdate = true;
    }
    if ( doUpdate )
    {
      Criteria crit = new Criteria();
      crit.add( AssessmentcoursePeer.ASSESSMENTID, getId() );
      List objList = AssessmentcoursePeer.doSelect( crit );
      // Exactly one link row is required. None raises ObjectNotFoundException and several raise
      // UniqueObjectNotFoundException, and in both cases the previously cached course is left
      // unchanged.
      if ( objList.size() == 0 )
        throw new ObjectNotFoundException( "Course not found for assessment " + getNameString() );
      else if ( objList.size() > 1 )
        throw new UniqueObjectNotFoundException( "Multiple courses found for assessment " + getNameString() );
      else
      {
        Assessmentcourse assessmentCourse = (Assessmentcourse) objList.get( 0 );
        course = CourseBean.getCourse( assessmentCourse.getCourseid() );
      }
    }
    return course;
  }
  /**
   * A null formatted date, or any exception while formatting it, comes back as an empty string, so
   * display code never receives null.
   */
  public String getCreationDateString()
  {
    try {
      String creationDateString = getUserDateString( assessment.getCreationdate() );
      if ( creationDateString != null )
        return creationDateString;
      return "";
    } catch ( Exception x ) {
      return "";
    }
  }
  public int getId()
  {
    return assessment.getAssessmentid();
  }
  public String getIdString()
  {
    return assessment.getAssessmentid() + "";
  }
  public String getInstructions()
  {
    return assessment.getInstructions();
  }
  public String getInstructionsString()
  {
    if ( assessment.getInstructions() == null )
      return "";
    return assessment.getInstructions();
  }
  public String getIntroduction()
  {
    return assessment.getIntroduction();
  }
  public String getIntroductionString()
  {
    if ( assessment.getIntroduction() == null )
      return "";
    return assessment.getIntroduction();
  }
  public String getModificationDateString()
  {
    try {
      String modificationDateString = getUserDateString( assessment.getModificationdate() );
      if ( modificationDateString != null )
        return modificationDateString;
      return "";
    } catch ( Exception x ) {
      return "";
    }
  }
  public String getLabel()
  {
    return getNameString();
  }
  public String getValue()
  {
    return getIdString();
  }
  public String getName()
  {
    return assessment.getName();
  }
  public String getNameString()
  {
    String name = assessment.getName();
    if ( name == null )
      return "";
    return name;
  }
  public int getNumMCStems()
    throws TorqueException
  {
    // Calling getStems() fills the counters as a side effect. Without it, both counts would read 0
    // before the first load.
    if ( stems == null )
      getStems();
    return mcStems;
  }
  public int getNumTFStems()
    throws TorqueException
  {
    if ( stems == null )
      getStems();
    return tfStems;
  }
  public int getNumStems()
    throws TorqueException
  {
    if ( stems == null )
      getStems();
    return stems.size();
  }
  /**
   * Returns the single options row for this assessment. When none exists, a default row is created
   * and saved, so this getter can write to storage. Two or more rows raise
   * UniqueObjectNotFoundException.
   */
  public AssessmentOptions getOptions()
    throws TorqueException,
           UniqueObjectNotFoundException,
           Exception
  {
      Criteria crit = new Criteria();
      crit.add( AssessmentOptionsPeer.ASSESSMENT_ID, getId() );
      List obj_list = AssessmentOptionsPeer.doSelect( crit );
      if ( obj_list.size() == 1 )
      {
          AssessmentOptions options = (AssessmentOptions) obj_list.get( 0 );
          return options;
      } else if ( obj_list.size() == 0 ) {
          AssessmentOptions options = new AssessmentOptions();
          options.setAssessmentId( getId() );
          options.save();
          return options;
      } else {
          throw new UniqueObjectNotFoundException( "Unique assessment options not found for " + getLabel() );
      }
  }
  public PersonBean getOwner()
    throws TorqueException,
           ObjectNotFoundException,
           UniqueObjectNotFoundException
  {
    return PersonBean.getPerson( assessment.getOwnerid() );
  }
  public short getPassFailPercentile()
  {
    return assessment.getPassfailpercentile();
  }
  public String getPassFailPercentileString()
  {
    // A stored 0 is shown as blank, so "no threshold set" and a threshold of 0 look the same on
    // screen.
    if ( assessment.getPassfailpercentile() == 0 )
      return "";
    return assessment.getPassfailpercentile() + "";
  }
  public boolean hasCategories()
    throws TorqueException
  {
    // Called for its side effect of filling the categories cache, which stays in place until
    // invalidateCategories() is called.
    getCategories();
    return categories.size() > 0;
  }
  public Vector getCategories()
    throws TorqueException
  {
    if ( categories == null )
    {
      categories = new Vector();
      Criteria crit = new Criteria();
      crit.add( AssessmentCategoryPeer.ASSESSMENT_ID, getId() );
      // Sorted by display order, with ties broken alphabetically by title.
      crit.addAscendingOrderByColumn( AssessmentCategoryPeer.DISPLAYORDER );
      crit.addAscendingOrderByColumn( AssessmentCategoryPeer.TITLE );
      List objList = AssessmentCategoryPeer.doSelect( crit );
      Iterator itr = objList.iterator();
      while ( itr.hasNext() )
      {
        AssessmentCategory category = (AssessmentCategory) itr.next();
        categories.addElement( AssessmentCategoryBean.getCategory( category ) );
      }
    }
    return categories;
  }
  public Vector getStems( AssessmentCategory _category )
    throws TorqueException
  {
    Vector vec = new Vector();
    Iterator itr = getStems().iterator();
    while ( itr.hasNext() )
    {
      StemBean stem = (StemBean) itr.next();
      // Filters the cached stems by category id and does not query storage again.
      if ( _category.getAssessmentCategoryId() == stem.getCategoryId() )
        vec.addElement( stem );
    }
    return vec;
  }
  public Vector getStemsRandom()
    throws TorqueException
  {
    Vector vec = new Vector();
    Iterator itr = getStems().iterator();
    while ( itr.hasNext() )
    {
      StemBean stem = (StemBean) itr.next();
      vec.addElement( stem );
    }
    Vector returnVec = new Vector();
    // Draws a random remaining stem, moves it to the result and repeats until none remain. Each
    // stem therefore appears exactly once. For example, stems A, B, C might come back as C, A, B.
    while ( vec.size() > 0 )
    {
      Random randy = new Random();
      int random_index = randy.nextInt( vec.size() );
      StemBean stem = (StemBean) vec.elementAt( random_index );
      returnVec.addElement( stem );
      vec.removeElementAt( random_index );
    }
    return returnVec;
  }
  public Vector getMCStems()
    throws TorqueException
  {
    Vector vec = new Vector();
    Iterator itr = getStems().iterator();
    while ( itr.hasNext() )
    {
      StemBean stem = (StemBean) itr.next();
      // Matches the type text exactly, whereas the counters use isMultipleChoice(). The two
      // selections agree only if those checks match the same stems.
      if ( stem.getType().equals( "Multiple Choice" ) )
        vec.addElement( stem );
    }
    return vec;
  }
  public Vector getTFStems()
    throws TorqueException
  {
    Vector vec = new Vector();
    Iterator itr = getStems().iterator();
    while ( itr.hasNext() )
    {
      StemBean stem = (StemBean) itr.next();
      if ( stem.getType().equals( "True/False" ) )
        vec.addElement( stem );
    }
    return vec;
  }
  public String getSurveyURL()
  {
    return assessment.getSurveyurl();
  }
  @Override
  protected void insertObject()
    throws ObjectAlreadyExistsException,
           IllegalValueException,
           Exception
  {
    cat.debug( "insertObject() invoked in AssessmentBean." );
    // The creation date is set only on insert. updateObject sets only the modification date.
    Calendar now = Calendar.getInstance();
    assessment.setCreationdate( now.getTime() );
    assessment.save();
    // Cached under the id read after the row is saved. saveStems runs after this, so its query
    // uses this assessment's id.
    assessments.put( new Integer( getId() ), this );
    saveStems();
  }
  public void invalidateCategories()
  {
    categories = null;
  }
  public void invalidateStems()
  {
    stems = null;
  }
  public boolean isActive()
  {
    return assessment.getIsactive() == 1;
  }
  public void moveDown( StemBean _stem )
    throws TorqueException,
           IllegalValueException,
           ObjectAlreadyExistsException,
           Exception
  {
    System.out.println( "moveDown() invoked in AssessmentBean" );
    // Loads the stems and renumbers them to 1..n, so the neighbour search below can rely on
    // consecutive orders.
    getStems();
    reorderDisplay();
    short newDisplayOrderValue = (short) ( _stem.getDisplayOrder() + 1 );
    // For example, with 4 stems, moving the stem at order 3 targets order 4. The last stem
    // targets n+1, past the end, so it does not move.
    if ( newDisplayOrderValue > (short) stems.size() )
      return;
    getStems();
    for ( int i = 0; i < stems.size(); i++ )
    {
      StemBean stemObj = (StemBean) stems.elementAt( i );
      // Swaps with the stem just below: the neighbour takes the old order and the moved stem takes
      // the new one. Both are saved, and the list is cleared so the next read reloads it in the
      // new order.
      if ( stemObj.getDisplayOrder() == newDisplayOrderValue )
      {
        stemObj.setDisplayOrder( (short) ( newDisplayOrderValue - 1 ) );
        _stem.setDisplayOrder( newDisplayOrderValue );
        stemObj.save();
        _stem.save();
        stems = null;
        return;
      }
    }
  }
  public void moveUp( StemBean _stem )
    throws TorqueException,
           IllegalValueException,
           ObjectAlreadyExistsException,
           Exception
  {
    System.out.println( "moveUp() invoked in AssessmentBean" );
    getStems();
    reorderDisplay();
    short newDisplayOrderValue = (short) ( _stem.getDisplayOrder() - 1 );
    System.out.println( _stem.getNameString() + " -- " + _stem.getDisplayOrder() );
    // After renumbering, the first stem targets order 0. No stem holds 0, so the loop finds no
    // match and nothing changes.
    if ( newDisplayOrderValue < 0 )
      return;
    for ( int i = 0; i < stems.size(); i++ )
    {
      StemBean stemObj = (StemBean) stems.elementAt( i );
      if ( stemObj.getDisplayOrder() == newDisplayOrderValue )
      {
        System.out.println( stemObj.getNameString() + " -- " + stemObj.getDisplayOrder() );
        // Mirror of moveDown. The stem above moves down by one and the chosen stem takes its
        // place, then both are saved and the cached list is cleared.
        stemObj.setDisplayOrder( (short) ( newDisplayOrderValue + 1 ) );
        _stem.setDisplayOrder( newDisplayOrderValue );
        stemObj.save();
        _stem.save();
        stems = null;
        return;
      }
    }
  }
  // Renumbers the loaded stems 1..n in their current order.
  private void reorderDisplay()
    throws TorqueException,
           IllegalValueException,
           ObjectAlreadyExistsException,
           Exception
  {
    // Requires the stems list to be loaded, which both callers ensure by calling getStems() first.
    Iterator itr = stems.iterator();
    short i = 1;
    while ( itr.hasNext() )
    {
      StemBean stemObj = (StemBean) itr.next();
      // Only stems whose order is off are saved. For example, orders 1, 3, 7 become 1, 2, 3, and
      // two stems are written.
      if ( stemObj.getDisplayOrder() != i )
      {
        stemObj.setDisplayOrder( i );
        stemObj.save();
      }
      i++;
    }
  }
  public void setActive( boolean _active )
  {
    // Flags are stored as shorts, 1 for true and 0 for false. The boolean getters compare against
    // 1.
    short isActive = 0;
    if ( _active )
      isActive = 1;
    assessment.setIsactive( isActive );
  }
  public void setType( short _type )
  {
    assessment.setAssessmentType( _type );
  }
  public short getType()
  {
    return assessment.getAssessmentType();
  }
  public void removeStem( StemBean _stem )
    throws TorqueException
  {
    // The counters change only when the list is loaded and actually held the stem. The stored stem
    // is deleted in every case.
    if ( stems != null && stems.removeElement( _stem ) )
    {
      if ( _stem.isMultipleChoice() )
        mcStems--;
      else if ( _stem.isTrueFalse() )
        tfStems--;
    }
    _stem.delete();
  }
  public void setAllowRetake( boolean _allowRetake )
  {
    assessment.setAllowretake( ( _allowRetake ) ? (short) 1 : (short) 0 );
  }
  public void setCompany( CompanyBean _company )
    throws TorqueException
  {
    assessment.setCompanyId( _company.getId() );
  }
  public void setCompleteCourseFirst( boolean _completeCourseFirst )
  {
    short completeCourseFirst = 0;
    if ( _completeCourseFirst )
      completeCourseFirst = 1;
    assessment.setCompletecoursefirst( completeCourseFirst );
  }
  /**
   * Sets the instructions text that getInstructions() returns.
   */
  public void setIntructions( String _instructions )
  {
    assessment.setInstructions( _instructions );
  }
  public void setIntroduction( String _introduction )
  {
    assessment.setIntroduction( _introduction );
  }
  public void setName( String _name )
    throws TorqueException
  {
    assessment.setName( _name );
  }
  public void setOwner( PersonBean _person )
    throws TorqueException
  {
    assessment.setOwnerid( _person.getId() );
  }
  public void setPassFailPercentile( short _passFailPercentile )
  {
    assessment.setPassfailpercentile( _passFailPercentile );
  }
  public void setSurveyURL( String _surveyURL )
  {
    assessment.setSurveyurl( _surveyURL );
  }
  @Override
  protected void updateObject()
    throws ObjectAlreadyExistsException,
           IllegalValueException,
           Exception
  {
    // Stamps the modification date, saves the row and then syncs stems. Stems are written only if
    // their list was loaded or set.
    Calendar now = Calendar.getInstance();
    assessment.setModificationdate( now.getTime() );
    assessment.save();
    saveStems();
  }
  
  public Vector getStems()
    throws TorqueException
  {
    if ( stems == null )
    {
      // The counters are reset here because they are rebuilt while the list is reloaded. They
      // stay valid only while the cached list is changed through addStem() and removeStem().
      mcStems = 0;
      tfStems = 0;
      stems = new Vector();
      Criteria crit = new Criteria();
      crit.add( StemPeer.ASSESSMENTID, getId() );
      crit.addAscendingOrderByColumn( StemPeer.DISPLAYORDER );
      List objList = StemPeer.doSelect( crit );
      Iterator itr = objList.iterator();
      while ( itr.hasNext() )
      {
        Stem stembj = (Stem) itr.next();
        // Each stored row is wrapped through StemBean.getStem, and the counters are rebuilt in the
        // same pass. Rows arrive sorted by display order.
        StemBean addStem = StemBean.getStem( stembj );
        if ( addStem.isMultipleChoice() )
          mcStems++;
        else if ( addStem.isTrueFalse() )
          tfStems++;
        stems.addElement( addStem );
      }
    }
    return stems;
  }
  
// Saves the loaded stems and deletes stored stems that are no longer in the list.
protected void saveStems()
  throws TorqueException,
         ObjectNotFoundException,
         UniqueObjectNotFoundException,
         Exception
{
  // A null list means the stems were never loaded, so storage is left untouched and nothing is
  // deleted.
  if ( stems != null )
  {
    // Stored stems are indexed by id. Each stem still in the list is removed from this map and
    // saved, so whatever remains afterwards is a stored stem no longer in the list.
    HashMap db_stems_hash = new HashMap( 11 );
    Criteria crit = new Criteria();
    crit.add( StemPeer.ASSESSMENTID, getId() );
    Iterator itr = StemPeer.doSelect( crit ).iterator();
    while ( itr.hasNext() )
    {
      Stem value = (Stem) itr.next();
      Integer key = new Integer( value.getStemid() );
      db_stems_hash.put( key, value );
    }
    itr = stems.iterator();
    while ( itr.hasNext() )
    {
      StemBean stem = (StemBean) itr.next();
      Integer key = new Integer( stem.getId() );
      Stem obj = (Stem) db_stems_hash.remove( key );
      stem.save();
    }
    itr = db_stems_hash.keySet().iterator();
    while ( itr.hasNext() )
    {
      Integer key = (Integer) itr.next();
      Stem obj = (Stem) db_stems_hash.get( key );
      // Deletes the leftover rows. For example, with stored stems 5, 6, 7 and a list holding 5 and
      // 7, stem 6 is deleted.
      StemPeer.doDelete( obj );
    }
  }
}
  public void setStems( Vector _stems )
  {
    // Replaces the cached list without recounting the stem types. On the next save, stored stems
    // missing from this list are deleted.
    stems = _stems;
  }
}

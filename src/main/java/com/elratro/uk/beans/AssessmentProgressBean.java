/*
 * Tracks one student's progress through one assessment by wrapping a stored AssessmentProgress
 * record. It also offers static queries over the AssessmentInteraction rows that hold each answer.
 * Progress beans are looked up through a shared static cache keyed by student id and assessment
 * id, so repeated lookups return the same bean until cacheClear or resetProgress drops it. Scores
 * come from interaction rows: correct answers divided by either the assessment's stem count or the
 * number of interaction rows, rounded half-up to a whole percentage. Changes reach the database
 * only through insertObject and updateObject, which save the wrapped record.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AssessmentInteraction;
import com.elratro.torque.AssessmentInteractionPeer;
import com.elratro.torque.AssessmentProgress;
import com.elratro.torque.AssessmentProgressPeer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AssessmentProgressBean
  extends CUBean
  implements Serializable
{
  public static final String PRE_TEST_NAME="Pre-Test";
  public static final String POST_TEST_NAME="Post-Test";
  public static final String ALT_TEST_NAME="Benchmark Test";
  
  public static final String PRE_TEST_SHORT_NAME="Pre-";
  public static final String POST_TEST_SHORT_NAME="Post-";
  public static final String ALT_TEST_SHORT_NAME="Bnmk";
  
  /**
   * Cache of progress beans keyed as studentId-assessmentId; for example, student 12 and
   * assessment 7 give "12-7". Every read and write of it in this class happens inside a
   * synchronized static method.
   */
  private static HashMap progress_objects=
         new HashMap();
    
  private static HashMap stem_objectives=
    new HashMap();
 
  private static HashMap objective_stems=
    new HashMap();
 
  private static HashMap content_strand_ass_hash=
    new HashMap();
 
 private static HashMap objective_ass_hash=
    new HashMap();
  
  
  /**
   * The record behind every getter and setter of the instance; changes made through the setters
   * stay in memory until insertObject or updateObject saves it.
   */
  private AssessmentProgress progress;
    
  /**
   * Replaces only the progress cache, so later lookups reload from the database or build new
   * beans.
   */
  public static synchronized void cacheClear(){
    progress_objects=new HashMap();
  }
  
  /**
   * Returns the cached bean for the pair if there is one; otherwise it loads the stored row, or
   * builds a new bean when _create is true, and caches the result under the same key.
   */
  public static synchronized AssessmentProgressBean getProgress(PersonBean _student,AssessmentBean _assessment,boolean _create)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException{
    
    String key=_student.getId()+"-"+_assessment.getId();
    AssessmentProgressBean progress=(AssessmentProgressBean)progress_objects.get(key);
    
    if(progress==null){
      Criteria crit=new Criteria();
      crit.add(AssessmentProgressPeer.STUDENT_ID,_student.getId());
      crit.add(AssessmentProgressPeer.ASSESSMENT_ID,_assessment.getId());

      List obj_list=AssessmentProgressPeer.doSelect(crit);
      if(obj_list.size()==0){
        // With no stored row and _create false, the caller gets ObjectNotFoundException instead of
        // a new bean.
        if(!_create){
          throw new com.elratro.uk.exceptions.ObjectNotFoundException("Could not locate assessment progress with id: "+key);
        }
        // The new bean is not saved here but is cached at once, so later lookups for the pair
        // return this unsaved bean until it is inserted or the cache is cleared.
        progress=new AssessmentProgressBean();
        progress.setStudent(_student);
        progress.setAssessment(_assessment); 
        progress.setIsComplete(false);
        progress_objects.put(key,progress);
      }else{
        // Only the first matching row is used, and it goes through the other overload so the
        // wrapped bean is cached under the same key.
        progress=AssessmentProgressBean.getProgress((AssessmentProgress)obj_list.get(0));
      }
    }
    
    return(progress);
  }
  
  /**
   * Deletes the pair's progress row and all its interaction rows, then evicts the cached bean; if
   * a delete throws, the cache entry stays in place.
   */
  public static synchronized void resetProgress(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException{
    
    String key=_student.getId()+"-"+_assessment.getId();

    Criteria crit=new Criteria();
    crit.add(AssessmentProgressPeer.STUDENT_ID,_student.getId());
    crit.add(AssessmentProgressPeer.ASSESSMENT_ID,_assessment.getId());
    AssessmentProgressPeer.doDelete(crit);
    
    crit=new Criteria();
    crit.add(AssessmentInteractionPeer.STUDENT_ID,_student.getId());
    crit.add(AssessmentInteractionPeer.ASSESSMENT_ID,_assessment.getId()); 
    AssessmentInteractionPeer.doDelete(crit);

    progress_objects.remove(key);  
  }
  
  /**
   * A bean already cached for the same student and assessment is returned even when _progress is a
   * different record object.
   */
  public static synchronized AssessmentProgressBean getProgress(AssessmentProgress _progress)
    throws TorqueException{
     
    String key=_progress.getStudentId()+"-"+_progress.getAssessmentId(); 
     
    AssessmentProgressBean progress=(AssessmentProgressBean)progress_objects.get(key);
    
    if(progress==null){
      progress=new AssessmentProgressBean(_progress); 
      progress_objects.put(key,progress);
    }
    
    return(progress);
  }
  
  
  /**
   * Returns each person of the company who has at least one progress row for any assessment,
   * ordered by progress date.
   */
  public static Vector getStudents(CompanyBean _company)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    Vector vec=new Vector();
    Vector students=_company.getPeople();
    int[] arr=new int[students.size()];
    // An empty company yields a single 0 so the IN list is never empty.
    if(students.size()==0){
      arr=new int[1];
      arr[0]=0;
    }else{
      for(int i=0;i<students.size();i++){
        PersonBean student=(PersonBean)students.elementAt(i);
        arr[i]=student.getId();
      }
    }
    
    Criteria crit=new Criteria();
    crit.add(AssessmentProgressPeer.STUDENT_ID,arr,Criteria.IN);
    crit.addAscendingOrderByColumn(AssessmentProgressPeer.PROGRESS_DATE);
    
    Iterator itr=AssessmentProgressPeer.doSelect(crit).iterator();
    while(itr.hasNext()){
      AssessmentProgress obj=(AssessmentProgress)itr.next();
      PersonBean student=PersonBean.getPerson(obj.getStudentId());
      // A person with several progress rows is added only once, at the position of their earliest
      // row, as judged by Vector.contains.
      if(!vec.contains(student)){
        vec.addElement(student);
      }
    }
    
    return(vec);
  }
    
  
  /**
   * Gathers every student's interactions for the assessment, grouped by the stem each one answers.
   */
  public static HashMap getInteractionsStemHash(AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException{
    
    //HashMap of StemBean (keys), Vector of interactions(values)
    
    HashMap hash=new HashMap(53);
    
    Criteria crit=new Criteria();
    crit.add(AssessmentInteractionPeer.ASSESSMENT_ID,_assessment.getId());
             
    Iterator itr=AssessmentInteractionPeer.doSelect(crit).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      StemBean stem=StemBean.getStem(obj.getStemId());
      Vector vec=(Vector)hash.get(stem);
      
      // The first interaction seen for a stem creates that stem's vector; later ones are appended
      // in query order.
      if(vec==null){
        vec=new Vector();
        hash.put(stem,vec);
      }
      
      vec.addElement(obj);
    }
        
    return(hash);
  }
  
  /**
   * Keeps one interaction per stem; when the student has several rows for a stem, the one read
   * last replaces the earlier ones.
   */
  public static HashMap getInteractionsStemHash(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException{
    
    //HashMap of StemBean (keys), interaction (values)
    
    HashMap hash=new HashMap(53);
    
    Criteria crit=new Criteria();
    crit.add(AssessmentInteractionPeer.STUDENT_ID,_student.getId());
    crit.add(AssessmentInteractionPeer.ASSESSMENT_ID,_assessment.getId());
             
    Iterator itr=AssessmentInteractionPeer.doSelect(crit).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      StemBean stem=StemBean.getStem(obj.getStemId());
      hash.put(stem,obj);
    }
        
    return(hash);
  }
  
  /**
   * Groups the student's interactions into one vector per session, ordered by interaction date.
   */
  public static Vector getSessionInteractions(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException{
    
    Vector return_vec=new Vector();
    Vector order_vec=new Vector();
    HashMap hash=new HashMap(3);
    
    Criteria crit=new Criteria();
    crit.add(AssessmentInteractionPeer.STUDENT_ID,_student.getId());
    crit.add(AssessmentInteractionPeer.ASSESSMENT_ID,_assessment.getId());
    crit.addAscendingOrderByColumn(AssessmentInteractionPeer.INTERACTION_DATE);
    crit.addAscendingOrderByColumn(AssessmentInteractionPeer.SESSION);
    
    Iterator itr=AssessmentInteractionPeer.doSelect(crit).iterator();
    while(itr.hasNext()){
      boolean new_session=false;
      
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      String key=obj.getSession();
      Vector vec=(Vector)hash.get(key);
      if(vec==null){
        vec=new Vector();
        hash.put(key,vec);
        new_session=true;
      }
      vec.addElement(obj);
      
      // A session key is recorded only when first seen, so sessions keep the order of their
      // earliest interaction; rows A(s1), B(s2), C(s1) give [[A,C],[B]].
      if(new_session){
        order_vec.addElement(key);
      }
    }
    
    //always return in order by date
    Iterator order_itr=order_vec.iterator();
    while(order_itr.hasNext()){
      String key=(String)order_itr.next();
      Vector hash_vec=(Vector)hash.get(key);
      return_vec.addElement(hash_vec);
    }
    
    return(return_vec);
  }
  
  public static Vector getInteractionsStudent(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    Vector vec=new Vector();
    
    Criteria crit=new Criteria();
    crit.add(AssessmentInteractionPeer.STUDENT_ID,_student.getId());
    crit.add(AssessmentInteractionPeer.ASSESSMENT_ID,_assessment.getId());
             
    Iterator itr=AssessmentInteractionPeer.doSelect(crit).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      vec.addElement(obj);
    }
        
    return(vec);
  }
  
  /**
   * Same query as getInteractionsStudent, restricted to rows whose IS_CORRECT column equals 1.
   */
  public static Vector getInteractionsStudentCorrectOnly(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    Vector vec=new Vector();
    
    Criteria crit=new Criteria();
    crit.add(AssessmentInteractionPeer.STUDENT_ID,_student.getId());
    crit.add(AssessmentInteractionPeer.ASSESSMENT_ID,_assessment.getId());
    crit.add(AssessmentInteractionPeer.IS_CORRECT,1);
             
    Iterator itr=AssessmentInteractionPeer.doSelect(crit).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      vec.addElement(obj);
    }
        
    return(vec);
  }
  
  
  
  /**
   * Uses the stem's parent as the assessment and counts only non-skipped interactions for that
   * stem, so a skipped question still counts as unanswered.
   */
  public static boolean hasAlreadyAnsweredQuestion(PersonBean _student,StemBean _stem)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    Iterator itr=getInteractionsStudent(_student,_stem.getParent()).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      if(obj.getStemId()==_stem.getId()&&obj.getIsSkipped()==0){
        return(true);
      }
    }
    return(false);
  }
  
  /**
   * Appends "<br>" after a comma once more than 34 characters have passed since the start or the
   * last break; a comma at index 10 is left alone, while one at index 40 gets a break and restarts
   * the count.
   */
  public static String addBreaks(String _str){
    StringBuffer buf=new StringBuffer();
    int x=0;
    for(int i=0;i<_str.length();i++){
      char c=_str.charAt(i);
      buf.append(c);
      if(x>34&&c==','){
        buf.append("<br>");
        x=0;
      }
      x=x+1;
    }
    return(buf.toString());
  }
  
  /**
   * Starts a blank record marked new, so a later save inserts it.
   */
  public AssessmentProgressBean()
    throws TorqueException{
    super();
    progress=new AssessmentProgress();
    isNew=true;
  }
  
  /**
   * Wraps a record that already exists and marks it not new.
   */
  public AssessmentProgressBean(AssessmentProgress _progress)
    throws TorqueException{
    progress=_progress;
    isNew=false;
  }
  
  /**
   * Divides correct answers by the assessment's full stem count, stores the result as the
   * percentage score and returns it; 2 correct of 3 stems gives 200/3 = 66.67, rounded half-up to
   * 67.
   */
  public int calculatePercentageScore(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    BigDecimal one_hundred=new BigDecimal(100);
    BigDecimal total_correct=new BigDecimal(getInteractionsStudentCorrectOnly(_student,_assessment).size());
    BigDecimal total_stems=new BigDecimal(_assessment.getStems().size());
    
    // With no stems it returns 0 and leaves the stored score unchanged.
    if(total_stems.compareTo(BigDecimal.ZERO)==0){
      return(0);
    }
    
    BigDecimal perc=total_correct.multiply(one_hundred).divide(total_stems,0,BigDecimal.ROUND_HALF_UP);
    
    // The division uses scale 0, so toString yields a plain integer that parseInt accepts.
    int score=Integer.parseInt(perc.toString());
    progress.setPercentageScore(score);
    return(score);
  }
  
  /**
   * Unlike calculatePercentageScore, the denominator is the number of interaction rows, skipped
   * ones included, so the score reflects only what has been attempted so far.
   */
  public void calculateRunningPercentageScore(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    int num_correct=0;
    int num_attempted=0;
    
    Iterator itr=getInteractionsStudent(_student,_assessment).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      if(obj.getIsCorrect()==1){
        num_correct=num_correct+1;
      }
      num_attempted=num_attempted+1;
    }
    
    BigDecimal one_hundred=new BigDecimal(100);
    BigDecimal total_correct=new BigDecimal(num_correct);
    BigDecimal total_stems=new BigDecimal(num_attempted);
    
    // A student with no interactions yet has a running score of 0.
    if(num_attempted==0){
      progress.setPercentageScore(0);
      return;
    }
    
    // Example: 3 correct of 4 attempted gives 75.
    BigDecimal perc=total_correct.multiply(one_hundred).divide(total_stems,0,BigDecimal.ROUND_HALF_UP);
    progress.setPercentageScore(Integer.parseInt(perc.toString()));
  }
  
  public short getAttempts(){
    return(progress.getAttempts());
  }
    
  
  
    /**
     * Same result as calculatePercentageScore, but the score is only returned and never stored on
     * the progress record.
     */
    public int getCalculatedPercentageScore(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    BigDecimal one_hundred=new BigDecimal(100);
    BigDecimal total_correct=new BigDecimal(getInteractionsStudentCorrectOnly(_student,_assessment).size());
    BigDecimal total_stems=new BigDecimal(_assessment.getStems().size());
    
    // As in calculatePercentageScore, an assessment without stems scores 0.
    if(total_stems.compareTo(BigDecimal.ZERO)==0){
      return(0);
    }
    BigDecimal perc=total_correct.multiply(one_hundred).divide(total_stems,0,BigDecimal.ROUND_HALF_UP);
    
    int score=Integer.parseInt(perc.toString());
    return(score);
  }
  
  /**
   * Same ratio as calculateRunningPercentageScore, correct rows over all of the student's
   * interaction rows, returned to the caller.
   */
  public int getCalculatedRunningPercentageScore(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    int num_correct=0;
    int num_attempted=0;
    
    Iterator itr=getInteractionsStudent(_student,_assessment).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      if(obj.getIsCorrect()==1){
        num_correct=num_correct+1;
      }
      num_attempted=num_attempted+1;
    }
    
    BigDecimal one_hundred=new BigDecimal(100);
    BigDecimal total_correct=new BigDecimal(num_correct);
    BigDecimal total_stems=new BigDecimal(num_attempted);
    // Zero interactions give a score of 0, and nothing is stored on the progress record.
    if(total_stems.compareTo(BigDecimal.ZERO)==0){
      return(0);
    }
    BigDecimal perc=total_correct.multiply(one_hundred).divide(total_stems,0,BigDecimal.ROUND_HALF_UP);

    return(Integer.parseInt(perc.toString()));
  }
  
  
  /**
   * Counts the student's interaction rows whose IsCorrect value is 1, scanning the full list
   * instead of querying only the correct rows.
   */
  public int getNumberOfQuestionsAnsweredCorrectly(PersonBean _student,AssessmentBean _assessment)
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException,com.elratro.uk.exceptions.UniqueObjectNotFoundException{
    
    int num_correct=0;
    int num_attempted=0;
    
    Iterator itr=getInteractionsStudent(_student,_assessment).iterator();
    while(itr.hasNext()){
      AssessmentInteraction obj=(AssessmentInteraction)itr.next();
      if(obj.getIsCorrect()==1){
        num_correct=num_correct+1;
      }
      num_attempted=num_attempted+1;
    }
    
    return(num_correct);
  }
  
  public int getNumberOfQuestionsAnswered(){
    return(progress.getNumberOfQuestionsAnswered());
  }
  
  public int getScore(){
    return(progress.getPercentageScore());
  }
  
  /**
   * Compares the stored score, not a recomputed one, with the assessment's pass mark inclusively;
   * a score of 70 with a pass mark of 70 passes, and an unfinished assessment never passes.
   */
  public boolean isPassed()
    throws TorqueException,com.elratro.uk.exceptions.ObjectNotFoundException{
    if(isFinished()){
      AssessmentBean assessment=AssessmentBean.getAssessment(progress.getAssessmentId());
      return(getScore()>=assessment.getPassFailPercentile());
    }else{
      return(false);
    }
  }
  
  public Date getProgressDate(){
    return(progress.getProgressDate());
  }
  
  public String getSession(){
    return(progress.getSession());
  }
  
  public int getStudentId(){
    return(progress.getStudentId());
  }
  
  /**
   * The increment changes only the in-memory record; a later save is needed to keep it.
   */
  public void incrementNumberOfQuestionsAnswered(){
    progress.setNumberOfQuestionsAnswered(progress.getNumberOfQuestionsAnswered()+1);
  }
  
  protected void insertObject()
    throws com.elratro.uk.exceptions.ObjectAlreadyExistsException,com.elratro.uk.exceptions.IllegalValueException,Exception{
    // Saves without setting the progress date, unlike updateObject.
    progress.save();
  }
  
  public boolean isFinished(){
    // Only a stored value of exactly 1 counts as finished.
    return(progress.getIsCompleted()==1);
  }
  
  public boolean isStarted(){
    return(progress.getIsStarted()==1);
  }
  
  public void setAssessment(AssessmentBean _assessment)
    throws TorqueException{
    progress.setAssessmentId(_assessment.getId());
  }
  
  public void setAttempts(short _attempts){
    progress.setAttempts(_attempts);
  }
  
  /**
   * Prints the requested value to standard output and, when it is true, prints a stack trace of
   * the call without throwing; the flag is then stored as 1 or 0.
   */
  public void setIsComplete(boolean _is_completed){
    System.out.println("setIsComplete() invoked >"+_is_completed);
    if(_is_completed){
      try{
        throw new com.elratro.uk.exceptions.IllegalValueException("assessment being marked completed >");
      }catch(Exception x){
        x.printStackTrace();
      }
    }
    progress.setIsCompleted(_is_completed?(short)1:(short)0);
  }
  
  public void setIsStarted(boolean _is_started){
    progress.setIsStarted(_is_started?(short)1:(short)0);
  }
  
  public void setNumberOfQuestionsAnswered(int _number_of_questions_answered){
    progress.setNumberOfQuestionsAnswered(_number_of_questions_answered);
  }
  
  public void setPercentageScore(int _score){
    progress.setPercentageScore(_score);
  }
  
  public void setSessionString(String _sessionId){
    progress.setSession(_sessionId);
  }
  
  public void setStudent(PersonBean _student)
    throws TorqueException{
    progress.setStudentId(_student.getId());
  }
  
  public void setNote(String _note){
    progress.setNote(_note);
  }
  
  protected void updateObject()
    throws com.elratro.uk.exceptions.ObjectAlreadyExistsException,com.elratro.uk.exceptions.IllegalValueException,Exception{
    // Each update sets the progress date to the current time, and getStudents sorts by this date.
    progress.setProgressDate(new java.util.Date());
    progress.save();
  }
  
}

/*
 * Drives the HACP commands end to end against the running program. It creates a fresh person and
 * an AICC course, takes the session id and HACP path from the launch URL, and posts GetParam,
 * PutParam and PutInteractions as an AU would. It then imports a second course from AICC files and
 * checks that it answers at the same path under its own session id. Finally it reads database rows
 * to check status, score, lesson data and interactions per enrollment.
 */
package com.elratro.corpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elratro.torque.Courseinteraction;
import com.elratro.torque.CourseinteractionPeer;
import com.elratro.torque.Enrollmentaiccdata;
import com.elratro.torque.EnrollmentRef;
import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.torque.Examinteraction;
import com.elratro.torque.ExaminteractionPeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.beans.AICCCourseBean;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.CategoryBean;
import com.elratro.uk.beans.CompanyBean;
import com.elratro.uk.beans.CourseBean;
import com.elratro.uk.beans.EnrollmentBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.conformance.aicc.rte.server.AICCCourseUploadManager;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;

import org.apache.torque.util.Criteria;
import org.junit.Test;

/**
 * AICC HACP on the started program: the AU, launched with the URL that CourseBean builds, posts getparam, putparam
 * and putinteractions to AICCManager with the launch's aicc_sid as session_id.
 */
public class AICCManagerIT
{
  @Test
  public void hacpCommandsAnswerAndKeepTheDataOnTheEnrollment() throws Exception
  {
    TestProgram.setUpModel();
    // startProgram installs the CookieManager that the cast further down relies on.
    TestProgram.startProgram();
    // The nanosecond time makes the username, e-mail and course names unique, so repeated runs
    // against one database do not collide.
    long n=System.nanoTime();
    PersonBean person=new PersonBean();
    person.setUsername("aicc"+n);
    person.setPassword("secret1");
    person.setConfirmPassword("secret1");
    person.setFirstName("Ada");
    person.setLastName("Learner");
    person.setEmail("aicc"+n+"@localhost");
    person.save();
    CourseBean course=CourseBean.maintainCourse(CompanyBean.getInstance(), "AICC course "+n, "Course", person);
    course.setAICCCompliant(true);
    course.setUrl("http://127.0.0.1/au/start.html?lesson=1");
    course.save();
    EnrollmentBean enrollment=person.getEnrollment(course, true);

    // the AU's side: the HACP address and session from the launch URL (the path; the test server has its own port)
    String launch=course.getUrlString(person);
    // The sid is everything after aicc_sid=, which is 9 characters long, so this relies on
    // aicc_sid being the last parameter; for ...&aicc_sid=123 it yields 123.
    String sid=launch.substring(launch.indexOf("aicc_sid=")+9);
    // The aicc_url value sits between aicc_url= and &aicc_sid=. It is URL-decoded and only its
    // path is kept, since TestProgram.post prepends the test server's own base URL.
    String hacp=new URL(URLDecoder.decode(launch.substring(launch.indexOf("aicc_url=")+9, launch.indexOf("&aicc_sid=")), "UTF-8")).getPath();
    CookieManager cookies=(CookieManager)CookieHandler.getDefault();
    // Clearing the cookies makes the first command start without an HTTP session.
    cookies.getCookieStore().removeAll();

    String answer=TestProgram.post(hacp, "command", "GetParam", "version", "4.0", "session_id", sid, "AICC_Data", "");
    // Each field is matched with line breaks on both sides, so a value with extra text after it
    // would fail.
    assertTrue(answer, answer.startsWith("error=0") && answer.contains("\nstudent_id=aicc"+n+"\n")
      && answer.contains("\nstudent_name=Ada Learner\n") && answer.contains("\nlesson_status=Not Attempted\n"));
    // the score is kept when the status does not complete
    TestProgram.post(hacp, "command", "PutParam", "version", "4.0", "session_id", sid, "AICC_Data", "[Core]\r\nLesson_Status=incomplete\r\nScore=40");
    EnrollmentRef row=EnrollmentRefPeer.retrieveByPK(enrollment.getId());
    // An incomplete status stores Started, and the score is kept with four decimals, so 40 becomes
    // 40.0000.
    assertEquals("Started|40.0000", row.getEnrollmentstatus()+"|"+row.getEnrollmentscore());
    // Lesson_Location's value itself contains '=', and the later GetParam expects it back whole as
    // page=3. The Core_Lesson and Comments groups carry free text lines.
    answer=TestProgram.post(hacp, "command", "PutParam", "version", "4.0", "session_id", sid, "AICC_Data",
      "[Core]\r\nLesson_Location=page=3\r\nLesson_Status=passed\r\nScore=85\r\nTime=00:10:00\r\n[Core_Lesson]\r\nbookmark-7\r\n[Comments]\r\ngood");
    assertTrue(answer, answer.startsWith("error=0"));
    // a new HTTP session: the answer comes from the enrollment
    cookies.getCookieStore().removeAll();
    answer=TestProgram.post(hacp, "command", "GetParam", "version", "4.0", "session_id", sid, "AICC_Data", "");
    assertTrue(answer, answer.contains("\nlesson_location=page=3\n") && answer.contains("\nlesson_status=passed\n")
      && answer.contains("\nscore=85\n") && answer.contains("\n[core_lesson]\nbookmark-7\n[comments]\ngood\n"));
    // an interaction (header line and data line); without an interaction id, a visit of the course location
    String nl="\r\n";
    TestProgram.post(hacp, "command", "PutInteractions", "version", "4.0", "session_id", sid, "AICC_Data",
      "\"course_id\",\"student_id\",\"interaction_id\",\"type_interaction\",\"student_response\",\"result\""+nl
      +"\"c1\",\"aicc"+n+"\",\"q1\",\"C\",\"b\",\"C\"");
    // An empty AICC_Data with a courseloc field records a visit of page3.html instead of an exam
    // interaction, which is checked at the end.
    TestProgram.post(hacp, "command", "PutInteractions", "version", "4.0", "session_id", sid, "AICC_Data", "", "courseloc", "page3.html");

    // in the same browser session, a course imported from AICC files: launched at the HACP address, with its own data
    AICCCourseBean imported=new AICCCourseBean();
    imported.setName("AICC import "+n);
    imported.setOwnerPerson(person);
    imported.setCreatePerson(person);
    imported.setModifyPerson(person);
    imported.setCategory(CategoryBean.getDefaultCategory(CompanyBean.getInstance()));
    imported.setCompany(CompanyBean.getInstance());
    imported.setInteroperability(CourseBean.INTEROPERABILITY_AICC);
    imported.save();
    // The array alternates file name and file content, which is why the loop steps by 2.
    String[] files={"b.crs", "[Course]\r\nCourse_Creator=Elratro\r\nCourse_ID=B-1\r\nCourse_System=HTML\r\nCourse_Title=B\r\n"
      +"Level=1\r\nMax_Fields_CST=2\r\nTotal_AUs=1\r\nTotal_Blocks=0\r\nVersion=3.4\r\n[Course_Behavior]\r\nMax_Normal=99\r\n[Course_Description]\r\nB\r\n",
      "b.des", "\"System_ID\",\"Developer_ID\",\"Title\",\"Description\"\r\n\"A1\",\"B\",\"Lesson B\",\"\"\r\n",
      "b.au", "\"System_ID\",\"Type\",\"Command_Line\",\"File_Name\",\"Mastery_Score\",\"Core_Vendor\",\"Web_Launch\",\"AU_Password\"\r\n"
      +"\"A1\",\"lesson\",\"\",\"http://127.0.0.1/au/b.html\",\"80\",\"\",\"part=1\",\"\"\r\n",
      "b.cst", "\"Block\",\"Member\"\r\n\"root\",\"A1\"\r\n"};
    File folder=new File(CUBean.getProperty("cu.realPath")+CUBean.getProperty("cu.coursesFolder")+imported.getIdString());
    folder.mkdirs();
    for(int i=0; i<files.length; i+=2)
    {
      // Each file is written as ISO-8859-1 bytes and registered on the course before parse is
      // called.
      Files.write(new File(folder, files[i]).toPath(), files[i+1].getBytes("ISO-8859-1"));
      imported.addFile(files[i]);
    }
    AICCCourseUploadManager upload=new AICCCourseUploadManager();
    upload.setCourse(imported);
    upload.parse();
    EnrollmentBean enrollmentB=person.getEnrollment(imported, true);
    launch=imported.getUrlString(person);
    String sidB=launch.substring(launch.indexOf("aicc_sid=")+9);
    // The imported course launches at the same HACP path as the first course, so only the session
    // id tells the two apart.
    assertEquals(hacp, new URL(URLDecoder.decode(launch.substring(launch.indexOf("aicc_url=")+9, launch.indexOf("&aicc_sid=")), "UTF-8")).getPath());
    answer=TestProgram.post(hacp, "command", "GetParam", "version", "4.0", "session_id", sidB, "AICC_Data", "");
    assertTrue(answer, answer.contains("\nlesson_location=\n") && answer.contains("\nlesson_status=Not Attempted\n")
      && answer.contains("\ncourse_id="+imported.getIdString()+"\n"));
    // Lower-case group and key names are accepted, and the status c,logout is stored as Completed
    // with score 72.
    TestProgram.post(hacp, "command", "PutParam", "version", "4.0", "session_id", sidB, "AICC_Data", "[core]\r\nlesson_status=c,logout\r\nscore=72");
    row=EnrollmentRefPeer.retrieveByPK(enrollmentB.getId());
    assertEquals("Completed|72.0000", row.getEnrollmentstatus()+"|"+row.getEnrollmentscore());
    // A session id that matches no launch answers error=3 with the Invalid Session text.
    answer=TestProgram.post(hacp, "command", "GetParam", "version", "4.0", "session_id", "0O0", "AICC_Data", "");
    assertTrue(answer, answer.startsWith("error=3") && answer.contains("error_text=Invalid Session"));

    // The first enrollment's data is read last to check that the second course's commands on the
    // same HACP path did not overwrite it.
    Enrollmentaiccdata lesson=(Enrollmentaiccdata)enrollment.getAICCRecordsForCategory("core_lesson").get(0);
    assertEquals("bookmark-7", lesson.getAiccvalue());
    row=EnrollmentRefPeer.retrieveByPK(enrollment.getId());
    assertEquals("Completed", row.getEnrollmentstatus());
    assertEquals(85, row.getEnrollmentscore().intValue());
    Criteria crit=new Criteria();
    crit.add(ExaminteractionPeer.PERSONID, person.getId());
    List exam=ExaminteractionPeer.doSelect(crit);
    // Exactly one exam interaction exists because the person is new to this run and only one data
    // line was posted.
    assertEquals(1, exam.size());
    Examinteraction interaction=(Examinteraction)exam.get(0);
    assertEquals("q1 C b C", interaction.getInteractionid()+" "+interaction.getInteractiontype()+" "
      +interaction.getStudentresponse()+" "+interaction.getResult());
    crit=new Criteria();
    crit.add(CourseinteractionPeer.PERSONID, person.getId());
    assertEquals("page3.html", ((Courseinteraction)CourseinteractionPeer.doSelect(crit).get(0)).getUrl());
  }
}

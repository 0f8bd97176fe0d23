/*
 * Drives the course catalog tree servlet over HTTP through TestProgram. It posts a new root group,
 * reads its id from the model, and posts a sub-group under it. It then opens and closes the root
 * and checks whether the sub-group shows in each page.
 */
package com.elratro.uk.servlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elratro.uk.TestProgram;
import com.elratro.uk.beans.CourseGroupBean;

import org.junit.Test;

/**
 * The course catalog over HTTP: a new root group and a sub-group, opened and closed in the tree.
 */
public class CourseTreeChannelServletIT
{
  @Test
  public void addsGroupsAndOpensAndClosesThem() throws Exception
  {
    String root="Root"+System.nanoTime(), sub="Sub"+System.nanoTime();
    TestProgram.get("/course-catalog.jsp");
    String page=TestProgram.post("/CourseTreeChannelServlet", "newRootCourseGroupName", root, "saveNewRootGroupButton.x", "1");
    assertTrue(page, page.contains(root));

    // The model is set up in this process so the root's id can be read through CourseGroupBean.
    TestProgram.setUpModel();
    int rootId=CourseGroupBean.getCourseGroup(root).getId();
    page=TestProgram.post("/CourseTreeChannelServlet", "parentId", rootId+"", "newCourseGroupName", sub, "saveNewGroupButton.x", "1");
    // Right after it is added, the sub-group is not shown, because the root has not been opened.
    assertTrue(page, page.contains(root) && !page.contains(sub));
    page=TestProgram.get("/CourseTreeChannelServlet?openId="+rootId);
    // An open root lists its sub-group and offers a closeId link for itself.
    assertTrue(page, page.contains(sub) && page.contains("closeId="+rootId));
    page=TestProgram.get("/CourseTreeChannelServlet?closeId="+rootId);
    assertFalse(page, page.contains(sub));
  }
}

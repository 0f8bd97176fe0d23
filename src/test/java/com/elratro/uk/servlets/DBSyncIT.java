/*
 * Starts the built web application in Jetty with an override descriptor that gives StartupServlet
 * a `cu.dbSyncServer` port, then checks that person sync messages change database rows whether
 * they arrive over HTTP or over the raw socket. Over HTTP, each message is first saved as the
 * sender's SyncObjectBean and then sent by CUBean. Over the socket, one serialized message is
 * written per connection and a Boolean is read back. A second test posts Java-serialized objects
 * to the person update servlets and checks that a confirm limits later answers to newer rows.
 * Unique usernames from `System.nanoTime()` let the tests run against a database that keeps old
 * rows.
 */
package com.elratro.uk.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.Person;
import com.elratro.torque.PersonPeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.SyncObjectBean;
import com.elratro.uk.beans.SyncServerIDBean;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.tasks.DBSyncMessage;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.torque.util.Criteria;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Database sync against the program started with cu.dbSyncServer naming a port (web.xml's setting overridden as a
 * deployer sets it): DBSyncServlet through CUBean.sendSyncObjectToServer, DBSyncServerTask's socket, and the person
 * updates with their confirm.
 */
public class DBSyncIT
{
  /**
   * Peer class name carried by every message and sync object the tests build; only the refused
   * message names another class.
   */
  private static final String PEER="com.elratro.torque.PersonPeer";
  private static Server server;
  private static int syncPort;
  private static String base;

  @BeforeClass
  public static void startProgramWithSyncServer() throws Exception
  {
    TestProgram.setUpModel();
    // Port 0 makes the OS pick a free port; the socket is closed when the try block ends, so the
    // number can be handed to the program's sync server to bind.
    try(ServerSocket free=new ServerSocket(0)) { syncPort=free.getLocalPort(); }
    // The override is written to a temp file because `setOverrideDescriptor` takes a path; its
    // init-param is applied on top of the war's own web.xml.
    File override=File.createTempFile("dbsync-web", ".xml");
    Files.writeString(override.toPath(), "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\"><servlet>"
      +"<servlet-name>StartupServlet</servlet-name><init-param><param-name>cu.dbSyncServer</param-name>"
      +"<param-value>"+syncPort+"</param-value></init-param></servlet></web-app>");
    server=new Server();
    SelectChannelConnector connector=new SelectChannelConnector();
    connector.setHost(CUBean.getProperty("cu.host"));
    server.addConnector(connector);
    WebAppContext wac=new WebAppContext();
    wac.setContextPath("/");
    wac.setWar("target/uk-online.war");
    wac.setOverrideDescriptor(override.getPath());
    server.setHandler(wac);
    server.start();
    // Read after `start()` so the stored value is the port the connector actually bound, for later
    // code that reads `cu.port`.
    CUBean.setProperty("cu.port", String.valueOf(connector.getLocalPort()));
    // `post()` appends servlet paths such as "/DBPersonUpdateServlet.html" to this base.
    base="http://"+CUBean.getProperty("cu.host")+":"+connector.getLocalPort()+"/"+CUBean.getProperty("cu.clientPackageName");
  }

  @AfterClass
  public static void stopProgram() throws Exception
  {
    server.stop();
  }

  @Test
  public void messagesReachTheRowsOverHttpAndTheSocket() throws Exception
  {
    long n=System.nanoTime();
    PersonBean sender=person("sender"+n);
    // The same insert-then-update pair runs first over HTTP (false) and then over the socket
    // (true), with names such as "http123" and "socket123".
    for(boolean socket : new boolean[] {false, true})
    {
      String name=(socket ? "socket" : "http")+n;
      Person row=new Person();
      row.setUsername(name);
      row.setLastname("Sync");
      assertTrue(sync(socket, sender, new DBSyncMessage(-1, row, DBSyncMessage.DB_INSERT, Calendar.getInstance(), PEER)));
      // The row is read back so the update carries the stored row rather than the unsaved object
      // used for the insert.
      Person stored=row(name);
      stored.setLastname("Synced");
      assertTrue(sync(socket, sender, new DBSyncMessage(-1, stored, DBSyncMessage.DB_UPDATE, Calendar.getInstance(), PEER)));
      assertEquals("Synced", row(name).getLastname());
    }
    // a Peer class that does not exist
    assertFalse(sync(false, sender, new DBSyncMessage(-1, new Person(), DBSyncMessage.DB_INSERT, Calendar.getInstance(), "com.elratro.torque.NoSuchPeer")));
    // the applied messages leave the queue, the refused one stays
    Vector queue=SyncObjectBean.getSyncObjects(sender);
    // Only the HTTP path saves sync objects: two applied ones plus the refused one make three, and
    // only the refused one is expected to remain.
    assertEquals(1, queue.size());
    assertEquals(SyncObjectBean.FAILED_STATE, ((SyncObjectBean)queue.get(0)).getState());
    // messages from the server that are not applied, with the connection lost, are not reported as applied
    try { CUBean.receiveSyncObjectsFromServerUpdate(new Vector()); fail(); } catch (ObjectNotFoundException x) { }
  }

  @Test
  public void personUpdatesAnswerWhatIsNewerThanTheLastConfirm() throws Exception
  {
    long n=System.nanoTime();
    PersonBean learner=person("learner"+n);
    store(learner, "first"+n);
    int serverId=CUBean.getRandomDatabaseID();
    // Body "serverId-personId"; with no confirm yet, the answer is expected to hold just the one
    // stored insert.
    assertEquals("[first"+n+"]", usernames(post("/DBPersonUpdateServlet.html", serverId+"-"+learner.getId())));
    SyncServerIDBean confirm=new SyncServerIDBean();
    confirm.setId(serverId);
    confirm.setSyncPersonId(learner);
    confirm.setLastUpdateDate(new Date());
    // The confirm's date marks what this server already has; the servlet answers `Boolean.TRUE`.
    assertEquals(Boolean.TRUE, post("/DBPersonUpdateConfirmServlet.html", confirm));
    Thread.sleep(1100); // the dates are kept to the second
    // Stored at least one whole second after the confirm date, so only this row counts as newer
    // and "first" is left out of the next answer.
    store(learner, "second"+n);
    assertEquals("[second"+n+"]", usernames(post("/DBPersonUpdateServlet.html", serverId+"-"+learner.getId())));
  }

  private static String usernames(Object _messages)
  {
    List<String> names=new ArrayList<String>();
    // Each element is cast to DBSyncMessage and its Person's username is collected;
    // `List.toString` yields the "[name]" form the asserts compare.
    for(Object message : (Vector)_messages) names.add(((Person)((DBSyncMessage)message).getObject()).getUsername());
    return names.toString();
  }

  /** Over HTTP through CUBean's client, or over the socket the way DBSyncWorkerTask reads it. */
  private static boolean sync(boolean _socket, PersonBean _sender, DBSyncMessage _message) throws Exception
  {
    if(!_socket)
    {
      // The message is saved first so that the last element of the sender's sync objects is the
      // one just stored, and that is what gets sent.
      store(_sender, _message);
      return CUBean.sendSyncObjectToServer((SyncObjectBean)SyncObjectBean.getSyncObjects(_sender).lastElement())
        .startsWith("Synchronize Success");
    }
    // One message per connection: the socket is closed after the single Boolean reply is read.
    try(Socket socket=new Socket(CUBean.getProperty("cu.host"), syncPort))
    {
      ObjectOutputStream out=new ObjectOutputStream(socket.getOutputStream());
      out.writeObject(_message);
      // Flushed before reading so the whole object reaches the server before the reply is awaited.
      out.flush();
      return (Boolean)new ObjectInputStream(socket.getInputStream()).readObject();
    }
  }

  /** A person's sync object: the message, or the insert of a row with the given username. */
  private static void store(PersonBean _person, Object _data) throws Exception
  {
    // A String means "insert a row with this username": it is wrapped in a DB_INSERT message for
    // PEER.
    if(_data instanceof String)
    {
      Person row=new Person();
      row.setUsername((String)_data);
      _data=new DBSyncMessage(-1, row, DBSyncMessage.DB_INSERT, Calendar.getInstance(), PEER);
    }
    SyncObjectBean stored=new SyncObjectBean();
    stored.setClassName(PEER);
    stored.setObjectData((DBSyncMessage)_data);
    // Saved as unprocessed person data owned by `_person`, which is how `getSyncObjects` finds it.
    stored.setState(SyncObjectBean.UNPROCESSED_STATE);
    stored.setType(SyncObjectBean.PERSON_TYPE);
    stored.setSyncPerson(_person);
    stored.save();
  }

  private static Object post(String _path, Object _object) throws Exception
  {
    HttpURLConnection con=(HttpURLConnection)new URL(base+_path).openConnection();
    con.setDoOutput(true);
    con.setRequestProperty("Content-type", "application/x-java-serialized-object");
    // The output stream is closed before the input is opened, which ends the request body so the
    // servlet can read the object.
    try(ObjectOutputStream out=new ObjectOutputStream(con.getOutputStream())) { out.writeObject(_object); }
    try(ObjectInputStream in=new ObjectInputStream(con.getInputStream())) { return in.readObject(); }
  }

  private static Person row(String _username) throws Exception
  {
    Criteria crit=new Criteria();
    crit.add(PersonPeer.USERNAME, _username);
    // Throws IndexOutOfBoundsException when no row has the username, which fails the calling test.
    return (Person)PersonPeer.doSelect(crit).get(0);
  }

  private static PersonBean person(String _username) throws Exception
  {
    PersonBean person=new PersonBean();
    person.setUsername(_username);
    person.setPassword("secret1");
    // The confirm password is set equal to the password so that `save()` is given a matching pair.
    person.setConfirmPassword("secret1");
    person.setFirstName("Sam");
    person.setLastName("Sync");
    person.setEmail(_username+"@localhost");
    person.save();
    return person;
  }
}

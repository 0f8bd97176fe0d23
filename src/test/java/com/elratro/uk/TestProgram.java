package com.elratro.uk;

import com.elratro.uk.servlets.StartupServlet;
import com.elratro.uk.utils.EmbeddedServletRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The program as the tests meet it: the model set up by StartupServlet itself (its init parameters read from
 * web.xml), and uk-online.war served by EmbeddedServletRunner on a free port, with HTTP calls that keep a session.
 */
public class TestProgram
{
  private static boolean modelReady;
  private static EmbeddedServletRunner runner;

  /** StartupServlet.init with web.xml's parameters: logging, settings, Torque and the default data. */
  public static synchronized void setUpModel() throws Exception
  {
    // The model is set up once per JVM, and later calls return at once. All tests in one run
    // therefore share the database and the temporary folder.
    if(modelReady) return;
    final Map<String, String> params=startupParameters();
    // a folder of this run's own: the Lucene index and course files under it must not meet another run's
    final File realPath=java.nio.file.Files.createTempDirectory("uk-online-test").toFile();
    final ServletContext context=(ServletContext)Proxy.newProxyInstance(TestProgram.class.getClassLoader(),
      new Class[] {ServletContext.class},
      (proxy, method, args) -> method.getName().equals("getRealPath") ? realPath.getPath()+File.separator+args[0] : null);
    new StartupServlet().init(new ServletConfig()
    {
      public String getServletName() { return "StartupServlet"; }
      public ServletContext getServletContext() { return context; }
      public String getInitParameter(String _name) { return params.get(_name); }
      public Enumeration getInitParameterNames() { return Collections.enumeration(params.keySet()); }
    });
    modelReady=true;
  }

  /** Serves target/uk-online.war (built by the package phase) and returns its base URL. */
  public static synchronized String startProgram() throws Exception
  {
    if(runner==null)
    {
      // Installed once, before the first request, so every call shares its cookies and so one
      // server session. Tests clear the store to start a new session.
      CookieHandler.setDefault(new CookieManager());
      runner=new EmbeddedServletRunner();
      runner.warFileName="target/uk-online.war";
      // a port of its own: Jetty names the war's work folder after the port, and another runner on port 0
      // (StartupServletIT) removes the folder of port 0 when it stops
      try(ServerSocket free=new ServerSocket(0)) { runner.port=free.getLocalPort(); }
      runner.start();
    }
    // effectivePort is the port the runner actually bound.
    return "http://127.0.0.1:"+runner.effectivePort;
  }

  public static String get(String _pathAndQuery) throws Exception
  {
    return call("GET", _pathAndQuery, null);
  }

  /** POSTs the form fields given as name, value, name, value, ... */
  public static String post(String _path, String... _fields) throws Exception
  {
    StringBuilder form=new StringBuilder();
    // _fields must have an even length. An odd count throws ArrayIndexOutOfBoundsException when
    // the last value is read.
    for(int i=0; i<_fields.length; i+=2)
    {
      if(form.length()>0) form.append('&');
      form.append(URLEncoder.encode(_fields[i], "UTF-8")).append('=').append(URLEncoder.encode(_fields[i+1], "UTF-8"));
    }
    return call("POST", _path, form.toString().getBytes("UTF-8"));
  }

  private static String call(String _method, String _path, byte[] _body) throws Exception
  {
    // Every call goes through startProgram, so the first request starts the server if it is not
    // running.
    HttpURLConnection con=(HttpURLConnection)new URL(startProgram()+_path).openConnection();
    con.setRequestMethod(_method);
    if(_body!=null)
    {
      con.setDoOutput(true);
      con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try(OutputStream out=con.getOutputStream()) { out.write(_body); }
    }
    // A 4xx or 5xx answer is read from the error stream, so the caller gets the page text instead
    // of an IOException.
    InputStream in=con.getResponseCode()<400 ? con.getInputStream() : con.getErrorStream();
    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
    if(in!=null) try(InputStream i=in) { i.transferTo(bytes); }
    // ISO-8859-1 maps each byte to one char, so any body decodes without loss.
    return bytes.toString("ISO-8859-1");
  }

  /** StartupServlet's init parameters, as web.xml gives them to the program. */
  public static Map<String, String> startupParameters() throws Exception
  {
    Map<String, String> params=new LinkedHashMap<String, String>();
    NodeList servlets=DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new File("src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("servlet");
    for(int i=0; i<servlets.getLength(); i++)
    {
      Element servlet=(Element)servlets.item(i);
      if(!servlet.getElementsByTagName("servlet-name").item(0).getTextContent().equals("StartupServlet")) continue;
      NodeList names=servlet.getElementsByTagName("param-name");
      NodeList values=servlet.getElementsByTagName("param-value");
      // Names and values are paired by position within one servlet element, so each param-name
      // needs its own param-value.
      for(int j=0; j<names.getLength(); j++)
        params.put(names.item(j).getTextContent(), values.item(j).getTextContent());
    }
    return params;
  }
}

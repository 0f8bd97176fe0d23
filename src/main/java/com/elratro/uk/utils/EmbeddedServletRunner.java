/*
 * Starts an embedded Jetty server bound to the loopback address only, serving the WAR named by
 * warFileName at the root context. The public fields may be changed before start() to pick the
 * port, WAR and defaults descriptor.
 */
package com.elratro.uk.utils;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;

public class EmbeddedServletRunner
{
  public static void main(String[] args)
  {
		EmbeddedServletRunner server = new EmbeddedServletRunner();
		try{ server.start(); }
    catch(Exception x){x.printStackTrace();}
  }
	
	
	public Server server;
	
	public String warFileName="uk-online.war";
  public String defaultsDescriptor;
  public int port=8080;
  public int effectivePort;
  
  public void start()
    throws Exception
  {
    server = new Server();
    SelectChannelConnector connector = new SelectChannelConnector();
    connector.setPort(port);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    
    WebAppContext wac = new WebAppContext();
    
    // A null descriptor leaves the WebAppContext default untouched, and "-" is passed on as an
    // empty string.
    if(defaultsDescriptor!=null)
    {
    	String s = defaultsDescriptor;
    	if(s.equals("-")) s = "";
    	wac.setDefaultsDescriptor(s);
    }
    
    wac.setContextPath("/");
   		wac.setWar(warFileName);

   	server.setHandler(wac);

    server.start();
    // Read after start so that a configured port of 0 reports the port actually bound.
    effectivePort = connector.getLocalPort();
  }
  
  public void stop() throws Exception
  {
  	if(server != null) server.stop();
  }
}

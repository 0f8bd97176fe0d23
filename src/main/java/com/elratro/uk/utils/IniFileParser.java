package com.elratro.uk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Vector;

/**
 * sections are named in [brackets]; lines with '=' become options keyed in lowercase, other lines
 * become the section's free text, and lines before the first section are dropped.
 */
public class IniFileParser
{
  public final static char HEADER_START='[';
  public final static char HEADER_END=']';

  private Vector sections=new Vector();
  private HashMap section_string_contents=new HashMap(2);
  private HashMap section_mapped_contents=new HashMap(5);

  public IniFileParser(String _filename) throws IOException
  {
    // calls the void method of the same name, not another constructor; parsing happens there.
    IniFileParser(new File(_filename));
  }


  /**
   * parses the file into HashMap structures in memory
   */
  public void IniFileParser(File _file) throws IOException
  {
    IniFileParser(new FileInputStream(_file));
  }


  public void IniFileParser(InputStream _stream) throws IOException
  {
    IniFileParser(new InputStreamReader(_stream));
  }


  /**
   * does all the parsing work
   * all the other IniFileParser overloads delegate
   * into this one, to prevent code duplication
   */
  public void IniFileParser(InputStreamReader _stream_reader) throws IOException
  {
    BufferedReader reader=new BufferedReader(_stream_reader);

    String current_section=null;
    String line=null;

    String option;
    String value;
    HashMap mapped_contents;
    String string_contents;
    int equals_index;

    while(reader.ready())
    {
      line=reader.readLine().trim();
      System.out.println(">"+line);

      //if we read from a blank line, skip to the next
      if(line.length()<1) continue;

      if(line.charAt(0)==HEADER_START&&
         line.indexOf(HEADER_END)!=0)
      {
        //this must be a section ... mark the current section
        current_section=line.substring(1, line.indexOf(HEADER_END)).toLowerCase();
        // a repeated section is listed again, and its text and options keep adding up under the
        // same key.
        sections.addElement(current_section);
        continue;
      }
      else if(current_section!=null)
      {
        //this must be info within the section ... store it
        equals_index=line.indexOf('=');

        if(equals_index==-1)
        {
          //there is no "="
          //so this is some text not mapped to any specific variable

          string_contents=(String)section_string_contents.get(current_section);
          if(string_contents==null)
          {
            section_string_contents.put(current_section, line);
          }
          else
          {
            // free text lines are joined with CRLF in file order.
            string_contents+="\r\n"+line;
            section_string_contents.put(current_section, string_contents);
          }
        }
        else
        {
          //there is an "="
          //so this is an option/value pair to store in the section's map
          option=line.substring(0, equals_index).trim().toLowerCase();
          value=line.substring(equals_index+1).trim();

          mapped_contents=(HashMap)section_mapped_contents.get(current_section);
          if(mapped_contents==null)
          {
            mapped_contents=new HashMap(5);
            section_mapped_contents.put(current_section, mapped_contents);
          }

          // a repeated option keeps the last value.
          mapped_contents.put(option, value);
        }
      }
    }
  }


  /**
   * used to evaluate if a section contains non-mapped text
   */
  public boolean exists(String _section)
  {
    // true only when the section has a line without '='; a section holding only options gives
    // false.
    return (section_string_contents.get(_section.toLowerCase())!=null);
  }


  /**
   * used to evaluate if a section contains a mapped text value
   */
  public boolean exists(String _section, String _option)
  {
    HashMap mapped_contents=(HashMap)section_mapped_contents.get(_section.toLowerCase());

    if(mapped_contents==null)
    {
      return false;
    }
    else
    {
      return mapped_contents.get(_option.toLowerCase())!=null;
    }
  }


  /**
   * returns all the information in a section as a string that includes whichever lines are not mapped
   */
  public String get(String _section)
  {
    return (String)section_string_contents.get(_section.toLowerCase());
  }


  /**
   * used to get the value of a particular entry in a particular section
   */
  public String get(String _section, String _option)
  {
    HashMap mapped_contents=(HashMap)section_mapped_contents.get(_section.toLowerCase());
    if(mapped_contents==null)
    {
      return null;
    }
    else
    {
      return (String)mapped_contents.get(_option.toLowerCase());
    }
  }
}

package com.elratro.uk.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * the first non-blank line holds the headings; each later value is stored in a column vector under
 * its lowercased heading, so get(heading, row) reads one cell.
 */
public class CSVFileParser
{
  private Vector headings=new Vector();
  private HashMap values_hash=new HashMap(23);
  private int line_index=0;
  private int max_columns=0;


  public CSVFileParser(String _filename) throws IOException
  {
    // calls the void method of the same name, not another constructor; parsing happens there.
    CSVFileParser(new File(_filename));
  }


  /**
   * parses the file into Vector/HashMap structures in memory
   */
  public void CSVFileParser(File _file) throws IOException
  {
    CSVFileParser(new FileInputStream(_file));
  }


  public void CSVFileParser(InputStream _stream) throws IOException
  {
    CSVFileParser(new InputStreamReader(_stream));
  }


  /**
   * does all the parsing work
   * all the other CSVFileParser overloads delegate
   * into this one, to prevent code duplication
   */
  public void CSVFileParser(InputStreamReader _stream_reader) throws IOException
  {
    BufferedReader reader=new BufferedReader(_stream_reader);

    String current_section=null;
    String line=null;

    String heading;
    String key;
    String token;
    Vector vec; //holds each column in which to store token

    int column_index=0;
    boolean value_read=false;

    while(reader.ready())
    {
      line=reader.readLine().trim();

      //if we read from a blank line, skip to the next
      if(line.length()<1) continue;

      column_index=0;
      value_read=false;

      // commas come back as tokens, and they alone move the column index.
      StringTokenizer tokenizer=new StringTokenizer(line, ",", true);

      while(tokenizer.hasMoreTokens())
      {
        token=tokenizer.nextToken().trim();

        //test to see if this token includes the comma delimiter
        //by seeing if it begins with the quote character
        if(token.length()>0&&token.charAt(0)=='"')
        {
          // a quoted field with commas arrives split, e.g. "a,b" as "\"a", ",", "b\"", and is
          // joined back to "\"a,b\"".
          while(token.charAt(token.length()-1)!='"')
          {
            token+=tokenizer.nextToken();
          }
        }

        // outer quotes are removed only when the token both starts and ends with one.
        if(token.indexOf('"')==0&&
           token.lastIndexOf('"')==token.length()-1)
        {
          token=token.substring(1,token.length()-1);
        }

        //if we just read a comma, the index goes up one
        if(token.equals(","))
        {
          // two commas in a row mean an empty field; "" keeps one entry per row in each column.
          if(!value_read&&line_index>0&&column_index<headings.size())
          {
            addValue(column_index, "");
          }
          column_index++;
          value_read=false;
        }
        else if(line_index==0)
        {
          //if this is the first line, parse headings
          //store the token as header label
          heading=token.toLowerCase();
          if(headings.contains(heading))
          {
            // a repeated heading gets its column index appended, e.g. a second "name" in column 3
            // becomes "name3".
            heading+=column_index;
          }
          headings.addElement(heading);
        }
        else
        {
          //all other lines, parse values
          //store the token as value string
          key=(String)headings.elementAt(column_index);
          vec=(Vector)values_hash.get(key);
          if(vec==null)
          {
            vec=new Vector();
            values_hash.put(key, vec);
          }
          vec.addElement(token);
          value_read=true;
        }
      }

      //a comma at the end of the line leaves an empty last field
      if(!value_read&&line_index>0&&column_index<headings.size())
      {
        addValue(column_index, "");
      }

      line_index++;
      // max_columns counts commas, so it is the widest line's last column index.
      if(column_index>max_columns)
      {
        max_columns=column_index;
      }
    }
  }


  /**
   * more convenient to return columns as column count and not what would then be index
   */
  public int columns()
  {
    // e.g. a line with 3 commas gives max_columns 3 and 4 columns.
    return max_columns+1;
  }


  public boolean exists(String _section)
  {
    return headings.contains(_section.toLowerCase());
  }


  public boolean exists(String _section, int _row)
  {
    Vector vec=(Vector)values_hash.get(_section.toLowerCase());

    if(vec==null)
    {
      return false;
    }
    else if(_row<vec.size())
    {
      return true;
    }
    return false;
  }


  public String get(String _section, int _row)
  {
    Vector vec=(Vector)values_hash.get(_section.toLowerCase());
    if(vec==null)
    {
      return null;
    }
    else if(_row<vec.size())
    {
      return (String)vec.elementAt(_row);
    }
    return null;
  }


  /**
   * returns the number of data rows
   */
  public int rows()
  {
    // the heading line is not a data row; with no lines read this returns -1.
    return line_index-1;
  }


  /**
   * same as rows()
   */
  public int size()
  {
    return line_index-1;
  }


  private void addValue(int _column, String _value)
  {
    String key=(String)headings.elementAt(_column);
    Vector vec=(Vector)values_hash.get(key);
    if(vec==null)
    {
      vec=new Vector();
      values_hash.put(key, vec);
    }
    vec.addElement(_value);
  }
}

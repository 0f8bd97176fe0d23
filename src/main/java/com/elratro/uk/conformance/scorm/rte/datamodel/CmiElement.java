/*
 * Abstract base for data-model elements. It holds a name, an access mode, a dirty flag, a version
 * string and a comma-separated list of child simple names. Subclasses supply value storage and
 * validation through getValue and setValue. isReadable and isWriteable derive their answers from
 * the access mode. Adding a child records only its name and a count, not the child object.
 */
package com.elratro.uk.conformance.scorm.rte.datamodel;

import java.io.Serializable;
import java.util.StringTokenizer;

public abstract class CmiElement implements Serializable
{
    public static final int ACCESS_READ_ONLY = 0;
    public static final int ACCESS_WRITE_ONLY = 1;
    public static final int ACCESS_READ_WRITE = 2;

    /**
     * Defaults to read-only, so an element that never calls setAccessibility can be read but not
     * written.
     */
    private int accessibility = ACCESS_READ_ONLY;
    private String name = null;
    private boolean dirty = false;
    /**
     * Comma-separated simple names of added children; null until the first addChildElement call.
     */
    private String children = null;
    private int numChildren = 0;
    private String version = null;

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String v)
    {
        version = v;
    }

    public boolean hasChildren()
    {
        boolean doesHaveChildren = false;
        if (numChildren > 0)
            doesHaveChildren = true;
        return doesHaveChildren;
    }

    /**
     * Keeps only the last dot-separated token of the child's name. A child named a.b.score gives
     * "score", and a second child named a.b.max makes it "score,max". A repeated name is appended
     * and counted again.
     */
    public void addChildElement(CmiElement child)
    {
        String simpleName = null;
        StringTokenizer st = new StringTokenizer(child.getName(), ".");
        while (st.hasMoreTokens())
            simpleName = st.nextToken();

        if (children == null)
            children = simpleName;
        else
            children += ("," + simpleName);
        numChildren++;
    }

    public String getChildren()
    {
        return children;
    }

    public int getNumChildren()
    {
        return numChildren;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public int getAccessibility()
    {
        return accessibility;
    }

    public void setAccessibility(int anAccessibility)
    {
        accessibility = anAccessibility;
    }

    public boolean isReadable()
    {
        boolean readable = false;
        // An access value outside the three constants matches no case, so readable stays false;
        // isWriteable treats it the same way.
        switch (accessibility) {
            case ACCESS_READ_ONLY:
                readable = true;
                break;
            case ACCESS_WRITE_ONLY:
                readable = false;
                break;
            case ACCESS_READ_WRITE:
                readable = true;
                break;
        }
        return readable;
    }

    public boolean isWriteable()
    {
        boolean writeable = false;
        switch (accessibility) {
            case ACCESS_READ_ONLY:
               writeable = false;
               break;
            case ACCESS_WRITE_ONLY:
               writeable = true;
               break;
            case ACCESS_READ_WRITE:
               writeable = true;
               break;
        }
        return writeable;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String aName)
    {
        name = aName;
    }

    public abstract String getValue();
    public abstract void setValue(String aValue) throws InvalidDataException;
}

/*
 * Holds the data for a business object change event: the affected object, plus the changed field
 * and its UpdateResult when these are given. Any value a constructor does not receive stays null
 * until its setter is called.
 */
package Siteview.BusinessLogic;

import Siteview.UpdateResult;

import system.EventArgs;

public class BusObChangeEventArgs extends EventArgs
{
    private BusinessObject m_busOb;
    private Field m_field;
    private UpdateResult m_UpdateResult;

    public BusObChangeEventArgs()
    {
    	
    }

    public BusObChangeEventArgs( BusinessObject busOb )
    {
        m_busOb = busOb;
    }

    /**
     * Used when a specific field's change and the result of its update are reported together.
     */
    public BusObChangeEventArgs( BusinessObject busOb, Field fld, UpdateResult ur )
    {
        m_busOb = busOb;
        m_field = fld;
        m_UpdateResult = ur;
    }

    public BusinessObject get_BusinessObject()
    {
        return m_busOb;
    }

    public void set_BusinessObject( BusinessObject value )
    {
        m_busOb = value;
    }
 
    public Field get_Field()
    {
        return m_field;
    }
 
    public void set_Field( Field value )
    {
        m_field = value;
    }

    public UpdateResult get_UpdateResult()
    {
        return m_UpdateResult;
    }
 
    public void set_UpdateResult( UpdateResult value )
    {
        m_UpdateResult = value;
    }
}

/*
 * Presents a fixed set of data rows as a collection of business objects, building each object
 * through BusObFactory only when it is read. The object name, the rows and the builder are
 * captured at construction. CopyTo and the nested enumerator both read them, so counting never
 * builds any objects.
 */
package Siteview.BusinessLogic;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerable;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Data.DataRowCollection;
import system.InvalidOperationException;

public class BusinessObjectCollection implements ICollection, IEnumerable
{

    private String m_busObjName = "";
    private DataRow[] m_rows;
    private BusObBuilder m_objBuilder;

    private BusinessObjectCollection()
    {
    }

    /**
     * Copies the row references into a private array, so later changes to the DataRowCollection
     * don't change this collection's count or order; a null collection gives an empty array.
     */
    public BusinessObjectCollection(String busObjName, DataRowCollection rows, BusObBuilder busObjBuilder)
    {
        m_busObjName = busObjName;
        if (rows != null)
        {
            m_rows = new DataRow[rows.get_Count()];
            rows.CopyTo(m_rows, 0);
        }
        else
        {
            m_rows = new DataRow[0];
        }
        m_objBuilder = busObjBuilder;
    }

    public BusinessObjectCollection(String busObjName, DataRow[] rows, BusObBuilder busObjBuilder)
    {
        m_busObjName = busObjName;
        // The array reference is kept as passed, so changes a caller makes to its elements show
        // through this collection.
        m_rows = rows;
        m_objBuilder = busObjBuilder;
    }

    public void CopyTo(Object array, int index)
    {
    	// Builds every object first, passing true to the factory, and then copies the whole list
    	// starting at index, so the target needs room for get_Count items from there.
    	ArrayList list = new ArrayList();
        for (DataRow row : m_rows)
        {
            list.Add(BusObFactory.CreateFromDataRow(m_busObjName, row, m_objBuilder, true));
        }
        list.CopyTo(array, index);
    }

    public IEnumerator GetEnumerator()
    {
        return new BusinessObjectEnumerator(this);
    }

    public int get_Count()
    {
        return m_rows.length;
    }

    public boolean get_IsSynchronized()
    {
        return false;
    }

    public Object get_SyncRoot()
    {
        return this;
    }

    private class BusinessObjectEnumerator implements IEnumerator
    {

        private BusinessObjectCollection m_container;
        private Integer m_currentPosition;

        public BusinessObjectEnumerator(BusinessObjectCollection container)
        {
            m_container = container;
            Reset();
        }

        private Boolean IsCurrentPositionValid()
        {
            return m_currentPosition > -1
                   && m_currentPosition < m_container.m_rows.length;
        }

        public boolean MoveNext()
        {
        	m_currentPosition++;
            return IsCurrentPositionValid();
        }

        public void Reset()
        {
            m_currentPosition = -1;
        }

        public Object get_Current()
        {
            if (!IsCurrentPositionValid())
            {
                throw new InvalidOperationException();
            }
            // Each read of Current builds a new object from the row, passing false, so two reads
            // at one position give two separate objects.
            return BusObFactory.CreateFromDataRow(m_container.m_busObjName, 
            		m_container.m_rows[m_currentPosition],
            		m_container.m_objBuilder, false);
        }
    }

}

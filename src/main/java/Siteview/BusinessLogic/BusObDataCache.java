/*
 * Keeps a bounded in-memory table of business object rows keyed by an id column, and can write
 * that table to an XML file in isolated storage and load it back. The table is built lazily from
 * the schema of the first non-empty DataTable given to AddData, with each column renamed through
 * QueryRequestField.TranslateColumnName, so all later reads and writes use translated names. Each
 * method that touches the rows holds the lock on the instance, through synchronized or Monitor.
 * CacheToDisk writes the rows out and empties the table, ReadFromDisk reads the same file back,
 * and RemoveAssociatedDiskCache or Dispose (when its count reaches zero) deletes the file.
 */
package Siteview.BusinessLogic;

import Siteview.GuidUtils;
import Siteview.IO.IsolateStoreFile.IsolatedStorageFileStream;
import Siteview.ISettings;
import Siteview.IsolatedStorageCache;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;

import system.ClrInt32;
import system.Collections.DictionaryEntry;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Data.ConstraintException;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.Data.DataSet;
import system.Data.DataTable;
import system.Diagnostics.Trace;
import system.ObjectDisposedException;
import system.Text.Encoding;
import system.Threading.Interlocked;
import system.Threading.Monitor;
import system.Xml.XmlTextReader;
import system.Xml.XmlTextWriter;

public class BusObDataCache extends IsolatedStorageCache
{
    /**
     * Null until CreateDataCacheIfNeeded builds it; while it is null the other methods return
     * early or do nothing. Its primary key is the translated id column.
     */
    private DataTable m_dtDataCache;
    /**
     * Upper limit on cached rows, 1000 unless the constructor's setting replaces it; eviction
     * always removes rows from the front of the table.
     */
    private Integer m_nMaxRowsInDataCache = 1000;
    /**
     * Counter shared by the constructor and Dispose; the disk file is deleted when Dispose brings
     * it to zero.
     */
    private ClrInt32 m_nRefCount = new ClrInt32();
    /**
     * Stays empty until the first CacheToDisk; ReadFromDisk and RemoveDiskCache treat an empty
     * name as meaning no file exists.
     */
    private String m_strDiskFileName = "";

    public BusObDataCache(ISettings srvSettings)
    {
        // The setting is read only when the increment returns 1, and the current limit of 1000 is
        // passed as the fallback value.
        if (Interlocked.Increment(m_nRefCount) == 1)
        {
            m_nMaxRowsInDataCache = srvSettings.GetSettingAsInt("Siteview.SiteviewQuery.MaxRowsInDataCache", m_nMaxRowsInDataCache);
        }
    }

    public void AddData(DataTable dt, String strIdColumnName)
    {
        if (dt != null)
        {
            synchronized (this)
            {
                // The cache can only be created from a table that has rows, so a first call with
                // an empty table leaves it null and the copy loop below has nothing to iterate.
                CreateDataCacheIfNeeded(dt, strIdColumnName);
                // When full, as many front rows are dropped as the incoming table has rows.
                // Example: limit 1000, 1000 cached, 5 incoming gives 995 before the copy and at
                // most 1000 after. The check is made once, so 998 cached plus 5 incoming ends at
                // 1003.
                if ((m_dtDataCache != null) && (m_dtDataCache.get_Rows().get_Count() >= m_nMaxRowsInDataCache))
                {
                    Integer i = 0;
                    while ((i < dt.get_Rows().get_Count()) && (m_dtDataCache.get_Rows().get_Count() > 0))
                    {
                        m_dtDataCache.get_Rows().RemoveAt(0);
                        i++;
                    }
                }
                IEnumerator enumerator = dt.get_Rows().GetEnumerator();
                while (enumerator.MoveNext())
                {
                    DataRow row = (DataRow)enumerator.get_Current();
                    String strColumnName = "";
                    DataRow row2 = null;
                    row2 = m_dtDataCache.NewRow();
                    Integer j = 0;
                    while (j < dt.get_Columns().get_Count())
                    {
                        strColumnName = dt.get_Columns().get_Item(j).get_ColumnName();
                        // The value is read under the source column's own name but stored under
                        // the translated name, which matches the renamed cache columns.
                        row2.set_Item(QueryRequestField.TranslateColumnName(strColumnName), row.get_Item(strColumnName));
                        j++;
                    }
                    
                    try
                    {
                        // A duplicate id violates the primary key set in CreateDataCacheIfNeeded,
                        // and catching only that exception lets the rest of the batch still be
                        // copied.
                        m_dtDataCache.get_Rows().Add(row2);
                    }
                    catch (ConstraintException e)
                    {
                        // rows whose id is already cached are skipped
                    }
                }
            }
        }
    }

    public void AddRowOfData(IDictionary dictFieldToValue)
    {
        String str = "";
        // Nothing happens until AddData has created the cache, because the new row takes its
        // schema from it.
        if (m_dtDataCache != null)
        {
            BusObDataCache cache = this;
            // Monitor.Enter and Exit on this instance take the same lock that synchronized (this)
            // takes elsewhere; cache holds the object that is released in finally.
            Monitor.Enter(this);
            // Any exception is swallowed, including a duplicate id or a key that names no cache
            // column, so the caller gets no sign that the row was not stored.
            try
            {
                DataRow row = m_dtDataCache.NewRow();
                IEnumerator enumerator = dictFieldToValue.GetEnumerator();
                while (enumerator.MoveNext())
                {
                    DictionaryEntry entry = (DictionaryEntry)enumerator.get_Current();
                    str = QueryRequestField.TranslateColumnName((String)entry.get_Key());
                    row.set_Item(str, entry.get_Value());
                }
                // At the limit, exactly one front row is dropped to make room for the single new
                // row.
                if (m_dtDataCache.get_Rows().get_Count() >= m_nMaxRowsInDataCache)
                {
                    m_dtDataCache.get_Rows().RemoveAt(0);
                }
                m_dtDataCache.get_Rows().Add(row);
            }
            catch (system.Exception e)
            {
            }
            finally
            {
                Monitor.Exit(cache);
            }
        }
    }

    public void CacheToDisk()
    {
        IsolatedStorageFileStream w = null;
        XmlTextWriter writer = null;
        synchronized (this)
        {
            try
            {
                // The directory is set here before the file is opened; ReadFromDisk and
                // RemoveDiskCache do not set it themselves.
                super.set_DirectoryName("KLDCache");
                // The name is generated once and then reused, so repeated calls overwrite the same
                // file instead of creating new ones.
                if (m_strDiskFileName.length() == 0)
                {
                    m_strDiskFileName = this.GetDiskFileName();
                }
                w = super.GetFile(m_strDiskFileName, 2);
                writer = new XmlTextWriter(w, Encoding.get_UTF8());
                this.SerializeTo(writer);
                // Rows are cleared only after SerializeTo returns; a failure while writing goes to
                // the catch and leaves the rows in memory.
                if (m_dtDataCache != null)
                {
                    m_dtDataCache.get_Rows().Clear();
                }
            }
            catch (system.Exception e)
            {
            }
            finally
            {
                if (writer != null)
                {
                    writer.Close();
                }
                if (w != null)
                {
                    w.Close();
                }
            }
        }
    }

    public Boolean Contains(String strId)
    {
        Boolean flag = false;
        // With no cache yet the answer is false, and no lock is taken.
        if (m_dtDataCache == null)
        {
            return flag;
        }
        synchronized (this)
        {
            // Rows.Contains searches by primary key, so strId is matched against the translated id
            // column.
            flag = m_dtDataCache.get_Rows().Contains(strId);
        }
        return flag;
    }

    private void CreateDataCacheIfNeeded(DataTable dt, String strIdColumnName)
    {
        if ((m_dtDataCache == null) && ((dt != null) && (dt.get_Rows().get_Count() > 0)))
        {
            // Clone copies the schema but no rows, so the cache starts empty.
            m_dtDataCache = dt.Clone();
            IEnumerator enumerator = m_dtDataCache.get_Columns().GetEnumerator();
            while (enumerator.MoveNext())
            {
                DataColumn column = (DataColumn)enumerator.get_Current();
                column.set_ColumnName(QueryRequestField.TranslateColumnName(column.get_ColumnName()));
            }
            // The id column is looked up by its translated name because the columns were just
            // renamed; an unknown name gives null, which becomes a SiteviewException.
            DataColumn idColumn = m_dtDataCache.get_Columns().get_Item(QueryRequestField.TranslateColumnName(strIdColumnName));
            if (idColumn == null)
            {
                throw new SiteviewException(Res.get_Default().GetString("BusObDataCache.MustHaveIdColumn"), "BusObDataCache.CreateDataCacheIfNeeded", null);
            }
            m_dtDataCache.set_PrimaryKey(new DataColumn[] { idColumn });
            // The table is placed in its own DataSet so that get_DataSet() returns a value for the
            // WriteXml and ReadXml calls in SerializeTo and SerializeFrom.
            DataSet dataSet = new DataSet();
            dataSet.get_Tables().Add(m_dtDataCache);
        }
    }

    @Override
    protected void Dispose(Boolean isDisposing)
    {
        try
        {
            // Only the call that brings the count to zero deletes the file; the base Dispose runs
            // in finally even if the deletion throws.
            if (Interlocked.Decrement(m_nRefCount) == 0)
            {
                this.RemoveDiskCache();
            }
        }
        finally
        {
            super.Dispose(isDisposing);
        }
    }

    public DataRow[] GetData(String strWhere, String strOrderBy)
    {
        DataRow[] rowArray = null;
        
        try
        {
            // The result is null, not an empty array, both when there is no cache and when Select
            // throws on a bad filter or sort expression.
            if (m_dtDataCache == null)
            {
                return rowArray;
            }
            synchronized (this)
            {
                rowArray = m_dtDataCache.Select(strWhere, strOrderBy);
            }
        } catch(system.Exception e)
        {
        }
        return rowArray;
    }

    private String GetDiskFileName()
    {
    	return ("DC" + GuidUtils.CreateGuid() + ".xml");
    }

    public void ReadFromDisk()
    {
        IsolatedStorageFileStream input = null;
        XmlTextReader reader = null;
        synchronized (this)
        {
            try
            {
                // Reading happens only if CacheToDisk has named a file that RemoveDiskCache has
                // not deleted since; SerializeFrom also needs the in-memory table to exist.
                if (m_strDiskFileName.length() > 0)
                {
                    input = super.GetFile(m_strDiskFileName, 3);
                    reader = new XmlTextReader(input);
                    // Rows are read into the existing table, which is not cleared first; after
                    // CacheToDisk that table is empty, so the saved rows come back.
                    this.SerializeFrom(reader);
                }
            }
            catch (system.Exception e)
            {
            }
            finally
            {
                if (reader != null)
                {
                    reader.Close();
                }
                if (input != null)
                {
                    input.Close();
                }
            }
        }
    }

    public void RemoveAssociatedDiskCache()
    {
        this.RemoveDiskCache();
    }

    private void RemoveDiskCache()
    {
        if (m_strDiskFileName.length() > 0)
        {
            try
            {
                super.DeleteFile(m_strDiskFileName);
                // Clearing the name makes the next CacheToDisk create a new file and makes
                // ReadFromDisk a no-op until then.
                m_strDiskFileName = "";
            }
            catch (ObjectDisposedException e)
            {
                // If the storage is already disposed, the name is kept and only a trace message is
                // written.
                Trace.WriteLine("BusObDataCache already disposed.");
            }
        }
    }

    public void RemoveRowOfData(String strId)
    {
        if (m_dtDataCache != null)
        {
            synchronized (this)
            {
                // Find searches by primary key; an id that is not cached is ignored.
                DataRow row = m_dtDataCache.get_Rows().Find(strId);
                if (row != null)
                {
                    m_dtDataCache.get_Rows().Remove(row);
                }
            }
        }
    }

    private void SerializeFrom(XmlTextReader reader)
    {
        if (m_dtDataCache != null)
        {
            m_dtDataCache.get_DataSet().ReadXml(reader, 2);
        }
    }

    private void SerializeTo(XmlTextWriter writer)
    {
        if (m_dtDataCache != null)
        {
            m_dtDataCache.get_DataSet().WriteXml(writer, 1);
        }
    }

    public void UpdateRowOfData(String strWhereClause, IDictionary dictFieldToValue)
    {
        String str = "";
        DataRow row = null;
        if (m_dtDataCache != null)
        {
            BusObDataCache cache = this;
            Monitor.Enter(this);
            try
            {
                // Select may match several rows, but only the first one is updated; with no match
                // the cache is unchanged.
                DataRow[] rowArray = m_dtDataCache.Select(strWhereClause);
                if (rowArray.length > 0)
                {
                    row = rowArray[0];
                    IEnumerator enumerator = dictFieldToValue.GetEnumerator();
                    while (enumerator.MoveNext())
                    {
                        DictionaryEntry entry = (DictionaryEntry)enumerator.get_Current();
                        str = QueryRequestField.TranslateColumnName((String)entry.get_Key());
                        row.set_Item(str, entry.get_Value());
                    }
                }
            }
            catch (system.Exception e)
            {
                // If a value fails after a row was matched, that row is deleted instead of being
                // left partly updated; if Select itself fails, row is still null and nothing
                // changes.
                if (row != null)
                {
                    row.Delete();
                }
            }
            finally
            {
                Monitor.Exit(cache);
            }
        }
    }
}

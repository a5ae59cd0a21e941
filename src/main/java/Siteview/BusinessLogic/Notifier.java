/*
 * Keeps notification templates grouped by source name and hands copies of them to an UpdateResult.
 * RegisterNotification normalizes the source by trimming and upper-casing it, creates the source's
 * list on first use, and adds a template unless an identical one already exists; that comparison
 * ignores case. Notify normalizes the source the same way, copies every template registered for it
 * together with the given MetaObject, and passes each copy to the UpdateResult. A copy is skipped
 * when its category matches the one the result says to ignore for that source. The map has a
 * reader/writer lock and so does each list.
 */
package Siteview.BusinessLogic;

import Siteview.INotifiable;
import Siteview.Notification;
import Siteview.RWArrayList;
import Siteview.RWHashtable;
import Siteview.UpdateResult;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;

public class Notifier
{

    private BllOrchestrator m_orch;

    /**
     * Maps trimmed, upper-cased source names to RWArrayList instances holding Notification
     * templates.
     */
    private RWHashtable m_Sources;

    public Notifier(BllOrchestrator orch)
    {
        m_orch = orch;
        m_Sources = new RWHashtable();
    }

    public void Notify(INotifiable PrimaryTarget, String strSource, UpdateResult ur, MetaObject mo)
    {
        // Normalizing here gives the same key form that RegisterNotification stores, so " order "
        // and "ORDER" reach the same list; a null source throws.
        strSource = strSource.trim().toUpperCase();
        RWArrayList list = (RWArrayList)m_Sources.Item(strSource);
        if (list != null)
        {
            // iterate over a snapshot so the reader lock is held only while copying
            ArrayList snapshot = null;
            list.AcquireReaderLock();
            try
            {
                snapshot = new ArrayList(list.get_Coll().ToArray());
            }
            finally
            {
                list.ReleaseReaderLock();
            }
            for(IEnumerator it = snapshot.GetEnumerator(); it.MoveNext();)
            {
                Notification notification = (Notification)it.get_Current();
                Notification notif = new Notification(notification, mo);
                // The category to ignore is looked up for each template, and the comparison
                // ignores case; only an equal category is skipped.
                String notificationToIgnore = ur.LookupNotificationToIgnore(strSource);
                if(StringStaticWrapper.Compare(notif.get_Category(), notificationToIgnore, true) != 0)
                    ur.Notify(PrimaryTarget, notif);
            }
        }
    }

    public void RegisterNotification(String strCategory, String strTarget, String strSource, String strDetails)
    {
        strSource = strSource.trim().toUpperCase();
        // First read is unlocked; on a miss the lookup is repeated under the map's writer lock, so
        // two threads registering a new source at once end up sharing one list.
        RWArrayList list = (RWArrayList)m_Sources.Item(strSource);
        if (list == null)
        {
            m_Sources.AcquireWriterLock();
            try
            {
                list = (RWArrayList)m_Sources.Item(strSource);
                if (list == null)
                {
                    list = new RWArrayList();
                    m_Sources.set(strSource, list);
                }
            }
            finally
            {
                m_Sources.ReleaseWriterLock();
            }
        }
        // Checking for duplicates and adding run under the list's writer lock, so concurrent calls
        // cannot both add the same category, target, source and details. All four are compared
        // ignoring case, and the stored source is the upper-cased form.
        Boolean flag = false;
        list.AcquireWriterLock();
        try
        {
        for(IEnumerator it = list.get_Coll().GetEnumerator(); it.MoveNext();)
        {
            Notification notification = (Notification)it.get_Current();
            if (StringStaticWrapper.Compare(notification.get_Category(), strCategory, true) == 0 && StringStaticWrapper.Compare(notification.get_Target(), strTarget, true) == 0 && StringStaticWrapper.Compare(notification.get_Source(), strSource, true) == 0 && StringStaticWrapper.Compare(notification.get_Details(), strDetails, true) == 0)
            {
                flag = true;
                break;
            }
        }

        if(!flag)
            list.SafeAdd(new Notification(strCategory, strTarget, strSource, strDetails));
        }
        finally
        {
            list.ReleaseWriterLock();
        }
    }

    public void RemoveNotification(String strCategory, String strTarget, String strSource)
    {
    }
}

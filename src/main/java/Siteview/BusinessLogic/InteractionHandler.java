/*
 * Publishes cancel, commit, export, import, definition-loading, table-change and validation
 * notifications to listeners. Each event has a one-method callback interface and a public
 * ArrayList of subscribers that callers add to or remove from directly. The matching Fire method
 * walks that list in insertion order and hands the same argument object to every handler. Handlers
 * run synchronously on the firing thread, so an exception from one skips the rest and reaches the
 * caller. Only the validation event reports back: after its handlers run, the TryAgain flag on the
 * shared argument object becomes the return value.
 */
package Siteview.BusinessLogic;

import java.util.ArrayList;

import system.EventArgs;

public final class InteractionHandler
{
    /**
     * Each interface is the callback shape for one or more of the lists below; a handler only has
     * to implement the single Handler method.
     */
    public interface CancelOperationHandler { public void Handler(system.EventArgs e);}
    public interface CommitStatusHandler { public void Handler(CommitEventArgs e);}
    public interface ExportImportFinishedEventHandler { public void Handler(ExportImportFinishedEventArgs e);}
    public interface ExportImportRowEventHandler { public void Handler(ExportImportRowEventArgs e);}
    public interface ExportImportTableEventHandler { public void Handler(ExportImportTableEventArgs e);}
    public interface LoadDefEventHandler { public void Handler(LoadDefEventArgs e);}
    public interface LoadSystemVersionEventHandler { public void Handler(LoadSystemVersionEventArgs e);}
    public interface TableChangeEventHandler { public void Handler(TableChangeEventArgs e);}
    public interface TableChangeProgressEventHandler { public void Handler(TableChangeProgressEventArgs e);}
    public interface ValidationFailedEventHandler { public void Handler(ValidationEventArgs e);}

    /**
     * The lists are public and mutable; adding to or removing from a list from inside one of its
     * own handlers while it is being fired can make the for-each iterator throw
     * ConcurrentModificationException.
     */
    public ArrayList<CancelOperationHandler> CancelOperation;
    public ArrayList<CommitStatusHandler> CommitStatus;
    /**
     * ExportFinished and ImportFinished share one handler type, as do the Row and Table pairs, but
     * they are separate lists: a handler added to one is not called when the other fires.
     */
    public ArrayList<ExportImportFinishedEventHandler> ExportFinished;
    public ArrayList<ExportImportRowEventHandler> ExportRow;
    public ArrayList<ExportImportTableEventHandler> ExportTable;
    public ArrayList<ExportImportFinishedEventHandler> ImportFinished;
    public ArrayList<ExportImportRowEventHandler> ImportRow;
    public ArrayList<ExportImportTableEventHandler> ImportTable;
    public ArrayList<LoadDefEventHandler> LoadDef;
    public ArrayList<LoadSystemVersionEventHandler> LoadSystemVersion;
    public ArrayList<TableChangeEventHandler> TableChange;
    public ArrayList<TableChangeProgressEventHandler> TableChangeProgress;
    public ArrayList<ValidationFailedEventHandler> ValidationFailed;


    /**
     * Every list starts empty and non-null, so any Fire method can be called before anyone
     * subscribes and then simply does nothing.
     */
    public InteractionHandler()
    {
        CancelOperation = new ArrayList<CancelOperationHandler>();
        CommitStatus = new ArrayList<CommitStatusHandler>();
        ExportFinished = new ArrayList<ExportImportFinishedEventHandler>();
        ExportRow = new ArrayList<ExportImportRowEventHandler>();
        ExportTable = new ArrayList<ExportImportTableEventHandler>();
        ImportFinished = new ArrayList<ExportImportFinishedEventHandler>();
        ImportRow = new ArrayList<ExportImportRowEventHandler>();
        ImportTable = new ArrayList<ExportImportTableEventHandler>();
        LoadDef = new ArrayList<LoadDefEventHandler>();
        LoadSystemVersion = new ArrayList<LoadSystemVersionEventHandler>();
        TableChange = new ArrayList<TableChangeEventHandler>();
        TableChangeProgress = new ArrayList<TableChangeProgressEventHandler>();
        ValidationFailed = new ArrayList<ValidationFailedEventHandler>();
    }

    /**
     * Same pattern as every Fire method here: an empty list means no calls; otherwise handlers run
     * in the order they were added, each seeing the same e, so a change one handler makes to e is
     * visible to the next.
     */
    public void FireCancelOperationEvent(system.EventArgs e)
    {
        if (this.CancelOperation.size() > 0)
        {
            for(CancelOperationHandler handler : this.CancelOperation)
                handler.Handler(e);
        }
    }


    public void FireCommitStatusEvent(CommitEventArgs e)
    {
        if (this.CommitStatus.size() > 0)
        {
            for(CommitStatusHandler handler : this.CommitStatus)
                handler.Handler(e);
        }
    }

    public void FireExportFinishedEvent(ExportImportFinishedEventArgs e)
    {
        if (this.ExportFinished.size() > 0)
        {
            for(ExportImportFinishedEventHandler handler : this.ExportFinished)
                handler.Handler(e);
        }
    }


    public void FireExportRowEvent(ExportImportRowEventArgs e)
    {
        if (this.ExportRow.size() > 0)
        {
            for(ExportImportRowEventHandler handler : this.ExportRow)
                handler.Handler(e);
        }
    }


    public void FireExportTableEvent(ExportImportTableEventArgs e)
    {
        if(this.ExportTable.size() > 0)
        {
            for(ExportImportTableEventHandler handler:this.ExportTable)
                handler.Handler(e);
        }
    }


    public void FireImportFinishedEvent(ExportImportFinishedEventArgs e)
    {
        if (this.ImportFinished.size() > 0)
        {
            for(ExportImportFinishedEventHandler handler : this.ImportFinished)
                handler.Handler(e);
        }
    }


    public void FireImportRowEvent(ExportImportRowEventArgs e)
    {
        if (this.ImportRow.size() > 0)
        {
            for(ExportImportRowEventHandler handler:this.ImportRow)
                handler.Handler(e);
        }
    }


    public void FireImportTableEvent(ExportImportTableEventArgs e)
    {
        if (this.ImportTable.size() > 0)
        {
            for(ExportImportTableEventHandler handler:this.ImportTable)
                handler.Handler(e);
        }
    }


    public void FireLoadDefEvent(LoadDefEventArgs e)
    {
        if (this.LoadDef.size() > 0)
        {
            for(LoadDefEventHandler handler:this.LoadDef)
                handler.Handler(e);
        }
    }


    public void FireLoadSystemVersionEvent(LoadSystemVersionEventArgs e)
    {
        if (this.LoadSystemVersion.size() > 0)
        {
            for(LoadSystemVersionEventHandler handler:this.LoadSystemVersion)
                handler.Handler(e);
        }
    }


    public void FireTableChangeEvent(TableChangeEventArgs e)
    {
        if (this.TableChange.size() > 0)
        {
            for(TableChangeEventHandler handler:this.TableChange)
                handler.Handler(e);
        }
    }


    public void FireTableChangeProgressEvent(TableChangeProgressEventArgs e)
    {
        if (this.TableChangeProgress.size() > 0)
        {
            for(TableChangeProgressEventHandler handler:this.TableChangeProgress)
                handler.Handler(e);
        }
    }


    /**
     * Returns false when nobody subscribes, without reading e. With subscribers, TryAgain is read
     * once, after all of them have run, so the state e is left in decides the result; for example,
     * if the first handler asks to try again and a later one changes the flag back, the result is
     * false.
     */
    public Boolean FireTableValidationFailedEvent(ValidationEventArgs e)
    {
        Boolean fTryAgainRequested = false;
        if (this.ValidationFailed.size() > 0)
        {
            for(ValidationFailedEventHandler handler:this.ValidationFailed)
                handler.Handler(e);

            fTryAgainRequested = e.get_TryAgain();
        }
        return fTryAgainRequested;
    }


}

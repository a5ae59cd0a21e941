package Siteview.BusinessLogic;

/// <summary>
/// Handler for the <em>AfterSaveHandler</em> event.
/// </summary>
public interface BusObAfterSaveHandler
{
	/// <summary>
	/// A handler must implement this method.
	/// </summary>
	public void handler(Object sender, BusObChangeEventArgs e)  ;
}

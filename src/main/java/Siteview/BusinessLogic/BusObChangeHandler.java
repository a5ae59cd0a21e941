/*
 * Callback contract for handling business-object change events.
 */
package Siteview.BusinessLogic;

public interface BusObChangeHandler
{
	void handler( Object sender, BusObChangeEventArgs e );
}

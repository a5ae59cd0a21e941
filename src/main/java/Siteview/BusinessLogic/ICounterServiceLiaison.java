/*
 * Reads, advances and resets named counters, each identified by label.
 */
package Siteview.BusinessLogic;

public interface ICounterServiceLiaison {
	public String GetCounterValue(String label);
	public String GetNextCounterValue(String label);
	public String ResetCounter(String label); 
}

package Siteview;

/**
 * Rights of the current user on business objects and their fields.
 * Rights are bit flags (1 view, 2 edit, 4 edit field, 0x40/0x80 final-state edits ...).
 */
public interface ISecurity
{
	/**
	 * right takes one of the bit flags listed above, e.g. 2 to edit.
	 */
	Boolean HasBusObRight(String strBusOb, int right);

	Boolean HasBusObFieldRight(String strBusOb, String strField, int right);

	/**
	 * The search criteria (xml) that limits the records of the business object the user may see; "" for none.
	 */
	String GetSecurityCriteria(String strBusOb);
}

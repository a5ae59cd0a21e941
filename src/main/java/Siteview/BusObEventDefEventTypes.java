/*
 * Kinds of business object change an event definition can react to.
 */
package Siteview;

public enum BusObEventDefEventTypes
{
	AnyEvent,
	RecordCreated,
	RecordChanged,
	RecordDeleted,
	StateChanged,
	FieldChanged
}

/*
 * Event kinds a relationship event definition can name, including AnyEvent.
 */
package Siteview;

public enum RelationshipEventDefEventTypes
{
	AnyEvent,
	RecordAdded,
	RecordRemoved,
	RecordChanged,
	StateChanged,
	FieldChanged
}

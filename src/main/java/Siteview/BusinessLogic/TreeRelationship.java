/*
 * Declares TreeRelationship as a Relationship subclass that adds no members of its own.
 */
package Siteview.BusinessLogic;

public class TreeRelationship extends Relationship {}

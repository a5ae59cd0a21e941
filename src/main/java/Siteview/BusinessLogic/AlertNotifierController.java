/*
 * Declares an empty controller class with no members or behaviour.
 */
package Siteview.BusinessLogic;

public class AlertNotifierController {}

/*
 * Declares validation of definitions against an IValidationSources lookup, plus conflict reporting
 * for definitions and placeholders. The message list is exposed as a property.
 */
package Siteview.BusinessLogic;

import Siteview.IDefinition;
import Siteview.MessageInfoList;
import Siteview.PlaceHolder;

public interface IValidateDefinition
{
	Boolean ReportConflicts(IDefinition definition);
	Boolean ReportConflicts(PlaceHolder placeHolderDef);
	Boolean ReportConflicts(IDefinition definition, IValidationSources orchestrator);
	Boolean Validate(IDefinition definition, IValidationSources orchestrator);

	// Properties
	MessageInfoList get_MessageList();
}

/*
 * Clones a definition into a given orchestrator, either plainly or for editing.
 */
package Siteview.BusinessLogic;

import Siteview.SerializableDef;

public interface IOrchestratorDefinition {
	public SerializableDef Clone(BllOrchestrator targetOrchestrator);
	public SerializableDef CloneForEdit(BllOrchestrator targetOrchestrator);
}

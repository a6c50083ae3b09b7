/*
 * Puts a dialog step into GEF's connection tool: on the target click it asks the diagram domain
 * for the link's model object and lends it to the factory while the create command is built.
 */
package de.vw.exam.client.common.diagram.editor;

import org.eclipse.gef.tools.ConnectionCreationTool;

/**
 * Connection tool of the diagram palettes. Before the connection is created it asks the edit
 * domain's dialog for the link's model object; Cancel (null) creates nothing.
 */
public class DialogConnectionCreationTool extends ConnectionCreationTool {

	@Override
	protected boolean handleCreateConnection() {
		// Other domains or factories get plain GEF behaviour.
		if (getDomain() instanceof DiagramEditDomain && getFactory() instanceof DialogSymbolCreationFactory) {
			DialogSymbolCreationFactory factory = (DialogSymbolCreationFactory) getFactory();
			Object result = ((DiagramEditDomain) getDomain()).openDialog((Class<?>) factory.getObjectType());
			if (result == null) {
				// Cancel removes the connection feedback and reports the event handled, creating
				// nothing.
				eraseSourceFeedback();
				return true;
			}
			factory.setModelObject(result);
			try {
				return super.handleCreateConnection();
			} finally {
				// Cleared so a later connection cannot reuse this object.
				factory.setModelObject(null);
			}
		}
		return super.handleCreateConnection();
	}
}

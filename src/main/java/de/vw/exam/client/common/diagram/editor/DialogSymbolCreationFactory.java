/*
 * Carries creation data from a palette tool or drop to the create command: GEF reads the item type
 * through getObjectType and the chosen model object through getNewObject, which returns the stored
 * object instead of making one. Both fields can change, so one factory serves many creations;
 * DialogConnectionCreationTool sets the model object only for a single creation and then resets it
 * to null.
 */
package de.vw.exam.client.common.diagram.editor;

import org.eclipse.gef.requests.CreationFactory;

/**
 * Creation factory of the diagram tools. It carries the type of the item to create and,
 * optionally, the model object chosen for it (by a dialog or a drop), which the create command
 * needs to build the item.
 */
public class DialogSymbolCreationFactory implements CreationFactory {

	private Class<?> diagramItemType;
	private Object modelObject;

	/**
	 * @param type the class of the diagram item to create; also the initial diagram item type
	 */
	public DialogSymbolCreationFactory(Class<?> type) {
		this.diagramItemType = type;
	}

	/** Returns the model object; null when none was chosen. */
	@Override
	public Object getNewObject() {
		// Null unless a tool or drop has set the model object first.
		return modelObject;
	}

	/** Returns the kind of diagram item to create (a drop may change it on a reused request). */
	@Override
	public Object getObjectType() {
		return diagramItemType;
	}

	/** The model object for the new item, or null. */
	public Object getModelObject() {
		return modelObject;
	}

	public void setModelObject(Object modelObject) {
		this.modelObject = modelObject;
	}

	/** The kind of diagram item to create; by default the constructor's class. */
	public Class<?> getDiagramItemType() {
		return diagramItemType;
	}

	public void setDiagramItemType(Class<?> diagramItemType) {
		this.diagramItemType = diagramItemType;
	}
}

package de.vw.exam.client.design.ad.properties;

import de.vw.exam.client.common.diagram.properties.commands.PropertyViewEditCommand;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

import org.eclipse.gef.EditPart;

/**
 * Command for the property view. Overrides the undo() and execute() method to
 * set the view attributes of the activity diagram model and restore the old ones.
 */
public class PropertyViewAdEditCommand extends PropertyViewEditCommand {

	private final ADActivityDiagramCTO dgm;

	private BooleanOrNull newActivityShowFullName;
	private BooleanOrNull newActionShowFullName;
	private BooleanOrNull newShowClassNames;

	private BooleanOrNull oldActivityShowFullName;
	private BooleanOrNull oldActionShowFullName;
	private BooleanOrNull oldShowClassNames;

	public PropertyViewAdEditCommand(final EditPart editPart, final ADActivityDiagramCTO dgm) {
		super(editPart, "Activity Diagram Properties"); //$NON-NLS-1$
		this.dgm = dgm;
	}

	/**
	 * The setters must be called before this. Any new value left unset is null and is written to
	 * the model as null.
	 */
	@Override
	public void execute() {
		// Execute the command for the model
		oldActivityShowFullName = dgm.getShowActivityFullNames();
		oldActionShowFullName = dgm.getShowActionFullNames();
		oldShowClassNames = dgm.getShowActionClassNames();

		// The old values are read just before writing, so undo restores the state at execution
		// time, not at construction.
		dgm.setShowActivityFullNames(newActivityShowFullName);
		dgm.setShowActionFullNames(newActionShowFullName);
		dgm.setShowActionClassNames(newShowClassNames);
	}

	/**
	 * Restores the values captured by the last execute, so it only has an effect after execute has
	 * run.
	 */
	@Override
	public void undo() {
		// Undo the command for the model
		dgm.setShowActivityFullNames(oldActivityShowFullName);
		dgm.setShowActionFullNames(oldActionShowFullName);
		dgm.setShowActionClassNames(oldShowClassNames);
	}

	public void setActivityShowFullName(final BooleanOrNull activityShowFullName) {
		this.newActivityShowFullName = activityShowFullName;
	}

	public void setActionShowFullName(final BooleanOrNull actionShowFullName) {
		this.newActionShowFullName = actionShowFullName;
	}

	public void setShowClassNames(final BooleanOrNull showClassNames) {
		this.newShowClassNames = showClassNames;
	}

}

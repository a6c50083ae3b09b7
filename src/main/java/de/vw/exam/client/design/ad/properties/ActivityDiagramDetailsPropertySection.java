/*
 * Builds the view-attribute section for an activity diagram's details properties and keeps its
 * three tri-state display flags in step with the properties object. The section grid has two
 * columns: a label on the left and, on the right, a composite of equal-width columns, first as a
 * header row and then one row of radio buttons per flag. synchWidgetsToModel copies widget choices
 * into the properties object, synchModelToWidgets copies stored values back, and
 * synchNullToWidgets passes null to each group. All of these, and enableDisableControls, work on
 * the button arrays that createSectionCompositeControls fills, so the controls must be created
 * first.
 */
package de.vw.exam.client.design.ad.properties;

import de.vw.exam.client.common.properties.pages.AbstractDetailsPropertySection;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;
import de.vw.exam.shared.ws1.properties.ActivityDiagramDetailsPropertiesTO;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Property section for the view attributes of an activity diagram's details properties.
 */
public class ActivityDiagramDetailsPropertySection extends AbstractDetailsPropertySection<ActivityDiagramDetailsPropertiesTO> {
	/**
	 * Returned by getFormTitle as the form heading.
	 */
	public static final String ACTIVITY_DIAGRAM = "Activity Diagram"; //$NON-NLS-1$

	/**
	 * Section title, followed by the label texts placed in the left column in front of each button
	 * group.
	 */
	public static final String VIEW_ATTRIBUTES = "View Attributes"; //$NON-NLS-1$
	public static final String SHOW_ACTION_CLASS_NAMES = "Show Action Class Names:"; //$NON-NLS-1$
	public static final String SHOW_ACTION_FULL_NAMES = "Show Action Fullnames:"; //$NON-NLS-1$
	public static final String SHOW_ACTIVITY_FULL_NAMES = "Show Activity Fullnames:"; //$NON-NLS-1$
	/**
	 * Button groups, one per flag, assigned in createSectionCompositeControls and null until then;
	 * each sync and enable method passes them by field, so pairing a field with the wrong getter
	 * or setter would tie a flag to the wrong row.
	 */
	protected Button[] showActionclassNames;
	protected Button[] showActivityFullnames;
	protected Button[] showActionFullnames;

	@Override
	protected String getFormTitle() {
		return ACTIVITY_DIAGRAM;
	}

	@Override
	protected String getSectionTitle() {
		return VIEW_ATTRIBUTES;
	}

	@Override
	protected ExamImageDescriptor getFormImageDescriptor() {
		return ImageConstants.ACTIVITY_DIAGRAM;
	}

	@Override
	protected int getSectionCompositeNumColumns() {
		// Two columns: the label column and the column holding each button composite.
		return 2;
	}

	@Override
	protected void createSectionCompositeControls(Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {
		// An empty label fills the left cell of the header row so that the header composite lands
		// in the right column, above the button groups.
		Label label = factory.createLabel(clientArea, null);
		GridData td = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		label.setLayoutData(td);
		Composite headerComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		headerComposite.setLayoutData(td);
		GridLayout layout = new GridLayout();
		// Three equal-width columns, the same as in each button row below, so the header labels
		// line up with the buttons under them.
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		headerComposite.setLayout(layout);

		create3BooleanLabels(factory, headerComposite);

		label = factory.createLabel(clientArea, SHOW_ACTION_CLASS_NAMES);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		Composite showActionclassnamesComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		showActionclassnamesComposite.setLayoutData(td);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		showActionclassnamesComposite.setLayout(layout);
		// The returned array is kept in a field so the enable and sync methods can reach this row
		// later.
		showActionclassNames = create3RadioButtons(factory, showActionclassnamesComposite);

		label = factory.createLabel(clientArea, SHOW_ACTION_FULL_NAMES);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		Composite showActionFullnamesComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		showActionFullnamesComposite.setLayoutData(td);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		showActionFullnamesComposite.setLayout(layout);
		showActionFullnames = create3RadioButtons(factory, showActionFullnamesComposite);

		label = factory.createLabel(clientArea, SHOW_ACTIVITY_FULL_NAMES);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		Composite showActivityFullnamesComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		showActivityFullnamesComposite.setLayoutData(td);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		showActivityFullnamesComposite.setLayout(layout);
		showActivityFullnames = create3RadioButtons(factory, showActivityFullnamesComposite);
	}

	@Override
	protected void enableDisableControls(boolean readOnly) {
		// Read-only mode disables all three button groups; otherwise all three are enabled.
		boolean enabled = !readOnly;
		enableButtons(showActionclassNames, enabled);
		enableButtons(showActionFullnames, enabled);
		enableButtons(showActivityFullnames, enabled);
	}

	@Override
	protected boolean synchWidgetsToModel(Widget trigger) {
		// Each flag goes through the same steps: read the stored value, get the value from the
		// buttons given the trigger, and write it back only if it differs, so an unchanged flag
		// leaves the properties untouched.
		boolean changed = false;
		BooleanOrNull oldVal = properties.getShowActionClassnames();
		BooleanOrNull newVal = syncFromWidgets(showActionclassNames, trigger, oldVal);
		// Objects.equals treats two nulls as equal, so a flag that is null both before and after
		// counts as unchanged.
		if (!Objects.equals(oldVal, newVal)) {
			properties.setShowActionClassnames(newVal);
			changed = true;
		}
		oldVal = properties.getShowActionFullnames();
		newVal = syncFromWidgets(showActionFullnames, trigger, oldVal);
		if (!Objects.equals(oldVal, newVal)) {
			properties.setShowActionFullnames(newVal);
			changed = true;
		}
		oldVal = properties.getShowActivityFullnames();
		newVal = syncFromWidgets(showActivityFullnames, trigger, oldVal);
		if (!Objects.equals(oldVal, newVal)) {
			properties.setShowActivityFullnames(newVal);
			changed = true;
		}
		// True if at least one of the three flags was written.
		return changed;
	}

	@Override
	protected void synchModelToWidgets() {
		// Pushes the stored flags into the matching button groups; the pairing of field and getter
		// must match the one in synchWidgetsToModel.
		syncToWidgets(showActionclassNames, properties.getShowActionClassnames());
		syncToWidgets(showActionFullnames, properties.getShowActionFullnames());
		syncToWidgets(showActivityFullnames, properties.getShowActivityFullnames());
	}

	@Override
	protected void synchNullToWidgets() {
		// Passes null for each group instead of reading from properties, so this never touches the
		// properties object.
		syncToWidgets(showActionclassNames, null);
		syncToWidgets(showActionFullnames, null);
		syncToWidgets(showActivityFullnames, null);
	}

}

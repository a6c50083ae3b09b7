/*
 * Shows and edits the three tri-state view flags of an activity diagram model through an undoable
 * command. setInput takes the diagram object from the edit part's model, and createControls builds
 * a form with one section after the superclass controls, laying out a header row and one row of
 * radio buttons per flag in a two-column grid. synchWidgetsToModel gathers the three values into a
 * PropertyViewAdEditCommand and runs it only when the shared flag shows a change;
 * synchModelToWidgets and synchNullToWidgets push stored values or null back into the buttons. The
 * form, section and button fields are set only once createControls has run, and dgm only after
 * setInput.
 */
package de.vw.exam.client.design.ad.properties;

import de.vw.exam.client.common.diagram.properties.diagram.AbstractEditorBasePropertySection;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.common.types.BooleanByRef;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Activity diagram properties UI for the editor attributes of the activity diagram.
 */
public class EditorActivityDiagramPropertySection extends AbstractEditorBasePropertySection {

	/**
	 * Diagram being edited, set from the edit part's model in setInput and null before that;
	 * synchModelToWidgets returns early while it is null, and getElement returns it as is.
	 */
	private ADActivityDiagramCTO dgm;
	/**
	 * Form and section built by createDetailsControls; getForm and getSection return null until
	 * then.
	 */
	private Form form;
	private Section section;

	protected Button[] showActionclassNames;
	protected Button[] showActivityFullnames;
	protected Button[] showActionFullnames;

	@Override
	protected Form getForm() {
		return form;
	}

	@Override
	protected Section getSection() {
		return section;
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The superclass controls come first, then the form is added to the same parent.
		super.createControls(parent, aTabbedPropertySheetPage);
		createDetailsControls(parent, aTabbedPropertySheetPage);
	}

	protected void createDetailsControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
		// The form must exist before the section because the section is created inside the form
		// body.
		form = createForm(parent, factory);
		section = createSection(form, factory);
	}

	/**
	 * Create the Form. May be overridden
	 */
	protected Form createForm(Composite parent, final TabbedPropertySheetWidgetFactory factory) {
		Form f = factory.createForm(parent);
		f.setText(getFormTitle());

		// The image is set only when a descriptor is given; a subclass returning null gets a form
		// without an icon.
		if (getFormImageDescriptor() != null) {
			f.setImage(ImageHelper.getImage(getFormImageDescriptor()));
		}
		GridLayout layout = new GridLayout();
		// One column by default, so the section takes the form body width; a subclass can change
		// this through getFormNumColumns.
		layout.numColumns = getFormNumColumns();
		f.getBody().setLayout(layout);

		// add the help action to the toolbar
		addHelpActionToToolBarManager(f, getClass());
		// Refreshes the form toolbar so the help action just added is shown.
		f.updateToolBar();

		return f;
	}

	protected int getFormNumColumns() {
		return 1;
	}

	/**
	 * Create the Section that is contained in the Form. May be overridden
	 */
	protected Section createSection(Form f, TabbedPropertySheetWidgetFactory factory) {
		// The section has a title bar and starts expanded.
		Section s = factory.createSection(f.getBody(), Section.TITLE_BAR | Section.EXPANDED);

		s.setText(getSectionTitle());
		s.setLayout(new GridLayout());
		// By default grabs spare space in both directions; a subclass can change this through
		// getSectionGridData.
		s.setLayoutData(getSectionGridData());

		createSectionControls(s, factory);
		return s;
	}

	protected GridData getSectionGridData() {
		return new GridData(SWT.FILL, SWT.FILL, true, true);
	}

	protected void createSectionControls(Section s, final TabbedPropertySheetWidgetFactory factory) {
		Composite clientArea = factory.createComposite(s);
		clientArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout l = new GridLayout();
		l.numColumns = getSectionCompositeNumColumns();
		clientArea.setLayout(l);
		// Registers the client area as the section's content.
		s.setClient(clientArea);

		// Has the factory paint borders for the controls in the client area.
		factory.paintBordersFor(clientArea);
		createSectionCompositeControls(clientArea, factory);
	}

	@Override
	public boolean synchWidgetsToModel(Widget trigger) {
		// The command targets the first selected element, which must be an EditPart or the cast
		// throws ClassCastException, together with the current diagram object.
		PropertyViewAdEditCommand c = new PropertyViewAdEditCommand((EditPart) getSelectionFirstElement(), dgm);
		// Starts true and is shared by all three syncFromWidgets calls; it can only end false if
		// one of them cleared it, and that decides whether the command runs.
		BooleanByRef same = new BooleanByRef(true);

		BooleanOrNull oldVal = dgm.getShowActionClassNames();
		BooleanOrNull newVal = syncFromWidgets(showActionclassNames, trigger, oldVal, same);
		// All three values are put on the command even when unchanged, so executing it writes
		// every flag and undo restores every flag, not just the edited one.
		c.setShowClassNames(newVal);

		oldVal = dgm.getShowActionFullNames();
		newVal = syncFromWidgets(showActionFullnames, trigger, oldVal, same);
		c.setActionShowFullName(newVal);

		oldVal = dgm.getShowActivityFullNames();
		newVal = syncFromWidgets(showActivityFullnames, trigger, oldVal, same);
		c.setActivityShowFullName(newVal);

		// Example: if only the action class names call cleared the flag, the command still carries
		// all three values, executes through the edit part, and true is returned; if no call
		// cleared it, nothing runs and false is returned.
		if (!same.toBoolean()) {
			c.editPartExecute();
			return true;
		}
		return false;
	}

	protected ExamImageDescriptor getFormImageDescriptor() {
		return ImageConstants.ACTIVITY_DIAGRAM;
	}

	protected String getFormTitle() {
		return "Activity Diagram"; //$NON-NLS-1$
	}

	protected String getSectionTitle() {
		return "View Attributes"; //$NON-NLS-1$
	}

	protected int getSectionCompositeNumColumns() {
		return 2;
	}

	protected void createSectionCompositeControls(Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {
		// The empty label fills the left cell so the header composite sits in the right column,
		// above the button groups; its three equal columns match each button row.
		Label label = factory.createLabel(clientArea, null);
		GridData td = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		label.setLayoutData(td);
		Composite headerComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		headerComposite.setLayoutData(td);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		headerComposite.setLayout(layout);

		create3BooleanLabels(factory, headerComposite);

		// Row order here sets the order on screen; each helper also assigns the matching button
		// field.
		createShowActionClassNames(clientArea, factory);
		createShowActionFullNames(clientArea, factory);
		createShowActivityFullNames(clientArea, factory);
	}

	private void createShowActionClassNames(Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {
		Label label;
		Composite showActionClassNamesComposite;
		GridLayout layout;
		GridData td;
		label = factory.createLabel(clientArea, "Show Action Class Names:");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		showActionClassNamesComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		showActionClassNamesComposite.setLayoutData(td);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		showActionClassNamesComposite.setLayout(layout);
		// Stores the group in the field read by the enable and sync methods.
		showActionclassNames = create3RadioButtons(factory, showActionClassNamesComposite);
	}

	private void createShowActionFullNames(Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {
		Label label;
		Composite showActionFullNamesComposite;
		GridLayout layout;
		GridData td;
		label = factory.createLabel(clientArea, "Show Action Fullnames:");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		showActionFullNamesComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		showActionFullNamesComposite.setLayoutData(td);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		showActionFullNamesComposite.setLayout(layout);
		showActionFullnames = create3RadioButtons(factory, showActionFullNamesComposite);
	}

	private void createShowActivityFullNames(Composite clientArea, final TabbedPropertySheetWidgetFactory factory) {
		Label label;
		Composite showActivityFullNamesComposite;
		GridLayout layout;
		GridData td;
		label = factory.createLabel(clientArea, "Show Activity Fullnames:");
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		showActivityFullNamesComposite = factory.createComposite(clientArea);
		td = new GridData(SWT.FILL, SWT.CENTER, false, false);
		showActivityFullNamesComposite.setLayoutData(td);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = true;
		showActivityFullNamesComposite.setLayout(layout);
		showActivityFullnames = create3RadioButtons(factory, showActivityFullNamesComposite);
	}

	@Override
	protected void enableDisableControls(boolean readOnly) {
		// Read-only disables all three groups, otherwise all three are enabled.
		boolean enabled = !readOnly;
		enableButtons(showActionclassNames, enabled);
		enableButtons(showActionFullnames, enabled);
		enableButtons(showActivityFullnames, enabled);
	}

	@Override
	protected void synchModelToWidgets() {
		// No diagram exists before setInput, so the buttons are left as they are.
		if (dgm == null) {
			return;
		}
		syncToWidgets(showActionclassNames, dgm.getShowActionClassNames());
		syncToWidgets(showActionFullnames, dgm.getShowActionFullNames());
		syncToWidgets(showActivityFullnames, dgm.getShowActivityFullNames());
	}

	@Override
	protected void synchNullToWidgets() {
		// Does not read dgm, so it works even when no diagram is set.
		syncToWidgets(showActionclassNames, null);
		syncToWidgets(showActionFullnames, null);
		syncToWidgets(showActivityFullnames, null);
	}

	@Override
	public ModelElementTO getElement() {
		// Returns the diagram from the last setInput, or null before any.
		return dgm;
	}

	@Override
	protected void setInput(ISelection selection) {
		// The selection argument is not read; the diagram comes from getEditPart().getModel(),
		// which must be an ADActivityDiagramCTO or the cast throws, and setTarget receives the
		// same object.
		dgm = (ADActivityDiagramCTO) getEditPart().getModel();
		setTarget(dgm);
	}
}

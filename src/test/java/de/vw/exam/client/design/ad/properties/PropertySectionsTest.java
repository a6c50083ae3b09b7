/*
 * Exercises the tabbed Properties view for activity diagrams, both from the model browser and from
 * an open editor. Each test first selects something: a browser element by id, or the editor's root
 * edit part. The helper section then returns the matching section from the sheet's current tab.
 * Clicks on a section's three-button rows are simulated, and each test checks the stored or
 * in-diagram value and the rendered node labels. Every editor opened through AdEditorFixture is
 * closed after each test, so no test sees another's editors.
 */
package de.vw.exam.client.design.ad.properties;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.ModelBrowserView;
import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.edit.CallOperationActionEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

/** The diagram's property sections in the Properties view (browser details, editor attributes). */
public class PropertySectionsTest
{
	@AfterEach
	public void close()
	{
		// Runs after every test, including one that failed midway, so a later test never finds a
		// leftover dirty editor.
		AdEditorFixture.closeAll();
	}

	private static <T> T section(Class<T> type) throws Exception
	{
		PropertySheet sheet = (PropertySheet) TestUi.page().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		TestUi.spin(200);
		// The cast holds only while the active part contributes a tabbed property page; any other
		// page type throws ClassCastException here.
		TabbedPropertySheetPage page = (TabbedPropertySheetPage) sheet.getCurrentPage();
		// Only the sections of the currently shown tab are searched, and the first instance of the
		// requested type wins.
		for (ISection s : page.getCurrentTab().getSections())
			if (type.isInstance(s))
				return type.cast(s);
		// Null means the current tab has no section of that type.
		return null;
	}

	private static void click(Button button)
	{
		// In SWT, setSelection alone fires no Selection event. The event is sent by hand so the
		// section's listeners react as they would to a user click.
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
		TestUi.spin(50);
	}

	private static String label(ActivityDiagramEditor editor, String localId)
	{
		// Works only for a call-operation action node whose figure label is a draw2d Label; any
		// other node type fails one of the casts.
		return ((Label) ((CallOperationActionEditPart) AdEditorFixture.part(editor, localId)).getCastedFigure().getLabel()).getText();
	}

	private static boolean[] selected(Button[] row)
	{
		// Row order, as the assertions use it: index 0 is TRUE ("Yes"), 1 is FALSE ("No") and 2 is
		// unset ("Default", stored as null).
		return new boolean[] { row[0].getSelection(), row[1].getSelection(), row[2].getSelection() };
	}

	private static ActivityDiagramDetailsPropertySection selectInBrowser(ModelBrowserView view, String id) throws Exception
	{
		view.getViewer().setSelection(new StructuredSelection(ExamServerRepo.INSTANCE.srv().modeler().findById(id)), true);
		// Activating the browser makes it the part whose selection the Properties view follows, so
		// the sheet shows that element's sections.
		TestUi.page().activate(view);
		return section(ActivityDiagramDetailsPropertySection.class);
	}

	@Test
	public void browserDetailsChangeWhatTheNodesShow() throws Exception
	{
		ModelBrowserView view = (ModelBrowserView) TestUi.page().showView(ModelBrowserView.ID);
		view.getViewer().expandAll();
		// dgm.main: class names and action full names unset ("Default"), activity full names FALSE ("No")
		ActivityDiagramDetailsPropertySection details = selectInBrowser(view, "dgm.main"); //$NON-NLS-1$
		assertArrayEquals(new boolean[] { false, false, true }, selected(details.showActionclassNames));
		assertArrayEquals(new boolean[] { false, false, true }, selected(details.showActionFullnames));
		assertArrayEquals(new boolean[] { false, true, false }, selected(details.showActivityFullnames));

		// Clicking index 0 sets "show action class names" to TRUE for dgm.drive. The editor opened
		// next for tf.drive then shows node 3 qualified as "Car.configure", so the setting is
		// stored before the editor reads it.
		details = selectInBrowser(view, "dgm.drive"); //$NON-NLS-1$
		click(details.showActionclassNames[0]);
		ActivityDiagramEditor editor = AdEditorFixture.open("tf.drive"); //$NON-NLS-1$
		assertEquals("Car.configure", label(editor, "3")); //$NON-NLS-1$ //$NON-NLS-2$
		AdEditorFixture.closeAll();
		// The element is selected again after the editors close, so the sheet follows the browser.
		// Index 2 then resets the value to Default.
		click(selectInBrowser(view, "dgm.drive").showActionclassNames[2]); //$NON-NLS-1$
		// The server already holds null right after the click, with no separate save step.
		assertNull(ExamServerRepo.INSTANCE.srv().properties().getActivityDiagramDetails("dgm.drive").getShowActionClassnames()); //$NON-NLS-1$
	}

	@Test
	public void editorSectionEditsUndoably() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		GraphicalViewer viewer = AdEditorFixture.viewer(editor);
		// Selecting the root edit part (the diagram itself) is what makes the editor's diagram
		// section appear in the sheet.
		viewer.select((EditPart) viewer.getContents());
		EditorActivityDiagramPropertySection s = section(EditorActivityDiagramPropertySection.class);
		assertEquals("start", label(editor, "5")); //$NON-NLS-1$ //$NON-NLS-2$
		// Unlike the browser section, this click changes the diagram in the editor. The editor
		// then becomes dirty, and the label gains its class prefix at once.
		click(s.showActionclassNames[0]);
		assertEquals(BooleanOrNull.TRUE, editor.getDiagram().getShowActionClassNames());
		assertEquals("Car.start", label(editor, "5")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(editor.isDirty());
		// Undo on the edit domain's command stack reverts the change. The label and the section's
		// button row both return to Default, so the section refreshes from the model.
		viewer.getEditDomain().getCommandStack().undo();
		assertEquals("start", label(editor, "5")); //$NON-NLS-1$ //$NON-NLS-2$
		assertArrayEquals(new boolean[] { false, false, true }, selected(s.showActionclassNames));
	}
}

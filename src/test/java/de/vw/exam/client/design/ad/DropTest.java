/*
 * Simulates drag and drop from the model browser without a real drag: the browser element is
 * placed in LocalSelectionTransfer, and the DropTarget on a control receives DragEnter, DragOver,
 * DropAccept and Drop in that order, using a DNDEvent built by reflection. The detail that each
 * listener leaves is carried into the next event, so a target that sets DROP_NONE refuses the
 * drop, and drop returns the final detail. The tests check what lands in the root's passage nodes
 * and the diagram context, how the Select Class dialog is answered, how a literal is inserted into
 * an open value editor, and that save and reload keep the links from values to arguments.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.editor.AdServerCalls;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

/** Drops from the model browser (LocalSelectionTransfer) onto the canvas and into an open value editor; what a drop
 * brings is saved. */
public class DropTest
{
	@AfterEach
	public void close()
	{
		// Closes every editor after each test so that a dirty or dropped-on diagram cannot affect
		// the next one.
		AdEditorFixture.closeAll();
	}

	/** Drags the browser element over the control at (x, y) and drops it there, as SWT DnD does. */
	private static int drop(Control control, String elementId, int x, int y) throws Exception
	{
		// Listeners read the dragged element from LocalSelectionTransfer, which holds the
		// selection in memory, not from the event's data.
		LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(ExamServerRepo.INSTANCE.srv().modeler().findById(elementId)));
		// SWT stores a control's DropTarget under DND.DROP_TARGET_KEY; a control without one gives
		// null and a NullPointerException below.
		DropTarget target = (DropTarget) control.getData(DND.DROP_TARGET_KEY);
		// DNDEvent is package-private in SWT and DropTarget's listeners cast events to it, so its
		// constructor is made accessible and called.
		Constructor<?> c = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor(); //$NON-NLS-1$
		c.setAccessible(true);
		Event event = (Event) c.newInstance();
		// DND events carry display coordinates, so the point relative to the control is converted.
		Point p = control.toDisplay(x, y);
		int detail = DND.DROP_COPY;
		// One event object is reused for the four steps and filled again each time, in the order a
		// native drag sends them.
		for (int type : new int[] { DND.DragEnter, DND.DragOver, DND.DropAccept, DND.Drop })
		{
			event.widget = target;
			event.x = p.x;
			event.y = p.y;
			event.detail = detail;
			set(event, "dataTypes", LocalSelectionTransfer.getTransfer().getSupportedTypes()); //$NON-NLS-1$
			set(event, "dataType", LocalSelectionTransfer.getTransfer().getSupportedTypes()[0]); //$NON-NLS-1$
			set(event, "operations", DND.DROP_COPY | DND.DROP_MOVE); //$NON-NLS-1$
			// dataTypes, dataType and operations are fields of DNDEvent rather than Event, so they
			// are set by reflection; COPY and MOVE are both offered.
			target.notifyListeners(type, event);
			// A listener may lower the detail, for example to DROP_NONE, and that value is fed
			// into the next step; ownTestFlowIsRefused expects DROP_NONE back.
			detail = event.detail;
			TestUi.spin(20);
		}
		return detail;
	}

	private static void set(Event event, String field, Object value) throws Exception
	{
		// getDeclaredField searches only the event's own class, which is enough because these
		// fields are declared in DNDEvent itself.
		java.lang.reflect.Field f = event.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(event, value);
	}

	private static void pressOk(Control control)
	{
		// Presses every button labelled OK anywhere under the control, searching depth first, not
		// only the first one found.
		if (control instanceof Button && "OK".equals(((Button) control).getText())) //$NON-NLS-1$
			((Button) control).notifyListeners(SWT.Selection, new Event());
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				pressOk(child);
	}

	/** Chooses the class with the given name in the "Select Class" dialog and presses OK. */
	private static void chooseClass(Shell shell, String name)
	{
		// Takes the first visible Tree found by a depth-first search of the dialog.
		Tree tree = (Tree) find(shell, Tree.class);
		// Only top-level items are compared; a match is selected and announced with a Selection
		// event whose item field points to it.
		for (TreeItem item : tree.getItems())
			if (name.equals(item.getText()))
			{
				tree.setSelection(item);
				Event e = new Event();
				e.item = item;
				tree.notifyListeners(SWT.Selection, e);
			}
		// OK is pressed even when no item matched the name.
		pressOk(shell);
	}

	private static Control find(Control c, Class<?> type)
	{
		// Parent before children, depth first; returns the first visible control of the type, or
		// null when there is none.
		if (type.isInstance(c) && c.isVisible())
			return c;
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
			{
				Control found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void dropTestFlowOperationAndLiteral() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		GraphicalViewer viewer = AdEditorFixture.viewer(editor);
		Control canvas = viewer.getControl();
		// The list is read before the drop and checked after it, so new nodes are expected at
		// index before and then before + 1.
		List<ADNodeTO> top = editor.getDiagram().getRoot().getPassageNodes();
		int before = top.size();
		// Dropping tf.park at (700, 60) is a copy and creates a test-flow node named Park_2 whose
		// x is 700.
		assertEquals(DND.DROP_COPY, drop(canvas, "tf.park", 700, 60)); //$NON-NLS-1$
		ADTestFlowNodeTO flow = (ADTestFlowNodeTO) top.get(before);
		assertEquals("Park_2", flow.getName()); //$NON-NLS-1$
		assertEquals("tf.park", flow.getTestFlow().getId()); //$NON-NLS-1$
		assertEquals(700, flow.getX());

		// op.start is in Car and SportsCar: the user picks the class
		boolean[] asked = { false };
		// The answer is registered before the drop because the drop opens the dialog; the flag
		// shows that the dialog was really shown.
		AdEditorFixture.answer("Select Class", shell -> { //$NON-NLS-1$
			asked[0] = true;
			chooseClass(shell, "SportsCar"); //$NON-NLS-1$
		});
		drop(canvas, "op.start", 700, 160); //$NON-NLS-1$
		assertTrue(asked[0]);
		ADActionNodeTO action = (ADActionNodeTO) top.get(before + 1);
		assertEquals("op.start", action.getOperation().getId()); //$NON-NLS-1$
		// assertSame requires the action to hold the context's own class object for cls.sportscar.
		assertSame(editor.getDiagram().getContext().get("cls.sportscar"), action.getClazz()); //$NON-NLS-1$

		// dragged over the focused argument value, its editor opens; the drop inserts the literal's reference
		ADArgumentValueTO value = ((ADActionNodeTO) AdEditorFixture.part(editor, "5").getModel()).getArgumentValues().get(0); //$NON-NLS-1$
		// Argument values have their own edit parts, found in the registry by their model object.
		GraphicalEditPart part = (GraphicalEditPart) viewer.getEditPartRegistry().get(value);
		viewer.select(part);
		Rectangle r = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(r);
		// The first drop lands 2 pixels inside the selected value's figure to open its editor; the
		// second drop goes onto that editor's StyledText.
		drop(canvas, "lit.mode.eco", r.x + 2, r.y + 2); //$NON-NLS-1$
		StyledText text = (StyledText) find(canvas.getParent(), StyledText.class);
		// The caret is put at the end so the inserted reference becomes the last fragment, which
		// is the one checked.
		text.setSelection(text.getCharCount());
		drop(text, "lit.mode.eco", 2, 2); //$NON-NLS-1$
		Event enter = new Event();
		enter.character = '\r';
		// Enter is sent as a KeyDown with the character '\r' and no keyCode, and it commits the
		// value.
		text.notifyListeners(SWT.KeyDown, enter);
		TestUi.spin(50);
		List<TextFragmentTO> fragments = value.getValue().getFragments();
		assertEquals("lit.mode.eco", ((TextReferenceTO) fragments.get(fragments.size() - 1)).getRefId()); //$NON-NLS-1$
	}

	@Test
	public void operationAlreadyInTheDiagramLeavesTheValuesTheirArgumentsThroughSaveAndLoad() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("tf.drive"); //$NON-NLS-1$
		drop(AdEditorFixture.viewer(editor).getControl(), "op.configure", 400, 300); //$NON-NLS-1$
		// Dropping the operation brings the root to two passage nodes.
		assertEquals(2, editor.getDiagram().getRoot().getPassageNodes().size());
		// the diagram's context keeps what its values refer to
		assertNotNull(editor.getDiagram().getContext().get("arg.configure.speed")); //$NON-NLS-1$
		// Saves through the workbench save command, then loads the diagram from the server rather
		// than reading the editor's copy.
		editor.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null); //$NON-NLS-1$
		ADAbstractOperationCallNodeTO node = (ADAbstractOperationCallNodeTO) AdServerCalls.loadDiagramm("tf.drive", "Drive").getRoot() //$NON-NLS-1$ //$NON-NLS-2$
				.getPassageNodes().get(0);
		// After the reload the value's argument must still be arg.configure.speed, the id that the
		// context held before the save.
		assertEquals("arg.configure.speed", node.getArgumentValues().get(0).getArgument().getId()); //$NON-NLS-1$
	}

	@Test
	public void ownTestFlowIsRefused() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("tf.drive"); //$NON-NLS-1$
		List<ADNodeTO> top = editor.getDiagram().getRoot().getPassageNodes();
		int before = top.size();
		// Dropping a test flow onto its own diagram gives DROP_NONE and adds no node.
		assertEquals(DND.DROP_NONE, drop(AdEditorFixture.viewer(editor).getControl(), "tf.drive", 300, 60)); //$NON-NLS-1$
		assertEquals(before, top.size());
	}
}

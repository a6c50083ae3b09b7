/*
 * Exercises commands reached from the popup menu, from double clicks and from opening a diagram:
 * rotating a fork/join region, converting between action and interruptible action, reordering
 * edges in the Change Order dialog, renaming, opening a referenced flow, removing dead arguments,
 * and saving. Popup actions are found by building the viewer's context menu for the current
 * selection and looking the item up by id. Double clicks are fed directly into the edit domain as
 * the mouse sequence SWT produces. Dialogs are answered by handlers registered before the step
 * that opens them, and most tests end with undo and redo on the viewer's command stack.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.design.ad.edit.CallBehaviorActionEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.basetypes.OrientationKind;

/**
 * Rotate a fork/join region, convert an action, double-click on nodes, dead-argument
 * cleanup on open, save, and undo/redo of these commands.
 */
public class StructureTest
{
	/**
	 * Ids of the menu contributions that popupAction looks up with menu.find.
	 */
	private static final String ROTATE = "Rotate Fork/Join Block"; //$NON-NLS-1$
	private static final String CONVERT = "Converted To InterruptibleAction"; //$NON-NLS-1$

	@AfterEach
	public void closeEditors()
	{
		AdEditorFixture.closeAll();
	}

	@Test
	public void rotateForkJoinFromPopupWithUndoRedo() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		ADNodeTO region = model(editor, "9"); //$NON-NLS-1$
		ADNodeTO fork = model(editor, "10"); //$NON-NLS-1$
		IAction rotate = popupAction(editor, "9", ROTATE); //$NON-NLS-1$
		assertTrue(rotate.isEnabled());
		rotate.run();
		// Rotation turns the region from TO_SOUTH to TO_WEST; the fork becomes 8 wide and sits at
		// the right edge, at x = region width − 8.
		assertEquals(OrientationKind.TO_WEST, region.getOrientation());
		assertEquals(8, fork.getWidth());
		assertEquals(region.getWidth() - 8, fork.getX());
		CommandStack stack = stack(editor);
		stack.undo();
		assertEquals(OrientationKind.TO_SOUTH, region.getOrientation());
		// Undo also gives the fork back the full width of the region.
		assertEquals(region.getWidth(), fork.getWidth());
		stack.redo();
		assertEquals(OrientationKind.TO_WEST, region.getOrientation());
		// an action is refused
		assertFalse(popupAction(editor, "5", ROTATE).isEnabled()); //$NON-NLS-1$
	}

	@Test
	public void convertInterruptibleToActionAndBackWithUndoRedo() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		// Edge 0 of interruptible action 8 is guarded, and conversion clears that guard.
		ADEdgeTO guarded = model(editor, "8").getOutEdges().get(0); //$NON-NLS-1$
		IAction convert = popupAction(editor, "8", CONVERT); //$NON-NLS-1$
		// Enabled and checked is the item's state while the node is interruptible.
		assertTrue(convert.isEnabled() && convert.isChecked());
		convert.run();
		// Looked up again because conversion replaces the model object under local id 8 with one
		// of another type.
		ADNodeTO action = model(editor, "8"); //$NON-NLS-1$
		assertTrue(action instanceof ADActionNodeTO);
		assertEquals(1, ((ADAbstractOperationCallNodeTO) action).getArgumentValues().size());
		// The converted action keeps one argument value and two out edges.
		assertEquals(2, action.getOutEdges().size());
		assertNull(guarded.getGuardCondition());
		stack(editor).undo();
		ADInterruptibleActionNodeTO back = (ADInterruptibleActionNodeTO) model(editor, "8"); //$NON-NLS-1$
		assertNotNull(guarded.getGuardCondition());
		// Undo also restores the event-data name event_data.
		assertEquals("event_data", back.getEventDataOutArgumentValue()); //$NON-NLS-1$
		stack(editor).redo();
		assertTrue(model(editor, "8") instanceof ADActionNodeTO); //$NON-NLS-1$
		convert = popupAction(editor, "8", CONVERT); //$NON-NLS-1$
		// On a plain action the same item is enabled but unchecked, and running it converts the
		// node back.
		assertTrue(convert.isEnabled() && !convert.isChecked());
		convert.run();
		assertTrue(model(editor, "8") instanceof ADInterruptibleActionNodeTO); //$NON-NLS-1$
	}

	@Test
	public void doubleClickActivityRenamesOnItsNameAndOpensTheFlowElsewhere() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.small"); //$NON-NLS-1$
		CallBehaviorActionEditPart part = (CallBehaviorActionEditPart) AdEditorFixture.part(editor, "3"); //$NON-NLS-1$
		// A double click on the name label opens the name's Text editor inside the canvas.
		doubleClick(editor, absolute(part.getCastedFigure().getNodeNameLabel()).getCenter());
		Text text = findText(AdEditorFixture.viewer(editor).getControl());
		assertNotNull(text, "the name's cell editor"); //$NON-NLS-1$
		text.setText("Parked"); //$NON-NLS-1$
		// DefaultSelection commits the text as Enter does, and no second editor is opened.
		text.notifyListeners(SWT.DefaultSelection, new Event());
		TestUi.spin(100);
		assertEquals("Parked", part.getCastedModel().getName()); //$NON-NLS-1$
		assertEquals(1, TestUi.page().getEditorReferences().length);

		// A double click on the referred label opens the flow Park as a second editor instead of
		// editing the label.
		doubleClick(editor, absolute(part.getCastedFigure().getReferredUseCaseNameLabel()).getCenter());
		assertTrue(AdEditorFixture.await(() -> "Park".equals(TestUi.page().getActiveEditor().getTitle()))); //$NON-NLS-1$
		assertEquals(2, TestUi.page().getEditorReferences().length);
	}

	@Test
	public void doubleClickDecisionReordersItsEdgesWithUndoRedo() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main"); //$NON-NLS-1$
		ADNodeTO decision = model(editor, "4"); //$NON-NLS-1$
		ADEdgeTO first = decision.getOutEdges().get(0);
		ADEdgeTO second = decision.getOutEdges().get(1);
		// The handler selects the second of the two items, moves it up and presses OK, which swaps
		// the decision's edges.
		AdEditorFixture.answer("Change Order", shell -> { //$NON-NLS-1$
			Tree tree = (Tree) find(shell, Tree.class, 0);
			assertEquals(2, tree.getItemCount());
			tree.setSelection(tree.getItem(1));
			tree.notifyListeners(SWT.Selection, new Event());
			// The up button is the first Button with the SWT.UP style bit, and it is pressed
			// through MouseUp.
			find(shell, Button.class, SWT.UP).notifyListeners(SWT.MouseUp, new Event());
			push(shell, "OK"); //$NON-NLS-1$
		});
		doubleClick(editor, figureCenter(editor, "4")); //$NON-NLS-1$
		assertEquals(second, decision.getOutEdges().get(0));
		assertEquals(first, decision.getOutEdges().get(1));
		// Undo and redo swap the same two edge objects back and forth.
		stack(editor).undo();
		assertEquals(first, decision.getOutEdges().get(0));
		stack(editor).redo();
		assertEquals(second, decision.getOutEdges().get(0));

		// an interruptible action opens the same dialog; Cancel keeps the order
		ADNodeTO interruptible = model(editor, "8"); //$NON-NLS-1$
		ADEdgeTO guarded = interruptible.getOutEdges().get(0);
		AdEditorFixture.answer("Change Order", shell -> { //$NON-NLS-1$
			Tree tree = (Tree) find(shell, Tree.class, 0);
			tree.setSelection(tree.getItem(0));
			find(shell, Button.class, SWT.UP).notifyListeners(SWT.MouseUp, new Event());
			push(shell, "Cancel"); //$NON-NLS-1$
		});
		// Cancel keeps the order even after up was pressed, and the dialog is closed afterwards.
		doubleClick(editor, figureCenter(editor, "8")); //$NON-NLS-1$
		assertEquals(guarded, interruptible.getOutEdges().get(0));
		assertNull(AdEditorFixture.shell("Change Order")); //$NON-NLS-1$
	}

	@Test
	public void deadArgumentsAreRemovedOnOpenOnly() throws Exception
	{
		// Opened without the fixture, so the warning is still there to be awaited.
		ActivityDiagramEditor editor = openKeepingWarning("ta.main"); //$NON-NLS-1$
		assertTrue(AdEditorFixture.await(() -> AdEditorFixture.shell("Dead Arguments removed") != null)); //$NON-NLS-1$
		AdEditorFixture.closeShell("Dead Arguments removed"); //$NON-NLS-1$
		ADAbstractOperationCallNodeTO node = (ADAbstractOperationCallNodeTO) model(editor, "5"); //$NON-NLS-1$
		assertEquals(2, node.getArgumentValues().size());
		for (ADArgumentValueTO value : node.getArgumentValues())
			assertNotNull(value.getArgument());
		// The cleanup makes the editor dirty without a command, so there is nothing to undo.
		assertTrue(editor.isDirty());
		assertFalse(stack(editor).canUndo());

		// nothing to clean: no warning, not dirty
		editor = openKeepingWarning("ta.small"); //$NON-NLS-1$
		// Waits 300 so that a late warning would already be showing.
		TestUi.spin(300);
		assertNull(AdEditorFixture.shell("Dead Arguments removed")); //$NON-NLS-1$
		assertFalse(editor.isDirty());
	}

	@Test
	public void saveStoresOnTheServerAndReopenShowsIt() throws Exception
	{
		// tf.drive's action is converted and saved, then converted back and saved again
		for (int round = 0; round < 2; round++)
		{
			ActivityDiagramEditor editor = AdEditorFixture.open("tf.drive"); //$NON-NLS-1$
			popupAction(editor, "3", CONVERT).run(); //$NON-NLS-1$
			assertTrue(editor.isDirty());
			// Saving clears the dirty state that the conversion set.
			editor.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null); //$NON-NLS-1$
			assertFalse(editor.isDirty());
			AdEditorFixture.closeAll();
			editor = AdEditorFixture.open("tf.drive"); //$NON-NLS-1$
			ADAbstractOperationCallNodeTO node = (ADAbstractOperationCallNodeTO) model(editor, "3"); //$NON-NLS-1$
			// Round 0 converts to interruptible and round 1 converts back, so only round 0 reloads
			// an interruptible node.
			assertEquals(round == 0, node instanceof ADInterruptibleActionNodeTO);
			// The value 80 and the single in edge and out edge survive both conversions and both
			// saves.
			assertEquals("80", node.getArgumentValues().get(0).getValue().getFragments().get(0).getDisplayText()); //$NON-NLS-1$
			assertEquals(1, node.getInEdges().size());
			assertEquals(1, node.getOutEdges().size());
			AdEditorFixture.closeAll();
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the diagram as AdEditorFixture.open does, without closing the dead-argument warning. */
	private static ActivityDiagramEditor openKeepingWarning(String elementId) throws Exception
	{
		// Uses the same editor id as the fixture, but returns the active editor without waiting or
		// closing dialogs.
		AbstractOpenIn.openEditor(new ExamElementEditorInput(ExamServerRepo.INSTANCE.srv().modeler().findById(elementId)),
				AdEditorFixture.EDITOR_ID);
		return (ActivityDiagramEditor) TestUi.page().getActiveEditor();
	}

	private static ADNodeTO model(ActivityDiagramEditor editor, String localId)
	{
		return (ADNodeTO) AdEditorFixture.part(editor, localId).getModel();
	}

	private static CommandStack stack(ActivityDiagramEditor editor)
	{
		return AdEditorFixture.viewer(editor).getEditDomain().getCommandStack();
	}

	/** Selects the part as a click does and returns the action of the popup menu built for it. */
	private static IAction popupAction(ActivityDiagramEditor editor, String localId, String id)
	{
		GraphicalViewer viewer = AdEditorFixture.viewer(editor);
		viewer.setSelection(new StructuredSelection(AdEditorFixture.part(editor, localId)));
		TestUi.spin(50);
		ContextMenuProvider menu = (ContextMenuProvider) viewer.getContextMenu();
		// menuAboutToShow builds the items for the current selection; without it, find would not
		// see the items for this part.
		menu.menuAboutToShow(menu);
		// A missing id makes find return null and fails here with a NullPointerException.
		return ((ActionContributionItem) menu.find(id)).getAction();
	}

	private static Rectangle absolute(IFigure figure)
	{
		// Copied so that translateToAbsolute does not move the figure's own bounds.
		Rectangle r = figure.getBounds().getCopy();
		figure.translateToAbsolute(r);
		return r;
	}

	private static Point figureCenter(ActivityDiagramEditor editor, String localId)
	{
		return absolute(((GraphicalEditPart) AdEditorFixture.part(editor, localId)).getFigure()).getCenter();
	}

	/** Sends a double-click at the point (viewer coordinates) through the edit domain, as SWT does. */
	private static void doubleClick(ActivityDiagramEditor editor, Point p)
	{
		GraphicalViewer viewer = AdEditorFixture.viewer(editor);
		Event e = new Event();
		e.widget = viewer.getControl();
		e.display = viewer.getControl().getDisplay();
		e.x = p.x;
		e.y = p.y;
		e.button = 1;
		// A single MouseEvent built from one SWT event serves all five calls.
		MouseEvent me = new MouseEvent(e);
		EditDomain domain = viewer.getEditDomain();
		// Down, up, down, double click, up is the order in which SWT delivers a double click, so
		// the tools see the first click before the double click.
		domain.mouseDown(me, viewer);
		domain.mouseUp(me, viewer);
		domain.mouseDown(me, viewer);
		domain.mouseDoubleClick(me, viewer);
		domain.mouseUp(me, viewer);
		TestUi.spin(200);
	}

	private static Text findText(Control control)
	{
		if (control instanceof Text && control.isVisible())
			return (Text) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
			{
				Text t = findText(child);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The first control of the type (with all the style bits) under the composite. */
	private static Control find(Composite composite, Class<?> type, int style)
	{
		// Depth first, checking each child before its subtree; all the given style bits must be
		// set, so a style of 0 matches any control of the type.
		for (Control child : composite.getChildren())
		{
			if (type.isInstance(child) && (child.getStyle() & style) == style)
				return child;
			if (child instanceof Composite)
			{
				Control c = find((Composite) child, type, style);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	private static void push(Composite composite, String label)
	{
		// Presses every button with the label under the composite, not only the first one.
		for (Control child : composite.getChildren())
		{
			if (child instanceof Button && label.equals(((Button) child).getText()))
				((Button) child).notifyListeners(SWT.Selection, new Event());
			else if (child instanceof Composite)
				push((Composite) child, label);
		}
	}
}

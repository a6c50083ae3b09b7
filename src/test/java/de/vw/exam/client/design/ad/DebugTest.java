/*
 * Exercises the editor's debugging features on "ta.main" through the actions a user reaches from
 * the viewer's popup menu: breakpoints with enabling, conditions and deletion, watch expressions,
 * marker navigation, debug highlighting, and marking steps as documented in the report. Each check
 * selects parts, rebuilds the context menu and takes the action by id, so enablement reflects the
 * current selection. State lives in the debug plug-in's breakpoint and expression managers.
 * tearDown empties them and closes editors after each test, so tests don't see each other's
 * breakpoints or watches. The modal properties dialog is answered by a timer that polls for its
 * shell.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Predicate;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IExpressionManager;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.ModelerPerspective;
import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.common.core.debug.Debug;
import de.vw.exam.client.common.core.debug.ExamBreakpoint;
import de.vw.exam.client.common.core.debug.IExamBreakpoint;
import de.vw.exam.client.common.ui.editor.IGraphicalDebugEditor;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.design.ad.figure.DecorationLineBorder;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;

/**
 * Breakpoints, watch expressions, the debugger's calls and "Element Documented In Report", run as the popup
 * runs them: the part selected in the viewer, the action taken by id from the popup menu built for it.
 */
public class DebugTest
{
	/**
	 * Opened by each test; action and the after-each hook rely on it.
	 */
	private ActivityDiagramEditor editor;

	@AfterEach
	public void tearDown() throws Exception
	{
		AdEditorFixture.closeAll();
		// All watch expressions and every breakpoint of the ExamBreakpoint model id are removed.
		// The true flag also deletes their markers.
		IExpressionManager expressions = DebugPlugin.getDefault().getExpressionManager();
		expressions.removeExpressions(expressions.getExpressions());
		DebugPlugin.getDefault().getBreakpointManager().removeBreakpoints(
			DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(ExamBreakpoint.MODEL_ID), true);
	}

	/** Selects the parts in the viewer and returns the action with the id from the popup menu built for them. */
	private IAction action(String id, EditPart... parts)
	{
		// The spin after the selection change lets selection listeners update before the menu is
		// built from the new selection.
		AdEditorFixture.viewer(editor).setSelection(new StructuredSelection(parts));
		TestUi.spin(50);
		ContextMenuProvider menu = (ContextMenuProvider) AdEditorFixture.viewer(editor).getContextMenu();
		// The menu is emptied and rebuilt so that it holds only the items for the current
		// selection.
		menu.removeAll();
		menu.buildContextMenu(menu);
		// The cast expects an ActionContributionItem with the id; if no item has the id, find
		// returns null and this line throws.
		return ((ActionContributionItem) menu.find(id)).getAction();
	}

	private static void run(IAction action)
	{
		// A disabled action fails the test instead of silently doing nothing; the action's id
		// labels the failure.
		assertTrue(action.isEnabled(), action.getId());
		action.run();
		TestUi.spin(50);
	}

	/** The icon the node's border paints, or null. */
	private static Object icon(EditPart part) throws Exception
	{
		// Reads the breakpoint icon through DecorationLineBorder's private getBreakpoint method by
		// reflection. If the figure's border is of another class, invoke throws
		// IllegalArgumentException.
		Object border = ((GraphicalEditPart) part).getFigure().getBorder();
		Method m = DecorationLineBorder.class.getDeclaredMethod("getBreakpoint");
		m.setAccessible(true);
		return m.invoke(border);
	}

	private static IExamBreakpoint breakpoint(EditPart part)
	{
		// Looks up the breakpoint by the part's node model; the checks below expect null after the
		// breakpoint is toggled off.
		return Debug.getBreakpointFactory().getBreakpoint((AbstractNodeTO) part.getModel());
	}

	@Test
	public void breakpointToggleDisableConditionAndDelete() throws Exception
	{
		editor = AdEditorFixture.open("ta.main");
		EditPart action = AdEditorFixture.part(editor, "5");
		run(action("Toggle Breakpoint", action));
		assertEquals(ImageHelper.getImage(ImageConstants.BREAKPOINT), icon(action));

		run(action("Disable Breakpoint", action));
		assertFalse(breakpoint(action).isEnabled());
		// The same action id now reads "Enable Breakpoint", so one action switches both ways.
		assertEquals("Enable Breakpoint", action("Disable Breakpoint", action).getText());
		assertEquals(ImageHelper.getImage(ImageConstants.BREAKPOINT_DISABLED), icon(action));

		final Display display = Display.getCurrent();
		// The properties dialog is modal, so run blocks inside its event loop. This timer fires
		// every 100 ms until a visible shell titled "Properties for" appears, then types the
		// condition into the multi-line text and presses Apply and Close. Until such a shell
		// shows, it keeps rescheduling itself.
		display.timerExec(100, new Runnable()
		{
			@Override
			public void run()
			{
				for (Shell shell : display.getShells())
					if (shell.isVisible() && shell.getText().startsWith("Properties for"))
					{
						((Text) find(shell, c -> c instanceof Text && (c.getStyle() & SWT.MULTI) != 0)).setText("speed > 5");
						find(shell, c -> c instanceof Button && "Apply and Close".equals(((Button) c).getText())).notifyListeners(SWT.Selection, null);
						return;
					}
				display.timerExec(100, this);
			}
		});
		run(action("Breakpoint Properties", action));
		assertEquals("speed > 5", breakpoint(action).getCondition());
		// Flushing the viewer lets the border pick up the new condition before its icon is read.
		AdEditorFixture.viewer(editor).flush();
		assertEquals(ImageHelper.getImage(ImageConstants.BREAKPOINT_DISABLED_CONDITION), icon(action));

		// A second toggle removes the breakpoint, and with no breakpoint the disable and
		// properties actions are disabled.
		run(action("Toggle Breakpoint", action));
		assertNull(breakpoint(action));
		assertNull(icon(action));
		assertFalse(action("Disable Breakpoint", action).isEnabled());
		assertFalse(action("Breakpoint Properties", action).isEnabled());

		// the fork bar of the fork/join region gets none
		assertFalse(action("Toggle Breakpoint", AdEditorFixture.part(editor, "10")).isEnabled());

		// A breakpoint is set again and its node deleted, and the breakpoint manager then holds
		// none of this model id.
		run(action("Toggle Breakpoint", action));
		run(action(ActionFactory.DELETE.getId(), action));
		assertEquals(0, DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(ExamBreakpoint.MODEL_ID).length);
	}

	@Test
	public void watchArgumentValueAndGuard() throws Exception
	{
		editor = AdEditorFixture.open("ta.main");
		EditPart value = null;
		// Picks the argument-value child of node 5 whose display text is 'ID1'; if several match,
		// the last one wins.
		for (Object child : AdEditorFixture.part(editor, "5").getChildren())
			if (child instanceof ArgumentValueEditPart && ((ArgumentValueEditPart) child).getArgumentValue() != null
				&& "'ID1'".equals(((ArgumentValueEditPart) child).getArgumentValue().getValue().getDisplayText()))
				value = (EditPart) child;
		run(action("Watch", value));
		run(action("Watch", AdEditorFixture.part(editor, "42")));
		IExpression[] watched = DebugPlugin.getDefault().getExpressionManager().getExpressions();
		assertEquals(2, watched.length);
		// The expressions come back in the order they were added: the argument value first, then
		// the guard of part 42.
		assertEquals("'ID1'", watched[0].getExpressionText());
		assertEquals("speed < 10", watched[1].getExpressionText());
		// the modeler perspective's Expressions view lists them
		IWorkbenchPage page = TestUi.page();
		assertNotNull(page.findViewReference(ModelerPerspective.EXPRESSION_VIEW));
		page.showView(ModelerPerspective.EXPRESSION_VIEW, null, IWorkbenchPage.VIEW_VISIBLE);
		// Polls for up to 5000 ms for any tree in the workbench window with an item reading the
		// guard in double quotes, which is how the Expressions view lists it.
		boolean listed = TestUi.waitUntil(() -> find(page.getWorkbenchWindow().getShell(), c -> c instanceof Tree
			&& Arrays.stream(((Tree) c).getItems()).anyMatch(i -> "\"speed < 10\"".equals(i.getText()))) != null, 5000);
		// This runs before the assertion, so the property sheet is shown again whether or not the
		// item was found.
		page.showView(IPageLayout.ID_PROP_SHEET, null, IWorkbenchPage.VIEW_VISIBLE);
		assertTrue(listed);

		// the else edge has no guard
		assertFalse(action("Watch", AdEditorFixture.part(editor, "43")).isEnabled());
	}

	@Test
	public void debuggerGotoMarkerAndHighlight() throws Exception
	{
		editor = AdEditorFixture.open("ta.main");
		// A plain marker on the workspace root carries the debugger location attribute with local
		// id 6. The finally block deletes it even when the assertion fails.
		IMarker marker = ResourcesPlugin.getWorkspace().getRoot().createMarker(IMarker.MARKER);
		try
		{
			marker.setAttribute("de.vw.exam.client.execution.testdebugger.location", "6");
			IDE.gotoMarker(editor, marker);
			assertEquals(AdEditorFixture.part(editor, "6"), AdEditorFixture.viewer(editor).getSelectedEditParts().get(0));
		}
		finally
		{
			marker.delete();
		}

		IGraphicalDebugEditor debug = Adapters.adapt(editor, IGraphicalDebugEditor.class);
		IFigure first = ((GraphicalEditPart) AdEditorFixture.part(editor, "5")).getFigure();
		IFigure second = ((GraphicalEditPart) AdEditorFixture.part(editor, "11")).getFigure();
		// setDebugMarker takes a local id and paints that figure yellow. Moving the marker to 11
		// restores the colour of 5 and selects part 11.
		debug.setDebugMarker("5");
		assertEquals(ColorConstants.yellow, first.getBackgroundColor());
		debug.setDebugMarker("11");
		assertEquals(ColorConstants.yellow, second.getBackgroundColor());
		assertNotEquals(ColorConstants.yellow, first.getBackgroundColor());
		assertEquals(AdEditorFixture.part(editor, "11"), AdEditorFixture.viewer(editor).getSelectedEditParts().get(0));
	}

	@Test
	public void documentInReportMarksAndUnmarks() throws Exception
	{
		editor = AdEditorFixture.open("ta.main");
		EditPart action = AdEditorFixture.part(editor, "5");
		EditPart activity = AdEditorFixture.part(editor, "3");
		// The action applies to every selected part. The first run marks both parts and turns the
		// figure green; the second run clears the mark and restores black.
		run(action("Element Documented In Report", action, activity));
		assertTrue(((ADNodeTO) action.getModel()).isDocumentStepInReport());
		assertTrue(((ADNodeTO) activity.getModel()).isDocumentStepInReport());
		assertEquals(ColorConstants.green, ((GraphicalEditPart) activity).getFigure().getForegroundColor());

		run(action("Element Documented In Report", action, activity));
		assertFalse(((ADNodeTO) action.getModel()).isDocumentStepInReport());
		assertEquals(ColorConstants.black, ((GraphicalEditPart) activity).getFigure().getForegroundColor());

		// a decision node can't be documented
		assertFalse(action("Element Documented In Report", AdEditorFixture.part(editor, "4")).isEnabled());
	}

	/** The first control under the composite that matches. */
	private static Control find(Composite parent, Predicate<Control> match)
	{
		// Searches depth-first: each control is tested before its own children, the first match
		// wins, and null means nothing matched.
		for (Control c : parent.getChildren())
		{
			if (match.test(c))
				return c;
			if (c instanceof Composite)
			{
				Control found = find((Composite) c, match);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

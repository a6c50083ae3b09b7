/*
 * Drives the activity diagram editor's in-place editors the way GEF and SWT do: a part is
 * selected, a DirectEditRequest or an F2 key event is sent, and the cell editor control is found
 * among the viewer canvas's children. The static helpers are used in that order by each test:
 * directEdit returns what cellEditor finds, type and completion act on that control, and enter
 * commits it through synthetic SWT events. Each test opens a fixture diagram and, after the
 * commit, checks both the transfer object and the label the figure shows. The helpers are
 * package-visible static methods, so they hold no state between calls.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.edit.CallBehaviorActionEditPart;
import de.vw.exam.client.design.ad.edit.CallOperationActionEditPart;
import de.vw.exam.client.design.ad.edit.ControlFlowEdgeEditPart;
import de.vw.exam.client.design.ad.edit.SynchronizedRegionEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

/**
 * Direct edits of an Activity node's name, an interruptible action's event data, guards,
 * edge indexes and a synchronized region's counter, driven as GEF drives them.
 */
public class DirectEditTest
{
	/**
	 * Runs after every test so that the next test's AdEditorFixture.open starts without the
	 * editors, and the cell editors open in them, that this test left behind.
	 */
	@AfterEach
	public void closeEditors()
	{
		AdEditorFixture.closeAll();
	}

	/** Sends a direct-edit request (at the centre of the given figure, if any), as a click on it does. */
	static Control directEdit(EditPart part, IFigure at)
	{
		// Selection comes first, as with a mouse click, so the request reaches a part that is
		// already selected in its viewer.
		part.getViewer().select(part);
		DirectEditRequest request = new DirectEditRequest();
		// A null figure leaves the request without a location; the event-data and counter tests
		// pass null and still get their editor.
		if (at != null)
		{
			// The bounds are copied because translateToAbsolute changes the rectangle it is given,
			// and translating the live bounds would move the figure itself.
			Rectangle r = at.getBounds().getCopy();
			at.translateToAbsolute(r);
			// The centre in viewer coordinates decides which label of a figure with several labels
			// is edited: the condition label of edge 47 yields the guard text, while its class
			// label yields TimeoutEvent.
			request.setLocation(r.getCenter());
		}
		part.performRequest(request);
		// The cell editor's control is looked up only after the spin, because cellEditor reads the
		// canvas's children as they stand at that moment.
		TestUi.spin(50);
		return cellEditor(part);
	}

	/** @return the open cell editor's control in the part's viewer (the newest visible one), or null */
	static Control cellEditor(EditPart part)
	{
		// Scans the canvas composite's children from the end, so the most recently created child
		// that is still visible and not disposed is returned; no such child gives null.
		Control[] children = ((Composite) part.getViewer().getControl()).getChildren();
		for (int i = children.length - 1; i >= 0; i--)
			if (children[i].isVisible() && !children[i].isDisposed())
				return children[i];
		return null;
	}

	/** Replaces the editor's text, as typing does, with the caret at its end. */
	static void type(Control c, String text)
	{
		// The name editor and the event-data editor are plain Text controls, which take the string
		// directly.
		if (c instanceof Text)
			((Text) c).setText(text);
		else
		{
			// Otherwise the control must be a StyledText, or a Composite whose first child is one;
			// any other type fails here with a ClassCastException.
			StyledText t = (StyledText) (c instanceof StyledText ? c : ((Composite) c).getChildren()[0]);
			t.setText(text);
			// The caret goes to the end so that completion works on the text just typed, for
			// example the prefix SP in mode==SP.
			t.setSelection(text.length());
		}
	}

	/** Ctrl+Space in the editor: opens the code completion. */
	static void completion(Control c)
	{
		// Completion is triggered by character space with the CTRL state mask; keyCode stays 0, so
		// listeners must match on the character.
		Event ctrlSpace = new Event();
		ctrlSpace.character = ' ';
		ctrlSpace.stateMask = SWT.CTRL;
		c.notifyListeners(SWT.KeyDown, ctrlSpace);
		// The longer spin gives the proposal list time to appear as a new CCombo child of the
		// canvas.
		TestUi.spin(100);
	}

	/** Presses Enter in the editor. */
	static void enter(Control c)
	{
		// StyledText and CCombo are themselves Composites but take keys directly, so only other
		// composite editors are unwrapped to their first child.
		Control t = c instanceof Composite && !(c instanceof StyledText) && !(c instanceof CCombo) ? ((Composite) c).getChildren()[0] : c;
		Event e = new Event();
		e.character = '\r';
		e.keyCode = SWT.CR;
		t.notifyListeners(SWT.KeyDown, e);
		// The KeyDown may already commit and dispose the editor; notifying a disposed widget
		// throws an SWTException, so DefaultSelection is sent only to a control that still exists.
		if (!t.isDisposed())
			t.notifyListeners(SWT.DefaultSelection, new Event());
		TestUi.spin(50);
	}

	@Test
	public void renameActivityNodeWithF2() throws Exception
	{
		// Node 3 of ta.small is a call-behaviour action whose stored name starts as Park_1.
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.small");
		CallBehaviorActionEditPart part = (CallBehaviorActionEditPart) AdEditorFixture.part(editor, "3");
		part.getViewer().select(part);
		TestUi.spin(50);
		// F2 as the canvas receives it from the keyboard
		Event f2 = new Event();
		f2.keyCode = SWT.F2;
		// The key goes to the canvas control, so the viewer's own key handling has to open the
		// editor; no request is built here, unlike in directEdit.
		part.getViewer().getControl().notifyListeners(SWT.KeyDown, f2);
		Text text = (Text) cellEditor(part);
		assertEquals("Park_1", text.getText());
		text.setText("Parking");
		// While the text is being edited the label already shows the raw text, before Enter
		// commits anything.
		assertEquals("Parking", part.getCastedFigure().getNodeNameLabel().getText());
		enter(text);
		assertEquals("Parking", ((ADTestFlowNodeTO) part.getModel()).getName());
		// After the commit the label shows the stored name in parentheses with a leading space, so
		// the live-edit text and the committed text differ in form.
		assertEquals(" (Parking)", part.getCastedFigure().getNodeNameLabel().getText());

		// an empty name is refused; the label shows the stored name again
		text = (Text) directEdit(part, part.getCastedFigure().getNodeNameLabel());
		text.setText("");
		enter(text);
		assertEquals("Parking", ((ADTestFlowNodeTO) part.getModel()).getName());
		assertEquals(" (Parking)", part.getCastedFigure().getNodeNameLabel().getText());
	}

	@Test
	public void eventDataTakesOnlyPythonConformNames() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		CallOperationActionEditPart part = (CallOperationActionEditPart) AdEditorFixture.part(editor, "8");
		ADInterruptibleActionNodeTO node = (ADInterruptibleActionNodeTO) part.getModel();
		// Without a location, direct edit on node 8, an interruptible action, opens the editor for
		// its event-data name.
		Text text = (Text) directEdit(part, null);
		assertEquals("event_data", text.getText());
		text.setText("timeout_data");
		enter(text);
		assertEquals("timeout_data", node.getEventDataOutArgumentValue());
		assertEquals("timeout_data", part.getCastedFigure().getEventDataName().getText());

		text = (Text) directEdit(part, null);
		// The value 1 a starts with a digit and contains a space; both the model and the label
		// keep timeout_data.
		text.setText("1 a");
		enter(text);
		assertEquals("timeout_data", node.getEventDataOutArgumentValue());
		assertEquals("timeout_data", part.getCastedFigure().getEventDataName().getText());
	}

	@Test
	public void guardWithCodeCompletion() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		ControlFlowEdgeEditPart part = (ControlFlowEdgeEditPart) AdEditorFixture.part(editor, "42");
		// The editor opened at the condition label shows the guard without the square brackets
		// that the figure adds.
		Control text = directEdit(part, part.getCastedFigure().getCondition());
		assertEquals("speed < 10", ((StyledText) text).getText());
		type(text, "mode==SP");
		completion(text);
		// The proposal CCombo is now the newest visible child of the canvas, so cellEditor returns
		// it instead of the StyledText.
		CCombo combo = (CCombo) cellEditor(part);
		// the literal referenced by an argument value of the diagram is offered
		int sport = Arrays.asList(combo.getItems()).indexOf("'SPORT' : Vehicle.Mode.SPORT");
		// If the literal is missing, the failure message lists every item that was offered.
		assertTrue(sport >= 0, Arrays.toString(combo.getItems()));
		combo.select(sport);
		// DefaultSelection accepts the chosen proposal, which replaces the prefix SP with the
		// quoted literal and gives mode=='SPORT'.
		combo.notifyListeners(SWT.DefaultSelection, new Event());
		TestUi.spin(50);
		assertEquals("mode=='SPORT'", ((StyledText) text).getText());
		enter(text);
		ADEdgeTO edge = part.getCastedModel();
		assertEquals("mode=='SPORT'", edge.getGuardCondition().getDisplayText());
		// The second fragment holds the reference, so the accepted proposal is stored as a link to
		// lit.mode.sport and not as plain text.
		assertEquals("lit.mode.sport", ((TextReferenceTO) edge.getGuardCondition().getFragments().get(1)).getRefId());
		// The figure wraps the display text in square brackets.
		assertEquals("[mode=='SPORT']", part.getCastedFigure().getCondition().getText());
	}

	@Test
	public void interruptibleGuardKeepsItsEventLinkAndTakesOnlyEvents() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		ControlFlowEdgeEditPart part = (ControlFlowEdgeEditPart) AdEditorFixture.part(editor, "47");
		ADEdgeTO edge = part.getCastedModel();
		// editing the condition keeps the event part as the link it was
		Control text = directEdit(part, part.getCastedFigure().getCondition());
		// Only the condition is editable; the event link of the interruptible guard is not part of
		// the editor's text.
		assertEquals("retries > 3", ((StyledText) text).getText());
		type(text, "retries > 4");
		enter(text);
		// In the database text the event reference comes before the condition, and the edit
		// changes only the condition part.
		assertEquals("@{evt.timeout}retries > 4", NameUtil.getDatabaseText(edge.getGuardCondition()));
		assertEquals("evt.timeout", ((TextReferenceTO) edge.getGuardCondition().getFragments().get(1)).getRefId());

		// The guard is recorded so that the class edit can be shown to leave it unchanged.
		String guard = NameUtil.getDatabaseText(edge.getGuardCondition());
		text = directEdit(part, part.getCastedFigure().getClazz());
		assertEquals("TimeoutEvent", ((StyledText) text).getText());
		// NoEvent is entered as the class; the assertion below requires that the stored guard text
		// stays exactly as recorded.
		type(text, "NoEvent");
		enter(text);
		assertEquals(guard, NameUtil.getDatabaseText(edge.getGuardCondition()));

		text = directEdit(part, part.getCastedFigure().getClazz());
		// Emptying the class removes the event link, leaving only the condition in the display
		// text and in the label.
		type(text, "");
		enter(text);
		assertEquals("retries > 4", edge.getGuardCondition().getDisplayText());
		assertEquals("[retries > 4]", part.getCastedFigure().getCondition().getText());
	}

	@Test
	public void edgeIndexByDirectEdit() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		ControlFlowEdgeEditPart first = (ControlFlowEdgeEditPart) AdEditorFixture.part(editor, "42");
		ControlFlowEdgeEditPart second = (ControlFlowEdgeEditPart) AdEditorFixture.part(editor, "43");
		// Edges 42 and 43 leave the same node; the label shows the edge's one-based position in
		// braces.
		assertEquals("{1}", first.getCastedFigure().getIndex().getText());
		CCombo combo = (CCombo) directEdit(first, first.getCastedFigure().getIndex());
		// The combo offers one entry for each out edge of the source node, here 1 and 2.
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(combo.getItems()));
		combo.select(1);
		// Here Selection, not DefaultSelection, commits the chosen index.
		combo.notifyListeners(SWT.Selection, new Event());
		TestUi.spin(50);
		// The part is fetched again from the fixture so that the checks read what the viewer now
		// holds for model 42.
		first = (ControlFlowEdgeEditPart) AdEditorFixture.part(editor, "42");
		// Position 1 in the zero-based out-edge list is shown as {2}; the other edge moves to {1}.
		assertEquals(1, first.getCastedModel().getFromNode().getOutEdges().indexOf(first.getModel()));
		assertEquals("{2}", first.getCastedFigure().getIndex().getText());
		assertEquals("{1}", second.getCastedFigure().getIndex().getText());
	}

	@Test
	public void synchronizedRegionCounter() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		SynchronizedRegionEditPart part = (SynchronizedRegionEditPart) AdEditorFixture.part(editor, "14");
		ADSynchronizedRegionTO region = (ADSynchronizedRegionTO) part.getModel();
		// Child 1 of the counter composite serves as the value label and child 2 as the up button.
		Composite counter = (Composite) directEdit(part, null);
		Button up = (Button) counter.getChildren()[2];
		// Two up presses take the counter from 1 to 3.
		up.notifyListeners(SWT.MouseUp, new Event());
		up.notifyListeners(SWT.MouseUp, new Event());
		assertEquals("3", ((Label) counter.getChildren()[1]).getText());
		// Selecting another part ends the edit; the model and the figure are checked only after
		// this change of selection.
		part.getViewer().select(AdEditorFixture.part(editor, "8"));
		TestUi.spin(50);
		assertEquals("3", region.getSynchronizationVariable());
		assertEquals("3", ((org.eclipse.draw2d.Label) part.getCastedFigure().getLabel()).getText());

		// a counter that is no number: the editor opens and counts from 1
		region.setSynchronizationVariable("lock");
		// Starting from lock, one up press gives 2, which is committed when part 7 is selected.
		counter = (Composite) directEdit(part, null);
		((Button) counter.getChildren()[2]).notifyListeners(SWT.MouseUp, new Event());
		part.getViewer().select(AdEditorFixture.part(editor, "7"));
		TestUi.spin(50);
		assertEquals("2", region.getSynchronizationVariable());
	}
}

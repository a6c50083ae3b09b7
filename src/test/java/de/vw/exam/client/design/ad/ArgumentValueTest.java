/*
 * Tests in-place editing of argument values in the diagram of ta.main; each test opens its own
 * editor, and all editors close afterwards. An argument is addressed by the localId of its node
 * and its child index. The label shown is compared with the display text of the stored value. The
 * editing helpers come from DirectEditTest. Drags are simulated with REQ_ADD requests, and Tab is
 * sent both as Traverse events and as posted key events.
 */
package de.vw.exam.client.design.ad;

import static de.vw.exam.client.design.ad.DirectEditTest.cellEditor;
import static de.vw.exam.client.design.ad.DirectEditTest.completion;
import static de.vw.exam.client.design.ad.DirectEditTest.directEdit;
import static de.vw.exam.client.design.ad.DirectEditTest.enter;
import static de.vw.exam.client.design.ad.DirectEditTest.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

/**
 * Argument values edited in place (completion, value dialog, literals, defaults), removed,
 * copied by a drag, and Tab / Shift+Tab between them.
 */
public class ArgumentValueTest
{
	/**
	 * Closing after each test keeps one test's editor and undo history out of the next.
	 */
	@AfterEach
	public void closeEditors()
	{
		AdEditorFixture.closeAll();
	}

	/**
	 * Looks up the node's part by localId and casts its child at the index, counted in child
	 * order, to an argument value part.
	 */
	static ArgumentValueEditPart arg(ActivityDiagramEditor editor, String node, int index)
	{
		return (ArgumentValueEditPart) AdEditorFixture.part(editor, node).getChildren().get(index);
	}

	static String shown(ArgumentValueEditPart part)
	{
		return part.getCastedFigure().getValueLabel().getText();
	}

	@Test
	public void typedValueWithCompletionIsAddedAndClearedValueRemoved() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		ArgumentValueEditPart speed = arg(editor, "6", 2);
		// Brackets show the default while no value is set; a value that is set shows without
		// brackets, as 'ID2' does below.
		assertEquals("[50]", shown(speed));
		Control text = directEdit(speed, null);
		assertEquals("50", ((StyledText) text).getText());
		type(text, "ID");
		completion(text);
		CCombo combo = (CCombo) cellEditor(speed);
		assertEquals(Arrays.asList("'ID1'", "'ID2'"), Arrays.asList(combo.getItems()));
		// Choosing the second entry and firing DefaultSelection acts like pressing Enter in the
		// list. The spin lets the text take the choice before enter commits it.
		combo.select(1);
		combo.notifyListeners(SWT.DefaultSelection, new Event());
		TestUi.spin(50);
		enter(text);
		assertEquals("'ID2'", speed.getArgumentValue().getValue().getDisplayText());
		assertEquals("'ID2'", shown(speed));

		text = directEdit(speed, null);
		// Committing empty text removes the argument value, and the label falls back to the
		// bracketed default.
		type(text, "");
		enter(text);
		assertNull(speed.getArgumentValue());
		assertEquals("[50]", shown(speed));
		// an empty argument without a default shows "-"
		assertEquals("-", shown(arg(editor, "5", 2)));
	}

	@Test
	public void valueDialogEditsListValue() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		ArgumentValueEditPart gears = arg(editor, "6", 1);
		Composite editorControl = (Composite) directEdit(gears, null);
		// Registered before the "..." button opens the dialog, because the button's handler blocks
		// until the modal dialog closes.
		AdEditorFixture.answer("Argument Value EditDialog", shell -> {
			TypedIdStyledText value = find(shell, TypedIdStyledText.class, null);
			assertEquals("[1, 2, 3]", value.getText());
			value.setText("[4, 5]");
			find(shell, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
		});
		find(editorControl, Button.class, "...").notifyListeners(SWT.Selection, new Event());
		TestUi.spin(50);
		// the dialog's result is in the editor; focus coming back late may already have applied it
		if (!editorControl.isDisposed())
			enter(editorControl);
		assertEquals("[4, 5]", gears.getArgumentValue().getValue().getDisplayText());
		assertEquals("[4, 5]", shown(gears));
	}

	@Test
	public void enumArgumentTakesLiteralsAndItsDefaultLiteral() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		// an empty enum argument shows its default literal, and its editor starts with it
		ArgumentValueEditPart mode = arg(editor, "12", 0);
		assertEquals("[ECO]", shown(mode));
		Control text = directEdit(mode, null);
		assertEquals("ECO", ((StyledText) text).getText());
		enter(text);
		// Committing the default unchanged stores it as a reference to the literal, and the label
		// then drops its brackets.
		assertEquals("lit.mode.eco", ((TextReferenceTO) mode.getArgumentValue().getValue().getFragments().get(0)).getRefId());
		assertEquals("ECO", shown(mode));

		// a literal dropped from the model browser replaces a value
		mode = arg(editor, "5", 0);
		StyledText styled = (StyledText) directEdit(mode, null);
		// Selecting all first makes the dropped link replace the whole text.
		styled.selectAll();
		((TypedIdStyledText) styled).handlePasteOrDrop(TypedIdUtil.createElementLink((de.vw.exam.shared.ws1.base.ModelElementTO) ExamServerRepo.INSTANCE.srv().modeler().findById("lit.mode.eco")));
		enter(styled);
		assertEquals("lit.mode.eco", ((TextReferenceTO) mode.getArgumentValue().getValue().getFragments().get(0)).getRefId());
		assertEquals("ECO", shown(mode));
	}

	@Test
	public void draggedValueIsCopiedOntoAnotherArgument() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		ArgumentValueEditPart source = arg(editor, "5", 1);
		ArgumentValueEditPart target = arg(editor, "12", 1);
		ArgumentValueEditPart empty = arg(editor, "5", 2);
		// The source is selected as a drag's origin would be before the request is built from it.
		source.getViewer().select(source);
		// A value dropped on its own argument is refused.
		assertRefused(AdEditorFixture.execute(editor, source, add(source)));
		AdEditorFixture.execute(editor, target, add(source));
		assertEquals("'ID1'", target.getArgumentValue().getValue().getDisplayText());
		assertEquals("'ID1'", shown(target));
		// a copy: the source keeps its value, and undo gives the target alone its old value
		assertEquals("'ID1'", source.getArgumentValue().getValue().getDisplayText());
		// Undo brings back the target's earlier 'ID2' while the source keeps its value; redo then
		// restores the copy for the next step.
		editor.getGraphicalViewer().getEditDomain().getCommandStack().undo();
		assertEquals("'ID2'", target.getArgumentValue().getValue().getDisplayText());
		assertEquals("'ID1'", shown(source));
		editor.getGraphicalViewer().getEditDomain().getCommandStack().redo();

		// an empty source gives nothing to copy
		empty.getViewer().select(empty);
		assertRefused(AdEditorFixture.execute(editor, target, add(empty)));
		assertEquals("'ID1'", target.getArgumentValue().getValue().getDisplayText());
	}

	@Test
	public void tabMovesTheValueEditor() throws Exception
	{
		ActivityDiagramEditor editor = AdEditorFixture.open("ta.main");
		ArgumentValueEditPart mode = arg(editor, "5", 0);
		ArgumentValueEditPart id = arg(editor, "5", 1);
		ArgumentValueEditPart ok = arg(editor, "5", 2);
		Control text = directEdit(mode, null);
		// A Traverse event with TRAVERSE_TAB_NEXT goes straight to the text's listeners and moves
		// the selection and the editor to the next argument of the same node.
		text.notifyListeners(SWT.Traverse, tab(0));
		TestUi.spin(50);
		assertEquals(Collections.singletonList(id), editor.getGraphicalViewer().getSelectedEditParts());
		assertEquals("'ID1'", ((StyledText) cellEditor(id)).getText());
		cellEditor(id).notifyListeners(SWT.Traverse, tab(SWT.SHIFT));
		TestUi.spin(50);
		assertEquals(Collections.singletonList(mode), editor.getGraphicalViewer().getSelectedEditParts());
		assertEquals("SPORT", ((StyledText) cellEditor(mode)).getText());
		enter(cellEditor(mode));

		// an editor with "..." leaves its text for the next and previous argument's editor by the key too, and
		// the value it leaves stays as it was
		ArgumentValueEditPart options = arg(editor, "6", 0);
		ArgumentValueEditPart gears = arg(editor, "6", 1);
		directEdit(options, null);
		// Here Tab arrives as real posted key events at the focused control inside the composite
		// editor.
		press(0);
		assertEquals(Collections.singletonList(gears), editor.getGraphicalViewer().getSelectedEditParts());
		assertEquals("{'gear': 2}", options.getArgumentValue().getValue().getDisplayText());
		Control listEditor = cellEditor(gears);
		press(SWT.SHIFT);
		// Leaving by Shift+Tab disposes the list editor without changing the list value.
		assertTrue(listEditor.isDisposed());
		assertEquals(Collections.singletonList(options), editor.getGraphicalViewer().getSelectedEditParts());
		assertEquals("[1, 2, 3]", gears.getArgumentValue().getValue().getDisplayText());
		assertEquals("{'gear': 2}", ((StyledText) ((Composite) cellEditor(options)).getChildren()[0]).getText());
		enter(cellEditor(options));

		// on the canvas, Tab from the last argument wraps to the first and stays in the diagram
		editor.getGraphicalViewer().select(ok);
		Event e = tab(0);
		editor.getGraphicalViewer().getControl().notifyListeners(SWT.Traverse, e);
		TestUi.spin(50);
		// doit set to false shows that the canvas consumed the Tab, so focus stays in the diagram.
		assertFalse(e.doit);
		assertEquals(Collections.singletonList(mode), editor.getGraphicalViewer().getSelectedEditParts());
		assertEquals("SPORT", ((StyledText) cellEditor(mode)).getText());
	}

	private static void assertRefused(Command command)
	{
		// A refusal is either no command at all or one that cannot execute;
		// AdEditorFixture.execute runs neither.
		assertTrue(command == null || !command.canExecute());
	}

	private static Event tab(int stateMask)
	{
		Event e = new Event();
		e.keyCode = SWT.TAB;
		e.stateMask = stateMask;
		// detail picks the traversal: no modifier means next, and any modifier, such as Shift,
		// means previous.
		e.detail = stateMask == 0 ? SWT.TRAVERSE_TAB_NEXT : SWT.TRAVERSE_TAB_PREVIOUS;
		e.doit = true;
		return e;
	}

	/** Tab, with Shift if asked, from the keyboard to the focused editor. */
	private static void press(int stateMask)
	{
		Display display = Display.getCurrent();
		// Posted events go to the focused control of the active shell, so that shell is forced
		// active first.
		display.getFocusControl().getShell().forceActive();
		Event e = new Event();
		for (int key : stateMask == 0 ? new int[] { SWT.TAB } : new int[] { SWT.SHIFT, SWT.TAB })
		{
			e.type = SWT.KeyDown;
			e.keyCode = key;
			display.post(e);
		}
		// Keys are released in reverse order, Tab before Shift, so Shift is still held when Tab
		// comes up.
		for (int key : stateMask == 0 ? new int[] { SWT.TAB } : new int[] { SWT.TAB, SWT.SHIFT })
		{
			e.type = SWT.KeyUp;
			e.keyCode = key;
			display.post(e);
		}
		// The 200 ms spin lets the posted key events be delivered and handled.
		TestUi.spin(200);
	}

	/**
	 * An ADD request carrying the dragged part, as GEF sends to the part under the pointer when a
	 * drag lands on it.
	 */
	private static ChangeBoundsRequest add(EditPart dragged)
	{
		ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_ADD);
		request.setEditParts(dragged);
		return request;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type, String text)
	{
		for (Control c : parent.getChildren())
		{
			// A text filter fits only buttons, because the match casts to Button. With null text,
			// the first control of the type found depth first wins.
			if (type.isInstance(c) && (text == null || text.equals(((Button) c).getText())))
				return (T) c;
			if (c instanceof Composite)
			{
				T found = find((Composite) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

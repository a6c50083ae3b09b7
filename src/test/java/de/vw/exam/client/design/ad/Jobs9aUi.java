package de.vw.exam.client.design.ad;

import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

/** Mouse, palette and dialog steps of the Jobs9a tests, driven through the editor's edit domain. */
final class Jobs9aUi
{
	private Jobs9aUi()
	{
	}

	/** Picks the palette entry with the given label, as a click on it in the palette does. */
	static void tool(ActivityDiagramEditor editor, String label)
	{
		EditDomain domain = AdEditorFixture.viewer(editor).getEditDomain();
		ToolEntry entry = (ToolEntry) find(domain.getPaletteViewer().getPaletteRoot(), label);
		domain.getPaletteViewer().setActiveTool(entry);
	}

	private static PaletteEntry find(PaletteContainer container, String label)
	{
		for (Object o : container.getChildren())
		{
			PaletteEntry e = (PaletteEntry) o;
			PaletteEntry found = e instanceof ToolEntry && label.equals(e.getLabel()) ? e : e instanceof PaletteContainer ? find((PaletteContainer) e, label) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Scrolls the diagram point into view and returns it in the viewer control's coordinates. */
	static Point screen(ActivityDiagramEditor editor, Point diagram)
	{
		FigureCanvas canvas = (FigureCanvas) AdEditorFixture.viewer(editor).getControl();
		canvas.scrollTo(Math.max(0, diagram.x - 60), Math.max(0, diagram.y - 60));
		TestUi.spin(20);
		return diagram.getTranslated(canvas.getViewport().getViewLocation().getNegated());
	}

	/** The part's bounds in diagram (absolute, unscrolled) coordinates. */
	static Rectangle bounds(GraphicalEditPart part)
	{
		Rectangle r = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(r);
		FigureCanvas canvas = (FigureCanvas) part.getViewer().getControl();
		return r.translate(canvas.getViewport().getViewLocation());
	}

	/** A mouse event ("move", "down", "drag", "up") at the diagram point. */
	static void mouse(ActivityDiagramEditor editor, String kind, Point diagram)
	{
		GraphicalViewer viewer = AdEditorFixture.viewer(editor);
		Point p = kind.equals("move") || kind.equals("down") ? screen(editor, diagram) : diagram.getTranslated(((FigureCanvas) viewer.getControl()).getViewport().getViewLocation().getNegated());
		Event e = new Event();
		e.widget = viewer.getControl();
		e.display = e.widget.getDisplay();
		e.x = p.x;
		e.y = p.y;
		e.button = 1;
		e.stateMask = kind.equals("down") || kind.equals("move") ? 0 : SWT.BUTTON1;
		MouseEvent me = new MouseEvent(e);
		EditDomain d = viewer.getEditDomain();
		if (kind.equals("move"))
			d.mouseMove(me, viewer);
		else if (kind.equals("down"))
			d.mouseDown(me, viewer);
		else if (kind.equals("exit"))
			d.viewerExited(me, viewer);
		else if (kind.equals("drag"))
			d.mouseDrag(me, viewer);
		else
			d.mouseUp(me, viewer);
		TestUi.spin(20);
	}

	static void click(ActivityDiagramEditor editor, Point p)
	{
		mouse(editor, "move", p);
		mouse(editor, "down", p);
		mouse(editor, "up", p);
	}

	static void drag(ActivityDiagramEditor editor, Point from, Point to)
	{
		mouse(editor, "move", from);
		mouse(editor, "down", from);
		mouse(editor, "drag", from.getTranslated(5, 5));
		mouse(editor, "drag", to);
		mouse(editor, "up", to);
	}

	/** Picks the palette entry and clicks at the diagram point. */
	static void create(ActivityDiagramEditor editor, String entry, Point p)
	{
		tool(editor, entry);
		click(editor, p);
	}

	/**
	 * Answers the next dialog with the title: in each of its trees in turn selects the item whose data has the
	 * id (an element's id, or a class/operation pair's operation id), as a click does, then presses OK.
	 */
	static void answer(String title, final String... ids)
	{
		AdEditorFixture.answer(title, shell -> {
			// the modal dialog over the canvas makes the mouse leave the viewer
			mouse((ActivityDiagramEditor) TestUi.page().getActiveEditor(), "exit", new Point(0, 0));
			List<Tree> trees = new java.util.ArrayList<Tree>();
			collect(shell, Tree.class, trees);
			for (int i = 0; i < ids.length; i++)
			{
				TreeItem item = find(trees.get(i), trees.get(i).getItems(), ids[i]);
				trees.get(i).setSelection(item);
				Event e = new Event();
				e.item = item;
				trees.get(i).notifyListeners(SWT.Selection, e);
			}
			press(shell, "OK");
		});
	}

	static void press(Shell shell, String label)
	{
		List<Button> buttons = new java.util.ArrayList<Button>();
		collect(shell, Button.class, buttons);
		for (Button b : buttons)
			if (label.equals(b.getText()) && b.isEnabled())
				b.notifyListeners(SWT.Selection, new Event());
	}

	private static <T> void collect(Composite c, Class<T> type, List<T> out)
	{
		for (Control child : c.getChildren())
		{
			if (type.isInstance(child))
				out.add(type.cast(child));
			if (child instanceof Composite)
				collect((Composite) child, type, out);
		}
	}

	private static TreeItem find(Tree tree, TreeItem[] items, String id)
	{
		for (TreeItem item : items)
		{
			Object data = item.getData();
			if (data instanceof ADClassWithOpTO)
				data = ((ADClassWithOpTO) data).getOperation();
			if (data instanceof ModelElementTO && id.equals(((ModelElementTO) data).getId()))
				return item;
			Event e = new Event();
			e.item = item;
			tree.notifyListeners(SWT.Expand, e);
			item.setExpanded(true);
			TreeItem found = find(tree, item.getItems(), id);
			if (found != null)
				return found;
		}
		return null;
	}

	static String localId(Object model)
	{
		EObject o = (EObject) model;
		return (String) o.eGet(o.eClass().getEStructuralFeature("localId"));
	}
}

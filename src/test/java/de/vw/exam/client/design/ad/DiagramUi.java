/*
 * Shared base for the diagram editing tests, driving the editor as a user would. Palette tools are
 * activated on the edit domain's palette viewer, and mouse events go straight into the edit domain
 * so the active tool handles them. Points are given in diagram coordinates and turned into control
 * coordinates by subtracting the viewport's scroll location, scrolling first when a point lies off
 * screen. A dialog opened by a step is answered by a handler registered beforehand through the
 * fixture. Subclasses set the editor field, and the after-each hook closes all editors.
 */
package de.vw.exam.client.design.ad;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

/** Base of the diagram editing tests: palette, mouse and dialog steps as a user takes them, through the editor's edit domain. */
abstract class DiagramUi
{
	/**
	 * Each test sets this before calling any helper, since every lookup goes through it.
	 */
	protected ActivityDiagramEditor editor;

	@AfterEach
	public void close()
	{
		AdEditorFixture.closeAll();
	}

	GraphicalViewer viewer()
	{
		return AdEditorFixture.viewer(editor);
	}

	GraphicalEditPart part(String localId)
	{
		return (GraphicalEditPart) AdEditorFixture.part(editor, localId);
	}

	ADNodeTO node(String localId)
	{
		return (ADNodeTO) part(localId).getModel();
	}

	/** Picks the palette entry with the label, as a click on it does. */
	void tool(String label)
	{
		viewer().getEditDomain().getPaletteViewer().setActiveTool(find(viewer().getEditDomain().getPaletteViewer().getPaletteRoot(), label));
	}

	/**
	 * Searches depth-first through nested containers such as drawers, and the first tool entry
	 * whose label matches wins.
	 */
	private static ToolEntry find(PaletteContainer container, String label)
	{
		for (Object e : container.getChildren())
		{
			ToolEntry found = e instanceof ToolEntry && label.equals(((ToolEntry) e).getLabel()) ? (ToolEntry) e
					: e instanceof PaletteContainer ? find((PaletteContainer) e, label) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private Point view()
	{
		// This is the viewport's scroll offset, used to convert between control and diagram
		// coordinates.
		return ((FigureCanvas) viewer().getControl()).getViewport().getViewLocation();
	}

	/** The figure's point in diagram coordinates (unscrolled). */
	Point at(IFigure figure, Point p)
	{
		// Works on a copy so the caller's point is unchanged. translateToAbsolute yields viewport
		// coordinates, and adding the scroll offset undoes scrolling: with the view at (0, 300),
		// control point (10, 20) becomes (10, 320).
		p = p.getCopy();
		figure.translateToAbsolute(p);
		return p.translate(view());
	}

	/** The part's bounds in diagram coordinates (unscrolled). */
	Rectangle bounds(GraphicalEditPart part)
	{
		Rectangle r = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(r);
		return r.translate(view());
	}

	/** A mouse event (move, down, drag, up, exit) at the diagram point; move and down scroll it into view where it is not. */
	void mouse(String kind, Point p)
	{
		// Only move and down scroll, so a following drag or up keeps the scroll set at down. The
		// scroll leaves a 60-pixel margin: for point (380, 1460) the view moves to (320, 1400),
		// and each coordinate is clamped at 0.
		if ((kind.equals("move") || kind.equals("down")) && !new Rectangle(view(), new Dimension(viewer().getControl().getSize())).contains(p))
		{
			((FigureCanvas) viewer().getControl()).scrollTo(Math.max(0, p.x - 60), Math.max(0, p.y - 60));
			TestUi.spin(20);
		}
		Event e = new Event();
		e.widget = viewer().getControl();
		e.display = e.widget.getDisplay();
		// Control coordinates are the diagram point minus the scroll offset.
		e.x = p.x - view().x;
		e.y = p.y - view().y;
		e.button = 1;
		// BUTTON1 is set in the state mask only for drag and up, as the button is held during
		// those events; move and down carry no mask.
		e.stateMask = kind.equals("drag") || kind.equals("up") ? SWT.BUTTON1 : 0;
		MouseEvent me = new MouseEvent(e);
		EditDomain d = viewer().getEditDomain();
		if (kind.equals("move"))
			d.mouseMove(me, viewer());
		else if (kind.equals("down"))
			d.mouseDown(me, viewer());
		else if (kind.equals("drag"))
			d.mouseDrag(me, viewer());
		else if (kind.equals("up"))
			d.mouseUp(me, viewer());
		else
			d.viewerExited(me, viewer());
		TestUi.spin(20);
	}

	void click(Point p)
	{
		mouse("move", p);
		mouse("down", p);
		mouse("up", p);
	}

	void drag(Point from, Point to)
	{
		mouse("move", from);
		mouse("down", from);
		// A small first drag step of 5 pixels lets the tool see a drag begin near the start point
		// before the jump to the target.
		mouse("drag", from.getTranslated(5, 5));
		mouse("drag", to);
		mouse("up", to);
	}

	/** The palette entry, then a click at the diagram point. */
	void create(String entry, Point p)
	{
		tool(entry);
		click(p);
	}

	/**
	 * Answers the next dialog with the title: the mouse leaves the canvas under it; in each of its trees in turn
	 * the item of the id (an element, or a class/operation pair's operation) is clicked; then OK.
	 */
	void answer(String title, final String... ids)
	{
		// The handler runs on the dialog's shell. The exit event comes first, so the edit domain
		// treats the mouse as having left the canvas while the dialog is open.
		AdEditorFixture.answer(title, shell -> {
			mouse("exit", new Point(0, 0));
			List<Tree> trees = new ArrayList<Tree>();
			List<Button> buttons = new ArrayList<Button>();
			collect(shell, trees, buttons);
			// The i-th id is picked in the i-th tree in layout order; more ids than trees makes
			// get throw.
			for (int i = 0; i < ids.length; i++)
			{
				Event e = new Event();
				e.item = find(trees.get(i), trees.get(i).getItems(), ids[i]);
				trees.get(i).setSelection((TreeItem) e.item);
				trees.get(i).notifyListeners(SWT.Selection, e);
			}
			// OK is pressed only while enabled, so an incomplete choice leaves the dialog open.
			for (Button b : buttons)
				if ("OK".equals(b.getText()) && b.isEnabled())
					b.notifyListeners(SWT.Selection, new Event());
		});
	}

	private static void collect(Composite c, List<Tree> trees, List<Button> buttons)
	{
		// Trees and buttons are not searched inside. Other composites are searched recursively, so
		// both lists keep child order.
		for (Control child : c.getChildren())
			if (child instanceof Tree)
				trees.add((Tree) child);
			else if (child instanceof Button)
				buttons.add((Button) child);
			else if (child instanceof Composite)
				collect((Composite) child, trees, buttons);
	}

	private static TreeItem find(Tree tree, TreeItem[] items, String id)
	{
		for (TreeItem item : items)
		{
			// For a class-with-operation item the id is compared against its operation, otherwise
			// against the item's own data.
			Object data = item.getData() instanceof ADClassWithOpTO ? ((ADClassWithOpTO) item.getData()).getOperation() : item.getData();
			if (data instanceof ModelElementTO && id.equals(((ModelElementTO) data).getId()))
				return item;
			// The Expand event is sent before setExpanded so that a tree which fills children on
			// expand has them ready. The search expands every item it passes until a match is
			// found.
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
}

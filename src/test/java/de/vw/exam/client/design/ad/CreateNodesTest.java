/*
 * Checks that each palette tool creates its node where the mouse is released, both on the diagram
 * root of "ta.small" and inside regions, using the palette and mouse steps of DiagramUi. A new
 * part is found by comparing the models in the viewer's edit part registry before and after a
 * step, so each step must add exactly one model of the requested type. Entries that open dialogs
 * have their answers registered with answer before the click, and the answers pick ids in the
 * dialog's trees. The last steps undo and redo the final creation on the edit domain's command
 * stack.
 */
package de.vw.exam.client.design.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.shared.ws1.ad.*;

/** Each palette entry creates its node where the mouse is released, on the diagram and in a region. */
public class CreateNodesTest extends DiagramUi
{
	/** The one part the step adds with a model of the type, checked to sit in the parent part. */
	private GraphicalEditPart created(Class<?> type, Runnable step, EditPart parent)
	{
		// This snapshot is taken before the step. removeAll drops every model equal to one already
		// present, leaving only the models the step added.
		List<Object> before = models(type);
		step.run();
		TestUi.spin(100);
		List<Object> after = models(type);
		after.removeAll(before);
		// Exactly one new model of the type must appear; the type's simple name labels the
		// failure.
		assertEquals(1, after.size(), type.getSimpleName());
		GraphicalEditPart part = (GraphicalEditPart) viewer().getEditPartRegistry().get(after.get(0));
		// The assertSame on the parent checks nesting: a node created in a region must sit under
		// the region's part, not under the root.
		assertSame(parent, part.getParent());
		return part;
	}

	/**
	 * isInstance also matches subtypes, so models of subclasses of the type are collected too.
	 */
	private List<Object> models(Class<?> type)
	{
		List<Object> list = new ArrayList<Object>();
		for (Object model : viewer().getEditPartRegistry().keySet())
			if (type.isInstance(model))
				list.add(model);
		return list;
	}

	@Test
	public void eachPaletteEntryCreatesItsNode() throws Exception
	{
		editor = AdEditorFixture.open("ta.small");
		EditPart root = viewer().getContents();
		String[] entries = { "FinalNode", "DecisionNode", "MergeNode", "Note", "Join/Fork Region", "Synchronized Region", "SubActivity Region" };
		Class<?>[] types = { ADEndNodeTO.class, ADDecisionNodeTO.class, ADMergeNodeTO.class, ADCommentNodeTO.class, ADJoinForkRegionTO.class,
				ADSynchronizedRegionTO.class, ADSubActivityRegionTO.class };
		GraphicalEditPart[] parts = new GraphicalEditPart[entries.length];
		for (int i = 0; i < entries.length; i++)
		{
			String entry = entries[i];
			// Each entry is placed 240 pixels below the previous one at x 380: entry 0 at (380,
			// 20), entry 6 at (380, 1460). The mouse helper scrolls the lower ones into view.
			Point p = new Point(380, 20 + 240 * i);
			parts[i] = created(types[i], () -> create(entry, p), root);
			assertEquals(p, bounds(parts[i]).getLocation(), entry);
		}
		// a second start node on the diagram is refused (the delete test creates one)
		List<Object> starts = models(ADStartNodeTO.class);
		// The start-node click adds nothing, so the list of start models stays equal.
		create("StartNode", new Point(20, 300));
		assertEquals(starts, models(ADStartNodeTO.class));

		// in the SubActivity region; the dialogs pick a test flow, a class and its operation
		GraphicalEditPart sub = parts[6];
		Rectangle region = bounds(sub);
		// The click lands 200 right and 20 down from the region's top-left corner, inside the
		// region.
		created(ADDecisionNodeTO.class, () -> create("DecisionNode", region.getTopLeft().translate(200, 20)), sub);
		GraphicalEditPart activity = created(ADTestFlowNodeTO.class, () -> {
			// The answer is registered before the click because the dialog opens during the click.
			// The new test flow node is then named "Park_2".
			answer("Create new Activity", "tf.park");
			create("Activity", region.getTopLeft().translate(100, 120));
		}, sub);
		assertEquals("Park_2", ((ADTestFlowNodeTO) activity.getModel()).getName());

		GraphicalEditPart action = created(ADActionNodeTO.class, () -> {
			answer("Create new Action", "cls.car", "op.start");
			create("Action", new Point(20, 420));
		}, root);
		// where the canvas was clicked, though the mouse left the canvas for the dialog
		assertEquals(new Point(20, 420), bounds(action).getLocation());
		// The operation picked in the dialog gives the action three argument-value children; the
		// boost operation below gives two.
		assertEquals(3, action.getChildren().size());
		for (Object child : action.getChildren())
			assertSame(ArgumentValueEditPart.class, child.getClass());
		ADArgumentValueTO id = ((ADActionNodeTO) action.getModel()).getArgumentValues().get(0);
		assertEquals("arg.start.id", id.getArgument().getId());
		assertEquals("'ID1'", id.getValue().getFragments().get(0).getDisplayText());

		GraphicalEditPart sync = parts[5];
		GraphicalEditPart interruptible = created(ADInterruptibleActionNodeTO.class, () -> {
			answer("Create new Action", "cls.sportscar", "op.boost");
			create("InterruptibleAction", bounds(sync).getTopLeft().translate(80, 100));
		}, sync);
		assertEquals(2, interruptible.getChildren().size());
		assertNotNull(((ADInterruptibleActionNodeTO) interruptible.getModel()).getClazz());

		// undo takes the new node away, redo brings it back
		Object model = interruptible.getModel();
		// Undo unregisters the part for the model, and redo registers a part for the same model
		// object again.
		viewer().getEditDomain().getCommandStack().undo();
		assertNull(viewer().getEditPartRegistry().get(model));
		viewer().getEditDomain().getCommandStack().redo();
		assertNotNull(viewer().getEditPartRegistry().get(model));
	}
}

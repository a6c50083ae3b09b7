package de.vw.exam.client.design.ad;

import static de.vw.exam.client.design.ad.Jobs9aUi.create;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.vw.exam.client.app.test.AdEditorFixture;
import de.vw.exam.client.app.test.TestUi;
import de.vw.exam.client.design.ad.edit.ArgumentValueEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditor;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;

/** Job 4: every palette entry creates its node where the mouse is released, on the diagram and in a region. */
public class Jobs9aCreateNodesTest
{
	private ActivityDiagramEditor editor;

	@AfterEach
	public void close()
	{
		AdEditorFixture.closeAll();
	}

	/** The one new part with a model of the type after the step, checked to sit in the parent part. */
	private GraphicalEditPart created(Class<?> type, Runnable step, EditPart parent)
	{
		List<Object> before = models(type);
		step.run();
		TestUi.spin(100);
		List<Object> after = models(type);
		after.removeAll(before);
		assertEquals(1, after.size(), type.getSimpleName());
		GraphicalEditPart part = (GraphicalEditPart) AdEditorFixture.viewer(editor).getEditPartRegistry().get(after.get(0));
		assertSame(parent, part.getParent(), type.getSimpleName());
		return part;
	}

	private List<Object> models(Class<?> type)
	{
		List<Object> list = new ArrayList<Object>();
		for (Object model : AdEditorFixture.viewer(editor).getEditPartRegistry().keySet())
			if (type.isInstance(model))
				list.add(model);
		return list;
	}

	@Test
	public void eachPaletteEntryCreatesItsNode() throws Exception
	{
		editor = AdEditorFixture.open("ta.small"); //$NON-NLS-1$
		final EditPart root = AdEditorFixture.viewer(editor).getContents();
		String[] entries = { "FinalNode", "DecisionNode", "MergeNode", "Note", "Join/Fork Region", "Synchronized Region", "SubActivity Region" };
		Class<?>[] types = { ADEndNodeTO.class, ADDecisionNodeTO.class, ADMergeNodeTO.class, ADCommentNodeTO.class, ADJoinForkRegionTO.class,
				ADSynchronizedRegionTO.class, ADSubActivityRegionTO.class };
		GraphicalEditPart[] parts = new GraphicalEditPart[entries.length];
		for (int i = 0; i < entries.length; i++)
		{
			final String entry = entries[i];
			final Point p = new Point(380, 20 + 240 * i);
			parts[i] = created(types[i], () -> create(editor, entry, p), root);
			assertEquals(p, Jobs9aUi.bounds(parts[i]).getLocation(), entry);
		}
		// a second start node on the diagram is refused
		List<Object> starts = models(ADStartNodeTO.class);
		create(editor, "StartNode", new Point(20, 300)); //$NON-NLS-1$
		assertEquals(starts, models(ADStartNodeTO.class));

		// inside the SubActivity region; the dialogs pick a test flow, a class and its operation
		GraphicalEditPart last = parts[6];
		final Rectangle region = Jobs9aUi.bounds(last);
		created(ADDecisionNodeTO.class, () -> create(editor, "DecisionNode", region.getTopLeft().translate(200, 20)), last); //$NON-NLS-1$
		GraphicalEditPart activity = created(ADTestFlowNodeTO.class, () -> {
			Jobs9aUi.answer("Create new Activity", "tf.park"); //$NON-NLS-1$ //$NON-NLS-2$
			create(editor, "Activity", region.getTopLeft().translate(100, 120)); //$NON-NLS-1$
		}, last);
		assertEquals("Park_2", ((ADTestFlowNodeTO) activity.getModel()).getName()); //$NON-NLS-1$

		GraphicalEditPart action = created(ADActionNodeTO.class, () -> {
			Jobs9aUi.answer("Create new Action", "cls.car", "op.start"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			create(editor, "Action", new Point(20, 420)); //$NON-NLS-1$
		}, root);
		assertEquals(3, action.getChildren().size());
		for (Object child : action.getChildren())
			assertSame(ArgumentValueEditPart.class, child.getClass());
		ADActionNodeTO node = (ADActionNodeTO) action.getModel();
		ADArgumentValueTO id = node.getArgumentValues().get(0);
		assertEquals("arg.start.id", id.getArgument().getId()); //$NON-NLS-1$
		assertEquals("'ID1'", id.getValue().getFragments().get(0).getDisplayText()); //$NON-NLS-1$

		final GraphicalEditPart sync = parts[5];
		GraphicalEditPart interruptible = created(ADInterruptibleActionNodeTO.class, () -> {
			Jobs9aUi.answer("Create new Action", "cls.sportscar", "op.boost"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			create(editor, "InterruptibleAction", Jobs9aUi.bounds(sync).getTopLeft().translate(80, 100)); //$NON-NLS-1$
		}, sync);
		assertEquals(2, interruptible.getChildren().size());
		assertNotNull(((ADInterruptibleActionNodeTO) interruptible.getModel()).getClazz());
	}
}

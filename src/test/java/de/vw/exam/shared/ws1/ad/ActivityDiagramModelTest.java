/*
 * Checks the activity diagram model rules that the editor commands depend on. An edge's ends and
 * the nodes' in and out edge lists are kept in step from either side, including detaching from old
 * nodes. getAllNodes walks nested regions to any depth, and createNextLocalId hands out ids unused
 * in the diagram. Objects are linked only through model setters and lists, so every list change
 * seen comes from the model itself.
 */
package de.vw.exam.shared.ws1.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import de.vw.exam.shared.ws1.ExamMeta;
import de.vw.exam.shared.ws1.ad.devel.ActivityDiagramModelImpl;

/**
 * Rules of the activity diagram model that the editor commands rely on.
 */
class ActivityDiagramModelTest {

	/**
	 * One factory serves all tests; the comment node and the diagram come from ExamMeta.create
	 * instead.
	 */
	private final ActivityDiagramFactory f = ActivityDiagramMeta.FACTORY;

	@Test
	void edgeEndsAreOppositesOfTheNodesEdgeLists() {
		ADActionNodeTO a = f.createADActionNodeTO();
		ADMergeNodeTO b = f.createADMergeNodeTO();
		ADDecisionNodeTO c = f.createADDecisionNodeTO();
		ADEdgeTO edge = f.createADEdgeTO();
		edge.setFromNode(a);
		edge.setToNode(b);
		// Setting the ends alone fills the nodes' lists; nothing is added to them by hand.
		assertEquals(List.of(edge), a.getOutEdges());
		assertEquals(List.of(edge), b.getInEdges());

		// moving an edge detaches it from the old nodes
		edge.setFromNode(c);
		edge.setToNode(c);
		assertTrue(a.getOutEdges().isEmpty());
		assertTrue(b.getInEdges().isEmpty());
		// A self-loop on c appears in both of c's lists at once.
		assertEquals(List.of(edge), c.getOutEdges());
		assertEquals(List.of(edge), c.getInEdges());

		// adding to a node's out edges sets the source
		a.getOutEdges().add(edge);
		assertSame(a, edge.getFromNode());
		assertTrue(c.getOutEdges().isEmpty());

		// comment links: from the comment's out edges to a node's in edges
		ADCommentNodeTO note = ExamMeta.create(ADCommentNodeTO.class);
		ADCommentLinkTO link = f.createADCommentLinkTO();
		link.setFromNode(note);
		link.setToNode(a);
		assertEquals(List.of(link), note.getOutEdges());
		// contains, not equals, because only the link's membership in a's in list is being
		// checked.
		assertTrue(a.getInEdges().contains(link));
		// Clearing the target removes the link from a's in list, leaving it empty.
		link.setToNode(null);
		assertTrue(a.getInEdges().isEmpty());
	}

	@Test
	void getAllNodesReachesEveryDepth() {
		// Tree built below: root holds sync and end, sync holds joinFork, and joinFork holds deep
		// and join. That makes six nodes in all, with root counted too.
		ADActivityDiagramCTO diagram = ExamMeta.create(ADActivityDiagramCTO.class);
		ADSubActivityRegionTO root = f.createADSubActivityRegionTO();
		diagram.setRoot(root);
		ADSynchronizedRegionTO sync = f.createADSynchronizedRegionTO();
		root.getPassageNodes().add(sync);
		ADJoinForkRegionTO joinFork = f.createADJoinForkRegionTO();
		sync.getPassageNodes().add(joinFork);
		ADActionNodeTO deep = f.createADActionNodeTO();
		joinFork.getPassageNodes().add(deep);
		ADEndNodeTO join = f.createADEndNodeTO();
		joinFork.getEndNodes().add(join);
		ADEndNodeTO end = f.createADEndNodeTO();
		root.getEndNodes().add(end);

		List<ADNodeTO> all = diagram.getAllNodes();
		// Compared as sets because the test fixes no walk order. The size check on the next line
		// rules out duplicates.
		assertEquals(new HashSet<ADNodeTO>(Arrays.asList(root, sync, joinFork, deep, join, end)), new HashSet<ADNodeTO>(all));
		assertEquals(6, all.size());
		// The impl helper must give the same list in the same order as the diagram's own method.
		assertEquals(all, ActivityDiagramModelImpl.get().getAllNodes(diagram));
		// A node reached only through nested regions still resolves its diagram and its direct
		// region.
		assertSame(diagram, deep.getDiagram());
		assertSame(joinFork, deep.getRegion());
	}

	@Test
	void createNextLocalIdIsUniqueInTheDiagram() {
		ADActivityDiagramCTO diagram = ExamMeta.create(ADActivityDiagramCTO.class);
		ADSubActivityRegionTO root = f.createADSubActivityRegionTO();
		// The root already holds id "2", so every generated id must also differ from an id already
		// in the diagram.
		root.setLocalId("2");
		diagram.setRoot(root);
		Set<String> ids = new HashSet<String>();
		ids.add(root.getLocalId());
		for (int i = 0; i < 5; i++) {
			// the nodes are never attached: the ids must still differ
			assertTrue(ids.add(diagram.createNextLocalId()));
		}
	}
}

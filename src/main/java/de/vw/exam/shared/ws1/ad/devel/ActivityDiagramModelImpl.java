/*
 * A stateless singleton holding the logic behind getAllNodes: a depth-first walk from the root
 * region that flattens the region tree into one list and leaves out comment nodes.
 */
package de.vw.exam.shared.ws1.ad.devel;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;

/**
 * Hand-written logic of the activity diagram model.
 */
public final class ActivityDiagramModelImpl {

	private static final ActivityDiagramModelImpl INSTANCE = new ActivityDiagramModelImpl();

	private ActivityDiagramModelImpl() {
	}

	public static ActivityDiagramModelImpl get() {
		return INSTANCE;
	}

	/**
	 * Every node of the diagram at every depth: the root region, then for each region its start
	 * node, passage nodes and end nodes, recursing into nested regions. A fresh list.
	 */
	public EList<ADNodeTO> getAllNodes(ADActivityDiagramCTO diagram) {
		// A new list is built on every call, so callers can change it without touching the
		// diagram; a diagram without a root gives an empty list.
		final EList<ADNodeTO> result = new BasicEList<ADNodeTO>();
		if (diagram.getRoot() != null) {
			collect(diagram.getRoot(), result);
		}
		return result;
	}

	private static void collect(ADNodeTO node, EList<ADNodeTO> result) {
		// Pre-order: each node is added before its children. For a root with start S, passage P
		// and end E, the list is root, S, P, E, and if P is a region, P's own nodes follow P
		// directly.
		result.add(node);
		if (node instanceof ADAbstractRegionTO) {
			final ADAbstractRegionTO region = (ADAbstractRegionTO) node;
			if (region.getStartNode() != null) {
				collect(region.getStartNode(), result);
			}
			for (ADNodeTO child : region.getPassageNodes()) {
				collect(child, result);
			}
			for (ADNodeTO child : region.getEndNodes()) {
				collect(child, result);
			}
		}
	}
}

/*
 * The activity diagram carries its context pool, owner id, version, save stamps, the root
 * sub-activity region, the comment nodes and three-state display flags, and it hands out local ids
 * for nodes and edges. Listing all nodes is delegated to ActivityDiagramModelImpl. Id creation
 * scans every node and edge contained in the diagram and keeps a running counter in the
 * nextLocalId feature.
 */
package de.vw.exam.shared.ws1.impl;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.devel.ActivityDiagramModelImpl;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

/**
 * Implementation of ADActivityDiagramCTO.
 */
public class ADActivityDiagramCTOImpl extends ActivityDiagramTOImpl implements ADActivityDiagramCTO {

	public RefContextTO getContext() {
		return read("context");
	}

	public void setContext(RefContextTO value) {
		write("context", value);
	}

	public String getOwnerId() {
		return read("ownerId");
	}

	public void setOwnerId(String value) {
		write("ownerId", value);
	}

	public int getVersion() {
		return read("version");
	}

	public void setVersion(int value) {
		write("version", value);
	}

	public void setSavedBy(String value) {
		write("savedBy", value);
	}

	public void setSavedAt(String value) {
		write("savedAt", value);
	}

	/**
	 * Nodes below this root reach the diagram through getDiagram in ADAbstractNodeTOImpl, which
	 * climbs their containers.
	 */
	public ADSubActivityRegionTO getRoot() {
		return read("root");
	}

	public void setRoot(ADSubActivityRegionTO value) {
		write("root", value);
	}

	public BooleanOrNull getShowActivityFullNames() {
		return read("showActivityFullNames");
	}

	public void setShowActivityFullNames(BooleanOrNull value) {
		write("showActivityFullNames", value);
	}

	public BooleanOrNull getShowActionFullNames() {
		return read("showActionFullNames");
	}

	public void setShowActionFullNames(BooleanOrNull value) {
		write("showActionFullNames", value);
	}

	public BooleanOrNull getShowActionClassNames() {
		return read("showActionClassNames");
	}

	public void setShowActionClassNames(BooleanOrNull value) {
		write("showActionClassNames", value);
	}

	public EList<ADCommentNodeTO> getComments() {
		return read("comments");
	}

	public EList<ADNodeTO> getAllNodes() {
		// Asks the ActivityDiagramModelImpl singleton instead of reading a stored feature.
		return ActivityDiagramModelImpl.get().getAllNodes(this);
	}

	/** Counts nextLocalId up and skips the ids used by any node or edge of the diagram. */
	public String createNextLocalId() {
		// eAllContents walks the whole containment tree, so ids of nodes and edges inside nested
		// regions are counted too; repeated ids simply land in the set once.
		final Set<String> used = new HashSet<String>();
		for (TreeIterator<EObject> it = eAllContents(); it.hasNext();) {
			final EObject o = it.next();
			if (o instanceof ADAbstractNodeTO) {
				used.add(((ADAbstractNodeTO) o).getLocalId());
			} else if (o instanceof ADAbstractEdgeTO) {
				used.add(((ADAbstractEdgeTO) o).getLocalId());
			}
		}
		int next = this.<Integer>read("nextLocalId").intValue();
		String id;
		// Increments before testing, so the stored counter marks the last id handed out; for
		// example, counter 4 with ids 5 and 6 in use returns "7" and stores 7.
		do {
			next++;
			id = String.valueOf(next);
		} while (used.contains(id));
		// The counter is stored only once a free id is found, so the next call starts past it even
		// if the caller never uses that id.
		write("nextLocalId", Integer.valueOf(next));
		return id;
	}
}

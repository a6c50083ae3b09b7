/*
 * The persisted activity diagram: model element data, plus a transient context and a local id
 * counter from its supertypes, then the root sub-activity region, which owns every nested flow
 * node, and the comments, which the diagram owns directly.
 */
package de.vw.exam.shared.ws1.ad;

import de.vw.exam.shared.ws1.anyeditor.AbstractEditableWithCreateNextLocalIdTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;
import org.eclipse.emf.common.util.EList;

/**
 * An activity diagram with its content: the root region and the comments.
 */
public interface ADActivityDiagramCTO extends ActivityDiagramTO, AbstractNodeDiagramTO, AbstractEditableWithCreateNextLocalIdTO {

	/** Id of the test activity or test flow this diagram implements. */
	String getOwnerId();
	void setOwnerId(String value);
	int getVersion();
	void setVersion(int value);
	/**
	 * savedBy and savedAt have setters only in this interface; their values are still reachable
	 * through EMF reflection.
	 */
	void setSavedBy(String value);
	void setSavedAt(String value);
	ADSubActivityRegionTO getRoot();
	void setRoot(ADSubActivityRegionTO value);
	BooleanOrNull getShowActivityFullNames();
	void setShowActivityFullNames(BooleanOrNull value);
	BooleanOrNull getShowActionFullNames();
	void setShowActionFullNames(BooleanOrNull value);
	BooleanOrNull getShowActionClassNames();
	void setShowActionClassNames(BooleanOrNull value);
	EList<ADCommentNodeTO> getComments();

	/** Every node of the diagram at every depth (the root region included). */
	EList<ADNodeTO> getAllNodes();
}

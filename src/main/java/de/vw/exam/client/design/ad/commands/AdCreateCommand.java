/*
 * Creates one activity-diagram node of the type in symbolTypeIdentifier at the stored bounds,
 * inside the region or diagram given to setContainer, and lets it be undone and redone.
 * setContainer must run before canExecute and execute, because both read activityDiagram and
 * parent. Each create method gives the node a fresh local id and a size, then attaches it with
 * DiagramTools.setParent. Operations, classes and test flows come from the setters or from
 * getModelCreationRequiredObject, and are registered once in the diagram's RefContextTO so that
 * nodes share them. undo detaches the node and clears its references; redo restores them from the
 * fields kept here.
 */
package de.vw.exam.client.design.ad.commands;

import de.vw.exam.client.common.diagram.isolate.commands.creates.CreateSymbolCommondWithIsolate;
import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.client.design.ad.editor.AdServerCalls;
import de.vw.exam.client.design.ad.util.AdConstants;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADClassTO;
import de.vw.exam.shared.ws1.ad.ADDecisionNodeTO;
import de.vw.exam.shared.ws1.ad.ADEndNodeTO;
import de.vw.exam.shared.ws1.ad.ADInterruptibleActionNodeTO;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADMergeNodeTO;
import de.vw.exam.shared.ws1.ad.ADMultiStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.ad.ActivityDiagramMeta;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.basetypes.Mechanism;
import de.vw.exam.shared.ws1.basetypes.OrientationKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TextPlainTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.osgi.service.prefs.Preferences;

public class AdCreateCommand extends CreateSymbolCommondWithIsolate {
	private ADClassTO clazz;

	/**
	 * Set through setOperation, or resolved from the required creation object on the first
	 * execute; redo reads it back to relink the node.
	 */
	private ADOperationTO operation;

	private ADTestFlowTO referredUseCase;

	private ADActivityDiagramCTO activityDiagram = null;

	/**
	 * Region that receives the new node; it is the diagram root when setContainer was given the
	 * diagram itself.
	 */
	private ADAbstractRegionTO parent = null;

	/**
	 * Only canExecute reads this; execute chooses what to build from symbolTypeIdentifier instead.
	 */
	private Class<? extends ADAbstractNodeTO> kind;
	
	/**
	 * Children built inside a join/fork region, kept so that undo and redo can detach and reattach
	 * them together with the region.
	 */
	private ADNodeTO start;
	
	private ADNodeTO end;

	public AdCreateCommand() {
		super("Create Symbol");
	}

	@Override
	public boolean canExecute() {
		// Only start nodes are restricted: they need a diagram and a parent that is not a
		// join/fork region and has no start node yet. Every other kind may always be created.
		if (this.kind == ADStartNodeTO.class) {
			if(activityDiagram == null) {
				return false;
			}
			if(parent instanceof ADJoinForkRegionTO) {
				return false;
			}
			if(parent.getStartNode() == null) {
				return true;
			}
			return false;
		}
		return true;

	}

	@Override
	public void execute() {
		super.execute();

		// If the superclass execute already produced a symbol, no new node is built here.
		if (symbol != null) {
			return;
		}

		ADNodeTO node = null;

		// Class objects are compared by identity. A type with no branch leaves node null, so
		// symbol ends up null.
		if (ADActionNodeTO.class == symbolTypeIdentifier) {
			node = createActionNode();
		} else if (ADInterruptibleActionNodeTO.class == symbolTypeIdentifier) {
			node = createInterruptibleActionNode();
		} else if (ADTestFlowNodeTO.class == symbolTypeIdentifier) {
			node = createTestFlowNode();
		} else if (ADStartNodeTO.class == symbolTypeIdentifier) {
			node = createStartNode();
		} else if (ADEndNodeTO.class == symbolTypeIdentifier) {
			node = createEndNode();
		} else if (ADJoinForkRegionTO.class == symbolTypeIdentifier) {
			node = createJoinForkRegion();
		} else if (ADDecisionNodeTO.class == symbolTypeIdentifier) {
			node = createDecisionNode();
		} else if (ADMergeNodeTO.class == symbolTypeIdentifier) {
			node = createMergeNode();
		} else if (ADSynchronizedRegionTO.class == symbolTypeIdentifier) {
			node = createSynchronizedRegion();
		} else if (ADSubActivityRegionTO.class == symbolTypeIdentifier) {
			node = createSubActivityRegion();
		}

		// Only additions directly under the root region trigger the root-changed notification.
		if (parent == activityDiagram.getRoot()) {
			AdTools.notifyRootNodeChanged(activityDiagram);
		}

		symbol = node;
	}

	private ADMergeNodeTO createMergeNode() {
		ADMergeNodeTO mergeNode = ActivityDiagramMeta.FACTORY.createADMergeNodeTO();
		fillNode(mergeNode, bounds.x, bounds.y, AdConstants.DECISION_MERGE_HEIGHT, AdConstants.DECISION_MERGE_WIDTH);
		DiagramTools.setParent(mergeNode, parent, activityDiagram);
		return mergeNode;
	}

	private ADDecisionNodeTO createDecisionNode() {
		ADDecisionNodeTO decNode = ActivityDiagramMeta.FACTORY.createADDecisionNodeTO();
		fillNode(decNode, bounds.x, bounds.y, AdConstants.DECISION_MERGE_HEIGHT, AdConstants.DECISION_MERGE_WIDTH);
		DiagramTools.setParent(decNode, parent, activityDiagram);
		return decNode;
	}

	private ADStartNodeTO createStartNode() {
		return createStartNode(bounds.x, bounds.y, parent, activityDiagram);
	}

	/**
	 * Static so that region builders can place default start nodes in a freshly made region that
	 * is not yet the command's parent.
	 */
	private static ADStartNodeTO createStartNode(int x, int y, ADNodeTO parent, ADActivityDiagramCTO activityDiagram) {
		ADStartNodeTO startNode = ActivityDiagramMeta.FACTORY.createADStartNodeTO();
		startNode.setLocalId(activityDiagram.createNextLocalId());
		fillSymbol(startNode, x, y, AdConstants.START_NODE_HEIGHT, AdConstants.START_NODE_WIDTH);
		DiagramTools.setParent(startNode, parent, activityDiagram);
		return startNode;
	}
	
	private ADEndNodeTO createEndNode() {
		return createEndNode(bounds.x, bounds.y,parent,activityDiagram);
	}
	
	private static ADEndNodeTO createEndNode(int x, int y, ADNodeTO parent,ADActivityDiagramCTO activityDiagram) {
		ADEndNodeTO endNode = ActivityDiagramMeta.FACTORY.createADEndNodeTO();
		endNode.setLocalId(activityDiagram.createNextLocalId());
		fillSymbol(endNode, x, y, AdConstants.END_NODE_HEIGHT, AdConstants.END_NODE_WIDTH);
		DiagramTools.setParent(endNode, parent, activityDiagram);
		return endNode;
	}

	/**
	 * references[0] is taken as the operation and references[1] as the class. Unlike
	 * createActionNode, neither is registered in the diagram context.
	 */
	private ADInterruptibleActionNodeTO createInterruptibleActionNode() {
		if (operation == null) {
			ModelElementTO[] references = (ModelElementTO[]) getModelCreationRequiredObject();
			operation = (ADOperationTO) references[0];
			clazz = (ADClassTO) references[1];
		}
		
		ADInterruptibleActionNodeTO interNode = ActivityDiagramMeta.FACTORY.createADInterruptibleActionNodeTO();
		interNode.setClazz(clazz);
		interNode.setOperation(operation);

		fillNode(interNode, bounds.x, bounds.y, -1, bounds.width);
		DiagramTools.setParent(interNode, parent, activityDiagram);
		return interNode;
	}
	
	/**
	 * The new region gets a start node at (10,10) and an end node at (50,50). These are not kept
	 * in start/end, so undo and redo only move the region itself.
	 */
	private ADSubActivityRegionTO createSubActivityRegion() {
		ADSubActivityRegionTO actNode = ActivityDiagramMeta.FACTORY.createADSubActivityRegionTO();
		fillNode(actNode, bounds.x, bounds.y, AdConstants.CONTAINER_HEIGHT, AdConstants.CONTAINER_WIDTH);
		// create potential start/end nodes.
		createStartNode(10, 10, actNode, activityDiagram);
		createEndNode(50, 50, actNode, activityDiagram);
		DiagramTools.setParent(actNode, parent, activityDiagram);
		return actNode;
	}
	
	/**
	 * Same layout as the sub-activity region. The synchronization variable starts as "1".
	 */
	private ADSynchronizedRegionTO createSynchronizedRegion() {
		ADSynchronizedRegionTO synNode = ActivityDiagramMeta.FACTORY.createADSynchronizedRegionTO();
		fillNode(synNode, bounds.x, bounds.y, AdConstants.CONTAINER_HEIGHT, AdConstants.CONTAINER_WIDTH);
		synNode.setSynchronizationVariable("1");
		createStartNode(10, 10, synNode, activityDiagram);
		createEndNode(50, 50, synNode, activityDiagram);
		DiagramTools.setParent(synNode, parent, activityDiagram);
		return synNode;
	}
	
	/**
	 * The region is attached to its parent before its children are created. A multi-start node at
	 * y 0 and an end node at y 192 span the container width with FORK_JOIN_HEIGHT. Both get local
	 * ids through fillNode.
	 */
	private ADJoinForkRegionTO createJoinForkRegion() {
		ADJoinForkRegionTO joinForkNode = ActivityDiagramMeta.FACTORY.createADJoinForkRegionTO();
		fillNode(joinForkNode, bounds.x, bounds.y, AdConstants.CONTAINER_HEIGHT, AdConstants.CONTAINER_WIDTH);
		joinForkNode.setOrientation(OrientationKind.TO_SOUTH);
		DiagramTools.setParent(joinForkNode, parent, activityDiagram);
		// create potential start/end nodes.
		ADMultiStartNodeTO multiStartNode = ActivityDiagramMeta.FACTORY.createADMultiStartNodeTO();
		fillNode(multiStartNode, 0, 0, AdConstants.FORK_JOIN_HEIGHT, AdConstants.CONTAINER_WIDTH);
		DiagramTools.setParent(multiStartNode, joinForkNode, activityDiagram);
		start = multiStartNode;
		ADEndNodeTO endNode = ActivityDiagramMeta.FACTORY.createADEndNodeTO();
		fillNode(endNode, 0, 192, AdConstants.FORK_JOIN_HEIGHT, AdConstants.CONTAINER_WIDTH);
		DiagramTools.setParent(endNode, joinForkNode, activityDiagram);
		end = endNode;
		
		return joinForkNode;
	}
	
	/**
	 * The test flow is looked up in the diagram context by id. If it is missing, a copy is built
	 * from the model test flow (name, full name, type, icon, visibility) and added, so later nodes
	 * for the same flow share one instance.
	 */
	private ADTestFlowNodeTO createTestFlowNode() {
		if (referredUseCase == null) {
			TestFlowTO to = (TestFlowTO) getModelCreationRequiredObject();
			RefContextTO ctx = activityDiagram.getContext();
			ADTestFlowTO sharedFlowTo = (ADTestFlowTO) ctx.get(to.getId());
			if (sharedFlowTo == null) {
				sharedFlowTo = ActivityDiagramMeta.FACTORY.createADTestFlowTO();
				sharedFlowTo.setId(to.getId());
				sharedFlowTo.setName(NameUtil.copy(to.getName()));
				sharedFlowTo.setFullname(AdServerCalls.getFullname(to));
				sharedFlowTo.setType(to.getType());
				sharedFlowTo.setIconStereotypeId(to.getIconStereotypeId());
				sharedFlowTo.setVisible(to.isVisible());
				ctx.add(sharedFlowTo);
			}
			referredUseCase = sharedFlowTo;
		}
		ADTestFlowNodeTO testFlowNode = ActivityDiagramMeta.FACTORY.createADTestFlowNodeTO();
		testFlowNode.setTestFlow(referredUseCase);
		fillNode(testFlowNode, bounds.x, bounds.y, -1, bounds.width);
		DiagramTools.setParent(testFlowNode, parent, activityDiagram);
		// The node is attached before counting, so it counts itself when its parent lies under the
		// root. For example, with two earlier nodes for a flow named Login, the new one is named
		// Login_3.
		int index = calculateIndex();
		if (referredUseCase != null) {
			// name is "<test flow name>_<number of nodes using this test flow>"
			AdTools.setName(testFlowNode, referredUseCase.getName().getDisplayText() + "_" + index);
		}
		return testFlowNode;
	}

	/**
	 * Three objects are resolved against the context: the operation, the class that owns it (taken
	 * from the operation) and the called class from references[1]. Each one reuses the instance
	 * already in the context or is added to it. The shared operation is then pointed at the shared
	 * owning class.
	 */
	private ADActionNodeTO createActionNode() {
		if (operation == null) {
			ModelElementTO[] references = (ModelElementTO[]) getModelCreationRequiredObject();
			RefContextTO ctx = activityDiagram.getContext();
			// Reuse the operation and classes already in the context, registering missing ones.
			ADOperationTO opTo = (ADOperationTO) references[0];
			ADOperationTO sharedUsedOpTo= (ADOperationTO) ctx.get(opTo.getId());
			if (sharedUsedOpTo == null) {
				ctx.add(opTo);
				sharedUsedOpTo = opTo;
			}
			ADClassTO parentClsTo = opTo.getClazz();
			ADClassTO sharedParentClsTo = (ADClassTO) ctx.get(parentClsTo.getId());
			if (sharedParentClsTo == null) {
				ctx.add(parentClsTo);
				sharedParentClsTo = parentClsTo;
			}
			ADClassTO clsTo = (ADClassTO) references[1];
			ADClassTO sharedUsedClsTo = (ADClassTO) ctx.get(clsTo.getId());
			if (sharedUsedClsTo == null) {
				ctx.add(clsTo);
				sharedUsedClsTo = clsTo;
			}
			sharedUsedOpTo.setClazz(sharedParentClsTo);
			operation = sharedUsedOpTo;
			clazz = sharedUsedClsTo;
		}
		ADActionNodeTO actionNode = ActivityDiagramMeta.FACTORY.createADActionNodeTO();
		actionNode.setClazz(clazz);
		actionNode.setOperation(operation);
		List<ADArgumentTO> arguments = operation.getArguments();
		for (ADArgumentTO argument : arguments) {
			// Only IN arguments of Python type ID get a default value. It is one plain-text
			// fragment read from the diagram preferences, or "'ID1'" when the key is absent.
			if (PythonType.ID.equals(argument.getPyType()) && Mechanism.IN.equals(argument.getMechanism())) {
				ExamExpressionTO value = TypesMeta.FACTORY.createExamExpressionTO();
				TextPlainTO t = TypesMeta.FACTORY.createTextPlainTO();
				Preferences prefs = InstanceScope.INSTANCE.getNode("de.vw.exam.client.common.diagram");
				String platformId = prefs.get("platform_default_id", "'ID1'");
				t.setDisplayText(platformId);
				value.getFragments().add(t);
				ADArgumentValueTO argumentValueTO = ActivityDiagramMeta.FACTORY.createADArgumentValueTO();
				argumentValueTO.setValue(value);
				argumentValueTO.setArgument(argument);
				actionNode.getArgumentValues().add(argumentValueTO);
			}
		}
		fillNode(actionNode, bounds.x, bounds.y, -1, bounds.width);
		DiagramTools.setParent(actionNode, parent, activityDiagram);
		return actionNode;
	}

	/**
	 * Counts every test flow node reachable from the root whose test flow equals referredUseCase,
	 * the current node included.
	 */
	private int calculateIndex() {
		List<ADTestFlowNodeTO> nodes = AdTools.getAllTestFlowChildNodes(activityDiagram.getRoot());
		int count = 0;
		for (ADTestFlowNodeTO node : nodes) {
			if (node.getTestFlow().equals(referredUseCase)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Assigns a fresh local id before the geometry. The static start/end builders set the id
	 * themselves and then call fillSymbol directly.
	 */
	private void fillNode(ADNodeTO node, int x, int y, int h, int w) {
		node.setLocalId(activityDiagram.createNextLocalId());
		fillSymbol(node, x, y, h, w);
	}

	private static void fillSymbol(ADNodeTO node, int x, int y, int h, int w) {
		node.setX(x);
		node.setY(y);
		node.setHeight(h);
		node.setWidth(w);
	}

	/**
	 * The rectangle's x, y and width are read by the create methods; the height comes from
	 * constants or -1.
	 */
	@Override
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	/**
	 * A diagram sets the parent to its root region. A node is cast to a region and its diagram is
	 * taken from it. Any other object leaves both fields unchanged before setDiagram is called.
	 */
	public void setContainer(EObject root) {
		if (root instanceof ADActivityDiagramCTO) {
			activityDiagram = (ADActivityDiagramCTO) root;
			parent = activityDiagram.getRoot();
		} else if (root instanceof ADNodeTO) {
			parent = (ADAbstractRegionTO) root;
			activityDiagram = parent.getDiagram();
		}

		setDiagram(activityDiagram);
	}

	/**
	 * The node is detached and its references cleared before super.undo runs. Join/fork children
	 * are detached separately because they were attached to the region directly.
	 */
	@Override
	public void undo() {
		if(symbol instanceof ADNodeTO) {
			DiagramTools.removeParent((ADNodeTO)symbol);
		}
		if (ADActionNodeTO.class == symbolTypeIdentifier) {
			ADActionNodeTO node = (ADActionNodeTO) symbol;
			node.setClazz(null);
			node.setOperation(null);
		} else if (ADInterruptibleActionNodeTO.class == symbolTypeIdentifier) {
			ADInterruptibleActionNodeTO node = (ADInterruptibleActionNodeTO) symbol;
			node.setClazz(null);
			node.setOperation(null);
		} else if (ADTestFlowNodeTO.class == symbolTypeIdentifier) {
			ADTestFlowNodeTO node = (ADTestFlowNodeTO) symbol;
			node.setTestFlow(null);
		} else if (ADJoinForkRegionTO.class == symbolTypeIdentifier) {
			DiagramTools.removeParent(start);
			DiagramTools.removeParent(end);
		}
		super.undo();
		if (parent == activityDiagram.getRoot()) {
			AdTools.notifyRootNodeChanged(activityDiagram);
		}
	}

	/**
	 * super.redo runs first, and then the references and the join/fork children are restored from
	 * the fields captured during execute. A sub-activity region with no parent is reattached to
	 * the diagram itself.
	 */
	@Override
	public void redo() {
		super.redo();
		if (ADActionNodeTO.class == symbolTypeIdentifier) {
			ADActionNodeTO node = (ADActionNodeTO) symbol;
			node.setClazz(clazz);
			node.setOperation(operation);
		} else if (ADInterruptibleActionNodeTO.class == symbolTypeIdentifier) {
			ADInterruptibleActionNodeTO node = (ADInterruptibleActionNodeTO) symbol;
			node.setClazz(clazz);
			node.setOperation(operation);
		} else if (ADTestFlowNodeTO.class == symbolTypeIdentifier) {
			ADTestFlowNodeTO node = (ADTestFlowNodeTO) symbol;
			node.setTestFlow(referredUseCase);
		} else if (ADJoinForkRegionTO.class == symbolTypeIdentifier) {
			ADJoinForkRegionTO node = (ADJoinForkRegionTO) symbol;
			DiagramTools.setParent(this.start, node, activityDiagram);
			DiagramTools.setParent(this.end, node, activityDiagram);
		}
		
		if(symbol instanceof ADNodeTO) {
			EObject parentObj = parent;
			// A missing parent is replaced by the diagram only for sub-activity regions; other
			// kinds pass the null parent on unchanged.
			if(ADSubActivityRegionTO.class == symbolTypeIdentifier && parent == null) {
				parentObj = activityDiagram;
			}
			DiagramTools.setParent((ADNodeTO) symbol, parentObj, activityDiagram);
		}
		if (parent == activityDiagram.getRoot()) {
			AdTools.notifyRootNodeChanged(activityDiagram);
		}
	}

	/**
	 * Affects only the start-node rules in canExecute.
	 */
	public void setAdNodeKind(Class<? extends ADAbstractNodeTO> newKind) {
		this.kind = newKind;
	}

	public Class<? extends ADAbstractNodeTO> getAdNodeKind() {
		return this.kind;
	}

	public void setOperation(ADOperationTO operation) {
		this.operation = operation;
	}

	public void setClazz(ADClassTO clazz) {
		this.clazz = clazz;
	}

	public void setReferredUseCase(ADTestFlowTO referredUseCase) {
		this.referredUseCase = referredUseCase;
	}
}

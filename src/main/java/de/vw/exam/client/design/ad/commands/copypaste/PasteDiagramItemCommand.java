/*
 * Pastes activity-diagram items from the default GEF clipboard into a target diagram by
 * re-creating them through create commands, without copying the item objects. canExecute and
 * execute both filter the clipboard through getPastableItems, and that filter depends on the
 * current viewer selection. execute creates nodes first, then control-flow edges, then comment
 * links, so that each edge can resolve its endpoints to the new nodes. The maps createSymbolToCmd,
 * createLinkToCmd and itemToCloneMap are shared by these steps and tie each original item to the
 * command and object created for it. The recorded sub-commands let undo and redo replay the paste
 * in dependency order.
 */
package de.vw.exam.client.design.ad.commands.copypaste;

import de.vw.exam.client.common.diagram.commands.TransactionalCommand;
import de.vw.exam.client.common.diagram.util.DiagramTools;
import de.vw.exam.client.design.ad.commands.AdCreateCommand;
import de.vw.exam.client.design.ad.commands.AdCreateControlFlowEdgeCommand;
import de.vw.exam.client.design.ad.commands.ArgumentValueDirectEditCommand;
import de.vw.exam.client.design.ad.edit.ContainerNodeEditPart;
import de.vw.exam.client.design.ad.edit.SynchronizedRegionEditPart;
import de.vw.exam.client.design.ad.editor.ActivityDiagramEditDomain;
import de.vw.exam.client.design.ad.util.AdTools;
import de.vw.exam.shared.ws1.ad.ADAbstractEdgeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADAbstractRegionTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADCommentLinkTO;
import de.vw.exam.shared.ws1.ad.ADCommentNodeTO;
import de.vw.exam.shared.ws1.ad.ADEdgeTO;
import de.vw.exam.shared.ws1.ad.ADNodeTO;
import de.vw.exam.shared.ws1.ad.ADStartNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractEdgeTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.anyeditor.IDiagramItemTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.Clipboard;

/**
 * Command to handle paste operations and setup undo commands
 */
public class PasteDiagramItemCommand extends TransactionalCommand {

	/**
	 * Diagram receiving the paste. Its class decides which clipboard items qualify. Nodes and
	 * control-flow edges are only created when it is an ADActivityDiagramCTO.
	 */
	private final AbstractNodeDiagramTO targetDgm;
	/**
	 * Edge-creation commands keyed by the pasted original edge, or by the new edge for links
	 * copied inside a container. createLinkCommand also looks up edge targets here.
	 */
	private final Map<AbstractEdgeTO, AdCreateControlFlowEdgeCommand> createLinkToCmd = new HashMap<AbstractEdgeTO, AdCreateControlFlowEdgeCommand>();
	/**
	 * Node-creation commands keyed by the original node. getNewObject on a command yields the
	 * copy, which is how links map their endpoints to the pasted nodes.
	 */
	private final Map<AbstractNodeTO, AdCreateCommand> createSymbolToCmd = new HashMap<AbstractNodeTO, AdCreateCommand>();
	/**
	 * Argument-value edits applied to copied operation-call nodes, keyed by the original argument
	 * value.
	 */
	private final Map<ADArgumentValueTO, TransactionalCommand> createArgValueCommands = new HashMap<ADArgumentValueTO, TransactionalCommand>();
	private final GraphicalViewer viewer;
	/**
	 * Maps each handled original item to the object created for it. A non-null entry marks the
	 * item as done, which keeps execute's passes and fillCloneLink from creating it twice.
	 */
	private final Map<IDiagramItemTO, IDiagramItemTO> itemToCloneMap = new HashMap<IDiagramItemTO, IDiagramItemTO>();

	public PasteDiagramItemCommand(AbstractNodeDiagramTO targetDgm, GraphicalViewer viewer) {
		super("Paste");
		this.targetDgm = targetDgm;
		this.viewer = viewer;
	}

	@Override
	public boolean canExecute() {
		if (getPastableItems().isEmpty()) {
			return false;
		} else if (targetDgm instanceof ADActivityDiagramCTO) {
			// A paste into an activity diagram allows at most one selected edit part, because that
			// part becomes the container of the pasted nodes.
			if (viewer.getSelectedEditParts().size() > 1) {
				return false;
			}
			return canExecuteInViewer();
		} else {
			return true;
		}
	}

	private boolean canExecuteInViewer() {
		List<?> sel = viewer.getSelectedEditParts();
		// With nothing selected, the paste goes to the diagram itself and is allowed. A single
		// selection must be a container or synchronized region whose model is an ADNodeTO.
		if (sel.size() == 1) {
			final Object object = sel.get(0);
			if (!(((GraphicalEditPart) object).getModel() instanceof ADNodeTO))
				return false;
			if (!(object instanceof ContainerNodeEditPart) && !(object instanceof SynchronizedRegionEditPart)) {
				return false;
			}
			final ADNodeTO parent = (ADNodeTO) ((GraphicalEditPart) object).getModel();
			return isPastableInParent(getPastableItems(), parent);
		} else {
			return true;
		}
	}

	/**
	 * reverse parent search in AD: 
	 * <ul>
	 * 		<li>Is the parent already pasted (in pastableItems)?
	 * 		<li>Is the parent a region inside any pasted item?
	 * </ul>
	 */
	private static boolean isPastableInParent(Collection<IDiagramItemTO> pastableItems, AbstractNodeTO selParent) {
		if (selParent instanceof ADNodeTO){//only AD node parents are checked, other parents are accepted
			ADNodeTO selectedParent = (ADNodeTO)selParent;
			// Refuses a target that is itself being pasted, e.g. copying a container and then
			// pasting onto that same selected container.
			if (pastableItems.contains(selectedParent)){
				return false;
			}else{
				for (IDiagramItemTO item : pastableItems) {
					if (item instanceof ADNodeTO){
						ADNodeTO node = (ADNodeTO)item;
						// Also refuses any region nested in a pasted node, so the copy never lands
						// inside the tree being copied.
						List<ADAbstractRegionTO> containers = AdTools.getAllRegionChildNodes(node);
						if (containers.contains(selectedParent)){
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * @return all clipboard contents which can be pasted.
	 */
	private Collection<IDiagramItemTO> getPastableItems() {
		Collection<IDiagramItemTO> clipboardContents = getClipboardContents();
		Collection<IDiagramItemTO> pastable = new ArrayList<IDiagramItemTO>();

		for (IDiagramItemTO item : clipboardContents) {
			// Comment nodes qualify whatever diagram they came from. Other items need a diagram of
			// exactly the target's class, so a subclass does not match.
			if (item instanceof ADCommentNodeTO) {
				pastable.add(item);
			}
			else if (item.getDiagram() != null && targetDgm.getClass() == item.getDiagram().getClass()) {
				if (item instanceof AbstractEdgeTO) {
					AbstractEdgeTO link = (AbstractEdgeTO) item;
					// skip links without source or target
					if (link.getFromNode() == null || link.getToNode() == null) {
						continue;
					}
				}
				if (item instanceof ADNodeTO) {
					ADNodeTO parent = calculateParent();
					// Nodes whose region is also on the clipboard are left out, because
					// copyChildNodes re-creates them along with their copied parent.
					if (clipboardContents.contains(((ADNodeTO) item).getRegion())){
						continue;
					}else if (item instanceof ADStartNodeTO){//StartNodes mustnt be pasted if they already exists within the region
						// With no container selected, the start-node check uses the diagram root.
						// For example, a copied start node pasted onto a diagram whose root
						// already has one is dropped.
						if (parent == null){
							parent = ((ADActivityDiagramCTO) targetDgm).getRoot();
						}
						if (parent instanceof ADAbstractRegionTO && ((ADAbstractRegionTO)parent).getStartNode() != null){
							continue;
						}
					}
				}
				pastable.add(item);
			}
		}
		return pastable;
	}

	/**
	 * Returns the model of the first selected edit part if that part is a synchronized region or a
	 * container node. Otherwise it returns null, which means the diagram itself is the paste
	 * target.
	 */
	private ADNodeTO calculateParent() {
		ADNodeTO parent = null;
		List<?> sel = viewer.getSelectedEditParts();
		if (sel.size() > 0) {
			final Object object = sel.get(0);
			if (object instanceof SynchronizedRegionEditPart) {
				parent = ((SynchronizedRegionEditPart) object).getCastedModel();
			}
			if (object instanceof ContainerNodeEditPart) {
				parent = ((ContainerNodeEditPart) object).getCastedModel();
			}
		}
		return parent;
	}
	
	private static Collection<IDiagramItemTO> getClipboardContents() {
		// Anything other than a Collection yields an empty result, and non-diagram elements inside
		// it are ignored, so canExecute then returns false.
		Object contents = Clipboard.getDefault().getContents();
		Collection<IDiagramItemTO> ret = new ArrayList<IDiagramItemTO>();
		if (!(contents instanceof Collection<?>)) {
			return ret;
		}
		Collection<?> coll = (Collection<?>) contents;
		for (Object obj : coll) {
			if (obj instanceof IDiagramItemTO) {
				ret.add((IDiagramItemTO) obj);
			}
		}
		return ret;
	}

	public void execute() {
		// The filter runs again here, so the result follows the clipboard and selection as they
		// are at execute time.
		Collection<IDiagramItemTO> contents = getPastableItems();
		//clone nodes
		for (IDiagramItemTO item : contents) {
			// Nodes go first so that the edge passes find their endpoints in createSymbolToCmd.
			// cloneDiagramItem returns item itself, and for an activity-diagram target
			// createSymbolCommand replaces this map entry with the new node.
			if (itemToCloneMap.get(item) == null && item instanceof AbstractNodeTO) {
				IDiagramItemTO clone = cloneDiagramItem(item, contents);
				fillCloneSymbol((AbstractNodeTO) item, contents);
				itemToCloneMap.put(item, clone);
				createSymbolCommand((AbstractNodeTO) clone);
			}
		}
		//clone edges
		for (IDiagramItemTO item : contents) {
			// fillCloneLink creates any endpoints still missing, and createLinkCommand then maps
			// each endpoint to its copy.
			if (itemToCloneMap.get(item) == null && item instanceof ADEdgeTO) {
				IDiagramItemTO clone = cloneDiagramItem(item, contents);
				fillCloneLink((ADEdgeTO)item, (ADEdgeTO)clone, contents);
				itemToCloneMap.put(item, clone);
				createLinkCommand((ADEdgeTO) clone);
			}
		}
		//clone comment links
		for (IDiagramItemTO item : contents) {
			// Comment links come last, so an edge they point at already has its copy in
			// createLinkToCmd.
			if (itemToCloneMap.get(item) == null && item instanceof ADCommentLinkTO) {
				ADCommentLinkTO clone = (ADCommentLinkTO) cloneDiagramItem(item, contents);
				fillCloneLink((ADCommentLinkTO)item, clone, contents);
				itemToCloneMap.put(item, clone);
				createLinkCommand(clone);
			}
		}
	}

	/**
	 * create the diagram symbol
	 */
	private AdCreateCommand createSymbolCommand(AbstractNodeTO original) {
		// Without a selected container, the copy is shifted right by calculateOffset. For example,
		// a node at (40, 60) is pasted at (140, 60), unless the mouse-position rule below applies.
		int xPos = original.getX() + calculateOffset();
		int yPos = original.getY();
		AdCreateCommand cmd = null;
		if (targetDgm instanceof ADActivityDiagramCTO) {
			cmd = new AdCreateCommand();
			if (original instanceof ADNodeTO) {
				ADNodeTO originalNode = (ADNodeTO) original;
				ADNodeTO parent = calculateParent();
				cmd.setSymbolType(AdTools.getNodeKind(original));
				if (parent == null){
					cmd.setContainer(targetDgm);
					// A node that sat in a nested region, or that comes from another diagram, is
					// placed at the editor's mouse position instead.
					if (originalNode.getRegion().getRegion() != null || !targetDgm.equals(originalNode.getDiagram())){
						Point mousePosition = ((ActivityDiagramEditDomain)getEditDomain()).getMousePosition();
						xPos = mousePosition.x;
						yPos = mousePosition.y;
					}
				}else{
					// Inside a selected container, the copy goes to (10, 10).
					cmd.setContainer(parent);
					xPos = 10;
					yPos = 10;
				}
				cmd.setAdNodeKind(AdTools.getNodeKind(original));
				cmd.setOperation(AdTools.getReferredOperation(originalNode));
				cmd.setClazz(AdTools.getReferredClass(originalNode));
				cmd.setReferredUseCase(AdTools.getReferredTestFlow(originalNode));
			} else {
				cmd.setContainer(targetDgm);
			}
			cmd.setEditDomain(getEditDomain());
			cmd.setBounds(DiagramTools.getBounds(original));
			cmd.setSymbolType(AdTools.getNodeKind(original));
			cmd.setDiagram(targetDgm);
			cmd.execute();
			// Marks original as done with its new copy. execute and fillCloneLink rely on this
			// entry.
			itemToCloneMap.put(original, cmd.getNewObject());

			if (original instanceof ADCommentNodeTO) {
				((ADCommentNodeTO) cmd.getNewObject()).setText(((ADCommentNodeTO) original).getText());
			} else if (original instanceof ADNodeTO) {
				ADNodeTO originalNode = (ADNodeTO) original;
				ADNodeTO newNode = (ADNodeTO) fillNode(cmd, originalNode);
				if (!AdTools.getArgumentValues(originalNode).isEmpty()){
					copyArgumentValues(newNode, original);
				}
				// Re-creates the nested nodes and their internal edges inside the new node.
				copyChildNodes(newNode, original);
			}
			// The position is set after the command has run, so it overrides the bounds passed to
			// AdCreateCommand.
			cmd.getNewObject().setX(xPos);
			cmd.getNewObject().setY(yPos);
			createSymbolToCmd.put(original, cmd);
		}
		// Returns null for a target that is not an activity diagram, since nothing is created
		// there.
		return cmd;
	}

	private void copyArgumentValues(AbstractNodeTO nNode, AbstractNodeTO orig) {
		// Only operation-call nodes carry argument values. For each one, a fresh value is built
		// for the same argument, its text is copied with NameUtil.copy, and the value is applied
		// to the new node through a command so that undo can revert it.
		if (orig instanceof ADAbstractOperationCallNodeTO && nNode instanceof ADAbstractOperationCallNodeTO){
			ADAbstractOperationCallNodeTO newNode = (ADAbstractOperationCallNodeTO)nNode;
			ADAbstractOperationCallNodeTO original = (ADAbstractOperationCallNodeTO)orig;
			for (ADArgumentValueTO val : original.getArgumentValues()) {
				ADArgumentValueTO copy = AdTools.createArgumentValue(val.getArgument());
				copy.setValue(NameUtil.copy(val.getValue()));
				ArgumentValueDirectEditCommand command = new ArgumentValueDirectEditCommand(newNode, copy.getArgument(), copy.getValue());
				command.execute();
				createArgValueCommands.put(val, command);
			}
		}
		
	}

	private static AbstractNodeTO fillNode(AdCreateCommand cmd, ADNodeTO original) {
		ADNodeTO adNodeTO = (ADNodeTO)cmd.getNewObject();
		// The name is copied for every node except test-flow nodes. The report flag, orientation
		// and size are copied for all nodes.
		if (!(original instanceof ADTestFlowNodeTO)){
			AdTools.setName(adNodeTO, AdTools.getName(original));	
		}
		adNodeTO.setDocumentStepInReport(original.isDocumentStepInReport());
		adNodeTO.setOrientation(original.getOrientation());
		adNodeTO.setWidth(original.getWidth());
		adNodeTO.setHeight(original.getHeight());
		return cmd.getNewObject();
	}

	/**
	 * copy all child nodes from original to copiedParent
	 */
	private void copyChildNodes(AbstractNodeTO copiedParent_, AbstractNodeTO original_) {
		// Maps each original child to its counterpart in the copy. The link pass below reads
		// endpoints from this map, so it covers only the children of this one parent.
		HashMap<ADNodeTO, ADNodeTO> copiedNodes = new HashMap<ADNodeTO, ADNodeTO>();
		if (!(copiedParent_ instanceof ADNodeTO))
			return;
		ADNodeTO copiedParent = (ADNodeTO) copiedParent_;
		ADNodeTO originalNode = (ADNodeTO) original_;
		// Walks the direct children only. Deeper levels are handled by the recursive call made for
		// each created child.
		for (ADNodeTO child : AdTools.getMyChildNodeList(originalNode)) {
			// The start node and the first end node (fork and join) are not created; the ones
			// AdCreateCommand made for the copied parent stand in for them, at their places, so
			// copied edges can still connect to them.
			ADNodeTO own = child == ((ADAbstractRegionTO) originalNode).getStartNode() ? ((ADAbstractRegionTO) copiedParent).getStartNode()
					: child == AdTools.getMyChildControlJoin(originalNode) ? AdTools.getMyChildControlJoin(copiedParent) : null;
			if (own == null) {
				AdCreateCommand cmd = new AdCreateCommand();
				cmd.setSymbolType(AdTools.getNodeKind(child));
				cmd.setAdNodeKind(AdTools.getNodeKind(child));
				cmd.setContainer(copiedParent);
				cmd.setOperation(AdTools.getReferredOperation(child));
				cmd.setClazz(AdTools.getReferredClass(child));
				cmd.setReferredUseCase(AdTools.getReferredTestFlow(child));
				cmd.setEditDomain(getEditDomain());
				cmd.setBounds(DiagramTools.getBounds(child));
				cmd.execute();
				fillNode(cmd, child);
				createSymbolToCmd.put(child, cmd);
				if (!AdTools.getArgumentValues(child).isEmpty()){
					copyArgumentValues(cmd.getNewObject(), child);
				}
				copiedNodes.put(child, (ADNodeTO) cmd.getNewObject());

				copyChildNodes(cmd.getNewObject(), child);
			} else {
				// A reused node only takes over the original child's bounds.
				DiagramTools.setBounds(own, DiagramTools.getBounds(child));
				copiedNodes.put(child, own);
			}
		}
		//copy links
		for (ADNodeTO n : AdTools.getMyChildNodeList(originalNode)) {
			for (ADEdgeTO e : n.getOutEdges()) {
				final AdCreateControlFlowEdgeCommand c = new AdCreateControlFlowEdgeCommand(copiedNodes.get(e.getFromNode()));
				c.setTarget(copiedNodes.get(e.getToNode()));
				c.setEditDomain(getEditDomain());
				c.execute();
				ADEdgeTO adEdgeTO = (ADEdgeTO) c.getNewLink();
				adEdgeTO.setGuardCondition(NameUtil.copy(e.getGuardCondition()));
				adEdgeTO.setWaypoints(e.getWaypoints());
				createLinkToCmd.put(c.getNewLink(), c);
			}
		}
	}

	/**
	 * create a connecting edge
	 */
	private AdCreateControlFlowEdgeCommand createLinkCommand(ADAbstractEdgeTO clone) {
		AdCreateControlFlowEdgeCommand cmd = null;
		// A source that was pasted is replaced by its new copy. Otherwise the link attaches to the
		// existing source node.
		final ADAbstractNodeTO source = clone.getFromNode();
		AdCreateCommand createCmd = createSymbolToCmd.get(source);
		ADAbstractNodeTO src = source;
		if (createCmd != null) {
			src = (ADAbstractNodeTO) createCmd.getNewObject();
		}
		// Comment links are created with ADCommentLinkTO as link type for any target diagram.
		// Control-flow edges are created only for an activity diagram; otherwise cmd stays null
		// and null is returned.
		if (clone instanceof ADCommentLinkTO) {
			cmd = new AdCreateControlFlowEdgeCommand(src);
			cmd.setLinkType(ADCommentLinkTO.class);
		} else if (targetDgm instanceof ADActivityDiagramCTO) {
			cmd = new AdCreateControlFlowEdgeCommand(src);
		}
		if (cmd != null) {
			cmd.setEditDomain(getEditDomain());
			AbstractNodeTO to = clone.getToNode();
			AdCreateCommand createSymbolCmd = createSymbolToCmd.get(to);
			if (createSymbolCmd != null) {
				to = createSymbolCmd.getNewObject();
			}
			// A target that is itself an edge, such as a comment link pointing at a control flow,
			// is swapped for the edge already pasted for it.
			AdCreateControlFlowEdgeCommand createLinkCmd = createLinkToCmd.get(to);
			if (to instanceof AbstractEdgeTO && createLinkCmd != null) {
				to = (ADNodeTO) createLinkCmd.getNewLink();
			}
			cmd.setTarget((ADAbstractNodeTO)to);
			cmd.execute();
			itemToCloneMap.put(clone, cmd.getNewLink());
			if (cmd.getNewLink() instanceof ADEdgeTO) {
				((ADEdgeTO) cmd.getNewLink()).setGuardCondition(NameUtil.copy(((ADEdgeTO) clone).getGuardCondition()));
			}
			createLinkToCmd.put(clone, cmd);
		}
		return cmd;
	}

	/**
	 * Creates the source and target elements of link which have not been cloned yet,
	 * recursing into links used as targets, and points clone at the new target.
	 */
	private void fillCloneLink(AbstractEdgeTO link, AbstractEdgeTO clone, Collection<IDiagramItemTO> allowedItems) {
		// Links outside the pastable set are left untouched.
		if (!allowedItems.contains(link)) {
			return;
		}

		AbstractNodeTO from = link.getFromNode();
		AbstractNodeTO cloneFrom = (AbstractNodeTO) itemToCloneMap.get(from);
		// A source not yet in itemToCloneMap gets a new symbol here, before the edge needs it.
		if (cloneFrom == null) {
			cloneFrom = (AbstractNodeTO) cloneDiagramItem(from, allowedItems);
			fillCloneSymbol(from, allowedItems);
			AdCreateCommand cmd = this.createSymbolCommand(cloneFrom);
			cloneFrom = cmd.getNewObject();
			itemToCloneMap.put(from, cloneFrom);
		}
		IDiagramItemTO to = link.getToNode();
		IDiagramItemTO cloneTo = itemToCloneMap.get(to);
		// An unhandled target node is created, and clone is pointed at the new node.
		// createLinkCommand then uses that node as it is, since the new node is not a key of
		// createSymbolToCmd.
		if (cloneTo == null) {
			IDiagramItemTO newTarget = cloneDiagramItem(to, allowedItems);
			if (newTarget instanceof AbstractNodeTO) {
				fillCloneSymbol((AbstractNodeTO) to, allowedItems);
				AdCreateCommand cmd = createSymbolCommand((AbstractNodeTO) newTarget);
				newTarget = cmd.getNewObject();
				if (clone instanceof ADEdgeTO) {
					((ADEdgeTO) clone).setToNode((ADNodeTO) newTarget);
				} else if (clone instanceof ADCommentLinkTO) {
					((ADCommentLinkTO) clone).setToNode((ADNodeTO) newTarget);
				}
			} else if (newTarget instanceof ADEdgeTO) {
				// An edge used as a target is completed recursively and created first, so the
				// outer link can attach to the new edge.
				fillCloneLink((AbstractEdgeTO) to, (ADEdgeTO) newTarget, allowedItems);
				if (clone instanceof ADEdgeTO) {
					((ADEdgeTO) clone).setToNode((ADNodeTO) newTarget);
				}
				AdCreateControlFlowEdgeCommand cmd = createLinkCommand((ADEdgeTO) newTarget);
				newTarget = cmd.getNewLink();
			}
			itemToCloneMap.put(to, newTarget);
		}
	}

	private void fillCloneSymbol(AbstractNodeTO symbol, Collection<IDiagramItemTO> allowedItems) {
		if (!allowedItems.contains(symbol)) {
			return;
		}
		if (itemToCloneMap.get(symbol) != null) {
			return;
		}
	}

	/**
	 * @return the horizontal offset applied to pasted symbols
	 */
	private static int calculateOffset() {
		return 100;
	}

	/**
	 * Items are not copied; the given instance is returned.
	 */
	private static IDiagramItemTO cloneDiagramItem(IDiagramItemTO item, Collection<IDiagramItemTO> allowedItems) {
		if (!allowedItems.contains(item)) {
			return item;
		}
		return item;
	}

	@Override
	public void redo() {
		// Redo follows the creation order: nodes, then the edges that need them, then the argument
		// values on the nodes. Within each group, the HashMap order is unspecified.
		for (AdCreateCommand cmd : createSymbolToCmd.values()){
			cmd.redo();
		}
		for (AdCreateControlFlowEdgeCommand cmd : createLinkToCmd.values()){
			cmd.redo();
		}
		for (TransactionalCommand cmd : createArgValueCommands.values()){
			cmd.redo();
		}
	}

	@Override
	public void undo() {
		// Undo runs the groups in reverse, removing argument values and edges before the nodes
		// they belong to.
		for (TransactionalCommand cmd : createArgValueCommands.values()){
			cmd.undo();
		}
		for (AdCreateControlFlowEdgeCommand cmd : createLinkToCmd.values()){
			cmd.undo();
		}
		for (AdCreateCommand cmd : createSymbolToCmd.values()){
			cmd.undo();
		}
	}

}

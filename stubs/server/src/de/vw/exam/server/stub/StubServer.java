/*
 * Replacement of the program's server for this project (stubs/server); not part of the product.
 */
package de.vw.exam.server.stub;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.util.EcoreUtil;

import de.vw.exam.client.rpc.api.IAdService;
import de.vw.exam.client.rpc.api.IExamServer;
import de.vw.exam.client.rpc.api.IModelerService;
import de.vw.exam.client.rpc.api.IPropertiesService;
import de.vw.exam.client.rpc.api.IUserService;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.ExamMeta;
import de.vw.exam.shared.ws1.ad.ADAbstractOperationCallNodeTO;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.ad.ADArgumentTO;
import de.vw.exam.shared.ws1.ad.ADArgumentValueTO;
import de.vw.exam.shared.ws1.ad.ADClassTO;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADClassesWithOperationCTO;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.anyeditor.EnumWithLiteralsTO;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.LiteralTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.ActivityDiagramDetailsPropertiesTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

/**
 * The server replacement, named by -Dexam.server=de.vw.exam.server.stub.StubServer. It runs in the
 * client's process over a {@link StubRepository} and answers copies, never stored objects.
 */
public class StubServer implements IExamServer, IAdService, IModelerService, IPropertiesService, IUserService {

	private final StubRepository repo;

	/**
	 * Reads the working copy or the seed.
	 */
	public StubServer() throws IOException {
		repo = new StubRepository();
	}

	public IAdService ad() {
		return this;
	}

	public IModelerService modeler() {
		return this;
	}

	public IPropertiesService properties() {
		return this;
	}

	public IUserService user() {
		return this;
	}

	// ---- ad ----

	public synchronized RefContextTO load(final String id) throws RemoteException, ExamException {
		final ADActivityDiagramCTO stored = storedDiagram(id);
		final ADActivityDiagramCTO diagram = EcoreUtil.copy(stored);
		final Context ctx = new Context();
		for (TreeIterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
			final EObject o = it.next();
			if (o instanceof ADTestFlowNodeTO) {
				final ADTestFlowNodeTO node = (ADTestFlowNodeTO) o;
				node.setTestFlow((ADTestFlowTO) ctx.element(node.getTestFlow()));
			} else if (o instanceof ADAbstractOperationCallNodeTO) {
				final ADAbstractOperationCallNodeTO node = (ADAbstractOperationCallNodeTO) o;
				node.setClazz((ADClassTO) ctx.element(node.getClazz()));
				node.setOperation((ADOperationTO) ctx.element(node.getOperation()));
				// a value keeps its argument only while the current operation still has it
				for (ADArgumentValueTO value : node.getArgumentValues()) {
					ADArgumentTO current = null;
					if (node.getOperation() != null && value.getArgument() != null) {
						for (ADArgumentTO arg : node.getOperation().getArguments()) {
							if (arg.getId().equals(value.getArgument().getId())) {
								current = arg;
							}
						}
					}
					value.setArgument(current);
				}
			}
		}
		ctx.pool.setContextResident(diagram);
		diagram.setContext(ctx.pool);
		return ctx.pool;
	}

	public synchronized LockedObjectTO save(final ADActivityDiagramCTO diagram, final EList<ModelElementTO> pool)
			throws RemoteException, ExamException {
		final ModelElementTO found = repo.find(diagram.getId());
		if (!(found instanceof ADActivityDiagramCTO)) {
			throw new ExamException("Unknown diagram " + diagram.getId());
		}
		final ADActivityDiagramCTO stored = (ADActivityDiagramCTO) found;
		final EcoreUtil.Copier copier = new EcoreUtil.Copier();
		final ADActivityDiagramCTO copy = (ADActivityDiagramCTO) copier.copy(diagram);
		// the stored context holds a snapshot of each pooled element and of what the diagram or a
		// snapshot references beside the pool (a pasted value's argument, an operation's arguments)
		final EAnnotation context = EcoreFactory.eINSTANCE.createEAnnotation();
		final List<EObject> referenced = new ArrayList<EObject>(pool);
		for (TreeIterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
			referenced.addAll(it.next().eCrossReferences());
		}
		for (int i = 0; i < referenced.size(); i++) {
			final EObject e = referenced.get(i);
			if (e instanceof ModelElementTO && !copier.containsKey(e)) {
				context.getContents().add(copier.copy(e));
				referenced.addAll(e.eCrossReferences());
			}
		}
		copier.copyReferences();
		copy.setContext(null);
		copy.setOwnerId(stored.getOwnerId());
		copy.setVersion(stored.getVersion() + 1);
		copy.setSavedBy(repo.user());
		copy.setSavedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		context.getReferences().add(copy);
		final EList<ModelElementTO> siblings = ((ModelElementTO) stored.eContainer()).getChildren();
		siblings.set(siblings.indexOf(stored), copy);
		repo.putContext(stored, context);
		write();
		return ExamMeta.create(LockedObjectTO.class);
	}

	public synchronized RefContextTO getOperationWithClass(final String clsId, final String opId)
			throws RemoteException, ExamException {
		final Context ctx = new Context();
		final ADClassesWithOperationCTO result = ExamMeta.create(ADClassesWithOperationCTO.class);
		final List<ADClassTO> classes = new ArrayList<>();
		collectClasses(repo.roots(), classes);
		for (ADClassTO cls : classes) {
			if (clsId != null && !clsId.equals(cls.getId())) {
				continue;
			}
			for (ModelElementTO op : cls.getChildren()) {
				if (op instanceof ADOperationTO && (opId == null || opId.equals(op.getId()))) {
					final ADClassWithOpTO pair = ExamMeta.create(ADClassWithOpTO.class);
					pair.setClazz((ADClassTO) ctx.element(cls));
					pair.setOperation((ADOperationTO) ctx.element(op));
					result.getClasses().add(pair);
				}
			}
		}
		result.setContext(ctx.pool);
		ctx.pool.setContextResident(result);
		return ctx.pool;
	}

	private static void collectClasses(final List<ModelElementTO> elements, final List<ADClassTO> classes) {
		for (ModelElementTO e : elements) {
			if (e instanceof ADClassTO) {
				classes.add((ADClassTO) e);
			}
			collectClasses(e.getChildren(), classes);
		}
	}

	// ---- modeler ----

	public synchronized FullnameTO getFullname(final ModelElementTO element) throws RemoteException, ExamException {
		final ModelElementTO stored = repo.find(element.getId());
		return StubRepository.fullname(stored != null ? stored : element);
	}

	public synchronized BrowserElementTO findById(final String id) throws RemoteException, ExamException {
		final ModelElementTO stored = repo.find(id);
		return stored == null ? null : StubRepository.browserCopy(stored);
	}

	public synchronized BrowserElementTO getParent(final ModelElementTO element) throws RemoteException, ExamException {
		final ModelElementTO stored = repo.find(element.getId());
		final EObject parent = stored == null ? null : stored.eContainer();
		return parent instanceof ModelElementTO ? StubRepository.browserCopy((ModelElementTO) parent) : null;
	}

	public synchronized List<ModelElementTO> getChildren(final String parentId) throws RemoteException, ExamException {
		final ModelElementTO parent = repo.find(parentId);
		if (parentId != null && parent == null) {
			throw new ExamException("Unknown element " + parentId);
		}
		final List<ModelElementTO> children = new ArrayList<>();
		for (ModelElementTO child : parent == null ? repo.roots() : parent.getChildren()) {
			children.add(StubRepository.browserCopy(child));
		}
		return children;
	}

	// ---- properties ----

	public synchronized ActivityDiagramDetailsPropertiesTO getActivityDiagramDetails(final String diagramId)
			throws RemoteException, ExamException {
		final ADActivityDiagramCTO stored = diagramById(diagramId);
		final ActivityDiagramDetailsPropertiesTO details = ExamMeta.create(ActivityDiagramDetailsPropertiesTO.class);
		details.setShowActionClassnames(stored.getShowActionClassNames());
		details.setShowActionFullnames(stored.getShowActionFullNames());
		details.setShowActivityFullnames(stored.getShowActivityFullNames());
		return details;
	}

	public synchronized void setActivityDiagramDetails(final String diagramId, final ActivityDiagramDetailsPropertiesTO details)
			throws RemoteException, ExamException {
		final ADActivityDiagramCTO stored = diagramById(diagramId);
		stored.setShowActionClassNames(details.getShowActionClassnames());
		stored.setShowActionFullNames(details.getShowActionFullnames());
		stored.setShowActivityFullNames(details.getShowActivityFullnames());
		write();
	}

	// ---- user ----

	public synchronized Set<FunctionalRight> getFunctionalRights() throws RemoteException, ExamException {
		return repo.rights();
	}

	// ---- helpers ----

	/** @return the stored diagram of the test activity or test flow with the id */
	private ADActivityDiagramCTO storedDiagram(final String id) throws ExamException {
		final ModelElementTO owner = repo.find(id);
		final ADActivityDiagramCTO diagram = owner == null ? null : StubRepository.diagramOf(owner);
		if (diagram == null) {
			throw new ExamException("No activity diagram for " + id);
		}
		return diagram;
	}

	private ADActivityDiagramCTO diagramById(final String id) throws ExamException {
		final ModelElementTO found = repo.find(id);
		if (!(found instanceof ADActivityDiagramCTO)) {
			throw new ExamException("Unknown diagram " + id);
		}
		return (ADActivityDiagramCTO) found;
	}

	private void write() throws ExamException {
		try {
			repo.save();
		} catch (IOException e) {
			throw new ExamException("The working copy can't be written.", e);
		}
	}

	/**
	 * A context being built for an answer: one copy per id of the current stored elements, with
	 * what they reference (an operation's class and arguments, an argument's enum and default
	 * literal, an enum's literals).
	 */
	private final class Context {

		final RefContextTO pool = ExamMeta.create(RefContextTO.class);

		/**
		 * @return the pooled copy of the current stored element with the id of <tt>e</tt>; a copy
		 *         of <tt>e</tt> itself when no stored element has that id any more; null for null
		 */
		ModelElementTO element(final ModelElementTO e) {
			if (e == null || pool.get(e.getId()) != null) {
				return e == null ? null : pool.get(e.getId());
			}
			final ModelElementTO stored = repo.find(e.getId());
			final ModelElementTO source = stored != null ? stored : e;
			final ModelElementTO copy = StubRepository.shallowCopy(source,
					source instanceof TestFlowTO ? ExamMeta.eClass(ADTestFlowTO.class) : source.eClass());
			copy.setFullname(StubRepository.fullname(source));
			pool.add(copy);
			if (source instanceof ADOperationTO) {
				final ADOperationTO op = (ADOperationTO) source;
				for (ADArgumentTO arg : op.getArguments()) {
					((ADOperationTO) copy).getArguments().add((ADArgumentTO) element(arg));
				}
				final ModelElementTO cls = op.eContainer() instanceof ADClassTO ? (ADClassTO) op.eContainer() : op.getClazz();
				((ADOperationTO) copy).setClazz((ADClassTO) element(cls));
			} else if (source instanceof ADArgumentTO) {
				element(repo.find(((ADArgumentTO) source).getEnumId()));
				element(repo.find(((ADArgumentTO) source).getDefaultLiteralId()));
			} else if (source instanceof EnumWithLiteralsTO) {
				for (LiteralTO literal : ((EnumWithLiteralsTO) source).getLiterals()) {
					((EnumWithLiteralsTO) copy).getLiterals().add((LiteralTO) element(literal));
				}
			}
			return copy;
		}
	}
}

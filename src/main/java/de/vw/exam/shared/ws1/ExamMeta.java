/*
 * Builds the Ecore model of every transfer object in code when the class loads, then serves it.
 * create and eClass map a Java interface to the EClass with the same simple name and instantiate
 * that EClass through the inner Factory. createResourceSet prepares XMI loading and saving. The
 * static block sets the factory, fills the package through build and only then registers it, so
 * every public method sees the complete package.
 */
package de.vw.exam.shared.ws1;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;
import de.vw.exam.shared.ws1.basetypes.DiagramType;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.Mechanism;
import de.vw.exam.shared.ws1.basetypes.OrientationKind;
import de.vw.exam.shared.ws1.basetypes.PythonType;

/**
 * The metadata of all transfer objects: one EPackage built in Java, with one EClass per TO
 * interface (same simple name). Its factory creates <code>de.vw.exam.shared.ws1.impl.&lt;Name&gt;Impl</code>.
 * EMF thereby gives notifications, opposites, containment, copies (EcoreUtil.copy) and XMI
 * persistence.
 */
public final class ExamMeta {

	/** The namespace URI of the package. */
	public static final String NS_URI = "urn:de.vw.exam.shared.ws1";

	/** The package (registered in the global package registry). */
	public static final EPackage PACKAGE;

	/**
	 * Initialized before the static block below, because static initializers run in text order;
	 * moving the block above these fields would leave F and E null while build runs.
	 */
	private static final EcoreFactory F = EcoreFactory.eINSTANCE;

	private static final EcorePackage E = EcorePackage.eINSTANCE;

	/**
	 * The factory appends the EClass name plus "Impl" to this prefix, so ADEdgeTO is loaded as
	 * this prefix followed by ADEdgeTOImpl.
	 */
	private static final String IMPL_PREFIX = "de.vw.exam.shared.ws1.impl.";

	static {
		PACKAGE = F.createEPackage();
		PACKAGE.setName("ws1");
		PACKAGE.setNsPrefix("ws1");
		PACKAGE.setNsURI(NS_URI);
		PACKAGE.setEFactoryInstance(new Factory());
		build();
		// Registered only after build has added every classifier, so a lookup of NS_URI in the
		// global registry finds the complete package.
		EPackage.Registry.INSTANCE.put(NS_URI, PACKAGE);
	}

	private ExamMeta() {
	}

	/** Creates the implementation of a concrete TO interface, e.g. <code>create(RefContextTO.class)</code>. */
	public static <T> T create(Class<T> type) {
		// An abstract class such as ADNodeTO is handed to the EMF default rather than to an Impl;
		// type.cast throws ClassCastException if the created object does not implement the
		// requested interface.
		return type.cast(PACKAGE.getEFactoryInstance().create(eClass(type)));
	}

	/** The EClass of a TO interface. */
	public static EClass eClass(Class<?> type) {
		// The lookup uses the simple name only, so the Java package of the interface is ignored; a
		// name that matches a data type, such as BooleanOrNull, or matches nothing gives the
		// IllegalArgumentException below.
		final EClassifier c = PACKAGE.getEClassifier(type.getSimpleName());
		if (!(c instanceof EClass)) {
			throw new IllegalArgumentException("Not a TO: " + type.getName());
		}
		return (EClass) c;
	}

	/** A resource set that reads and writes XMI files (any extension) of this package. */
	public static ResourceSet createResourceSet() {
		final ResourceSet set = new ResourceSetImpl();
		// The "*" key maps every file extension to the XMI factory, so URIs need no particular
		// suffix.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		// The package is also registered in this set's own registry, so loading resolves NS_URI
		// from the set itself.
		set.getPackageRegistry().put(NS_URI, PACKAGE);
		return set;
	}

	/** Creates the Impl class named after the EClass. */
	private static final class Factory extends EFactoryImpl {

		@Override
		public EObject create(EClass eClass) {
			// Only concrete classes of this package get an Impl; every other class goes to the
			// default EFactoryImpl behaviour.
			if (eClass.getEPackage() != PACKAGE || eClass.isAbstract()) {
				return super.create(eClass);
			}
			try {
				// The Impl must extend DynamicEObjectImpl, otherwise this cast throws an uncaught
				// ClassCastException. It also needs an accessible no-argument constructor,
				// otherwise the reflective failure becomes the IllegalStateException below.
				final DynamicEObjectImpl o = (DynamicEObjectImpl) Class
						.forName(IMPL_PREFIX + eClass.getName() + "Impl", true, ExamMeta.class.getClassLoader())
						.getDeclaredConstructor().newInstance();
				// Binds the instance to this EClass, so EMF reads its features, and with them the
				// feature ids, from the EClass.
				o.eSetClass(eClass);
				return o;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("No implementation for " + eClass.getName(), e);
			}
		}
	}

	// ---- builder ----

	private static EClass cls(String name, boolean isAbstract, EClass... supers) {
		final EClass c = F.createEClass();
		c.setName(name);
		c.setAbstract(isAbstract);
		// Supertypes are added in argument order, and the features of the first supertype take the
		// lowest feature ids.
		for (EClass s : supers) {
			c.getESuperTypes().add(s);
		}
		// Adding the class to PACKAGE at once makes it findable by name through eClass.
		PACKAGE.getEClassifiers().add(c);
		return c;
	}

	private static EDataType type(Class<?> instanceClass) {
		final EDataType t = F.createEDataType();
		t.setName(instanceClass.getSimpleName());
		t.setInstanceClass(instanceClass);
		PACKAGE.getEClassifiers().add(t);
		return t;
	}

	private static EAttribute attr(EClass c, String name, EDataType type) {
		final EAttribute a = F.createEAttribute();
		a.setName(name);
		a.setEType(type);
		c.getEStructuralFeatures().add(a);
		return a;
	}

	private static EReference ref(EClass c, String name, EClass type, boolean many, boolean containment) {
		final EReference r = F.createEReference();
		r.setName(name);
		r.setEType(type);
		// -1 is the EMF unbounded upper bound, so many gives a list feature and false gives a
		// single value.
		r.setUpperBound(many ? -1 : 1);
		r.setContainment(containment);
		r.setResolveProxies(false);
		c.getEStructuralFeatures().add(r);
		return r;
	}

	private static void opposite(EReference a, EReference b) {
		// Both ends must name each other; EMF then updates the other end when one end is set, so
		// setting an edge's toNode adds the edge to that node's inEdges.
		a.setEOpposite(b);
		b.setEOpposite(a);
	}

	/**
	 * Builds the classes. The order of the features (the primary supertype first) gives the
	 * feature ids that the edit parts switch on: keep it.
	 */
	private static void build() {
		// The built-in Ecore String, int and boolean types are reused; the basetypes classes below
		// become new EDataTypes of this package.
		final EDataType str = E.getEString();
		final EDataType integer = E.getEInt();
		final EDataType bool = E.getEBoolean();
		final EDataType bon = type(BooleanOrNull.class);
		final EDataType kind = type(ElementKind.class);
		final EDataType mechanism = type(Mechanism.class);
		final EDataType orientation = type(OrientationKind.class);
		final EDataType pyType = type(PythonType.class);
		final EDataType diagramType = type(DiagramType.class);

		// types
		final EClass fragment = cls("TextFragmentTO", true);
		final EClass plain = cls("TextPlainTO", false, fragment);
		attr(plain, "displayText", str);
		final EClass reference = cls("TextReferenceTO", false, fragment);
		attr(reference, "refId", str);
		attr(reference, "displayText", str);
		attr(reference, "tooltip", str);
		attr(reference, "type", kind);
		attr(reference, "visible", bool);
		final EClass text = cls("ExpandedReferencingStringTO", false);
		ref(text, "fragments", fragment, true, true);
		final EClass expression = cls("ExamExpressionTO", false, text);
		final EClass fullname = cls("FullnameTO", false, text);

		// browser, base
		final EClass browser = cls("BrowserElementTO", true);
		final EClass element = cls("ModelElementTO", false, browser);
		attr(element, "id", str);
		ref(element, "name", text, false, true);
		attr(element, "type", kind);
		attr(element, "iconStereotypeId", str);
		attr(element, "visible", bool);
		ref(element, "fullname", fullname, false, true);
		// children is a containment of the same class, so model elements form a tree in which each
		// element has at most one parent.
		ref(element, "children", element, true, true);
		final EClass mainFlow = cls("MainFlowBaseTO", true, browser);
		attr(mainFlow, "implementationDiagramType", diagramType);
		cls("TestFlowTO", false, element, mainFlow);
		final EClass activityDiagram = cls("ActivityDiagramTO", false, element);
		final EClass argument = cls("ArgumentTO", false, element);
		attr(argument, "mechanism", mechanism);
		final EClass clazz = cls("ClassTO", false, element);
		final EClass operation = cls("OperationTO", false, element);
		final EClass enumTO = cls("EnumTO", false, element);
		final EClass literal = cls("LiteralTO", false, element);
		for (String name : new String[] {"AttachmentTO", "AttributeTO", "EventTO", "PlaceholderTO", "ShortnameTO", "TestActivityTO",
				"TestSequenceTO"}) {
			cls(name, false, element);
		}

		// anyeditor
		final EClass item = cls("IDiagramItemTO", true);
		final EClass abstractNode = cls("AbstractNodeTO", true, item);
		final EClass abstractEdge = cls("AbstractEdgeTO", true, item);
		final EClass abstractComment = cls("AbstractCommentTO", true, abstractNode);
		final EClass nodeDiagram = cls("AbstractNodeDiagramTO", true);
		final EClass editable = cls("AbstractEditableWithCreateNextLocalIdTO", true);
		cls("LockedObjectTO", false);
		final EClass context = cls("RefContextTO", false);
		// a look-up of shared elements: an element may stand in several pools, so this is no containment
		ref(context, "containedElementsPool", element, true, false);
		// Typed EObject, so the resident can be any object; it is a non-containment reference, so
		// the resident keeps its own container.
		ref(context, "contextResident", E.getEObject(), false, false);
		final EClass enumWithLiterals = cls("EnumWithLiteralsTO", false, enumTO);
		// the literals are pooled in the context too, so this is no containment
		ref(enumWithLiterals, "literals", literal, true, false);
		// Transient, so the context is not written to XMI; a diagram read back from a file has a
		// null context until the context is set again.
		ref(nodeDiagram, "context", context, false, false).setTransient(true);
		attr(editable, "nextLocalId", integer);
		cls("RDCommentTO", true, abstractComment);

		// properties
		final EClass details = cls("ActivityDiagramDetailsPropertiesTO", false);
		attr(details, "showActionClassnames", bon);
		attr(details, "showActionFullnames", bon);
		attr(details, "showActivityFullnames", bon);

		// ad: nodes and edges (ids: see the comments)
		final EClass adAbstractNode = cls("ADAbstractNodeTO", true, abstractNode);
		attr(adAbstractNode, "localId", str); // 0
		attr(adAbstractNode, "x", integer); // 1
		attr(adAbstractNode, "y", integer); // 2
		attr(adAbstractNode, "width", integer); // 3
		attr(adAbstractNode, "height", integer); // 4
		// Created without a type because ADAbstractEdgeTO does not exist yet; its type is set and
		// its opposite is linked once the edge classes are built.
		final EReference inEdges = ref(adAbstractNode, "inEdges", null, true, false); // 5
		final EClass adNode = cls("ADNodeTO", true, adAbstractNode);
		attr(adNode, "documentStepInReport", bool); // 6
		// as for an EMF enum, an orientation that was never set reads as the first literal
		attr(adNode, "orientation", orientation).setDefaultValueLiteral(OrientationKind.TO_SOUTH.name()); // 7
		// A containment whose opposite is fromNode: the source node owns the edge, so setting
		// fromNode moves the edge into that node's outEdges, and removing the node takes its
		// outgoing edges with it.
		final EReference outEdges = ref(adNode, "outEdges", null, true, true); // 8
		// adAbstractNode comes first, so the comment node keeps ids 0-5; AbstractCommentTO has no
		// features, so the comment node's own features start at 6.
		final EClass comment = cls("ADCommentNodeTO", false, adAbstractNode, abstractComment);
		final EReference commentOutEdges = ref(comment, "outEdges", null, true, true); // 6
		attr(comment, "text", str); // 7

		final EClass adAbstractEdge = cls("ADAbstractEdgeTO", true, abstractEdge);
		attr(adAbstractEdge, "localId", str); // 0
		attr(adAbstractEdge, "waypoints", str); // 1
		// A non-containment reference: the edge only points at its target, and the node's inEdges
		// mirror it through the opposite.
		final EReference toNode = ref(adAbstractEdge, "toNode", adAbstractNode, false, false); // 2
		inEdges.setEType(adAbstractEdge);
		opposite(inEdges, toNode);
		final EClass edge = cls("ADEdgeTO", false, adAbstractEdge);
		ref(edge, "guardCondition", expression, false, true); // 3
		final EReference edgeFrom = ref(edge, "fromNode", adNode, false, false); // 4
		outEdges.setEType(edge);
		opposite(outEdges, edgeFrom);
		final EClass link = cls("ADCommentLinkTO", false, adAbstractEdge);
		// ADCommentLinkTO declares its own fromNode, typed to the comment node, so the two edge
		// kinds have a fromNode with different ids, 4 and 3.
		final EReference linkFrom = ref(link, "fromNode", comment, false, false); // 3
		commentOutEdges.setEType(link);
		opposite(commentOutEdges, linkFrom);

		final EClass startNode = cls("ADAbstractStartNodeTO", true, adNode);
		final EClass initial = cls("ADStartNodeTO", false, startNode);
		final EClass fork = cls("ADMultiStartNodeTO", false, startNode);
		final EClass end = cls("ADEndNodeTO", false, adNode);
		cls("ADDecisionNodeTO", false, adNode);
		cls("ADMergeNodeTO", false, adNode);

		final EClass region = cls("ADAbstractRegionTO", true, adNode);
		ref(region, "passageNodes", adNode, true, true); // 9
		ref(region, "endNodes", end, true, true); // 10
		final EClass subActivity = cls("ADSubActivityRegionTO", false, region);
		// Each concrete region declares its own startNode at id 11, typed ADStartNodeTO here and
		// for the synchronized region, and ADMultiStartNodeTO for the join/fork region.
		ref(subActivity, "startNode", initial, false, true); // 11
		final EClass synchronizedRegion = cls("ADSynchronizedRegionTO", false, region);
		ref(synchronizedRegion, "startNode", initial, false, true); // 11
		attr(synchronizedRegion, "synchronizationVariable", str); // 12
		final EClass joinFork = cls("ADJoinForkRegionTO", false, region);
		ref(joinFork, "startNode", fork, false, true); // 11

		// ad: referenced elements
		final EClass adClass = cls("ADClassTO", false, clazz);
		final EClass adArgument = cls("ADArgumentTO", false, argument);
		attr(adArgument, "pyType", pyType);
		ref(adArgument, "defaultValue", text, false, true);
		attr(adArgument, "defaultLiteralId", str);
		attr(adArgument, "enumId", str);
		final EClass adOperation = cls("ADOperationTO", false, operation);
		// the arguments are pooled in the context too, so this is no containment
		ref(adOperation, "arguments", adArgument, true, false);
		ref(adOperation, "clazz", adClass, false, false);
		attr(adOperation, "implementationType", str);
		final EClass adTestFlow = cls("ADTestFlowTO", false, element);
		final EClass argumentValue = cls("ADArgumentValueTO", false);
		ref(argumentValue, "argument", adArgument, false, false);
		ref(argumentValue, "value", expression, false, true);
		final EClass classWithOp = cls("ADClassWithOpTO", false);
		ref(classWithOp, "clazz", adClass, false, false);
		ref(classWithOp, "operation", adOperation, false, false);
		final EClass classesWithOp = cls("ADClassesWithOperationCTO", false);
		ref(classesWithOp, "classes", classWithOp, true, true);
		ref(classesWithOp, "context", context, false, false).setTransient(true);

		// ad: operation call and test flow nodes
		final EClass call = cls("ADAbstractOperationCallNodeTO", true, adNode);
		attr(call, "showFullname", bon); // 9
		attr(call, "showClassName", bon); // 10
		ref(call, "operation", adOperation, false, false); // 11
		ref(call, "argumentValues", argumentValue, true, true); // 12
		ref(call, "clazz", adClass, false, false); // 13
		cls("ADActionNodeTO", false, call);
		final EClass interruptible = cls("ADInterruptibleActionNodeTO", false, call);
		attr(interruptible, "eventDataOutArgumentValue", str); // 14
		final EClass testFlowNode = cls("ADTestFlowNodeTO", false, adNode);
		attr(testFlowNode, "showFullname", bon); // 9
		// Ids 9-11 mean different features here than in the operation call node, so an id is
		// meaningful only together with the class.
		ref(testFlowNode, "testFlow", adTestFlow, false, false); // 10
		attr(testFlowNode, "name", str); // 11

		// ad: the diagram; 0-6 from ModelElementTO, 7 context, 8 nextLocalId
		final EClass diagram = cls("ADActivityDiagramCTO", false, activityDiagram, nodeDiagram, editable);
		attr(diagram, "ownerId", str); // 9
		attr(diagram, "version", integer); // 10
		attr(diagram, "savedBy", str); // 11
		attr(diagram, "savedAt", str); // 12
		ref(diagram, "root", subActivity, false, true); // 13
		attr(diagram, "showActivityFullNames", bon); // 14
		attr(diagram, "showActionFullNames", bon); // 15
		attr(diagram, "showActionClassNames", bon); // 16
		attr(diagram, "description", str); // 17
		// The diagram owns comments directly rather than through a region, so getAllNodes does not
		// list them.
		ref(diagram, "comments", comment, true, true); // 18
	}
}

/*
 * Replacement of the program's server for this project (stubs/server); not part of the product.
 */
package de.vw.exam.server.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

import de.vw.exam.shared.ws1.ExamMeta;
import de.vw.exam.shared.ws1.ad.ADActivityDiagramCTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

/**
 * The stored model of the server replacement: one XMI resource whose first roots are the packages
 * of the model browser (test activities and test flows hold their diagram as a child) and whose
 * other roots are the contexts of the stored diagrams. It is read from the working copy
 * (-Dexam.server.workdir) when present, else from the seed data/seed.xmi, and every change is
 * written to the working copy. The users come from data/users.txt.
 */
final class StubRepository {

	private static final String WORK_FILE = "repository.xmi";

	private final Resource resource;

	private final File workFile;

	private final Map<String, Set<FunctionalRight>> users = new LinkedHashMap<>();

	StubRepository() throws IOException {
		final String dir = System.getProperty("exam.server.workdir");
		workFile = dir == null ? null : new File(dir, WORK_FILE);
		resource = ExamMeta.createResourceSet()
				.createResource(URI.createFileURI(workFile == null ? WORK_FILE : workFile.getAbsolutePath()));
		if (workFile != null && workFile.isFile()) {
			resource.load(null);
		} else {
			try (InputStream in = StubRepository.class.getResourceAsStream("/data/seed.xmi")) {
				resource.load(in, null);
			}
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				StubRepository.class.getResourceAsStream("/data/users.txt"), StandardCharsets.UTF_8))) {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				final int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0) {
					continue;
				}
				final Set<FunctionalRight> rights = EnumSet.noneOf(FunctionalRight.class);
				for (String right : line.substring(eq + 1).split(",")) {
					if (!right.trim().isEmpty()) {
						rights.add(FunctionalRight.valueOf(right.trim()));
					}
				}
				users.put(line.substring(0, eq).trim(), rights);
			}
		}
	}

	/** Writes the working copy (kept in memory only when no workdir is set). */
	void save() throws IOException {
		if (workFile != null) {
			workFile.getParentFile().mkdirs();
			resource.save(Collections.singletonMap(XMLResource.OPTION_PROCESS_DANGLING_HREF,
					XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD));
		}
	}

	/** @return the name of the logged-in user: -Dexam.user, default the first user */
	String user() {
		return System.getProperty("exam.user", users.keySet().iterator().next());
	}

	/** @return the rights of the logged-in user (none for an unknown user) */
	Set<FunctionalRight> rights() {
		final Set<FunctionalRight> rights = users.get(user());
		return rights == null ? EnumSet.noneOf(FunctionalRight.class) : EnumSet.copyOf(rights);
	}

	/** @return the top-level elements of the browser */
	List<ModelElementTO> roots() {
		final List<ModelElementTO> roots = new ArrayList<>();
		for (EObject o : resource.getContents()) {
			if (o instanceof ModelElementTO) {
				roots.add((ModelElementTO) o);
			}
		}
		return roots;
	}

	/** @return the stored element with the id (the first in tree order), or null */
	ModelElementTO find(final String id) {
		return id == null ? null : find(roots(), id);
	}

	private static ModelElementTO find(final List<ModelElementTO> elements, final String id) {
		for (ModelElementTO e : elements) {
			final ModelElementTO found = id.equals(e.getId()) ? e : find(e.getChildren(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** @return the stored diagram of a test activity or test flow, or null */
	static ADActivityDiagramCTO diagramOf(final ModelElementTO owner) {
		for (ModelElementTO child : owner.getChildren()) {
			if (child instanceof ADActivityDiagramCTO) {
				return (ADActivityDiagramCTO) child;
			}
		}
		return null;
	}

	/**
	 * Stores the context of a diagram, in place of the one the old diagram had. A stored context is
	 * an annotation that refers to its diagram and contains the snapshots of what the diagram
	 * references (a RefContextTO's pool contains nothing).
	 */
	void putContext(final ADActivityDiagramCTO oldDiagram, final EAnnotation context) {
		for (int i = 0; i < resource.getContents().size(); i++) {
			final EObject o = resource.getContents().get(i);
			if (o instanceof EAnnotation && ((EAnnotation) o).getReferences().contains(oldDiagram)) {
				resource.getContents().set(i, context);
				return;
			}
		}
		resource.getContents().add(context);
	}

	/** @return the full name: the names of the containing packages and elements and its own, joined with "." */
	static FullnameTO fullname(final ModelElementTO element) {
		final List<ModelElementTO> path = new ArrayList<>();
		for (EObject o = element; o instanceof ModelElementTO; o = o.eContainer()) {
			path.add(0, (ModelElementTO) o);
		}
		final FullnameTO fullname = TypesMeta.FACTORY.createFullnameTO();
		for (ModelElementTO e : path) {
			NameUtil.append(e.getName(), fullname);
		}
		return fullname;
	}

	/**
	 * @return a new object of <tt>target</tt> with the attributes and the single contained values
	 *         (name, default value, ...) that it shares with <tt>source</tt>: no children, no references
	 */
	@SuppressWarnings("unchecked")
	static <T extends EObject> T shallowCopy(final EObject source, final EClass target) {
		final EObject copy = EcoreUtil.create(target);
		for (EStructuralFeature f : target.getEAllStructuralFeatures()) {
			if (f.isMany() || !source.eClass().getEAllStructuralFeatures().contains(f) || !source.eIsSet(f)) {
				continue;
			}
			if (f instanceof EAttribute) {
				copy.eSet(f, source.eGet(f));
			} else if (((EReference) f).isContainment()) {
				copy.eSet(f, EcoreUtil.copy((EObject) source.eGet(f)));
			}
		}
		return (T) copy;
	}

	/** @return a shallow copy of a stored element for the browser, with its full name */
	static ModelElementTO browserCopy(final ModelElementTO element) {
		final ModelElementTO copy = shallowCopy(element, element.eClass());
		copy.setFullname(fullname(element));
		return copy;
	}
}

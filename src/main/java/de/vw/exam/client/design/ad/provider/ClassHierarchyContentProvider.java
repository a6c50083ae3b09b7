/*
 * Supplies a JFace tree viewer with a flat, sorted list of class-with-operation entries.
 * getElements copies the classes of an ADClassesWithOperationCTO input into a new list and sorts
 * them with Comparer; any other input gives an empty array. Comparer orders by class display name
 * or, when the constructor flag is set, by operation display name. The tree has no depth, since no
 * element has children or a parent.
 */
package de.vw.exam.client.design.ad.provider;

import de.vw.exam.shared.common.constants.Empty;
import de.vw.exam.shared.ws1.ad.ADClassWithOpTO;
import de.vw.exam.shared.ws1.ad.ADClassesWithOperationCTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * To create tree structure from class and operation
 * 
 * 
 */
public class ClassHierarchyContentProvider implements ITreeContentProvider {

    /**
     * Set by the constructor: operation names instead of class names sort the elements.
     */
    protected boolean showOperationsOnly;

    class Comparer implements Comparator<ADClassWithOpTO> {

        public Comparer() {
        }

        /**
         * Precondition: every entry has a class whose name has display text, even when sorting by
         * operation, because the class name is read first; with the flag set the operation and its
         * name must also be present.
         */
        public int compare(ADClassWithOpTO obj1, ADClassWithOpTO obj2) {
            String name1 = obj1.getClazz().getName().getDisplayText();
            String name2 = obj2.getClazz().getName().getDisplayText();

            if (showOperationsOnly) {
                name1 = obj1.getOperation().getName().getDisplayText();
                name2 = obj2.getOperation().getName().getDisplayText();
            }

            int min = Math.min(name1.length(), name2.length());

            // Characters are compared by their UTF-16 value, so the order is case-sensitive:
            // "Zeta" sorts before "alpha" because 'Z' (90) is less than 'a' (97).
            for (int i = 0; i < min; i++) {
                if (name1.charAt(i) > name2.charAt(i)) {
                    return 1;
                } else if (name1.charAt(i) < name2.charAt(i)) {
                    return -1;
                } else if (name1.charAt(i) == name2.charAt(i)) {
                    // tiep tuc loop
                }
            }
            // common prefix: the shorter name sorts first, equal names compare as equal
            return Integer.compare(name1.length(), name2.length());
        }
    }

    public ClassHierarchyContentProvider(boolean showOperationsOnly) {
        this.showOperationsOnly = showOperationsOnly;
    }

    public Object[] getChildren(Object parentElement) {
        return Empty.NO_OBJECT;
    }

    public Object getParent(Object element) {
        return null;
    }

    public boolean hasChildren(Object element) {
        return false;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public Object[] getElements(Object inputElement) {
        List<ADClassWithOpTO> ret = new ArrayList<ADClassWithOpTO>();
        if (inputElement instanceof ADClassesWithOperationCTO) {
            EList<ADClassWithOpTO> classes = ((ADClassesWithOperationCTO) inputElement).getClasses();
            // Copying into a new list lets the sort below leave the input's own EList order
            // untouched.
            ret.addAll(classes);
        }
        // The sort is stable, so entries with equal names keep their input order.
        Collections.sort(ret, new Comparer());
        return ret.toArray();
    }
}

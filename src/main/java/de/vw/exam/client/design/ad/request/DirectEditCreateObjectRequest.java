package de.vw.exam.client.design.ad.request;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * Direct edit request used for direct creation of {@link EObject EObject}.
 * 
 * 
 */
public class DirectEditCreateObjectRequest extends DirectEditRequest {

    /**
     * Null until setNewObject is called, so getNewObject returns null before that; the request
     * only carries the reference.
     */
    private EObject newObject;

    /**
     * Default constructor.
     */
    public DirectEditCreateObjectRequest() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param type the request type
     */
    public DirectEditCreateObjectRequest(final Object type) {
        super(type);
    }

    /**
     * Gets the new {@link EObject}.
     * 
     * @return the new {@link EObject}
     */
    public EObject getNewObject() {
        return newObject;
    }

    /**
     * Sets the new {@link EObject}.
     * 
     * @param newObject the new {@link EObject}
     */
    public void setNewObject(final EObject newObject) {
        this.newObject = newObject;
    }
}
